/*
 * Exit: Exit on setup closes the score store, ends the tag scanner's thread and ends the
 * MIDlet.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.NfcScanner;

public class ExitTest {

    @Test
    public void exitOnSetup() throws Exception {
        Phone.start();
        Phone.toSetup();
        Object scores = MainMIDlet.getInstance().getHighScores();
        assertNotNull(Phone.field(scores, "recordStore"));
        Phone.tap(53, 584);
        Phone.await("the end", () -> !Phone.running());
        assertNull(Phone.field(scores, "recordStore"));
        Thread tags = (Thread) Phone.field(Phone.field(NfcScanner.getInstance(), "eventThread"), "thread");
        Phone.await("the tag thread's end", () -> !tags.isAlive());
    }
}
