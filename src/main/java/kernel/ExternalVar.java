package kernel;

/**
 * A variable of another agent, as the agent holding it sees it.
 */
public interface ExternalVar extends Variable {
}
