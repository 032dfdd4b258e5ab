/*
 * Feeds one hand-built radio reply frame to FoifReceiver and checks the radio frequency and
 * channel spacing it stores in its settings.
 */
package com.bratania.device.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoifReceiverTest {

    @Test
    public void radioReplyWithSpacingCode3Reads20kHz() {
        FoifReceiver receiver = new FoifReceiver();
        // SATEL radio, protocol 0x30, 463.125 MHz (most significant byte first), spacing code 3
        byte[] frame = {0x5E, 0x42, (byte) 0xBD, 7, 2, 0x30, 0x43, (byte) 0xE7, (byte) 0x90, 0x00, 3, 0};
        // The last byte starts at 0 and ends as the XOR of the eleven bytes before it. The asserts
        // pass only if decode accepts the frame with this check byte.
        for (int i = 0; i < frame.length - 1; i++)
            frame[frame.length - 1] ^= frame[i];
        receiver.decode(frame.length, frame);
        assertEquals(463.125, receiver.settings.dataLink.radio.frequencies[0], 1e-9);
        assertEquals(20.0, receiver.settings.dataLink.radio.channelSpacing, 0);
    }
}
