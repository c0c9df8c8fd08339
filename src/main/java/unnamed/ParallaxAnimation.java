/*
 * Moves the globe and the shadow vertically in opposite directions with the pulse offset. The
 * offset runs from 0 to -3, so the globe rises while the shadow drops.
 */
package unnamed;

import com.sonyericsson.gsb.GsbLauncherMIDlet;

public final class ParallaxAnimation extends PulseAnimation {
	private final GsbLauncherMIDlet midlet;
	
	ParallaxAnimation(GsbLauncherMIDlet midlet) {
		this.midlet = midlet;
	}
	
	public final void onTick(int offset) {
		// x is kept as it is; only the vertical offset changes.
		midlet.globe.setOffset(midlet.globe.x, offset);
		midlet.shadow.setOffset(midlet.shadow.x, -offset);
	}
}
