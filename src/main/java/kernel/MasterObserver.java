package kernel;

import kernel.com.Message;

/**
 * An observer of the master: it sees every message the master receives or sends.
 */
public abstract class MasterObserver {

	/**
	 * The observed master, set by AbstractMaster.addObserver.
	 */
	public AbstractMaster master = null;

	/**
	 * @return true if the message was consumed by this observer
	 */
	public abstract boolean handleReceivedMessage(Message msg);

	public abstract void handleSendMessage(Message msg);
}
