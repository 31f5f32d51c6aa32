package kernel;

import java.util.ArrayList;

import kernel.events.PropagationEngine;

import util.Logger;

/**
 * Holds the constraints of an agent, indexed in the order they are added, and the propagation
 * engine that wakes them when their variables change.
 */
public class ConstraintsHandler {

	public AbstractAgent myAgent;

	private ArrayList<Constraint> constraints = new ArrayList<Constraint>();

	private PropagationEngine propagationEngine;

	public ConstraintsHandler(AbstractAgent agent) {
		myAgent = agent;
		propagationEngine = new PropagationEngine(this);
	}

	/**
	 * Indexes the constraint by its rank and posts it.
	 */
	public void add(Constraint c) {
		c.setConstraintListener(this);
		c.setIndex(constraints.size());
		constraints.add(c);
		c.setPosted();
	}

	public Constraint getConstraint(int index) {
		return constraints.get(index);
	}

	public int getNumConstraints() {
		return constraints.size();
	}

	public PropagationEngine getPropagationEngine() {
		return propagationEngine;
	}

	public void logConstraints() {
		if (myAgent.logger != null) {
			for (Constraint c : constraints) {
				myAgent.log(c.toString(), Logger.FINE_LEVEL);
			}
		}
	}

	/**
	 * @see PropagationEngine#postEvent(AbstractVar, int, int)
	 */
	public void postEvent(AbstractVar var, int event, int idx) {
		propagationEngine.postEvent(var, event, idx);
	}

	/**
	 * Wakes the constraints whose events are queued.
	 */
	public void propagate() {
		propagationEngine.propagate();
	}
}
