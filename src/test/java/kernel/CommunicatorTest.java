/*
 * Tests Communicator for agents under the order 5 2 3 1 4, with handlers for the types "a" and "b"
 * that record each type they process. It covers waiting for one type while other messages stay
 * queued, termination either from the master or by the agent itself, and the split of neighbors
 * into higher and lower by the order. Outgoing messages go to sent instead of to a network.
 */
package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import kernel.com.CommunicationInterface;
import kernel.com.Message;
import kernel.com.MessageHandler;

/**
 * Agent 3's mailbox under the order 5 2 3 1 4; what it sends is kept in sent.
 */
public class CommunicatorTest {

	private final List<Message> sent = new ArrayList<Message>();
	private final List<String> handled = new ArrayList<String>();

	private TestAgent agent(int id) {
		TestAgent agent = new TestAgent(id);
		agent.order("[5.1 2.1 3.1 1.1 4.1]");
		// Outgoing messages are kept in sent so that the tests can check what the agent reports.
		agent.setCommunicationInterface(new CommunicationInterface() {
			public void sendMessage(Message msg) {
				sent.add(msg);
			}

			public Collection<VarIdentifier> getRegisteredAgentIds() {
				return null;
			}
		});
		for (String type : new String[] {"a", "b"}) {
			agent.communicator.addMsgHandler(new MessageHandler(agent, type) {
				public void processMessage(Message msg) {
					handled.add(msg.getType());
				}
			});
		}
		// The termination handler is registered both for messages and for agent events.
		agent.communicator.addMsgHandler(agent.terminateMsgHandler);
		agent.addAgentEventListener(agent.terminateMsgHandler);
		return agent;
	}

	private static void receive(AbstractAgent agent, String type, VarIdentifier from) {
		Message msg = new Message(type);
		msg.setSenderId(from);
		// A termination message carries the end state FAILURE under TERMINATE.
		if (type.equals("termination"))
			msg.addContents("TERMINATE", "FAILURE");
		// notifyReception only queues the message; it is handled later, by a receive or by
		// processSomeMessages.
		agent.notifyReception(msg);
	}

	@Test(timeout = 10000)
	public void blockingReceiveTakesTheMessagesOfItsType() throws Exception {
		final TestAgent agent = agent(3);
		receive(agent, "a", new VarIdentifier(1));
		receive(agent, "b", new VarIdentifier(1));
		// Only the "b" message is handled, and "a" stays queued.
		assertTrue(agent.blockingReceiveMessage("b", 5000));
		assertEquals(Arrays.asList("b"), handled);

		// A second "b" arrives from another thread while the test waits for it.
		new Thread() {
			public void run() {
				receive(agent, "b", new VarIdentifier(5));
			}
		}.start();
		assertTrue(agent.blockingReceiveMessage("b", 10000));
		assertEquals(Arrays.asList("b", "b"), handled);
		// processSomeMessages handles the "a" that was left queued.
		agent.processSomeMessages();
		assertEquals(Arrays.asList("b", "b", "a"), handled);
	}

	/**
	 * The master's termination stops the agent with its state, which the agent does not report
	 * back; an agent stopping by itself reports its state for broadcast.
	 */
	@Test(timeout = 10000)
	public void terminationStopsTheAgent() throws Exception {
		TestAgent agent = agent(3);
		receive(agent, "a", new VarIdentifier(1));
		// The master's termination arrives after an "a" that is still queued.
		receive(agent, "termination", AbstractMaster.MasterVarId);
		// The wait for "b" ends with false instead of running until the timeout.
		assertFalse(agent.blockingReceiveMessage("b", 5000));
		assertTrue(agent.isFinished());
		assertEquals("FAILURE", agent.endState);
		// Besides the statistics, no termination report is sent back to the master.
		assertEquals(1, sent.size());
		assertEquals("statistics", sent.get(0).getType());

		sent.clear();
		agent(4).stopRunning("SUCCESS");
		assertEquals(2, sent.size());
		// The order of the two messages is not fixed, so the termination report is picked by its
		// type.
		Message report = sent.get(0).getType().equals("termination") ? sent.get(0) : sent.get(1);
		assertEquals("SUCCESS", report.get("END_STATE"));
		assertEquals(true, report.get("BROADCAST_SYSTEM_MSG"));
		assertEquals(AbstractMaster.MasterVarId, report.getReceiverId());
	}

	@Test
	public void lowerAndHigherNeighbors() {
		TestAgent agent = agent(3);
		for (int id : new int[] {5, 1, 4})
			agent.addNeighbor(new VarIdentifier(id));
		Communicator c = agent.communicator;
		// Of the neighbors 5, 1 and 4, only 5 comes before agent 3 in the order.
		assertEquals("[5.1]", c.getHigherNeighbors().toString());
		assertEquals("[1.1, 4.1]", c.getLowerNeighbors().toString());
		// Relative to agent 2, both 1 and 4 come later; agent 3 is not a neighbor, so it is not
		// listed.
		assertEquals("[1.1, 4.1]", c.getNeighborsLowerThan(new VarIdentifier(2)).toString());
		// 5 and 1 come before 4 in the order, and are listed in that order.
		assertEquals("[5.1, 1.1]", c.getNeighborsHigherThan(new VarIdentifier(4)).toString());
	}
}
