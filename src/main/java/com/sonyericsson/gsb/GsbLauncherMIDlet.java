/*
 * Launcher MIDlet that shows a splash screen and controls the external "Game Sushi-bar"
 * application through the platform application manager. On the first startApp it creates the
 * toggler singleton, loads localized strings, builds the canvas and its sprites, wraps string 0
 * into lines no wider than 168 pixels, and registers with an upgrade request handler. Later
 * startApp calls only reshow the canvas and poll for requests. Upgrade events arrive through
 * onStateChanged, which either destroys or pauses the MIDlet, and the public fields are shared
 * state read by the canvas and the animations.
 */
package com.sonyericsson.gsb;

import com.sonyericsson.ams.Application;
import com.sonyericsson.ams.ApplicationManager;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.HomescreenToggler;
import unnamed.RequestDispatcher;
import unnamed.ShadowSprite;
import unnamed.SplashCanvas;
import unnamed.SplashGraphics;
import unnamed.StateListener;
import unnamed.Startup;
import unnamed.Strings;
import unnamed.UpgradeRequestHandler;

public class GsbLauncherMIDlet extends MIDlet implements StateListener {

	public Display display = null;
	public SplashCanvas splash = null;
	
	/**
	 * Guards the one-time setup in startApp, so resuming from pause does not rebuild the canvas,
	 * images or handler.
	 */
	private boolean started = false;
	
	public Image background = null;
	public SplashGraphics globe = null;
	public ShadowSprite shadow = null;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public Vector lines = new Vector();
	
	private UpgradeRequestHandler requestHandler;
	/**
	 * Cleared only when an upgrade shutdown is requested, so destroyApp then leaves the external
	 * application running.
	 */
	private boolean active = true;

	/**
	 * Stops the canvas loop first, then, unless shutting down for upgrade, looks up the external
	 * application and stops it; any lookup or stop failure is swallowed.
	 */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (splash != null) {
			splash.stop();
		}
		if (active) {
			String vendor = "SonyEricsson";
			String name = "Game Sushi-bar";
			try {
				Application app =
					ApplicationManager.getApplicationManager().getApplication(name, vendor);
				if (app != null) {
					// Stop the application
					app.stop();
				}
			} catch (Exception e) {
			}
		}
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		Startup.init();
		if (!started) {
			started = true;
			if (HomescreenToggler.instance == null) {
				HomescreenToggler.instance = new HomescreenToggler(this);
			}
			// A missing or blank property leaves an empty locale, which Strings.init skips in
			// favour of the device locale and then English.
			String lang = getAppProperty("Gsb-Language");
			if (lang == null) {
				lang = "";
			} else {
				lang = lang.trim();
			}
			Strings.init(lang);

			splash = new SplashCanvas(this);
			globe = new SplashGraphics(splash);
			shadow = new ShadowSprite(splash);
			
			// Load the background image
			try {
				// Wrapping sits inside the same try, so if the background image fails to load no
				// lines are built and the empty Vector stays.
				background = Image.createImage("/launcher_bg.png");
				
				// Wrap the text lines
				String text = Strings.get(0);
				Vector ret = new Vector();
				int i = 0, width = 0, lastSpace = 0, start = 0;
				// Widths accumulate per character; past 168 pixels the line breaks at the last
				// space since start, otherwise early. With 8-pixel characters and no space, index
				// 21 pushes the width to 176, so the first 20 characters form the line and the
				// next line starts at index 20.
				for (i = 0; i < text.length(); i++)
				{
					width += font.charWidth(text.charAt(i));
					if (width > 168)
					{
						lastSpace = text.substring(start, i).lastIndexOf(' ');
						if (lastSpace != -1)
						{
							i = start + lastSpace;
							ret.addElement(text.substring(start, i).trim());
							start = i+1;
							width = 0;
						}
						else
						{
							i--;
							ret.addElement(text.substring(start, i).trim());
							start = i;
							width = 0;
						}
					} else if (i == text.length()-1)
					{
						// Reaching the final character flushes the remaining text as the last
						// line; an empty string yields no lines.
						ret.addElement(text.substring(start, i + 1).trim());
						width = 0;
					}
				}
				
				lines = ret;

			} catch (IOException ioe) {
			}

			// Switch to fullscreen for the splash canvas
			splash.setFullScreenMode(true);

			// Set the current display
			display = Display.getDisplay (this);

			requestHandler = new UpgradeRequestHandler(getClass().getName());
			// Removing before adding leaves at most one entry for this MIDlet in the listener
			// list.
			requestHandler.listeners.removeElement(this);
			requestHandler.listeners.addElement(this);
		}
		
		// Runs on every start or resume, reshowing the canvas and handling any invocations queued
		// while the MIDlet was not active.
		display.setCurrent(splash);
		requestHandler.pollRequests();
	}
	
	/**
	 * Called from the handler's dispatch. On shutdown for upgrade, active is cleared before
	 * destroyApp so the external application keeps running, and the AMS is then told the MIDlet is
	 * gone. On a restart after a failed upgrade, the display is cleared and the MIDlet enters the
	 * paused state.
	 */
	public final void onStateChanged(int state) {
		if (state == RequestDispatcher.SHUTDOWN_FOR_UPGRADE) {
			active = false;
			try {
				destroyApp(true);
				notifyDestroyed();
			} catch (MIDletStateChangeException e) {
			}
		} else if (state == RequestDispatcher.STARTUP_AFTER_FAILED_UPGRADE) {
			display.setCurrent(null);
			notifyPaused();
		}
	}
}
