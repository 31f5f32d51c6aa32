/*
 * Queues the awake events of the constraints that listen to a variable event and wakes them by
 * priority (lowest priority value first, then lowest index). An event is queued at most once;
 * it leaves the queue before its constraint wakes, so the constraint can be queued again by
 * the changes it makes.
 */
package kernel.events;

import java.util.PriorityQueue;

import kernel.AbstractVar;
import kernel.ConstraintsHandler;

public class PropagationEngine {

	private ConstraintsHandler constraintsHandler;

	private PriorityQueue<ConstraintEvent> queue = new PriorityQueue<ConstraintEvent>();

	public PropagationEngine(ConstraintsHandler constraintsHandler) {
		this.constraintsHandler = constraintsHandler;
	}

	/**
	 * Queues the awake event of each constraint listening to the event on the variable, except
	 * the constraint of index idx, which caused it (-1 for none).
	 */
	public void postEvent(AbstractVar var, int event, int idx) {
		for (int i : var.getListeners(event)) {
			if (i != idx) {
				ConstraintEvent e = constraintsHandler.getConstraint(i).getEvent();
				if (!e.isQueued()) {
					e.setQueued(true);
					queue.add(e);
				}
			}
		}
	}

	/**
	 * Wakes the queued constraints by priority until the queue is empty.
	 */
	public void propagate() {
		ConstraintEvent e;
		while ((e = queue.poll()) != null) {
			e.setQueued(false);
			e.getConstraint().awake();
		}
	}
}
