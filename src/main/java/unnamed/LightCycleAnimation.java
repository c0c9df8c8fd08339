/*
 * Steps the globe's light overlay through frames 0 to 3 over 300 ms, then clears the overlay so no
 * light is drawn.
 */
package unnamed;

final class LightCycleAnimation extends FrameAnimation {
	private final SplashGraphics globe;

	LightCycleAnimation(SplashGraphics globe) {
		this.globe = globe;
	}

	public final void onTick(int offset) {
		// The FrameAnimation offset stays within 0..3, matching the four light images.
		globe.currentLight = globe.lights[offset];
	}

	public final void onFinished() {
		super.onFinished();
		
		globe.currentLight = null;
	}
}
