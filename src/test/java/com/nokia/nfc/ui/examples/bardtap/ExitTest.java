/*
 * Job 13, exit: Exit on setup closes the score store and ends the MIDlet.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitOnSetup() throws Exception {
        Phone.start();
        Phone.toSetup();
        Object scores = MainMIDlet.getInstance().getGame();
        assertNotNull(Phone.field(scores, "recordStore"));
        Phone.tap(53, 584);
        Phone.await("the end", () -> !Phone.running());
        assertNull(Phone.field(scores, "recordStore"));
    }
}
