package kernel.events;

/**
 * Listens to the events of a variable (AbstractVar.addVariableEventListener); a Constraint is one.
 */
public interface VariableEventListener {
}
