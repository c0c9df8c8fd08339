/*
 * Draws the shadow image centred horizontally on the canvas, 260 pixels from the top, shifted by
 * the sprite offset.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShadowSprite extends PositionedSprite {
	private Canvas canvas;
	private Image image;
	private static int SHADOW_Y = 260;
	
	public ShadowSprite(Canvas canvas) {
		this.canvas = canvas;

		// Load the image
		try {
			// A load failure is swallowed and leaves the image unset.
			image = Image.createImage("/splash_shadow.png");
		} catch (IOException ioex) {
		}
	}
	
	public final void draw(Graphics g) {
		// The offset is added to the anchor, so ParallaxAnimation's positive y moves the shadow
		// down as the globe rises.
		g.drawImage(image, x + canvas.getWidth() / 2, y + SHADOW_Y,
				Graphics.HCENTER | Graphics.TOP);
	}
}
