/*
 * Stand-in for the phone's JSR 211 (Content Handler API) runtime, for runs
 * in MicroEmulator; not part of the MIDlet. One request to a content handler.
 */
package javax.microedition.content;

/**
 * Lacks JSR 211's getStatus, getAction and getData getters.
 */
public class Invocation {
	public static final int OK = 5;

	String url;
	String type;
	String id;
	String action;
	byte[] data;
	String[] args;
	boolean responseRequired = true;
	int status;

	public Invocation() {
	}

	public Invocation(String url, String type, String id) {
		this.url = url;
		this.type = type;
		this.id = id;
	}

	public String getURL() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String[] getArgs() {
		return args;
	}

	public boolean getResponseRequired() {
		return responseRequired;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public void setResponseRequired(boolean responseRequired) {
		this.responseRequired = responseRequired;
	}
}
