package kernel.com;

import java.util.HashMap;

import kernel.VarIdentifier;

/**
 * A message of a given type from a sender to a receiver, with contents by key.
 */
public class Message implements Cloneable {

	private String type;

	private VarIdentifier senderId;

	private VarIdentifier receiverId;

	private long msgId;

	private HashMap<String, Object> contents = new HashMap<String, Object>();

	public Message(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public VarIdentifier getSenderId() {
		return senderId;
	}

	public void setSenderId(VarIdentifier senderId) {
		this.senderId = senderId;
	}

	public VarIdentifier getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(VarIdentifier receiverId) {
		this.receiverId = receiverId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void addContents(String key, Object value) {
		contents.put(key, value);
	}

	/**
	 * @return the contents of that key, or null
	 */
	public Object get(String key) {
		return contents.get(key);
	}

	/**
	 * A copy with its own contents map; the contents themselves are shared.
	 */
	@Override
	public Message clone() {
		Message m = new Message(type);
		m.senderId = senderId;
		m.receiverId = receiverId;
		m.msgId = msgId;
		m.contents.putAll(contents);
		return m;
	}

	@Override
	public String toString() {
		return type + "#" + msgId + " " + senderId + "->" + receiverId + " " + contents;
	}
}
