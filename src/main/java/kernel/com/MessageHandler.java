/*
 * Base of an agent's per-type message handlers: a subclass implements processMessage, which may
 * throw StopException, and reads its agent and type from here.
 */
package kernel.com;

import kernel.AbstractAgent;
import kernel.StopException;

/**
 * Handles the messages of one type received by an agent (Communicator.addMsgHandler).
 */
public abstract class MessageHandler {

	protected AbstractAgent myAgent;

	protected String handlerType;

	public MessageHandler(AbstractAgent agent, String type) {
		myAgent = agent;
		handlerType = type;
	}

	public String getHandlerType() {
		return handlerType;
	}

	public AbstractAgent getMyAgent() {
		return myAgent;
	}

	/**
	 * The new message has no sender or receiver set yet.
	 */
	public Message createMessage(String type) {
		return new Message(type);
	}

	public abstract void processMessage(Message msg) throws StopException;
}
