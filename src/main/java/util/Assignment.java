package util;

/**
 * An assignment of values to variables: a VarAssignment or an Instantiation
 */
public interface Assignment {

	/**
	 * @return false if a shared variable has different values
	 */
	public boolean compatible(Assignment o);
}
