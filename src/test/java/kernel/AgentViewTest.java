/*
 * Tests AgentView for agent 3 under the order 5 2 3 1 4. It covers how priorityMerge accepts
 * assignments by their time, how the view splits into higher and lower agents, how the view is
 * cleared, and how the view is cut back to higher agents. Views are shown by their var ids in the
 * view's iteration order.
 */
package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import util.Instantiation;
import util.VarAssignment;

/**
 * Agent 3's view of agents 5, 2, 1 and 4 under the order 5 2 3 1 4.
 */
public class AgentViewTest {

	private TestAgent agent = new TestAgent(3);
	private AgentView view = agent.agentView;

	@Before
	public void setUp() {
		agent.order("[5.1 2.1 3.1 1.1 4.1]");
		// Adds the vars out of order: 4, 1, 2, 5; iteration still follows the agent order 5, 2, 1,
		// 4.
		for (int id : new int[] {4, 1, 2, 5})
			view.add(agent.makeExternalVar(new VarIdentifier(id)));
	}

	private static VarAssignment a(int id, int value, int time) {
		return new VarAssignment(new VarIdentifier(id), value, time);
	}

	private void instantiateAll() {
		// Assigns each var its own id as its value, at time 2.
		for (int id : new int[] {5, 2, 1, 4})
			view.priorityMerge(a(id, id, 2));
	}

	private String instantiated() {
		return view.toInstantiation().getVarIds().toString();
	}

	@Test
	public void priorityMergeKeepsTheNewestAssignment() {
		// The first assignment is accepted and returns true. A newer time with the same value
		// returns false but still stores time 6. An older time (5) and an equal time (6) with a
		// new value are both rejected. Only time 7 with a new value returns true and replaces the
		// value.
		assertTrue(view.priorityMerge(a(2, 1, 4)));
		assertFalse(view.priorityMerge(a(2, 1, 6)));
		assertEquals(6, view.getVarAssignment(new VarIdentifier(2)).getTimeCounter());
		assertFalse(view.priorityMerge(a(2, 3, 5)));
		assertFalse(view.priorityMerge(a(2, 3, 6)));
		assertEquals(1, view.getVarAssignment(new VarIdentifier(2)).getValue());
		assertTrue(view.priorityMerge(a(2, 3, 7)));
		assertEquals(3, view.getVarAssignment(new VarIdentifier(2)).getValue());
	}

	@Test
	public void viewFollowsTheOrder() {
		instantiateAll();
		assertEquals("[5.1, 2.1, 1.1, 4.1]", idsOfView());
		// 5 and 2 come before agent 3 in the order, and 1 and 4 come after it.
		assertEquals("[5.1, 2.1]", view.getContextsOfHigherAgents().getVarIds().toString());
		assertEquals("[1.1, 4.1]", view.getInstantiationOfLowerAgents().getVarIds().toString());
		assertEquals(new VarIdentifier(4), view.lastVar().getVarIdentifier());
		// The assignment after var 2 in the order is var 1's.
		assertEquals(a(1, 1, 2), view.getNextVarAssignment(a(2, 2, 2)));
		// Agent 3's own var is not in the view, so clearing from it clears nothing.
		view.clearFrom(a(3, 3, 2));
		assertEquals("[5.1, 2.1, 1.1, 4.1]", instantiated());
		// Clearing from var 2 clears it and every var after it, leaving only 5.
		view.clearFrom(a(2, 2, 2));
		assertEquals("[5.1]", instantiated());
	}

	@Test
	public void clearAndClearExcept() {
		instantiateAll();
		Instantiation inst = new Instantiation();
		inst.add(a(5, 5, 2));
		inst.add(a(2, 2, 3));
		// Var 2 is held at time 2 but inst has it at time 3, so only 5, equal in both, is kept.
		view.clearExcept(inst);
		assertEquals("[5.1]", instantiated());
		instantiateAll();
		// clear matches vars whatever their time, so both 5 and 2 are cleared and 1 and 4 stay.
		view.clear(inst);
		assertEquals("[1.1, 4.1]", instantiated());
		view.clear();
		assertEquals("[]", instantiated());
	}

	@Test
	public void ensureOnlyHigherAgentsInView() {
		view.remove(view.getVar(new VarIdentifier(5)));
		view.priorityMerge(a(1, 1, 2));
		// 5 is added back and the lower vars 1 and 4 are dropped; of these, only 1 was assigned,
		// so one old assignment is returned.
		HashSet<VarAssignment> old = view.ensureOnlyHigherAgentsInView();
		assertEquals("[5.1, 2.1]", idsOfView());
		assertEquals(1, old.size());
		assertTrue(old.contains(a(1, 1, 2)));
	}

	private String idsOfView() {
		StringBuilder sb = new StringBuilder("[");
		for (ExternalVar v : view)
			sb.append(sb.length() > 1 ? ", " : "").append(v.getVarIdentifier());
		return sb.append("]").toString();
	}
}
