/*
 * Test helper: starts the real MainMIDlet in MicroEmulator's headless mode on a 360x640 touch
 * screen, then acts as the player: taps and swipes the screen, gives commands, types tag UIDs to
 * the NFC stand-in's standard input, and reads what the screen shows and what the program printed.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameUtil;

final class Phone {
    private static final StringBuffer printed = new StringBuffer();
    private static PipedOutputStream keyboard;
    private static MainMIDlet midlet;

    /** Starts the phone with NFC; extra emulator options such as "--rms", "file" go first. */
    static void start(String... options) throws Exception {
        System.setProperty("microedition.contactless.version", "1.0");
        startWithoutNfc(options);
        await("the start", () -> MainMIDlet.getInstance() != null);
        midlet = MainMIDlet.getInstance();
    }

    static void startWithoutNfc(String... options) throws Exception {
        keyboard = new PipedOutputStream();
        System.setIn(new PipedInputStream(keyboard));
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                printed.append((char) b);
            }
        }, true));
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--resizableDevice", "360", "640",
                "--propertiesjad", "src/main/resources/BardTap.jad",
                "--appclassloader", "system", MainMIDlet.class.getName()));
        // startApp may block (the no-NFC alert waits there), so the phone starts on its own thread
        Thread boot = new Thread(() -> Headless.main(args.toArray(new String[0])));
        boot.setDaemon(true);
        boot.start();
        await("a screen", () -> MIDletBridge.getCurrentMIDlet() != null && display() != null && current() != null);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** True while the MIDlet has not been destroyed. */
    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet;
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(50);
        display().pointerReleased(x, y);
    }

    static void swipe(int fromX, int toX, int y) throws InterruptedException {
        display().pointerPressed(fromX, y);
        for (int step = 1; step <= 8; step++) {
            Thread.sleep(20);
            display().pointerDragged(fromX + (toX - fromX) * step / 8, y);
        }
        Thread.sleep(20);
        display().pointerReleased(toX, y);
    }

    /** Gives the current screen's command with that label, as the phone's soft key does. */
    static void command(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        if (c == null)
            fail("no command " + label + " on " + d);
        display().commandAction(c, d);
        Thread.sleep(300);
    }

    static Command command(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector<?>) m.invoke(d))
            if (((Command) c).getLabel().equals(label))
                return (Command) c;
        return null;
    }

    /** Touches a tag to the phone and gives the game time to take it. */
    static void tag(String uid) throws Exception {
        touch(uid);
        Thread.sleep(150);
    }

    /** Touches a tag to the phone: its UID typed as one line to the NFC stand-in. */
    static void touch(String uid) throws Exception {
        keyboard.write((uid + "\n").getBytes());
        keyboard.flush();
    }

    static String printed() {
        return printed.toString();
    }

    private static Image screen;

    /** What the current screen shows. */
    static Image screen() {
        if (screen == null)
            screen = Image.createImage(360, 640);
        display().paint(screen.getGraphics());
        return screen;
    }

    /** The colour the current screen shows at x, y. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static boolean shows(int x, int y, int colour) {
        return pixel(x, y) == colour;
    }

    /** Waits until the box 20,100 320x66 shows the text, drawn as the game draws a headline there, on the colour. */
    static void awaitText(String text, int colour, int background) throws InterruptedException {
        awaitText(text, colour, background, 180, 163, 33);
    }

    static void awaitText(String text, int colour, int background, int x, int y, int anchor) throws InterruptedException {
        Image expected = Image.createImage(360, 640);
        Graphics g = expected.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 360, 640);
        g.setColor(colour);
        GameUtil.drawWrappedText(g, text, x, y, 316, anchor);
        int[] want = new int[320 * 66];
        int[] got = new int[320 * 66];
        expected.getRGB(want, 0, 320, 20, 100, 320, 66);
        await("the text " + text, () -> {
            screen().getRGB(got, 0, 320, 20, 100, 320, 66);
            return Arrays.equals(want, got);
        });
    }

    /** From the help that follows the splash to the setup screen. */
    static void toSetup() throws InterruptedException {
        await("help", () -> current() instanceof HelpCanvas);
        Thread.sleep(200);
        tap(60, 584);
        await("setup", () -> current() instanceof SetupCanvas);
    }

    /** On setup: picks the count frame (0 for 3 tags) and the level (0 Easy, 1 Medium, 2 Hard), then waits for play. */
    static BardTapCanvas play(int frame, int level) throws Exception {
        tap(76 + 110 * frame, 180);
        tap(180, 320 + 70 * level);
        await("the play screen", () -> shows(30, 120, 0x2c3e50), 6000);
        Thread.sleep(100);
        return game();
    }

    /** Waits until the game shows its instructions again, ready for the next tag. */
    static void awaitReady() throws InterruptedException {
        await("the instructions", () -> shows(30, 120, 0x2c3e50));
    }

    /** The lines the program printed that start with the prefix. */
    static List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : printed().split("\n"))
            if (line.startsWith(prefix))
                found.add(line.trim());
        return found;
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, condition, 15000);
    }

    static void await(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("waited in vain for " + what);
            Thread.sleep(5);
        }
    }

    /** A field of the program's object, as it is now. */
    static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The game screen. */
    static BardTapCanvas game() {
        return (BardTapCanvas) field(midlet, "gameCanvas");
    }
}
