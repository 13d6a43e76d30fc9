/*
 * The rules a quote rests on: its phrases split into nearly equal slices, earlier slices taking the
 * extra phrases; each slice plays from the end of the phrase before it to the end of its own last
 * phrase; the full text joins the phrases; phrases and timings must pair up.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class QuoteTest {
    private final Quote romeo = new Quote("yonderwindow.mp3", "audio/mp3",
            new String[] { "But soft!", "What", "light", "through yonder window", "breaks?" },
            new int[] { 1357, 1691, 2051, 3152, 3813 }, "Romeo", "Romeo and Juliet", "2.2", "2");

    /** The segment the quote asks the player for, as printed by MediaManager.playSegment. */
    private static String segment(Quote quote, int slices, int index) {
        System.setProperty("microedition.platform", "MicroEmulator");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            quote.playSlice(slices, index);
        } finally {
            System.setOut(console);
        }
        String first = printed.toString().split("\n")[0];
        return first.substring(first.indexOf(",start=") + 1);
    }

    @Test
    public void slicesTakeTheExtraPhrasesFirst() {
        assertEquals("But soft! What", romeo.getSliceText(3, 0));
        assertEquals("light through yonder window", romeo.getSliceText(3, 1));
        assertEquals("breaks?", romeo.getSliceText(3, 2));
        assertEquals("But soft! What light", romeo.getSliceText(2, 0));
        assertEquals("through yonder window breaks?", romeo.getSliceText(2, 1));
        assertEquals("light", romeo.getSliceText(5, 2));
    }

    @Test
    public void slicesPlayTheirSpans() {
        assertEquals("start=0,dur=1691", segment(romeo, 3, 0));
        assertEquals("start=1691,dur=1461", segment(romeo, 3, 1));
        assertEquals("start=3152,dur=661", segment(romeo, 3, 2));
        assertEquals("start=1691,dur=360", segment(romeo, 5, 2));
    }

    @Test
    public void fullTextAndPairing() {
        assertEquals("But soft! What light through yonder window breaks?", romeo.getFullText());
        Quote lines = new Quote("x.mp3", "audio/mp3", new String[] { "One,\n", "two ", "three" },
                new int[] { 1, 2, 3 }, "", "", "", "");
        assertEquals("One,\ntwo three", lines.getFullText());
        try {
            new Quote("x.mp3", "audio/mp3", new String[] { "a", "b" }, new int[] { 1 }, "", "", "", "");
            assertTrue("a phrase without a timing is refused", false);
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
