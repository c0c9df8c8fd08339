/*
 * Stand-in for the phone's JSR 211 (Content Handler API) runtime, for runs
 * in MicroEmulator; not part of the MIDlet.
 */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
	public ContentHandlerException(String reason) {
		super(reason);
	}
}
