/*
 * The termination protocol of an agent. A "termination" message from the master stops the agent
 * with the master's end state (contents TERMINATE). When the agent stops by itself instead, its
 * end state goes to the master as END_STATE with BROADCAST_SYSTEM_MSG true, and the master
 * broadcasts the termination to every other agent.
 */
package kernel.com;

import kernel.AbstractAgent;
import kernel.AbstractMaster;
import kernel.events.AgentEvent;
import kernel.events.AgentEventListener;
import kernel.events.AgentFinishedEvent;

public class TerminateMsgHandler extends MessageHandler implements AgentEventListener {

	/**
	 * Set when the master stopped the agent, so its end state is not reported back.
	 */
	private boolean stoppedByMaster = false;

	public TerminateMsgHandler(AbstractAgent agent) {
		super(agent, "termination");
	}

	public void processMessage(Message msg) {
		stoppedByMaster = true;
		myAgent.stopRunning((String) msg.get("TERMINATE"));
	}

	public void handleAgentEvent(AgentEvent event) {
		if (event instanceof AgentFinishedEvent && !stoppedByMaster) {
			Message msg = createMessage(getHandlerType());
			msg.addContents("END_STATE", ((AgentFinishedEvent) event).getEndState());
			msg.addContents("BROADCAST_SYSTEM_MSG", true);
			msg.setReceiverId(AbstractMaster.MasterVarId);
			myAgent.sendMessage(msg);
		}
	}
}
