/*
 * Base for sprites drawn at an offset from a fixed anchor; setOffset replaces both coordinates at
 * once.
 */
package unnamed;

public abstract class PositionedSprite {
	public int x;
	int y;
	
	public final void setOffset(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
}
