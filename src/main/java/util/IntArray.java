package util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 *
 * Represente a list of integers that can be added, removed.
 *
 */
public class IntArray implements Cloneable, Serializable, Iterable<Integer> {

	private static final long serialVersionUID = -8695769236841701170L;

	/**
	 * iterator to easy loop using foreach loop
	 * 
	 */
	private class Iter implements Iterator<Integer> {

		IntArray arr;

		int cur = 0;

		int lastRet = -1;

		Iter(IntArray array) {
			arr = array;
		}

		public boolean hasNext() {
			if (cur != arr.size) {
				return true;
			}
			return false;
		}

		public Integer next() {
			int res = arr.get(cur);
			lastRet = cur;
			cur++;
			return res;

		}

		public void remove() {
			if (lastRet == -1) {
				throw new IllegalStateException();
			}
			arr.removeAt(lastRet);
			cur--;
			lastRet = -1;
		}

	}

	protected Integer[] values;

	protected int size = 0;

	static int capacity = 5; // initial capacity

	public IntArray() {
		this(capacity);		
	}

	/**
	 * IntArray with the elements on the array is put in the fist indexes.
	 * 
	 * @param integers
	 *            the list of elements to add
	 */
	public IntArray(Integer[] integers) {
		this(integers.length);
		for (int i = 0; i < integers.length; i++) {
			this.add(integers[i]);
		}

	}
	
	/**
	 * IntArray with the elements on the array is put in the fist indexes.
	 * 
	 * @param integers
	 *            the list of elements to add
	 */
	public IntArray(int[] integers) {
		this(integers.length);
		for (int i = 0; i < integers.length; i++) {
			this.add(integers[i]);
		}

	}

	
	public IntArray(int initialCapacity) {
		values = new Integer[initialCapacity];
	}
	
	public void add(int val) {
		if (indexOf(val) == -1) {
			if (size == values.length) {
				ensureCapacity(size + 1);
			}
			values[size] = val;
			size++;
		}
	}

	public void add(int val, int index) {
		if (index < 0)
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		if (index >= this.size) {
			this.add(val);			
		} else if (indexOf(val) == -1) {
			if (size == values.length) {
				ensureCapacity(size + 1);
			}
			System.arraycopy(values, index, values, index + 1, size - index);
			this.values[index] = val;
			size++;
		}
	}

	public int removeAt(int idx) {
		if (idx != -1) {
			int element = values[idx];
			for (int i = idx; i < size - 1; i++) {
				values[i] = values[i + 1];
			}
			size--;
			return element;
		} else {
			throw new ArrayIndexOutOfBoundsException(idx);
		}
	}

	public void remove(int value) {
		int idx = this.indexOf(value);
		this.removeAt(idx);
	}

	/**
	 * Are an element with value equals to intboj contains in the array ?
	 * 
	 * @param intobj
	 *            an int value
	 * @return true if intobj is an element in this array
	 * @see IntArray#indexOf(int)
	 */
	public boolean contains(int intobj) {
		if (indexOf(intobj) != -1) {
			return true;
		} else
			return false;
	}

	/**
	 * test the index of the element having value intobj in this array.
	 * 
	 * @param intobj
	 *            an element to test if it is in the array
	 * @return -1 if this element is not an element in this. or the index of the
	 *         the value intobj in this array (testing the value not the
	 *         reference of the element !!).
	 */
	public int indexOf(int intobj) {
		for (int i = 0; i < size; i++) {
			if (intobj == values[i])
				return i;
		}
		return -1;
	}

	/**
	 * Return the value found in the index.
	 * 
	 * @param index
	 *            the index of the element to get
	 * @return the value found in this array on position index
	 */
	public int get(int index) {
		if (index >= 0 && index < size()) {
			return values[index];
		}
		throw new ArrayIndexOutOfBoundsException(
				"element with index: " + index + " not found " + toString());
	}

	private void ensureCapacity(int minCapacity) {
		int newSize = values.length + 1;
		while (minCapacity >= newSize) {
			newSize = ((newSize * 3) / 2) + 1;
		}
		Integer[] newvalues = new Integer[newSize];
		System.arraycopy(values, 0, newvalues, 0, values.length);
		values = newvalues;
		capacity = newSize;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ ");
		for (int i = 0; i < size; i++) {
			sb.append(values[i] + " ");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 
	 * @return the real size of this array (different to the real allocated size
	 *         that represent the capicity of this array.
	 */
	public int size() {

		return this.size;
	}

	public IntArray clone() {
		IntArray clone = new IntArray();
		clone.size = this.size;
		Integer[] newValues = new Integer[this.values.length];
		System.arraycopy(values, 0, newValues, 0, values.length);
		clone.values = newValues;
		return clone;

	}

	public int[] getArray() {
		int[] result = new int[size];
		for (int i = 0; i < result.length; i++) {
			result[i] = values[i];
		}
		return result;
	}

	public boolean equals(Object o) {
		if (!(o instanceof IntArray)) {
			return false;
		}
		IntArray arr = (IntArray) o;
		if (arr.size != this.size) {
			return false;
		} else {
			int i = 0;
			for (int e : arr) {
				if (this.get(i++) != e) {
					return false;
				}
			}
		}
		return true;
	}

	public int hashCode() {
		return Arrays.hashCode(getArray());
	}

	/**
	 * create a list that have all elements in the first array and second array.
	 * 
	 * @param first
	 *            the first list to operate the union on it
	 * @param second
	 *            the second list to operate the union on it
	 * @return intArray that includes all elements on first and second arrays.
	 */
	public static IntArray union(IntArray first, IntArray second) {
		if (first == null && second == null) {
			return null;
		} else if (first == null) {
			return second.clone();
		} else if (second == null) {
			return first.clone();
		}
		IntArray res = first.clone();
		if (second != null) {
			for (int i = 0; i < second.size; i++) {
				res.add(second.get(i));
			}

			return res;
		}
		return res;
	}

	/**
	 * create a new list that contiain elements of the orginal list in an
	 * inverse order
	 * 
	 * @return the inverse order of this array
	 */
	public IntArray inverse() {
		IntArray inv = new IntArray();
		for (int i = size - 1; i > -1; i--) {
			inv.add(this.get(i));

		}
		return inv;
	}

	public boolean contains(IntArray array) {
		for (int i = 0; i < array.size(); i++) {
			if (!this.contains(array.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * returns a new IntArray which is this array from the specified initial
	 * index to the end of the list.
	 * 
	 * @param fromIndex
	 *            the initial index to the end of the array
	 * @return the array containing elements of this array from fromIndex to the
	 *         end
	 */
	public IntArray subArray(int fromIndex) {
		IntArray array = new IntArray();
		for (int i = fromIndex; i < this.size; i++) {
			array.add(get(i));
		}
		return array;
	}

	/**
	 * returns a new IntArray which is this array from the specified initial
	 * index to the specified end index (inclusive).
	 * 
	 * @param beginIndex
	 *            the initial index to the end of the array
	 * @param endIndex
	 *            the index where we must stop fetching elements element with
	 *            last element must be added
	 * @return the array containing elements of this array from beginIndex to
	 *         endIndex
	 */
	public IntArray subIntArray(int beginIndex, int endIndex) {

		IntArray subArray = new IntArray();
		for (int i = beginIndex; i <= endIndex && i < size; i++) {
			subArray.add(this.get(i));
		}

		return subArray;
	}

	/**
	 * returns a new IntArray which have all elements that exists in this array
	 * but not in array.
	 * 
	 * @param array
	 *            the other list to minus from the current list
	 * @return the elements in this array but not in array
	 */
	public IntArray minus(IntArray array) {
		IntArray minus = new IntArray();
		for (int i : this) {
			if (!array.contains(i)) {
				minus.add(i);
			}
		}
		return minus;
	}

	/**
	 * create an new IntArray having the integer value specified in string This
	 * string must represent a liste of integer separated in it with spaces, and
	 * can include brackets [ and ].
	 * 
	 * @param string
	 *            a string representing serialized values of integers
	 * @return the list passed as string in the parameter.
	 */
	public static IntArray fromString(String string) {
		IntArray result = new IntArray();
		if (string.startsWith("[")) {
			string = string.substring(string.indexOf("[") + 1, string
					.indexOf("]"));
		}
		StringTokenizer tok = new StringTokenizer(string);
		while (tok.hasMoreTokens()) {
			result.add(Integer.parseInt(tok.nextToken()));
		}
		return result;
	}

	/**
	 * Split the array passed in the parameter into nbSubArray arrays of the
	 * same size; the remaining elements are added to the last one.
	 * 
	 * @param array
	 *            the array to split
	 * @param nbSubArray
	 *            the wanted nb of elements in the result
	 */
	public static IntArray[] split(IntArray array, int nbSubArray) {

		if (array.size() < nbSubArray) {
			nbSubArray = array.size();
		}

		IntArray[] res = new IntArray[nbSubArray];
		if (nbSubArray == 0) {
			return res;
		}

		int resSize = array.size() / nbSubArray;

		for (int j = 0; j < res.length; j++) {
			res[j] = new IntArray();
			for (int i = 0; i < resSize; i++) {
				if (j * resSize + i < array.size) {
					res[j].add(array.get((j * resSize + i)));
				}
			}
		}

		int rest = array.size() % nbSubArray;

		if (rest != 0) {

			for (int i = array.size - rest; i < array.size; i++) {
				res[res.length - 1].add(array.get(i));
			}

		}

		return res;

	}

	public static IntArray intersection(IntArray first, IntArray second) {
		IntArray array = new IntArray();
		for (int i = 0; i < first.size(); i++) {
			if (second.contains(first.get(i))) {
				array.add(first.get(i));
			}
		}
		return array;
	}

	public Iterator<Integer> iterator() {
		return new Iter(this);

	}

	public void addAll(IntArray array) {
		for (int x : array) {
			add(x);
		}

	}

	/**
	 * 
	 * @return true if the array is empty otherwise false.
	 */
	public boolean isEmpty() {
		if (size == 0) {
			return true;
		}
		return false;
	}

	/**
	 * return the elements after the specified parameter in the array
	 * 
	 * @param element
	 *            the element that the result must be all the elements after
	 *            this element
	 * @return list of elements that comes after in this array then value
	 * @see IntArray#getElementsBefor(int)
	 * @see IntArray#subIntArray(int, int)
	 */
	public IntArray getElementsAfter(int element) {
		return subIntArray(indexOf(element) + 1, size() - 1);
	}

	/**
	 * return the elements before the 'element' specified in the parameter.
	 * 
	 * @param element
	 *            retrieve all elements before 'element' if the element does not
	 *            exists in this array return an empty array.
	 * @see IntArray#getElementsAfter(int)
	 * @see IntArray#subIntArray(int, int)
	 */
	public IntArray getElementsBefor(int element) {
		return subIntArray(0, indexOf(element) - 1);
	}

	/**
	 * compare the ArrayInt on the parameter to this inArray
	 * 
	 * @param array
	 *            the other arrayInt to compare to this one.
	 * @return the difference of the sizes if they differ, otherwise 0 if this
	 *         array is identical to array, 1 if the first differing element of
	 *         array is greater than the one of this array, -1 if it is lower.
	 */
	public int compare(IntArray array) {
		if (this.size != array.size) {
			return this.size - array.size;
		}
		int rank, element;
		for (int i : array) {
			element = i;
			rank = array.indexOf(element);
			if (element > this.get(rank)) {
				return 1;
			} else if (element < this.get(rank)) {
				return -1;
			}

		}
		return 0;

	}

	/**
	 * test this class
	 * 
	 * @param args
	 *            not used.
	 */
	public static void main(String[] args) {
		String str = "[ 1 3 2 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25 26 27 28 29 30 ]";
		IntArray array = IntArray.fromString(str);
		System.err.println(array);
		System.err.println(array.getElementsBefor(4));
		System.err.println(array.getElementsAfter(4));

	}

	/**
	 * sort this arrayInt according to the comparator given in parameter
	 * 
	 * @param comparator
	 *            how to compare two elements in this array
	 */
	public void sort(Comparator<Integer> comparator) {
		Integer[] array = this.toArray();
		Arrays.sort(array, comparator);
		this.values = array

		;
	}

	/**
	 * sort the array given in the first parameter acording to the given
	 * comparator.
	 * 
	 * @param array
	 *            the array to sort.
	 * @param comparator
	 *            how to compare the elements in the array.
	 * @return sorted array acording to the given comparator.
	 */
	public static IntArray sort(IntArray array, Comparator<Integer> comparator) {
		Integer[] tmp = array.toArray();
		Arrays.sort(tmp, comparator);
		IntArray sorted = new IntArray(array.size);
		for (int i = 0; i < array.size; i++) {
			sorted.add(tmp[i]);
		}
		return sorted;

	}

	/**
	 * @return all the values as array, this conversion can be very time
	 *         consuming
	 * @note thei array length is strictly equals to arrayint's size
	 * 
	 */
	public Integer[] toArray() {
		Integer[] result = new Integer[size];
		for (int i = 0; i < result.length; i++) {
			result[i] = values[i];
		}
		return result;

	}

	/**
	 * simple method that permute two indexes value.
	 * 
	 * @param i
	 *            the first index, MUST be between 0 and size (exclusive .
	 * @param j
	 *            the second index MUST be between 0 and size (exclusive).
	 * @throws ArrayIndexOutOfBoundsException
	 *             if one of the index is not within the limits.
	 */
	public void swapByIndexes(int i, int j) {
		if (i >= 0 && i < size) {
			if (j >= 0 && j < size) {
				int value_i = this.values[i];
				this.values[i] = this.values[j];
				this.values[j] = value_i;

			} else {
				throw new ArrayIndexOutOfBoundsException("j=" + j
						+ " should be betwenn 0 and " + (this.size - 1));
			}
		} else {
			throw new ArrayIndexOutOfBoundsException("i=" + i
					+ " should be betwenn 0 and " + (this.size - 1));
		}

	}

}
