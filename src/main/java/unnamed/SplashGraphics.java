/*
 * Globe sprite that loads a globe, a swoosh and four light images and draws them layered at one
 * anchor centred on the canvas, offset by the sprite position. The light layer is whatever
 * currentLight holds, which LightCycleAnimation sets. animate starts one such cycle through the
 * shared scheduler.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashGraphics extends PositionedSprite {

	private Canvas canvas;
	private Image globe = null;
	private Image swoosh = null;
	/**
	 * Package-visible so LightCycleAnimation can read the frames and set currentLight; a null
	 * currentLight means no light layer is drawn.
	 */
	Image lights[] = null;
	Image currentLight = null;
	
	// Vertical position of the globe (in pixels)
	private static int GLOBE_Y = 150;
	
	public SplashGraphics(Canvas canvas) {
		this.canvas = canvas;
		
		// Load the image
		try {
			// A failed load stops the remaining loads. Images after the failing one stay null, and
			// lights stays null if the globe or swoosh failed.
			globe = Image.createImage("/splash_globe.png");
			swoosh = Image.createImage("/splash_swoosh.png");
			lights = new Image[4];
			lights[0] = Image.createImage("/splash_light_001.png");
			lights[1] = Image.createImage("/splash_light_002.png");
			lights[2] = Image.createImage("/splash_light_003.png");
			lights[3] = Image.createImage("/splash_light_004.png");
		} catch (IOException ioex) {
		}
	}

	public final void draw(Graphics g) {
		// The drawing order sets the layering: globe at the back, light in the middle, swoosh on
		// top, all at the same anchor.
		g.drawImage(globe, x + canvas.getWidth() / 2, y + GLOBE_Y, Graphics.HCENTER | Graphics.TOP);
		if (currentLight != null) {
			g.drawImage(currentLight, x + canvas.getWidth() / 2, y + GLOBE_Y, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawImage(swoosh, x + canvas.getWidth() / 2, y + GLOBE_Y, Graphics.HCENTER | Graphics.TOP);
	}

	public final void animate() {
		// Each call adds a new light cycle without checking whether one is already running.
		AnimationScheduler.getInstance().add(new LightCycleAnimation(this));
	}
}
