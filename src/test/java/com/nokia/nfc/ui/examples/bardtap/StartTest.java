/*
 * The start: the splash pages, then help while no score is stored, and setup after Exit
 * Help; the score store is opened and the phone's lights are set on their period.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenHelpThenSetup() throws Exception {
        long start = System.currentTimeMillis();
        Phone.start();
        Phone.await("the second splash", () -> Phone.shows(180, 300, 0x1f4fa0));
        long cover = System.currentTimeMillis() - start;
        Phone.await("help", () -> Phone.current() instanceof HelpCanvas);
        long splash = System.currentTimeMillis() - start - cover;
        assertTrue("cover shown " + cover + " ms", cover >= 2900);
        assertTrue("second splash shown " + splash + " ms", splash >= 1900 && splash < 3000);
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("highscores"));

        Phone.command("Exit Help");
        Phone.await("setup", () -> Phone.current() instanceof SetupCanvas);

        Phone.await("the lights set twice", () -> Phone.printed().split("setLights: light=0,level=50").length > 2, 6000);
    }
}
