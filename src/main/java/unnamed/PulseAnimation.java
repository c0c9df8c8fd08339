/*
 * Produces a never-ending triangular pulse that repeats every 600 ms, going from 0 to -3 at
 * mid-period and back.
 */
package unnamed;

public abstract class PulseAnimation extends Animation {
	private int amplitude = -3;
	private int period = 600;
	
	public PulseAnimation() {
		super(-1L, 0L);
	}

	protected final int computeOffset(long now) {
		// Moves phaseStart forward by whole periods, so the time within the current period is at
		// most 600 ms. At 450 ms, dxHalf = 300 - 450 = -150, phase = -0.5, and the offset is
		// round(-1.5) = -2.
		while (now - phaseStart > period) {
			phaseStart += period;
		}
		
		long timeFromStart = now - phaseStart;		
		float dxHalf = period / 2.0f - timeFromStart;
		
		float phase = dxHalf / (period / 2.0f);
				
		return round(amplitude * (1.0f - Math.abs(phase)));
	}
}
