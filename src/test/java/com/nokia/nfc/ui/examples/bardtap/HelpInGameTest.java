/*
 * Help during a game: the game's help button opens help, the tag scanner is paused
 * meanwhile, and Exit Help returns to the game, where tags count again.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HelpInGameTest {

    @Test
    public void helpPausesTheScanner() throws Exception {
        Phone.start();
        Phone.toSetup();
        BardTapCanvas game = Phone.play(0, 0);
        Phone.tap(122, 584);
        Phone.await("help", () -> Phone.current() instanceof HelpCanvas);
        Thread.sleep(300);
        Phone.tag("04A1");
        Thread.sleep(500);
        assertEquals("no slice while paused", 0, Phone.lines("play: file=").size());
        Phone.tap(60, 584);
        Phone.await("the game", () -> Phone.current() == game, 2000);
        Thread.sleep(300);
        assertSame("the tap that left help fires nothing in the game", game, Phone.current());
        Phone.awaitReady();
        Phone.tag("04A1");
        Phone.await("a slice", () -> Phone.lines("play: file=").size() == 1);
    }
}
