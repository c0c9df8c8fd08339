/*
 * Stand-in for the phone's application manager, for runs in MicroEmulator;
 * not part of the MIDlet. Nothing is installed under that name and vendor.
 */
package com.sonyericsson.ams;

public class NoSuchApplicationException extends RuntimeException {
	public NoSuchApplicationException(String application) {
		super(application);
	}
}
