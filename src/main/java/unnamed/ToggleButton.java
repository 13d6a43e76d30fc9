/*
 * Extends Button with a pressed flag that flips each time the button fires. draw routes to
 * drawNormal or drawPressed, so subclasses change the look for each state by overriding those two
 * hooks. The default pressed look is the sprite with a rounded outline around it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * ToggleButton is a specialized button that maintains an active 
 *  "pressed" state that is toggled when invoked by a pointer action.
 * Active state is indicated visually by a box drawn around
 * the button.
 *
 */
public class ToggleButton extends Button {
	// **********
	// * Fields
	
	private boolean pressed = false;
	
	// ****************
	// * Constructors
	
	/**
	 * Creates a new {@code ToggleButton}.
	 * @param command Command to associate with this button.
	 * @param imagePath Path of the button image.
	 * @param x x position of the anchor point.
	 * @param y y position of the anchor point.
	 * @param anchor Graphics anchor values for the position.
	 */
	public ToggleButton(Command command, String imagePath, int x, int y, int anchor) {
		super(command, imagePath, x, y, anchor);
	}

	// *************
	// * Methods
	
	public final void setPressed(boolean isPressed) {
		// This only sets the flag; it neither fires the command nor repaints.
		pressed = isPressed;
	}
	
	protected void drawNormal(Graphics g) {
		super.draw(g);
	}
	
	protected void drawPressed(Graphics g) {
		super.draw(g);
		final int cornerRadius = 10;
		// The outline is drawn in the current Graphics colour, exactly on the sprite's bounds,
		// with a corner arc of 10.
		g.drawRoundRect(getX(), getY(), getWidth(), getHeight(), cornerRadius, cornerRadius);
	}
	
	public final void draw(Graphics g) {
		if (pressed) {
			drawPressed(g);
		} else {
			drawNormal(g);
		}
	}
	
	/** Fires the Button's command, and toggles the Button's active state. */
	protected final void fire(CommandListener cmdListener, Displayable thisItem) {
		// The flag flips before dispatch so the listener sees the new state and can still override
		// it with setPressed.
		pressed = !pressed;
		super.fire(cmdListener, thisItem);
	}
}
