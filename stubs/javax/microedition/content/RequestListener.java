/*
 * Stand-in for the phone's JSR 211 (Content Handler API) runtime, for runs
 * in MicroEmulator; not part of the MIDlet.
 */
package javax.microedition.content;

public interface RequestListener {
	void invocationRequestNotify(ContentHandlerServer server);
}
