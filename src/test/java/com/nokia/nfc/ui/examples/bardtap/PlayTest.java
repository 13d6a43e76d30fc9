/*
 * Playing a quote: each new tag shows its slice and plays that span of the clip, the same
 * tag again only replays it, and once the counted taps hold every slice the score rises, the
 * correct picture shows, the whole quote plays and a quote not yet scored is dealt.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class PlayTest {

    @Test
    public void slicesThenScore() throws Exception {
        Phone.start();
        Phone.toSetup();
        BardTapCanvas game = Phone.play(0, 0);
        Quote quote = (Quote) Phone.field(game, "currentQuote");
        int[] order = (int[]) Phone.field(game, "shuffledOrder");
        int[] timings = (int[]) Phone.field(quote, "timings");
        String clip = "/quotes/" + Phone.field(quote, "fileName");
        String[] tags = { "04A1", "04B2", "04C3" };

        for (int j = 0; j < 3; j++) {
            String slice = quote.getSliceText(3, order[j]);
            Phone.tag(tags[j]);
            if (j < 2) {
                Phone.awaitText(slice, 0, 0xffffff, 180, 165, 3);
                Phone.awaitReady();
            }
            if (j == 0) {
                Phone.tag(tags[0]);
                Phone.await("the replay", () -> Phone.lines("play: file=").size() == 2);
                Phone.awaitReady();
            }
        }
        Phone.await("the correct picture", () -> Phone.shows(180, 382, 0x2ecc71));
        Phone.await("the score", () -> Integer.valueOf(1).equals(Phone.field(game, "score")));

        List<String> plays = Phone.lines("play: file=");
        assertEquals(4, plays.size());
        assertEquals("the same tag replays its span", plays.get(0), plays.get(1));
        long covered = 0;
        for (String play : plays.subList(1, 4)) {
            assertTrue(play, play.startsWith("play: file=" + clip + ","));
            covered += Long.parseLong(play.replaceAll(".*dur=", ""));
        }
        assertEquals("the three spans cover the clip", timings[4], covered);
        Phone.await("the whole quote", () -> Phone.printed().lastIndexOf("recreatePlayer: " + clip)
                > Phone.printed().lastIndexOf("recreatePlayer: /correct.mp3"));
        Phone.await("a new quote", () -> Phone.field(game, "currentQuote") != quote);
        Quote next = (Quote) Phone.field(game, "currentQuote");
        assertTrue(!next.getFullText().equals(quote.getFullText()));
    }
}
