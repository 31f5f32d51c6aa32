/*
 * Checks the order in which value events on agent 1's variable wake the constraints listening to
 * it. Three NeqConstraints share woken, and each awake appends itself, so the list records who was
 * woken and in what order. The first instantiate wakes all three, desinstanciate then wakes all
 * but the constraint whose index is passed, and a second instantiate follows changes to the
 * listener set.
 */
package kernel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kernel.events.VariableEvent;
import kernel.vars.integer.IntExternalVar;

import util.VarAssignment;

public class ConstraintTest {

	/**
	 * Three constraints of agent 1 (priorities 2, 0, 1) listen to the value of its variable; one
	 * of them stops listening while another also listens to event type 1, and removing it again
	 * changes nothing.
	 */
	@Test
	public void valueChangeWakesListeningConstraintsByPriority() {
		TestAgent agent = new TestAgent(1);
		List<Constraint> woken = new ArrayList<Constraint>();
		IntExternalVar y2 = agent.makeExternalVar(new VarIdentifier(2));
		IntExternalVar y3 = agent.makeExternalVar(new VarIdentifier(3));
		NeqConstraint c0 = new NeqConstraint(2, agent.var, y2, woken);
		NeqConstraint c1 = new NeqConstraint(0, agent.var, y3, woken);
		NeqConstraint c2 = new NeqConstraint(1, agent.var, y2, woken);
		for (Constraint c : Arrays.asList(c0, c1, c2)) {
			agent.addConstraint(c);
			agent.var.addVariableEventListener(VariableEvent.VALUE, c);
		}
		// Two constraints use the external variable of agent 2, yet the neighbour list names that
		// agent once.
		assertEquals("[2.1, 3.1]", agent.communicator.getNeighbors().toString());

		agent.var.instantiate(new VarAssignment(agent.getVarIdentifier(), 1, 1));
		// Wake order follows priority (c1 has 0, c2 has 1, c0 has 2), not the order in which the
		// constraints were registered.
		assertEquals(Arrays.asList(c1, c2, c0), woken);

		woken.clear();
		// The constraint whose index is passed is left out of this wake-up, so only c1 and c0 are
		// expected.
		agent.var.desinstanciate(c2.getIndex());
		assertEquals(Arrays.asList(c1, c0), woken);

		// c0 now listens to two event types but is still expected to be woken only once; removing
		// c1 a second time must leave the listeners as they were.
		agent.var.addVariableEventListener(1, c0);
		agent.var.removeVariableEventListener(c1);
		agent.var.removeVariableEventListener(c1);
		woken.clear();
		agent.var.instantiate(new VarAssignment(agent.getVarIdentifier(), 2, 2));
		assertEquals(Arrays.asList(c2, c0), woken);
	}
}
