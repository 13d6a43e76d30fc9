/*
 * Turns a toggle button into a selection frame. Nothing is drawn when unpressed, and the pressed
 * state shows the bare image with no outline.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * FrameButton is a special type of {@link ToggleButton} that only draws
 *  its image when in the "pressed" state.  It does not draw anything 
 *  when not pressed.
 *
 */
public final class FrameButton extends ToggleButton {
	// ****************
	// * Constructors
	
	/**
	 * Creates a new {@code FrameButton}. The y position is always 104 and
	 *  the anchor is always top-left.
	 * @param command Command to associate with this button.
	 * @param imagePath Path of the button image.
	 * @param x x position.
	 * @param y Not used.
	 * @param anchor Not used.
	 */
	public FrameButton(Command command, String imagePath, int x, int y, int anchor) {
		// With a top-left anchor the sprite's top-left corner is exactly (x, 104).
		super(command, imagePath, x, 104, Graphics.TOP|Graphics.LEFT);
	}
	
	// *************
	// * Methods

	protected final void drawNormal(Graphics g) {
		// do nothing
	}
	
	protected final void drawPressed(Graphics g) {
		// Paints only the sprite, skipping ToggleButton's rounded outline. Taps are still
		// hit-tested against the sprite bounds even while nothing is drawn.
		sprite.paint(g);
	}
}
