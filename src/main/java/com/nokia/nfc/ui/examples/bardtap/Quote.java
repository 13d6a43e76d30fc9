/*
 * Holds one quote: its phrases, an end timing for each phrase within an audio clip under /quotes/,
 * and the speaker, play and scene. Phrases split into numSlices nearly equal slices. sliceStart
 * gives the boundaries, getSliceText returns a slice's text and playSlice plays the matching span
 * through MediaManager. playAll and getFullText cover the whole quote.
 */
package com.nokia.nfc.ui.examples.bardtap;

import unnamed.GameUtil;
import unnamed.MediaManager;

public final class Quote {

	protected String speaker;
	protected String play;
	protected String reference;

	private static String quotesPath = "/quotes/";
	
	private String fileName;
	private String mimeType; // e.g. "audio/mp3"
	
	private String[] words;
	private int[] timings;

	public Quote(String fn, String mime,
		String[] someWords, int[] times, 
		String who, String whatPlay, String whatScene, String whatLine) {
		
		this(fn, mime, null, someWords, times, who, whatPlay, whatScene, whatLine);
	}
	
	private Quote(String fn, String mime, String path, 
		String[] someWords, int[] times, 
		String who, String whatPlay, String whatScene, String whatLine) {

		this.fileName = fn;
		this.mimeType = mime;
		
		words = someWords;
		timings = times;
			
		speaker = who;
		play = whatPlay;
		reference = whatScene;

		// Each phrase needs exactly one timing; a mismatch throws, and a null array fails here
		// too.
		if (timings.length != words.length) {
			throw new IllegalArgumentException("Error creating Quote for " + fn);
		}
	}
	
	private int wordCount() {
		if (words != null)
			return words.length;
		return 0;
	}
	
	// get the timing for a word
	private int getTiming(int num) {
		// Indexes past the end clamp to the last timing; a negative index, or an empty array,
		// gives 0.
		if (num >= timings.length)
			num = timings.length - 1;
		if (num < 0)
			return 0;
		return (timings[num]);
	}
		
	// get "index"th of numSlices subphrases of the quote
	// uneven slices create uneven number of words
	private int sliceStart(int numSlices, int index) {
		// Worked example: 5 phrases in 2 slices gives whole 2 and leftOver 1, so slices start at
		// 0, 3 and 5, and earlier slices take the extra phrases. numSlices must be positive, since
		// zero throws ArithmeticException.
		int whole = wordCount() / numSlices;
		int leftOver = wordCount() % numSlices;
		int offset = index;
		if (index < leftOver) {
			offset = index;
		} else {
			offset = leftOver;
		}
		offset += index * whole;
		return offset;
	}
	
	public final String getSliceText(int numSlices, int index) {
		
		String text = "";
		// index runs from 0 to numSlices-1, and the next slice's start is this slice's exclusive
		// end.
		int st = sliceStart(numSlices, index);
		int end = sliceStart(numSlices, index + 1);
		System.out.println(
			"getSliceText(" + numSlices + "," + index + "): st=" + st + ", end=" + end);
		for (int i = st; i < end; i++) {
			text += words[i] + " ";
		}
		
		return text.trim();
	}

	private String getFilePath() {
		return quotesPath + fileName;
	}
	
	public final void playSlice(int numSlices, int index) {
		String fullFilePath = getFilePath();

		long startTime = 0;
		long endTime = 0;
		int st = sliceStart(numSlices, index);
		if (st >= timings.length)
			st = timings.length - 1;
		// A slice starts at the end timing of the phrase before it, or at 0 for the first slice,
		// and ends at its own last phrase's timing; timings must rise or len goes negative.
		if (st > 0)
			startTime = getTiming(st - 1);
		int end = sliceStart(numSlices, index + 1) - 1;
		if (end >= 0)
			endTime = getTiming(end);
		long len = endTime - startTime;
		
		MediaManager.playSegment(fullFilePath, mimeType, startTime, len);
	}
	
	public final void playAll() {
		String fullFilePath = getFilePath();
		
		MediaManager.recreatePlayer(fullFilePath, mimeType);
		// The length returned by startPlayback is passed to sleepFully, holding the caller for
		// that length.
		long len = MediaManager.startPlayback(fullFilePath, mimeType);
		GameUtil.sleepFully(len);
	}
	
	public final String getFullText() {
		String retval = "";
		for (int i = 0; i < words.length; i++) {
			int len = words[i].length();
			if (len <= 0) continue;
			retval += words[i];
			
			// no spaces after newlines and existing spaces
			char lastChar = words[i].charAt(len - 1);
			if (lastChar == '\n' || lastChar == ' ') continue;
			retval += " ";
		}
		retval = retval.trim();
		return retval;
	}
	
	
}
