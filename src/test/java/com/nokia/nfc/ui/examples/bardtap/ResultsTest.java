/*
 * The results, on Hard: when time runs out, a beaten best shows the high-score screen and
 * is stored, a tied best shows the score and the best and stays as it was; Replay returns to setup
 * and Exit on the results ends the MIDlet. Hard shows ". . ." for a slice, has no hint and restarts
 * its 20 s clock with each quote.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest {

    private static long scoreOne(BardTapCanvas game) throws Exception {
        String[] tags = { "04A1", "04B2", "04C3" };
        for (int j = 0; j < 3; j++) {
            Phone.tag(tags[j]);
            if (j == 0)
                Phone.awaitText(". . .", 0, 0xffffff, 180, 165, 3);
            if (j < 2)
                Phone.awaitReady();
        }
        Phone.await("the score", () -> Integer.valueOf(1).equals(Phone.field(game, "score")));
        return System.currentTimeMillis();
    }

    @Test
    public void bestBeatenThenTied() throws Exception {
        Phone.start();
        Phone.toSetup();
        BardTapCanvas game = Phone.play(0, 2);
        assertFalse("no speaker bubble", Phone.shows(30, 30, 0xeaf2f8));
        assertFalse("no hint", Phone.shows(307, 320, 0xf1c40f));
        Thread.sleep(5000);
        long scored = scoreOne(game);
        Phone.await("the high score", () -> Phone.shows(180, 50, 0xf7dc6f), 25000);
        assertTrue("the clock restarted with the new quote", System.currentTimeMillis() - scored >= 19000);
        assertEquals(1, MainMIDlet.getInstance().getHighScores().getScore("n=3,l=2"));

        Phone.tap(122, 584);
        Phone.await("setup", () -> Phone.current() instanceof SetupCanvas);
        Phone.play(0, 2);
        scoreOne(game);
        Phone.await("the score and the best", () -> Phone.shows(180, 50, 0xaed6f1), 25000);
        assertEquals(1, MainMIDlet.getInstance().getHighScores().getScore("n=3,l=2"));
        Phone.tap(53, 584);
        Phone.await("the end", () -> !Phone.running());
    }
}
