/*
 * Defines a tappable image-based control. The image becomes a Sprite whose reference pixel is set
 * from the Graphics anchor, so the given (x, y) is the anchor point. handlePointer hit-tests the
 * sprite's bounds and fires the bound Command to a listener, and subclasses override fire and draw
 * to add state.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Button represents a rectangular graphical control that is
 *  associated with a command.
 *
 */
public class Button {
	// **********
	// * Fields
	
	protected Sprite sprite = null;
	/**
	 * A null command makes the button inert: hits on it are neither fired nor reported as handled.
	 */
	private Command command = null;
	// bitwise combination of Graphics anchor values 
	// for the position of this graphic sprite
	private int anchor = Graphics.TOP | Graphics.LEFT;
	private boolean visible = true;
	
	// ****************
	// * Constructors
	
	/**
	 * Creates a new {@code Button} from the specified image, placed at
	 *  the specified position.
	 * @param command Command to associate with this button.
	 * @param imagePath Path of the button image.
	 * @param x Absolute (real) x position of the anchor point.
	 * @param y Absolute (real) y position of the anchor point.
	 * @param anchor Graphics anchor values for the position.
	 */
	public Button(Command command, String imagePath, int x, int y, int anchor) {
		Image img = MediaManager.loadImage(imagePath);
		sprite = new Sprite(img);
		this.command = command;
		this.anchor = anchor;
		// Initialize anchor points.
		int refX = 0;
		// The horizontal and vertical anchor bits are split out so each axis can be mapped
		// separately. An axis with no matching bit keeps offset 0.
		final int horizAlign = this.anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		final int vertAlign = this.anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE);
		final int width = sprite.getWidth(); 
		final int height = sprite.getHeight();
		switch (horizAlign) {
		case Graphics.LEFT: refX = 0;
			break;
		case Graphics.HCENTER: refX = width / 2;
			break;
		case Graphics.RIGHT: refX = width;
			break;
		}
		// vertical alignment
		int refY = 0;
		switch (vertAlign) {
		case Graphics.TOP: refY = 0;
			break;
		// Baseline placement uses the image's bottom edge.
		case Graphics.BASELINE: // Treat baseline as bottom
		case Graphics.BOTTOM: refY = height;
			break;
		case Graphics.VCENTER: refY = height / 2;
			break;
		}
		// With VCENTER|LEFT at (23, 584) and an image 50 pixels high, refY is 25, so the sprite's
		// top edge lands at y 559.
		sprite.defineReferencePixel(refX, refY);
		sprite.setRefPixelPosition(x, y);
	}

	/**
	 * Sprite bounds in screen coordinates; getX and getY are the top-left corner whatever the
	 * anchor.
	 */
	public final int getWidth() { return sprite.getWidth(); }
	public final int getHeight() { return sprite.getHeight(); }
	public final int getX() { return sprite.getX(); }
	public final int getY() { return sprite.getY(); }
	
	// *************
	// * Methods

	public final boolean handlePointer(int x, int y, CommandListener commandListener, Displayable thisItem) {
		final int w = getX() + getWidth(); 
		final int h = getY() + getHeight();
		// The bounds are half-open: the pixel at x + width is outside the button.
		if (x >= getX() && x < w && y >= getY() && y < h) {
			if (command != null) {
				 fire(commandListener, thisItem);
				 return true;
			}
		}
		return false;
	}
	
	/**
	 * Subclasses override this to change their own state before the command is dispatched.
	 */
	protected void fire(CommandListener cmdListener, Displayable thisItem) {
		cmdListener.commandAction(command, thisItem);
	}
	
	/** Draws this object. */
	public void draw(Graphics g) {
		if (visible) {
			sprite.paint(g);
		}
	}
}
