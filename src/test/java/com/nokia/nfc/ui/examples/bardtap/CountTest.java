/*
 * The count: setup's three frames pick 3, 4 or 5 tags, and exactly one frame is pressed,
 * also after the pressed frame is tapped again.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountTest {
    private static final int FRAME = 0x34495e;

    private static void assertPressed(int frame) throws InterruptedException {
        Phone.await("frame " + frame + " alone pressed", () -> Phone.shows(76, 180, FRAME) == (frame == 0)
                && Phone.shows(186, 180, FRAME) == (frame == 1) && Phone.shows(296, 180, FRAME) == (frame == 2));
        assertEquals(3 + frame, ((SetupCanvas) Phone.current()).getSelectedCount());
    }

    @Test
    public void oneFramePressed() throws Exception {
        Phone.start();
        Phone.toSetup();
        assertPressed(2);
        Phone.tap(76, 180);
        assertPressed(0);
        Phone.tap(76, 180);
        Thread.sleep(300);
        assertPressed(0);
        Phone.tap(186, 180);
        assertPressed(1);
    }
}
