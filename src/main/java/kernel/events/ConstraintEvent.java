package kernel.events;

import kernel.Constraint;

/**
 * The event that wakes a constraint. It compares by priority, then as its constraint.
 */
public class ConstraintEvent implements Comparable<ConstraintEvent> {

	private Constraint constraint;

	/**
	 * Whether the event waits in the propagation queue.
	 */
	private boolean queued;

	private int priority;

	public ConstraintEvent(Constraint constraint, boolean queued, int priority) {
		this.constraint = constraint;
		this.queued = queued;
		this.priority = priority;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public boolean isQueued() {
		return queued;
	}

	public void setQueued(boolean queued) {
		this.queued = queued;
	}

	public int compareTo(ConstraintEvent o) {
		int c = Integer.compare(priority, o.priority);
		if (c != 0)
			return c;
		return constraint.compareTo(o.constraint);
	}
}
