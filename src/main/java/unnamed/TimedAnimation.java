/*
 * Never-finishing animation that ticks every 2000 ms, first 2000 ms after its first update.
 */
package unnamed;

public abstract class TimedAnimation extends Animation {
	private int delayMs = 2000;
	
	public TimedAnimation() {
		super(-1L, 2000);
	}

	protected final int computeOffset(long now) {
		// Moves the start 2 seconds ahead and returns to the waiting state, so the next tick comes
		// one delay later; the offset is always 0.
		phaseStart = now + delayMs;
		state = STATE_START;
		return 0;
	}

}
