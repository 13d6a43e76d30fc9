/*
 * The hint: the hint button asks whether to trade 30 seconds for a hint; Yes shows the whole
 * quote with the play and scene, plays the whole quote and takes the 30 seconds from the clock.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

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
        long clock = (Long) Phone.field(game, "startTime");
        Phone.tap(307, 320);
        Phone.await("the question", () -> Phone.current() instanceof Alert);
        Alert question = (Alert) Phone.current();
        assertEquals("Do you want to get a hint in exchange for 30 seconds?", question.getString());
        // Yes without a pause after it: with no sound here, the hint shows only for a moment
        Phone.display().commandAction(Phone.command(question, "Yes"), question);
        Phone.awaitText(quote.getFullText(), 0, 0xffffff, 180, 165, 3);
        Phone.await("the whole quote played", () -> Phone.lines(clip).size() > before);
        Phone.await("30 s taken from the clock", () -> (Long) Phone.field(game, "startTime") == clock - 30000);
    }
}
