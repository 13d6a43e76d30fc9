/*
 * The start without NFC: the error alert with the NFC-enabled phone text, and dismissing it
 * ends the MIDlet; on a platform whose name holds NokiaC7 the text asks for a software update.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.NfcAlert;

public class NoNfcTest {

    @Test
    public void alertThenEnd() throws Exception {
        Phone.startWithoutNfc();
        Phone.await("the alert", () -> Phone.current() instanceof NfcAlert);
        NfcAlert alert = (NfcAlert) Phone.current();
        assertTrue(alert.getString(), alert.getString().contains("NFC-enabled phone"));

        Phone.display().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.await("the end", () -> !Phone.running(), 3000);

        System.setProperty("microedition.platform", "NokiaC7-00");
        NfcAlert c7 = new NfcAlert(null);
        assertTrue(c7.isNfcUnsupported());
        assertTrue(c7.getString(), c7.getString().contains("Software Update"));
    }
}
