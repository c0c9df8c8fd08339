/*
 * Base for the JSR 211 content handler server side. pollRequests drains pending invocations
 * without blocking, passes each to the subclass handleRequest, and finishes it. dispatch forwards
 * event codes to each registered StateListener. Subclasses set server and target; with no server,
 * polling does nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.RequestListener;

public abstract class RequestDispatcher implements RequestListener {
	
	public static final int SHUTDOWN_FOR_UPGRADE = 0;
	public static final int STARTUP_AFTER_FAILED_UPGRADE = 1;

	String target = "";
	ContentHandlerServer server = null;
	public Vector listeners = new Vector();
	
	/**
	 * Listeners are called synchronously in registration order, and args is not forwarded. Every
	 * element must be a StateListener, or the cast throws.
	 */
	protected final void dispatch(int event, String args[]) {
		for (int i = 0; i < listeners.size(); i++) {
			((StateListener)listeners.elementAt(i)).onStateChanged(event);
		}
	}

	/**
	 * Returns true if at least one invocation was taken. Handler exceptions are swallowed, so each
	 * invocation is still finished with OK and the loop moves on.
	 */
	public final boolean pollRequests() {

		if (server == null) {
			return false;
		}

		boolean processed = false;
		Invocation inv = server.getRequest(false);
		while (inv != null) {

			String url    = inv.getURL();
			String type   = inv.getType();
			String args[] = inv.getArgs();

			try {
				handleRequest (url, type, args);

				// Clear the arguments when a response is expected
				if (inv.getResponseRequired()) {
					// Clears the arguments so none are returned with the finished invocation.
					inv.setArgs(null);
				}
			}
			catch (Exception e) {
			}

			// Inform the JSR 211 runtime that processing on this side
			// is complete so it can clean up this Invocation.
			server.finish(inv, Invocation.OK);

			processed = true;
			inv = server.getRequest(false);
		}

		return processed;
	}

	/**
	 * Called by the runtime when a request arrives. startApp also polls directly, so queued
	 * requests are handled either way.
	 */
	public void invocationRequestNotify(ContentHandlerServer server) {
		pollRequests();
	}
	
	protected abstract String[] handleRequest(String url, String type, String args[]);
}
