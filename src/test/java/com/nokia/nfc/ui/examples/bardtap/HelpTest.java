/*
 * Help: Next and Back buttons and swipes of more than 180 px move between pages; a timed
 * page shows no Next, moves on by itself and is skipped by Back; Exit Help returns to the screen
 * that opened help.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    /** The placeholder colours of the first help pages, by index. */
    private static final int[] PAGE = { 0xfbe3b5, 0xc9e7d3, 0xd6d0f0, 0xf4c9c9 };

    private static void awaitPage(int index) throws InterruptedException {
        Phone.await("help page " + index, () -> Phone.shows(180, 300, PAGE[index]), 3000);
    }

    @Test
    public void buttonsSwipesAndTimedPages() throws Exception {
        Phone.start();
        Phone.await("help", () -> Phone.current() instanceof HelpCanvas);
        awaitPage(0);
        Phone.tap(300, 584);
        awaitPage(1);
        long timed = System.currentTimeMillis();
        Phone.tap(300, 584);
        awaitPage(2);
        assertNull(Phone.command(Phone.current(), "Next"));
        awaitPage(3);
        assertTrue(System.currentTimeMillis() - timed >= 675);

        Phone.tap(240, 584);
        awaitPage(1);
        Phone.swipe(300, 150, 300);
        Thread.sleep(700);
        assertTrue("a swipe of 150 px stays", Phone.shows(180, 300, PAGE[1]));
        Phone.swipe(300, 50, 300);
        awaitPage(2);
        awaitPage(3);
        Phone.swipe(50, 300, 300);
        awaitPage(1);

        Phone.tap(60, 584);
        Phone.await("setup", () -> Phone.current() instanceof SetupCanvas);
        Phone.tap(120, 584);
        awaitPage(0);
        Phone.tap(60, 584);
        Phone.await("setup again", () -> Phone.current() instanceof SetupCanvas);
    }
}
