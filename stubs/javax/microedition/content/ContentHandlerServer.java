/*
 * Stand-in for the phone's JSR 211 (Content Handler API) runtime, for runs
 * in MicroEmulator; not part of the MIDlet. Queues the invocations delivered
 * to one content handler.
 */
package javax.microedition.content;

import java.util.Vector;

public class ContentHandlerServer {
	private final Vector requests = new Vector();
	private RequestListener listener;

	ContentHandlerServer() {
	}

	public synchronized Invocation getRequest(boolean wait) {
		while (wait && requests.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (requests.isEmpty()) {
			return null;
		}
		Invocation invocation = (Invocation) requests.elementAt(0);
		requests.removeElementAt(0);
		return invocation;
	}

	/**
	 * Sets any status; JSR 211 accepts only OK, CANCELLED or INITIATED.
	 */
	public void finish(Invocation invocation, int status) {
		invocation.status = status;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	void deliver(Invocation invocation) {
		synchronized (this) {
			requests.addElement(invocation);
			notifyAll();
		}
		RequestListener current = listener;
		if (current != null) {
			current.invocationRequestNotify(this);
		}
	}
}
