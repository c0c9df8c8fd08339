/*
 * Maps 300 ms of elapsed time to a frame index from 0 to 3.
 */
package unnamed;

public abstract class FrameAnimation extends Animation {
	private int frameCount = 3;
	
	public FrameAnimation() {
		super(300L, 0L);
	}
	
	protected final int computeOffset(long now) {
		// E.g. 150 ms in gives phase 0.5, and 0.5 * 3 = 1.5 rounds to frame 2.
		float phase = (float)(now - phaseStart) / (phaseEnd - phaseStart);
		return round(phase * frameCount);
	}
}
