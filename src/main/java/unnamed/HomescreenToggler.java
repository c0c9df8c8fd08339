/*
 * Holds the single toggler that the MIDlet creates, which keeps the MIDlet and its content handler
 * registry for later invocations. It also offers a check, through the application manager, for
 * whether an application is installed.
 */
package unnamed;

import com.sonyericsson.ams.Application;
import com.sonyericsson.ams.ApplicationManager;
import com.sonyericsson.ams.NoSuchApplicationException;

import javax.microedition.content.Registry;
import javax.microedition.midlet.MIDlet;

public final class HomescreenToggler {
	
	public static HomescreenToggler instance = null;
	
	Registry registry;
	MIDlet midlet;
	
	/**
	 * Throws if startApp has not created the instance yet, so callers must run after it.
	 */
	public static HomescreenToggler getInstance() {
		if (instance == null) {
			throw new RuntimeException("Homescreen Toggler not created!");
		}
		return instance;
	}
	
	public HomescreenToggler(MIDlet midlet) {
		this.midlet = midlet;
        registry = Registry.getRegistry(midlet.getClass().getName());
	}
	
	/**
	 * Returns true only when the manager finds the application; any exception, including
	 * not-found, yields false.
	 */
	public static boolean isApplicationInstalled(String name, String vendor) {
		boolean res = false;
		try {
			Application app = ApplicationManager.getApplicationManager().
					getApplication(name, vendor);
			if (app != null) {
				res = true;
			}
		}
		catch (NoSuchApplicationException nsae) {
			res = false;
		}
		catch (Exception e) {
			res = false;
		}
		return res;
	}
}
