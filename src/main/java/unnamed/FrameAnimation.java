package unnamed;

public abstract class FrameAnimation extends Animation {
	private int frameCount = 3;
	
	public FrameAnimation() {
		super(300L, 0L);
	}
	
	protected final int computeOffset(long now) {
		float phase = (float)(now - phaseStart) / (float)(phaseEnd - phaseStart);
		return Animation.round(phase * frameCount);
	}
}
