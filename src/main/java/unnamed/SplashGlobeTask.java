/*
 * Repeating task that, every 2 seconds, schedules a new light cycle on the globe.
 */
package unnamed;

import com.sonyericsson.gsb.GsbLauncherMIDlet;

public final class SplashGlobeTask extends TimedAnimation {
	private final GsbLauncherMIDlet midlet;
	
	SplashGlobeTask(GsbLauncherMIDlet midlet) {
		this.midlet = midlet;
	}
	
	public final void onTick(int offset) {
		midlet.globe.animate();
	}

}
