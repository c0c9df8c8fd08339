/*
 * Base for time-driven animations stepped by a scheduler. Each update call advances a small state
 * machine from idle, through a start delay, to ticking. Ticking calls onTick with an offset
 * computed by the subclass, and onFinished runs once the end time passes.
 */
package unnamed;

public abstract class Animation {
	protected int state = STATE_IDLE;
	private long duration;
	private long startDelay;
	/**
	 * Package-visible so that subclasses can read or move the phase times in computeOffset.
	 */
	long phaseStart;
	long phaseEnd;

	protected static final int STATE_IDLE = 1;
	protected static final int STATE_START = 2;
	protected static final int STATE_TICK = 3;
	protected static final int STATE_FINISHED = 4;
	
	Animation(long duration, long startDelay) {
		this.duration = duration;
		this.startDelay = startDelay;
	}
	
	protected abstract int computeOffset(long now);
	public abstract void onTick(int offset);
	
	public final boolean isFinished() {
		return state == STATE_FINISHED;
	}
	
	/**
	 * The cases fall through on purpose, so a single call can schedule, start and tick. A duration
	 * of -1 makes phaseEnd earlier than phaseStart, so the finish test never passes and the
	 * animation ticks forever.
	 */
	public final void update(long now) {
		
		switch (state) {
		case STATE_IDLE:
			phaseStart = now + startDelay;
			phaseEnd = phaseStart + duration;
			state = STATE_START;
			// Break through to the next state...	
		case STATE_START:
			if (now >= phaseStart) {
				state = STATE_TICK;
			} else {
				return;
			}
			// Break through to the next state...
		case STATE_TICK:
			if (now >= phaseEnd && phaseEnd > phaseStart) {
				onTick(computeOffset(phaseEnd));
				state = STATE_FINISHED;
				// Break through to the finished state
			} else {
				onTick(computeOffset(now));
				break;
			}
		// Reached by fall-through right after the final tick; isFinished then lets the scheduler
		// drop the animation.
		case STATE_FINISHED:
			onFinished();
			break;
		}
	}
	
	/**
	 * Rounds half away from zero, e.g. 2.5 gives 3 and -2.5 gives -3.
	 */
	protected static int round(float f) {
		if (f > 0) {
			return (int)(f + 0.5f);
		} else {
			return (int)(f - 0.5f);
		}
	}

	public void onFinished() {
		
	}

}
