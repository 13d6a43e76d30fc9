/*
 * Scores kept: a best stored in one run of the phone is read back by a new score store in
 * the next run, which goes past help to setup and loads that best for the level.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import unnamed.HighScoreDatabase;

public class ScoresKeptTest {

    /** The first run, in a JVM of its own: stores a best for 5 tags on Easy, then exits. */
    public static void main(String[] args) throws Exception {
        Phone.start("--rms", "file");
        Phone.toSetup();
        MainMIDlet.getInstance().getHighScores().setScore("n=5,l=0", 3);
        Phone.tap(53, 584);
        Phone.await("the end", () -> !Phone.running());
        System.exit(0);
    }

    @Test
    public void bestSurvivesRestart() throws Exception {
        String home = Files.createTempDirectory("phone").toString();
        Process first = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                ScoresKeptTest.class.getName()).redirectErrorStream(true)
                .redirectOutput(new File("target/scores-kept-first-run.log")).start();
        assertEquals(0, first.waitFor());

        System.setProperty("user.home", home);
        Phone.start("--rms", "file");
        Phone.await("setup after the splash", () -> Phone.current() instanceof SetupCanvas || Phone.current() instanceof HelpCanvas);
        assertEquals(SetupCanvas.class, Phone.current().getClass());
        assertEquals(3, new HighScoreDatabase(0).getScore("n=5,l=0"));
        assertEquals(3, Phone.field(Phone.play(2, 0), "bestScore"));
    }
}
