package unnamed;

public final class Startup {

	/**
	 * Resets nothing but the animation scheduler.
	 */
	public static void init() {
		// Begin from a clean animation schedule
		AnimationScheduler.reset();
	}
}
