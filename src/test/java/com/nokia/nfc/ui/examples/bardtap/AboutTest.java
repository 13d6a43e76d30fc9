/*
 * About: setup's info button shows the about text with the descriptor's MIDlet-Version, and
 * OK returns to setup.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutWithVersion() throws Exception {
        Phone.start();
        Phone.toSetup();
        Phone.tap(191, 584);
        Phone.await("about", () -> Phone.current() instanceof AboutForm);
        String text = ((StringItem) ((AboutForm) Phone.current()).get(0)).getText();
        assertTrue(text, text.startsWith("Acme Shakespeare Shuffle NFC Game 1.0.0\n"));
        Phone.command("OK");
        Phone.await("setup", () -> Phone.current() instanceof SetupCanvas);
    }
}
