/*
 * The rules of NfcScanner's queue, with tags typed to the NFC stand-in: the listener is told of
 * each new tag, a wait takes only the newest tag, detections closer than 20 ms or made while paused
 * are dropped, a wait times out, and cancelWait ends a wait at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class NfcScannerTest {
    private PipedOutputStream keyboard;

    private void type(String lines) throws Exception {
        keyboard.write(lines.getBytes());
        keyboard.flush();
        Thread.sleep(150);
    }

    @Test
    public void queuePauseAndCancel() throws Exception {
        System.setProperty("microedition.platform", "MicroEmulator");
        keyboard = new PipedOutputStream();
        System.setIn(new PipedInputStream(keyboard));
        NfcScanner scanner = NfcScanner.getInstance();
        AtomicInteger told = new AtomicInteger();
        scanner.setUidOnly(true);
        scanner.setListener(told::incrementAndGet);
        scanner.start();

        type("A\n");
        type("B\n");
        assertEquals(2, scanner.pendingCount());
        assertEquals("B", scanner.waitForTag(2, 0).getUid());
        assertEquals(0, scanner.pendingCount());

        type("C\nD\n");
        assertEquals("C", scanner.waitForTag(2, 0).getUid());

        scanner.pause();
        type("E\n");
        assertEquals(0, scanner.pendingCount());
        scanner.resume();
        type("F\n");
        assertEquals("F", scanner.waitForTag(2, 0).getUid());
        assertEquals(4, told.get());

        long start = System.currentTimeMillis();
        assertNull(scanner.waitForTag(2, 300));
        assertTrue(System.currentTimeMillis() - start >= 300);
        new Thread(() -> {
            GameUtil.sleepFully(200);
            scanner.cancelWait();
        }).start();
        assertNull(scanner.waitForTag(2, -1));
    }
}
