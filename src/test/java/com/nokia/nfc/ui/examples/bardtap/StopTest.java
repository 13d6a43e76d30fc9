/*
 * Stopping: Options asks "Stop playing?"; No returns to the game and Yes to setup.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class StopTest {

    @Test
    public void noThenYes() throws Exception {
        Phone.start();
        Phone.toSetup();
        // The canvas is kept so the check after No can demand this same instance rather than a new
        // game.
        BardTapCanvas game = Phone.play(0, 0);
        Phone.tap(53, 584);
        Phone.await("the question", () -> Phone.current() instanceof Alert);
        // Alert.getString returns the alert's body text, so this pins the exact wording of the
        // question.
        assertEquals("Stop playing?", ((Alert) Phone.current()).getString());
        Phone.command("No");
        // The comparison is by identity, so a freshly built game canvas here would fail.
        Phone.await("the game", () -> Phone.current() == game);
        // Tapping the same point again after No must bring the question back.
        Phone.tap(53, 584);
        Phone.await("the question again", () -> Phone.current() instanceof Alert);
        Phone.command("Yes");
        Phone.await("setup", () -> Phone.current() instanceof SetupCanvas);
    }
}
