package util;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import kernel.VarIdentifier;

public class HashList<E extends Comparable<? super E>> extends LinkedList<E> implements Comparator<E>
{
	public HashList() {
		super();
	}
	
	public HashList(Collection<? extends E> list) {
		super(list);
	}
	
	/**
	 * builds the list from a string of space separated elements,
	 * optionally enclosed in brackets
	 */
	public HashList(String string, Class<E> elementClass)
	throws Exception
	{
		this();
		if (string.startsWith("["))
			string = string.substring(string.indexOf("[")+1, string.indexOf("]"));
		
		StringTokenizer tok = new StringTokenizer(string, " ");
		while (tok.hasMoreTokens())
		{
			Object[] args = {tok.nextToken()};
			Constructor<E> constructor = elementClass.getConstructor(String.class); 
			add(constructor.newInstance(args));
		}
	}
	
	
	/**
	 * hash list contains only one copy of each element
	 * addition is done only if the element do not exists
	 * - override
	 */
	@Override
	public boolean add(E e) {
		if (contains(e)) return false;
		return super.add(e);
	}

	/**
	 * hash list contains only one copy of each element
	 * addition is done only if the element do not exists
	 * - override
	 */
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		Collection<E> copy = new HashList<E>();
		for (E e : collection) copy.add(e);
		copy.removeAll(this);
		return super.addAll(copy);
	}
	
	/**
	 * hash list contains only one copy of each element
	 * addition is done only if the element do not exists
	 * - override
	 */
	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		Collection<E> copy = new HashList<E>();
		for (E e : collection) copy.add(e);
		copy.removeAll(this);
		return super.addAll(index, copy);
	}
	
	/**
	 * hash list contains only one copy of each element
	 * addition is done only if the element do not exists
	 * - override
	 */
	@Override
	public void add(int index, E element) {
		if (contains(element)) return;
		super.add(index, element);
	}
	
	public static <E extends Comparable<? super E>> HashList<E> union(HashList<E> list1, HashList<E> list2) {
		HashList<E> union = new HashList<E>(list1);
		union.addAll(list2);
		return union;
	}
	
	public static <E extends Comparable<? super E>> HashList<E> intersection(HashList<E> list1, HashList<E> list2) {
		HashList<E> intersection = new HashList<E>(list1);
		intersection.retainAll(list2);
		return intersection;
	}
	
	
	
	/**
	 * ??? test with big arrays
	 * @return the elements in reverse order
	 */
	public HashList<E> inverse() {
		HashList<E> inverse = new HashList<E>();
		for (int i = size()-1; i >-1 ; i--)
			inverse.add(get(i));
		return inverse;
	}

	
	public boolean contains(HashList<E> list) {
		return containsAll(list);
	}

	
	
	@Override
	public HashList<E> subList(int fromIndex, int toIndex) {
		return new HashList<E>(super.subList(fromIndex, toIndex));
	}
	
	
	/**
	 * builds a list from a string of space separated elements,
	 * optionally enclosed in brackets; elements that fail to build are skipped
	 */
	public static <T extends Comparable<? super T>> HashList<T> fromString(String string, Class<T> elementClass) {

		HashList<T> list = new HashList<T>();
		
		if (string.startsWith("["))
			string = string.substring(string.indexOf("[")+1, string.indexOf("]"));
		
		StringTokenizer tok = new StringTokenizer(string, " ");
		while (tok.hasMoreTokens())
		{
			Object[] args = {tok.nextToken()};
			try {
				
				Constructor<T> constructor = elementClass.getConstructor(String.class); 
				list.add(constructor.newInstance(args));
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public HashList<E> getElementsAfter(E e) {
		int rank = indexOf(e);
		int toIndex = size();
		return subList(rank+1, toIndex);
	}
	
	public HashList<E> getElementsBefor(E e) {
		int rank = indexOf(e);
		return subList(0, rank);
	}
	
	
	public int compare(HashList<E> list) {

		int cmp = size()-list.size();
		
		if (cmp != 0)
			return cmp;
		
		for (int i = 0; i < size(); i++) {
			cmp = list.get(i).compareTo(get(i));
			if(cmp != 0) return cmp;
		}
		
		return 0;
	}
	
	

	/** 
	 * 
	 * If e1 comes before e2, return positive.
	 * Negative For instance, 
	 * if e1 =	4 and e2 = 2, then returns < 0
	 *        e1.compareTo(e2) returns > 0
	 * 
	 */
	@Override
	public int compare(E o1, E o2) {
		int cmp = this.indexOf(o2) - this.indexOf(o1);
		if (cmp == 0)
			return o2.compareTo(o1);
		
		return cmp;
	}
	
	
	
	@Override
	public HashList<E> clone() {
		return (HashList<E>) super.clone();
	}

	
	
	
	
	
	public static void main(String[] args)
	throws Exception
	{
		HashList<VarIdentifier> list = new HashList<VarIdentifier>();
		
		VarIdentifier v1 = new VarIdentifier(1);
		VarIdentifier v2 = new VarIdentifier(2);
		VarIdentifier v3 = new VarIdentifier(3);
		VarIdentifier v4 = new VarIdentifier(4);
		VarIdentifier v5 = new VarIdentifier(5);
		
		list.add(v3);
		list.add(v1);
		list.add(v2);
		list.add(v1);
		list.add(v4);
		list.add(v5);

		String string = list.toString();
		System.out.println(string);
		
		HashList<VarIdentifier> l = HashList.<VarIdentifier>fromString(string, VarIdentifier.class);
		System.out.println(l);
		
		HashList<VarIdentifier> ll = new HashList<VarIdentifier>(string, VarIdentifier.class);
		System.out.println(ll);
		
		VarIdentifier x = v1;
		int rank = ll.indexOf(x);
		int toIndex = ll.size();
		
		System.out.println("lowerThan: "+x+" "+ll.subList(rank+1, toIndex)); 
		
		System.out.println("higherThan: "+x+" "+ll.subList(0, rank)); 
		
		VarIdentifier y = v5;
		int rank1 = ll.indexOf(x);
		int rank2 = ll.indexOf(y);

		int minRank = Math.min(rank1, rank2);
		int maxRank = Math.max(rank1, rank2);		
		
		HashList<VarIdentifier> between = ll.subList(minRank+1, maxRank);
		System.out.println("between: "+x+" and "+y+" "+between);

		HashList<VarIdentifier> higher = ll.subList(0, ll.indexOf(v4));
		
		System.out.println(higher +" intersect "+between+" = "+HashList.intersection(higher, between));
		
		
		HashList<VarIdentifier> hlist = HashList.<VarIdentifier>fromString("[]", VarIdentifier.class);
		System.out.println(hlist);
	}
}
