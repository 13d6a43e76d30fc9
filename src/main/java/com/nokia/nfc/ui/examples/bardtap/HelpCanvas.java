/*
 * Builds the help slideshow as a swipeable ScrollScreen on the shared background image. Next,
 * previous and exit buttons are placed from images, followed by a fixed sequence of help slides.
 * The def screen is handed to ScrollScreen, and MainMIDlet later sets the return screen with
 * setReturnDisplay before calling show.
 */
package com.nokia.nfc.ui.examples.bardtap;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.ScrollScreen;
import unnamed.Slide;

public final class HelpCanvas extends ScrollScreen {

	public HelpCanvas(MainMIDlet gameMIDlet, Displayable def) {
		super(gameMIDlet, def);
		
		setSwipeEnabled(true);
    	
		// The background is read from MainMIDlet's static field at construction, so it must be
		// loaded first; if that load failed, it is null here.
		setBackground(MainMIDlet.getBackgroundImage());
		
		// paused and the anchor coordinates are inherited ScrollScreen state, reset here before
		// any page is added.
		paused = false;

		anchorX = unsetCoordinate;
		anchorY = unsetCoordinate;

		setNextPage("/Arrow_next-01.png", 273, 584, Graphics.VCENTER | Graphics.LEFT);
		
		addStartButton("/Btn_exit-01.png", 31, 584, Graphics.VCENTER | Graphics.LEFT);
		
		setPrevPage("/Arrow_prev-01.png", 214, 584, Graphics.VCENTER | Graphics.LEFT);
		
		// Most pages use Slide.NO_DURATION, and the pages given 675 carry that value as their last
		// argument instead.
		long none = Slide.NO_DURATION;
		addPage(new Slide(null, null, "/help/Welcome.png", null, null, none));
		addPage(new Slide(null, null, "/help/HowToBuy.png", null, null, none));
		addPage(new Slide(null, null, "/help/HowToTap-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/HowToTap-02.png", null, null, none));
		
		addPage(new Slide(null, null, "/help/Content_02-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_03-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_04-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_04-02.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_05-02-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_05-01.png", null, null, 675));
		
		addPage(new Slide(null, null, "/help/Content_05-03-01.png", null, null, 675));
		
		addPage(new Slide(null, null, "/help/Content_05-05-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_06-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_06-02-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-03-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-04-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-05-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-06-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-07-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-08-01.png", null, null, 675));
		addPage(new Slide(null, null, "/help/Content_06-09-01.png", null, null, none));
		addPage(new Slide(null, null, "/help/Content_08-01.png", null, null, none));
		
	} // end constructor
	
} // end class
