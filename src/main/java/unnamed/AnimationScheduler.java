/*
 * Lazily created singleton holding the running animations. tick passes one shared timestamp to
 * each animation and removes those that report finished. reset empties the list and discards the
 * instance, so the next getInstance starts fresh.
 */
package unnamed;

import java.util.Vector;

public final class AnimationScheduler {

	private static AnimationScheduler instance = null;
	private Vector tasks = new Vector();
	
	private AnimationScheduler() {
		// Do nothing
	}

	public static AnimationScheduler getInstance() {
		if (instance == null) {
			instance = new AnimationScheduler();
		}
		
		return instance;
	}
	
	public static void reset() {
		if (instance != null) {
			instance.tasks.removeAllElements();
			instance = null;
		}
	}
	
	public final void add(Animation animation) {
		tasks.addElement(animation);
	}

	public final void tick() {
		long now = System.currentTimeMillis();
		
		int i = 0;
		// The index advances only when nothing is removed, so removal does not skip an element. An
		// animation that finishes during this pass is removed on the next tick, and animations
		// added by onTick are visited in the same pass because size is re-read.
		while (i < tasks.size()) {
			Animation animation = (Animation)tasks.elementAt(i);
			if (animation.isFinished()) {
				tasks.removeElementAt(i);
			} else {
				animation.update(now);
				i++;
			}
		}
	}
 }
