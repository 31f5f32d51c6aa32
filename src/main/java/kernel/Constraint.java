package kernel;

import kernel.events.ConstraintEvent;
import kernel.events.VariableEventListener;

/**
 * A constraint of an agent over its own (internal) variables and the variables of other
 * agents (external). Constraints compare by priority, then by index.
 */
public interface Constraint extends VariableEventListener, Comparable<Constraint> {

	public int getIndex();

	public void setIndex(int index);

	public void setConstraintListener(ConstraintsHandler listener);

	public void setPosted();

	public void addVarEventSource(VarIdentifier varId);

	public void removeVarEventSource(VarIdentifier varId);

	public int getNbExternalVars();

	public ExternalVar getExternalVar(int i);

	public int getNbInternalVars();

	/**
	 * @param i from 0 to the number of internal and external variables
	 */
	public AbstractVar getVar(int i);

	/**
	 * The event queued in the propagation engine to wake this constraint.
	 */
	public ConstraintEvent getEvent();

	/**
	 * Called by the propagation engine when a variable this constraint listens to has changed.
	 */
	public void awake();
}
