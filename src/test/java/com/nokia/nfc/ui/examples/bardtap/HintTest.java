/*
 * Job 8, the hint: the hint button shows the whole quote with the play and scene, and plays the
 * whole quote.
 */
package com.nokia.nfc.ui.examples.bardtap;

import org.junit.Test;

public class HintTest {

    @Test
    public void hintShowsAndPlaysTheQuote() throws Exception {
        Phone.start();
        Phone.toSetup();
        BardTapCanvas game = Phone.play(0, 0);
        Quote quote = (Quote) Phone.field(game, "currentQuote");
        String clip = "recreatePlayer: /quotes/" + Phone.field(quote, "fileName");
        int before = Phone.lines(clip).size();
        Phone.tap(307, 320);
        Phone.awaitText(quote.getFullText(), 0, 0xffffff, 180, 165, 3);
        Phone.await("the whole quote played", () -> Phone.lines(clip).size() > before);
    }
}
