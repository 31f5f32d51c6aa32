package util;

/**
 * A boolean value that other threads can wait on until it becomes true.
 */
public class BooleanLock {

	private boolean value;

	public BooleanLock(boolean value) {
		this.value = value;
	}

	/**
	 * Sets the value and wakes every waiting thread.
	 */
	public synchronized void setValue(boolean value) {
		this.value = value;
		notifyAll();
	}

	public synchronized boolean isTrue() {
		return value;
	}

	/**
	 * Waits until the value is true or msTimeout milliseconds pass.
	 * 
	 * @param msTimeout the maximum time to wait (in milliseconds), 0 for no limit
	 * @return true if the value is true
	 * @throws InterruptedException
	 */
	public synchronized boolean waitUntilTrue(long msTimeout) throws InterruptedException {
		if (msTimeout == 0) {
			while (!value)
				wait();
			return true;
		}
		long endTime = System.currentTimeMillis() + msTimeout;
		long msRemaining = msTimeout;
		while (!value && msRemaining > 0) {
			wait(msRemaining);
			msRemaining = endTime - System.currentTimeMillis();
		}
		return value;
	}
}
