/*
 * Full-screen splash canvas that paints the background, globe, shadow, wrapped text and labels
 * from the MIDlet's shared fields. It runs an animation loop thread while shown. Each time it is
 * shown it makes itself current again, asks to resume, and then either sends a toggle invocation
 * to the homescreen manager if that is installed or starts the external game. Fire or key -20
 * pauses the MIDlet; key -7 waits for the game to start and then exits. stop ends the loop, which
 * then resets the scheduler.
 */
package unnamed;

import com.sonyericsson.ams.Application;
import com.sonyericsson.ams.ApplicationManager;
import com.sonyericsson.gsb.GsbLauncherMIDlet;

import java.io.IOException;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.Invocation;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SplashCanvas extends Canvas implements Runnable {
	private final GsbLauncherMIDlet midlet;
	/**
	 * Written by stop on the UI thread and read by the loop thread, which checks it after each
	 * wait.
	 */
	private boolean stopped;
	private Thread thread;
	
	public SplashCanvas(GsbLauncherMIDlet midlet) {
		super();
		this.midlet = midlet;
		stopped = false;
	}


	protected final void paint(Graphics g) {
		// Clear the background with white
		g.setColor (255, 255, 255);
		g.fillRect (0, 0, this.getWidth(), this.getHeight());

		// Draw the background image
		int bgWidth = midlet.background.getWidth();
		// Draws whole tiles only. With a 240-pixel canvas and a 100-pixel image, two tiles are
		// drawn and the right strip stays white; a canvas narrower than the image gets no tiles.
		int loops = getWidth() / bgWidth;
		for (int i = 0; i < loops; i++) {
			g.drawImage(midlet.background, bgWidth * i, 0, Graphics.TOP | Graphics.LEFT);
		}


		midlet.globe.draw(g);
		midlet.shadow.draw(g);

		int centerX = getWidth() / 2;
		// The text block starts 100 pixels above the vertical centre and advances one font height
		// per line.
		int y = (getHeight() / 2) - 100;
		int lineHeight = midlet.font.getHeight();
		g.setFont(midlet.font);
		for (int i = 0; i < midlet.lines.size(); i++)
		{
			// Each line is drawn in black one pixel right and down, then in white on top, which
			// gives a drop shadow.
			int offset = 1;
			g.setColor(0, 0, 0);
			g.drawString((String)midlet.lines.elementAt(i), centerX + offset, y + (lineHeight * i) + offset, Graphics.HCENTER|Graphics.TOP);

			g.setColor(255, 255, 255);
			g.drawString((String)midlet.lines.elementAt(i), centerX, y + (lineHeight * i), Graphics.HCENTER|Graphics.TOP);

		}

		// Draw the tag text in gray
		g.setColor(128, 128, 128);
		g.drawString(Strings.get(11), getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

		// Draw the bottom-right label
		g.drawString(Strings.get(9), getWidth() - 4, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
	}

	protected final void keyPressed(int keyCode) {
		// Maps the fire action to -20, so both take the same pause path.
		int gameAction = getGameAction(keyCode);
		if (gameAction == Canvas.FIRE) {
			keyCode = -20;
		}

		if (keyCode == -20) {
			// Force the full screen exit
			midlet.display.setCurrent(null);
			
			// Pause
			midlet.notifyPaused();
		} else if (keyCode == -7) {
			try {
				// Wait for application launch and then exit
				int attempts = 100;
				boolean started = false;
				// The pre-decrement allows at most 99 checks 100 ms apart, about ten seconds,
				// until the application reports status 3. Destroy and notifyDestroyed run whether
				// or not it started.
				while ((--attempts > 0) && !started) {
					
					// Check for status
					HomescreenToggler.getInstance();
					Application app =
						ApplicationManager.getApplicationManager().getApplication(
								"Game Sushi-bar", "SonyEricsson");
					if (app != null) {
						started = (app.getStatus() == 3);
					}
					if (started) {
						break;
					}
					
					// Give the OS time
					Thread.sleep(100);
				}

				// Also stops the canvas loop and, since active is still true, stops the external
				// application.
				midlet.destroyApp(true);

			} catch (MIDletStateChangeException mse) {
			} catch (InterruptedException ie) {
			}

			midlet.notifyDestroyed();
		}
	}
	
	protected final void showNotify() {
		// Restores the splash only when another displayable is current; a null current is left
		// alone.
		if ((midlet.display.getCurrent() != null)
				&& (midlet.display.getCurrent() != midlet.splash)) {
			midlet.display.setCurrent(midlet.splash);
		}
		// Asks the AMS to move the MIDlet back to the active state, since keyPressed may have
		// paused it.
		midlet.resumeRequest();

		HomescreenToggler toggler = HomescreenToggler.getInstance();
		if (HomescreenToggler.isApplicationInstalled("HSManager",
				"Sony Ericsson Mobile Communications AB")) {

			// A request needs both the toggle data and a handler server ID from the application
			// properties; if either is missing, nothing is sent.
			String data = toggler.midlet.getAppProperty("SEMC-ToggleInput");

			if ((data != null) && (data.length() > 0)) {

				Invocation req = new Invocation();

				String serverId = toggler.midlet.getAppProperty("SEMC-ContentHandlerServerID");

				if (serverId != null) {
					req.setID(serverId);
					req.setAction("open");

					if (data != null) {
						req.setData(data.getBytes());
					}

					// No response comes back, and every invocation failure is ignored.
					req.setResponseRequired(false);

					try {
						toggler.registry.invoke(req);

					} catch (IllegalArgumentException iae) {

					} catch (ContentHandlerException che) {

					} catch (SecurityException se) {

					} catch (IOException ioex) {

					} catch (NullPointerException npe) {

					}
				}
			}
		} else {
			// Without the homescreen manager, the external game application is started directly.
			String vendor = "SonyEricsson";
			String name = "Game Sushi-bar";
			try {
				Application app =
					ApplicationManager.getApplicationManager().getApplication(name, vendor);
				if (app != null) {
					// Launch the application
					app.start();
				}
			} catch (Exception e) {
			}
		}

		stopped = false;
		// A new loop thread starts each time the canvas is shown; stop, called from hideNotify or
		// destroyApp, ends the previous one.
		thread = new Thread(this);
		thread.start();
	}

	protected final void hideNotify() {
		// Stops only when the canvas is really no longer visible.
		if (!isShown()) {
			stop();
		}
	}

	/**
	 * Sets the flag, then wakes the loop from its wait so it exits without waiting out the 30 ms
	 * timeout. Clearing thread makes a second stop skip the notify.
	 */
	public final void stop() {
		stopped = true;
		if (thread != null) {
			synchronized (this) {
				notifyAll();
			}
		}
		thread = null;
	}

	/**
	 * Registers the pulse and globe animations each time the loop starts. The scheduler reset at
	 * the end drops them, so the next show does not add duplicates.
	 */
	public final void run() {
		// Register the animations
		AnimationScheduler.getInstance().add(new ParallaxAnimation(midlet));
		AnimationScheduler.getInstance().add(new SplashGlobeTask(midlet));
		
		while(!stopped) {
			AnimationScheduler.getInstance().tick();
			
			// Force a cycle to check for new input
			repaint();
			// Blocks until the paint completes, so each frame is drawn before the next wait.
			serviceRepaints();
			
			// Wait the next cycle
			try {
				synchronized (this) {
					// Gives about 30 ms per frame plus tick and paint time; notifyAll in stop cuts
					// the wait short.
					wait(30);
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		
		// Clean up the scheduler
		AnimationScheduler.reset();
	}
}
