package kernel.com;

import java.util.Collection;

import kernel.VarIdentifier;

/**
 * Carries the messages of the master and the agents to their receivers.
 */
public interface CommunicationInterface {

	/**
	 * Hands the message to its receiver (Message.getReceiverId).
	 */
	public void sendMessage(Message msg);

	/**
	 * @return the identifiers of the registered agents, AbstractMaster.MasterVarId for the master
	 */
	public Collection<VarIdentifier> getRegisteredAgentIds();
}
