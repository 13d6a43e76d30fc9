/*
 * The level: picking one shows the intro with the level's name for 3 s, loads the best
 * stored for that count and level, and then the canvas shows the play screen the game drew.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

    @Test
    public void introThenPlay() throws Exception {
        Phone.start();
        Phone.toSetup();
        MainMIDlet.getInstance().getHighScores().setScore("n=4,l=1", 7);
        Phone.tap(186, 180);
        long picked = System.currentTimeMillis();
        Phone.tap(180, 390);
        Phone.awaitText("MEDIUM", 0, 0xfdfefe, 180, 161, 33);
        Phone.await("the play screen", () -> Phone.shows(30, 120, 0x2c3e50), 6000);
        assertTrue(System.currentTimeMillis() - picked >= 3000);
        assertTrue("the speaker bubble", Phone.shows(30, 30, 0xeaf2f8));
        assertEquals(7, Phone.field(Phone.game(), "bestScore"));
    }
}
