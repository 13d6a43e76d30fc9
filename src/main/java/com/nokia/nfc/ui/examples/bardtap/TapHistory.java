/*
 * Holds the slice numbers of the most recent counted taps of one quote. The play loop in
 * BardTapCanvas appends to recentCards and trims it to capacity; a quote scores when the distinct
 * slice numbers held equal the card count.
 */
package com.nokia.nfc.ui.examples.bardtap;

import java.util.Vector;

public final class TapHistory {

	/** Slice numbers as Integer objects, oldest first. */
	public Vector recentCards = new Vector();
	public int capacity;

	public TapHistory(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Counts the different slice numbers held; for example [2,0,2] gives 2.
	 */
	public final int distinctCount() {
		int count = 0;
		for (int i = 0; i < recentCards.size(); i++) {
			// count an element only at its first occurrence
			if (recentCards.indexOf(recentCards.elementAt(i)) == i) {
				count++;
			}
		}
		return count;
	}

	public final boolean isFull() {
		return recentCards.size() >= capacity;
	}
}
