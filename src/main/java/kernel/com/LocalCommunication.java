/*
 * The communication of a master and its agents running as threads of one JVM: register them
 * all before starting their threads; a message is put at once in its receiver's mailbox, in
 * the sender's thread.
 */
package kernel.com;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kernel.AbstractAgent;
import kernel.AbstractMaster;
import kernel.VarIdentifier;

import util.HashList;

public class LocalCommunication implements CommunicationInterface {

	private AbstractMaster master = null;

	private Map<VarIdentifier, AbstractAgent> agents = new LinkedHashMap<VarIdentifier, AbstractAgent>();

	public void register(AbstractMaster master) {
		this.master = master;
		master.setCommunicationInterface(this);
	}

	/**
	 * Registers the agent under its variable identifier.
	 */
	public void register(AbstractAgent agent) {
		agents.put(agent.getVarIdentifier(), agent);
		agent.setCommunicationInterface(this);
	}

	public void sendMessage(Message msg) {
		VarIdentifier receiver = msg.getReceiverId();
		if (receiver.equals(AbstractMaster.MasterVarId) && master != null) {
			master.notifyReception(msg);
		} else if (agents.containsKey(receiver)) {
			agents.get(receiver).notifyReception(msg);
		} else {
			throw new IllegalArgumentException("Unknown receiver of " + msg);
		}
	}

	public Collection<VarIdentifier> getRegisteredAgentIds() {
		HashList<VarIdentifier> ids = new HashList<VarIdentifier>(agents.keySet());
		if (master != null)
			ids.add(AbstractMaster.MasterVarId);
		return ids;
	}
}
