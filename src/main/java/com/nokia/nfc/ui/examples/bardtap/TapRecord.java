/*
 * Records the tags counted in the current quote, in the order they were tapped. BardTapCanvas
 * resets the record when a quote starts over and asks for a tag's place in it.
 */
package com.nokia.nfc.ui.examples.bardtap;

import java.util.Vector;

public final class TapRecord {

	private Vector taps = new Vector();

	public final void reset() {
		taps.removeAllElements();
	}

	/**
	 * Returns the place of the tag in the record, or -1 when it is not recorded.
	 */
	public final int indexOfTap(int tag) {
		return taps.indexOf(new Integer(tag));
	}

	/**
	 * Appends the tag to the record the given number of times.
	 */
	public final void recordTap(int tag, int times) {
		for (int i = 0; i < times; i++) {
			taps.addElement(new Integer(tag));
		}
	}
}
