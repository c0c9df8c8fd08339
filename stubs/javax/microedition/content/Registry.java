/*
 * Stand-in for the phone's JSR 211 (Content Handler API) runtime, for runs
 * in MicroEmulator; not part of the MIDlet. Servers are made on demand and
 * an invocation is delivered, in the caller's thread, to the server whose ID
 * it names.
 */
package javax.microedition.content;

import java.util.Hashtable;

public class Registry {
	private static final Hashtable servers = new Hashtable();

	private Registry() {
	}

	public static Registry getRegistry(String classname) {
		return new Registry();
	}

	public static ContentHandlerServer getServer(String classname) {
		synchronized (servers) {
			ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
			if (server == null) {
				server = new ContentHandlerServer();
				servers.put(classname, server);
			}
			return server;
		}
	}

	/**
	 * Matches only by ID; JSR 211 also matches by type and URL.
	 */
	public void invoke(Invocation invocation) throws ContentHandlerException {
		ContentHandlerServer server =
			invocation.id == null ? null : (ContentHandlerServer) servers.get(invocation.id);
		String what = invocation.id + " " + invocation.action + " " + invocation.url
			+ (invocation.data == null ? "" : " " + new String(invocation.data));
		if (server == null) {
			System.out.println("JSR 211: refused, no handler: " + what);
			throw new ContentHandlerException("No content handler " + invocation.id);
		}
		System.out.println("JSR 211: delivered: " + what);
		server.deliver(invocation);
	}
}
