/*
 * Stand-in for the phone's application manager, for runs in MicroEmulator;
 * not part of the MIDlet. An installed application: status 3 while it runs.
 */
package com.sonyericsson.ams;

public class Application {
	private static final int STOPPED = 0;
	private static final int RUNNING = 3;

	private final String name;
	private int status = STOPPED;

	Application(String name) {
		this.name = name;
	}

	public void start() {
		status = RUNNING;
		System.out.println("AMS: started " + name);
	}

	public void stop() {
		status = STOPPED;
		System.out.println("AMS: stopped " + name);
	}

	public int getStatus() {
		return status;
	}
}
