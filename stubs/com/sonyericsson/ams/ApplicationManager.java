/*
 * Stand-in for the phone's application manager, for runs in MicroEmulator;
 * not part of the MIDlet. The installed applications are a setting of the
 * run: the system property "ams.installed", "name:vendor" pairs separated
 * by ";".
 */
package com.sonyericsson.ams;

import java.util.Hashtable;

public class ApplicationManager {
	private static ApplicationManager instance = null;
	private final Hashtable applications = new Hashtable();

	private ApplicationManager() {
	}

	public static synchronized ApplicationManager getApplicationManager() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	public synchronized Application getApplication(String name, String vendor) {
		String key = name + ":" + vendor;
		Application app = (Application) applications.get(key);
		if (app == null) {
			String installed = ";" + System.getProperty("ams.installed") + ";";
			if (installed.indexOf(";" + key + ";") < 0) {
				throw new NoSuchApplicationException(key);
			}
			app = new Application(name);
			applications.put(key, app);
		}
		return app;
	}
}
