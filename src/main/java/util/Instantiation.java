package util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import kernel.VarIdentifier;

/**
 * An Instantiation is an ordered set (TreeSet)
 * of VarIdentifiers/values assignments (elements)
 * Important : the priority of an assignment is given by the comparator,
 * not by the order of the 'add' action.
 * 
 * 	When adding a VarAssignment, 
 * 		if an assignment with the same variable exists, and if it is older,
 * 			remove the old value and change the value,
 * 		else simply add.
 * 
 * 
 * removeAll : the VarId and value should match.
 *
 */
public class Instantiation
implements
Iterable<VarAssignment>, 
Assignment,
Cloneable,
Serializable
{
	private static final long serialVersionUID = 
		2447271062973464046L;
	
	
	private TreeSet<VarAssignment> instantiation = null;
	
	public Instantiation(Comparator<? super VarAssignment> comparator)
	{
		instantiation = new TreeSet<VarAssignment>(comparator);
	}
	
	/**
	 * 
	 * default constructor
	 */
	public Instantiation(){
		instantiation = new TreeSet<VarAssignment>(new DefaultComparator("[]"));
	}
	
	public Instantiation(Collection<VarAssignment> instantiation, Comparator<? super VarAssignment> comparator){
		this(comparator);
		
		this.instantiation.addAll(instantiation);
	}
	
	/**
	 * if there is an existing VarAssignment with the same varIdentifier
	 * and the new assignment compares greater, the existing one
	 * takes the value and the time counter of the new assignment;
	 * otherwise the new assignment is added.
	 * 
	 * @param varAssign	the assignment to add, ignored if null
	 */
	public void add(VarAssignment varAssign)
	{
		if (varAssign == null) return;
		
		VarIdentifier varId = varAssign.getVarIdentifier();
		VarAssignment v = getVarAssignment(varId);
		if (v != null)
		{
			if (varAssign.compareTo(v) > 0)
			{
				v.setValue(varAssign.getValue());
				v.setTimeCounter(varAssign.getTimeCounter());
			}
		}else
		{
			// should update the comparator before adding
			if (instantiation.comparator() instanceof DefaultComparator)
				((DefaultComparator)(instantiation.comparator())).update(varId);
			
			if (! instantiation.add(varAssign))
				throw new Error("\nfail to add "
						+varAssign
						+" to "
						+ toString()
						+" "+instantiation.contains(varAssign));
		}
	}
	
	

	public Instantiation tailSet(VarAssignment varAssign)
	{
		return new Instantiation(
				instantiation.tailSet(varAssign), 
				instantiation.comparator());
	}

	public Instantiation headSet(VarAssignment varAssign)
	{
		Instantiation head = new Instantiation(instantiation.comparator());
		head.instantiation.addAll(instantiation.headSet(varAssign));
		return head.cloneUseingSelfComparator();
	}
	
	
	public VarAssignment getVarAssignment(VarIdentifier varId)
	{
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v = it.next();
			if (varId.equals(v.getVarIdentifier()))
				return v;
		}
		return null;
	}
	
	/**
	 * TODO equals is a slow operation.
	 * Replace by the hash functions
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Instantiation)) return false;
		Instantiation inst = (Instantiation)o;
		if (size() != inst.size()) return false;
		
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment var = it.next();
			VarAssignment ass = inst.getVarAssignment(var.getVarIdentifier());
			if ((ass == null) 
					|| !var.equals(ass))
				return false;
		}
		
		return true;
	}
	
	public boolean contains(VarIdentifier varId)
	{
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v = it.next();
			if (varId.equals(v.getVarIdentifier()))
				return true;
		}
		return false;
	}
	
	public IntArray getAgentIds()
	{
		IntArray agIds = new IntArray();
		
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
			agIds.add(it.next().getAgentId());
		
		return agIds;
	}
	
	public HashList<VarIdentifier> getVarIds()
	{
		HashList<VarIdentifier> varIds = new HashList<VarIdentifier>();
		
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
			varIds.add(it.next().getVarIdentifier());
		
		return varIds;
	}
	
	@Override
	public int hashCode() {
		int hash = 0;
		for (VarAssignment var : this)
			hash += var.hashCode();
		return hash;
	}
	
	/**
	 * @return false if a shared variable has different values
	 */
	public boolean compatible(Instantiation inst)
	{
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v1 = it.next();
			VarAssignment v2 = inst.getVarAssignment(v1.getVarIdentifier());
			if (v2 != null
					&& (v1.getValue() != v2.getValue()))
				return false;
		}
		
		return true;
	}
	
	public boolean compatible(VarAssignment varAssign)
	{
		VarAssignment var = 
			getVarAssignment(varAssign.getVarIdentifier());
		
		if (var == null)
			return true;
		else
			return var.getValue() == varAssign.getValue();
	}
	
	public void merge(Instantiation inst)
	{
		if (compatible(inst))
		{
			Iterator<VarAssignment> it = inst.iterator();
			while (it.hasNext())
			{
				VarAssignment v = it.next();
				add(v);
			}
		}else
			throw new Error("union of two incompatible instantiations :\n" +
					"Intantiation_1: "+this+"\n" +
					"Intantiation_2: "+inst);
	}
	
	/**
	 * adds every assignment of inst without checking compatibility
	 */
	public void priorityMerge(Instantiation inst)
	{
		Iterator<VarAssignment> it = inst.iterator();
		while (it.hasNext())
		{
			add(it.next());
		}
	}
	
	/**
	 * not cloning the comparator
	 */
	public Instantiation cloneUseingSelfComparator()
	{
		Instantiation clone = new Instantiation(comparator());
		
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v = it.next();
			clone.add(v.clone());
		}
		return clone;
	}
	
	@Override
	public Instantiation clone()
	{
		Instantiation clone = new Instantiation(new DefaultComparator(toString()));

		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v = it.next();
			clone.add(v.clone());
		}

		return clone;
	}
	
	public Comparator<? super VarAssignment> comparator()
	{
		return instantiation.comparator();
	}
	
	/**
	 * returns the assignments as a comma separated list in brackets
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (VarAssignment var : this)
		{
			sb.append(var.toString());
			sb.append(",");
		}
		int newLength = sb.lastIndexOf(",");
		if (newLength > 0)
			sb.setLength(newLength);

		sb.append("]");

		return sb.toString();
	}
	
	
	/**
	 * receive a VarIdentifierValueId String as an argument
	 * and returns an Instantiation object
	 */
	public static Instantiation fromString(String str, Comparator<? super VarAssignment> comparator)
	{
		Instantiation inst;
		if (comparator != null)
			inst = new Instantiation(comparator);
		else
			inst = new Instantiation();
		
		str = str.substring(1, str.indexOf("]"));
		StringTokenizer tok = new StringTokenizer(str, ",");
		while (tok.hasMoreTokens())
			inst.add(VarAssignment.fromString(tok.nextToken()));
		
		return inst;
	}
	
	/**
	 * receive a VarIdentifierValueId String as an argument
	 * 
	 * returns a new Instantiation object.
	 * The default Comparator will be used
	 */
	public static Instantiation fromString(String str)
	{
		return fromString(str, new DefaultComparator(str));
	}
	
	
	
	@Override
	public synchronized Iterator<VarAssignment> iterator() {
		return instantiation.iterator();
	}
	
	/**
	 * rebuilds the set from clones of its assignments
	 */
	public synchronized Instantiation refresh() {
		Instantiation inst = new Instantiation(instantiation.comparator());
		Iterator<VarAssignment> it = instantiation.iterator();
		while (it.hasNext()) {
			VarAssignment v = it.next();
			inst.add(v.clone());
		}

		instantiation.clear();
		instantiation.addAll(inst.instantiation);
		
		return this;
	}

	public boolean isEmpty()
	{
		return instantiation.isEmpty();
	}
	

	/**
	 * 
	 * @param I2
	 * @return	0	if the lastValues of I1 & I2 have the same ordering
	 * 			-1	if the lastValue of I1 has smallest ordering than the lastValue of I2
	 * 			1	if the lastValue of I1 has highest ordering than the lastValue of I2
	 */
	public int compareHPLV(Instantiation I2)
	{
		if (I2 == null
				|| isEmpty())
			return 1;
		
		if (I2.isEmpty())
			return -1;	
		
		VarAssignment last1 = last();
		VarAssignment last2 = I2.last();
		
		return instantiation.comparator().compare(last2, last1);
	}
	
	public VarAssignment remove(VarAssignment var)
	{
		VarAssignment v = getVarAssignment(var.getVarIdentifier());
		if (v != null)
			instantiation.remove(v);
		return v;
	}
	
	public VarAssignment remove(VarIdentifier varId)
	{
		VarAssignment var = getVarAssignment(varId);
		assert(var != null) : "The assignment of the variable with the identifier "
			+ varId
			+" does not exist in:\n"
			+this;
		
		return remove(var);
	}
	
	
	public VarAssignment first()
	{
		return instantiation.first();
	}
	
	public VarAssignment last()
	{
		return instantiation.last();
	}
	
	public int size()
	{
		return instantiation.size();
	}

	
	@Override
	public boolean compatible(Assignment o) {
		if (o instanceof VarAssignment)
			return compatible((VarAssignment)o);
		if (o instanceof Instantiation)
			return compatible((Instantiation)o);
		
		throw new Error("Compatibilty check error, Instantiation::compatible("+o+")");
	}
	
	public boolean isSubSetOf(Instantiation view)
	{
		return view.contains(this);
	}


	public VarAssignment[] toArray()
	{
		VarAssignment[] vars = new VarAssignment[size()];
		return instantiation.toArray(vars);
	}
	
	public int[] getTimeStamp()
	{
		int[] ts = new int[size()];
		
		int i = 0;
		for (VarAssignment v : instantiation) {
			ts[i++] = v.getTimeCounter();
		}
		
		return ts;
	}
	
	
	/**
	 * @return the assignment at index, or null if out of range
	 */
	public VarAssignment get(int index)
	{
		if (index >= size() || index < 0)
			return null;
		
		return toArray()[index];
	}

	public boolean removeAll(Instantiation inst) {
		return instantiation.removeAll(inst.instantiation);
	}
	
	/**
	 * 	compare the VarAssignment time counters : e1.timecounter - e2.timecounter
	 * 
	 * @param varAss
	 * @return 1 if the variable is not assigned here, -1 if varAss has value Integer.MIN_VALUE
	 * @TODO WARNING : be careful, when the exception assignments are used!!!!!!!!!!!!!!!!!
	 */
	public int checkTimeCounter(VarAssignment varAss)
	{
		VarAssignment v = getVarAssignment(varAss.getVarIdentifier());
		if (v == null)
			return 1;
		
		if (varAss.getValue() != Integer.MIN_VALUE)
			return varAss.getTimeCounter() - v.getTimeCounter();
		
		return -1;
	}
	
	/**
	 * falls back to clone() when comparator is null
	 */
	public Instantiation clone(Comparator<? super VarAssignment> comparator) 
	{
		if (comparator == null)
			return clone();
		
		Instantiation clone = new Instantiation(comparator);
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			VarAssignment v = it.next();
			clone.add(v.clone());
		}
		
		return clone;
	}
	
	/**
	 * @return true if every assignment of view is here with the same value
	 */
	public boolean contains(Instantiation view)
	{
		Iterator<VarAssignment> it = view.iterator();
		while (it.hasNext())
		{
			VarAssignment vAss = it.next();
			VarAssignment v = getVarAssignment(vAss.getVarIdentifier());
			if (v == null) 
				return false;
			if (v.getValue() != vAss.getValue())
				return false;
		}
		
		return true;
	}
	
	/**
	 * 1	if view is null or empty, or if the first shared variable with
	 * 		differing time counters has tc(A) > tc(A')
	 * -1	if the first shared variable with differing time counters has tc(A) < tc(A')
	 * 0	otherwise
	 * 
	 * @param view 
	 * @return 
	 */
	public int compareTimeCounters(Instantiation view)
	{

		if (view == null || view.isEmpty())
			return 1;
		
		Iterator<VarAssignment> it = view.iterator();
		while (it.hasNext())
		{
			VarAssignment vView = it.next();
			VarAssignment v = getVarAssignment(vView.getVarIdentifier());
			if (v != null)
			{
				int comp = v.compareTimeCounter(vView);
				
				if (comp > 0) return 1;
				else if (comp < 0) return -1;
			}
		}

		return 0;
	}
	
	public static Instantiation union(ArrayList<Instantiation> instantiations)
	{
		if (instantiations == null)
			return new Instantiation();
		
		Instantiation ans = new Instantiation();

		Iterator<Instantiation> it = instantiations.iterator();
		while (it.hasNext())
			ans.priorityMerge(it.next());
		
		return ans;
	}
	
	public static Instantiation union(ArrayList<Instantiation> instantiations, 
			Comparator<? super VarAssignment> comparator)
	{
		if (instantiations == null)
			return new Instantiation(comparator);
		
		Instantiation ans = new Instantiation(comparator);

		Iterator<Instantiation> it = instantiations.iterator();
		while (it.hasNext())
			ans.priorityMerge(it.next());
		
		return ans;
	}
	
	/**
	 * @return the position of the assignment of v, or -1 if absent
	 */
	public int indexOf(VarIdentifier v)
	{
		int i = 0;
		Iterator<VarAssignment> it = iterator();
		while (it.hasNext())
		{
			if (v.equals(it.next().getVarIdentifier()))
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Get the Instantiation 
	 * @return the instantiation
	 */
	public TreeSet<VarAssignment> getInstantiation() {
		return instantiation;
	}
	
}
