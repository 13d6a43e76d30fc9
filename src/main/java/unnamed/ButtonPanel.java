/*
 * Keeps the Buttons shown on one screen in the inherited list. draw paints them in the order they
 * were added, and handlePointer hands a tap to each button in turn until one of them takes it.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * ButtonPanel is a list of {@link Button} objects that are drawn and
 *  hit-tested together.
 *
 */
public final class ButtonPanel extends ObjectList {

	// **********
	// * Methods

	/** Adds a button to the end of this panel. */
	public final synchronized void add(Button button) {
		items.addElement(button);
	}

	/** Draws every button of this panel. */
	public final void draw(Graphics g) {
		// get returns null for an index that another thread has just removed.
		for (int i = 0; i < size(); i++) {
			Button button = (Button) get(i);
			if (button != null) {
				button.draw(g);
			}
		}
	}

	/**
	 * Hands the tap to the buttons; returns true when one of them took it
	 *  and fired its command.
	 */
	public final boolean handlePointer(int x, int y, CommandListener commandListener, Displayable thisItem) {
		for (int i = 0; i < size(); i++) {
			Button button = (Button) get(i);
			if (button != null && button.handlePointer(x, y, commandListener, thisItem)) {
				return true;
			}
		}
		return false;
	}
}
