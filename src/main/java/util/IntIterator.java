package util;

import java.util.Iterator;

/**
 * @see Iterator
 * Iterator over int values, returned as their Integer wrappers.
 */
public interface IntIterator extends Iterator<Integer>{
	
	/* see {@link Iterator#hasNext() }
	 **/
	public boolean hasNext();
	
	/**
	 * return the Ingeger wrapper of the next int value.
	 * The value could be autoboxed in java 
	 * @see Iterator#next()
	 */
	public Integer next();
	
	public void remove();
}
