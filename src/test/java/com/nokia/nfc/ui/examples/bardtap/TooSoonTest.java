/*
 * A tap too soon: a tag that arrives while a slice plays makes the phone vibrate and asks
 * for the tap again; a full history of taps with no score advises starting over.
 */
package com.nokia.nfc.ui.examples.bardtap;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class TooSoonTest {

    @Test
    public void tapAgainThenStartOver() throws Exception {
        Phone.start();
        Phone.toSetup();
        Device phone = DeviceFactory.getDevice();
        List<Object> vibrations = new CopyOnWriteArrayList<>();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[] { Device.class }, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate"))
                        vibrations.add(args[0]);
                    return method.invoke(phone, args);
                }));
        Phone.play(0, 0);

        Phone.touch("04A1");
        Phone.await("the slice playing", () -> Phone.lines("play: file=").size() == 1);
        Phone.touch("04B2");
        Phone.awaitText("TAP YOUR CHOICE AGAIN.", 0xffffff, 0x641e16, 180, 161, 33);
        assertEquals(List.of(200), vibrations);
        assertEquals("the early tag is dropped", 1, Phone.lines("play: file=").size());

        Phone.tag("04B2");
        Phone.awaitReady();
        Phone.tag("04A1");
        Phone.awaitText("TRY STARTING OVER.\n", 0xd9d708, 0x2c3e50);
    }
}
