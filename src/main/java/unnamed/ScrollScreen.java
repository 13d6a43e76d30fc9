/*
 * Adds on-screen previous, next and start buttons and horizontal swipe paging to the inherited
 * slideshow. The next and back buttons enter and leave the ButtonPanel together with the inherited
 * next and back commands and their added flags. While next is unavailable and the last page is not
 * reached, a faded cover is painted over the next button and swiping is refused. A press starts a
 * drag, drags shift offsetX, and a release past 180 pixels triggers the next or back command
 * through commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * ScrollScreen extends SlideshowCanvas to add on-screen buttons
 *  and swipe navigation with the pointer.
 *
 */
public class ScrollScreen extends SlideshowCanvas {
	// ************
	// * Constants
	
	private static int NO_POSITION = -1;
		
	// **********
	// * Fields

	private Button nextButton;
	private Button prevButton;
	/**
	 * A copy of the next-button image with its alpha capped at 64, drawn over the button while it
	 * is unavailable.
	 */
	private Image coverImage;
	
	// Pointer
	private int dragStartX = NO_POSITION;
	private int dragStartY = NO_POSITION;
	/**
	 * True only between a press that starts a swipe and the matching release.
	 */
	private boolean dragging = false;
	private boolean swipeEnabled = true;
	
		
	private ButtonPanel buttons;
	
	// ****************
	// * Constructors

	/** Public constructor. */
	public ScrollScreen(MIDlet midlet, Displayable creator) {
		super(midlet, creator);
		
		buttons = new ButtonPanel();
		setFullScreenMode(true);
	}
	
	// *************
	// * Properties
	
	public final synchronized void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}	
	
	/**
	 * Creates the "next page" button from the image at the specified path,
	 *  in the jar of the current application.
	 * @param nextPath
	 */
	public final void setNextPage(String nextPath, int x, int y, int anchor) {
		// The button is always placed at (273, 584). It is added and marked active here, so a
		// later addNextCommand will not add it again.
		nextButton = new Button(nextCommand, nextPath, 273, 584, Graphics.VCENTER|Graphics.LEFT);
		// load the cover image
		coverImage = GameUtil.capImageAlpha(MediaManager.loadImage(nextPath), 64);
		buttons.add(nextButton);
		nextCommandAdded = true;		
	}


	/**
	 * Adds a start button bound to the exit command, using the image at
	 *  the specified path in the jar of the current application.
	 * @param btnPath
	 */
	public final void addStartButton(String btnPath, int x, int y, int anchor) {
		// The start button fires the inherited exitCommand and sits at (31, 584).
		Button startButton = new Button(exitCommand, btnPath, 31, 584, Graphics.VCENTER|Graphics.LEFT);
		buttons.add(startButton);
	}

	/**
	 * Creates the "prev page" button from the image at the specified path,
	 *  in the jar of the current application.
	 * @param prevPath
	 */
	public final void setPrevPage(String prevPath, int x, int y, int anchor) {
		// The previous button joins the panel only when addBackCommand runs.
		prevButton = new Button(backCommand, prevPath, 214, 584, Graphics.VCENTER|Graphics.LEFT);
	}

	
	// ***********
	// * Methods


	protected final void addNextCommand() {
		// The flag keeps the button from being added twice. The superclass command is added even
		// when no button was created.
		if (!nextCommandAdded) {
			if (nextButton != null) {
				buttons.add(nextButton);
			}
			super.addNextCommand();
			renderFrame();
		}
	}
	
	protected final void removeNextCommand() {
		// Clearing the flag lets a later addNextCommand add the button back, and renderFrame shows
		// the change at once.
		buttons.remove(nextButton);
		removeCommand(nextCommand);
		nextCommandAdded = false;
		renderFrame();
	}

	protected final void addBackCommand() {
		if (!backCommandAdded) {
			if (prevButton != null) {
				buttons.add(prevButton);
			}
			super.addBackCommand();
			renderFrame();
		}
	}
	
	protected final void removeBackCommand() {
		buttons.remove(prevButton);
		removeCommand(backCommand);
		backCommandAdded = false;
		renderFrame();
	}
	
	
    protected final void paintPage() {
		super.paintPage();
		Graphics g = getGraphics();
		if (g != null) {
			if (buttons != null) {
				buttons.draw(g);
				// Draw the cover over the "next" button while it is 
				// inactive and this is not the last page.
				if (nextButton != null) {
					// The cover shows only while next is unavailable and pages remain. With 5
					// pages, index 4 is the last page, so no cover is drawn there.
					if (!nextCommandAdded && currentIndex < pages.size() - 1) {
						if (coverImage != null) {
							g.drawImage(coverImage, 
								nextButton.getX(), nextButton.getY(),
								Graphics.TOP|Graphics.LEFT);
						}
					}
				}
			}
		}
	}
    
	protected void pointerPressed(int x, int y) {
		// Button hits are handled before the lock is taken.
		boolean handled = buttons.handlePointer(x, y, this, this);
		synchronized(this) {
			boolean nextActive = (nextButton != null) && 
				!nextCommandAdded && currentIndex < pages.size() - 1;
			// A drag starts only if no button took the tap, swiping is on and the next page is not
			// locked, so a swipe cannot get past an unavailable next page.
			if (handled || !swipeEnabled || nextActive) {
				resetDrag();
			} else{
				dragging = true;
				dragStartX = x;
				dragStartY = y;
				offsetX = 0;
				offsetY = 0;
			}
		}
	}

	/** Resets the pointer dragging state. */
	private void resetDrag() {
		// Clears the drag so the page is redrawn at its resting position.
		dragging = false;
		dragStartX = NO_POSITION;
		dragStartY = NO_POSITION;
		offsetX = 0;
		offsetY = 0;
	}
	
	protected void pointerDragged(int x, int y) {
		if (this.dragging) {
		synchronized(this) {
			// Only the horizontal offset follows the finger; vertical movement does not move the
			// page.
			offsetX = x - dragStartX;
			needsRedraw = true;
		}	
		}
	}
	
	protected void pointerReleased(int x, int y) {
		if (this.dragging) {
		synchronized(this) {
			int dx = x - dragStartX;
			Command command = null;
			// a horizontal swipe of more than 180 pixels changes the page
			if (dx < -180 && nextCommandAdded) {
				command = nextCommand;
			} else if (dx > 180) {
				command = backCommand;
			}

			if (command != null) {
				resetDrag();
				needsRedraw = true;
				// The drag state is reset first, then the command runs as if its button had been
				// tapped.
				commandAction(command, this);
			}else{
				resetDrag();
				needsRedraw = true;
			}
						
		}
		}
	}
}
