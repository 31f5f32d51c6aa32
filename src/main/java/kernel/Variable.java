package kernel;

/**
 * A variable of the problem, identified by its VarIdentifier.
 */
public interface Variable {

	public VarIdentifier getVarIdentifier();
}
