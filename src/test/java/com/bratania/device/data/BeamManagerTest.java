/*
 * Checks that BeamManager holds parsed beam lines back until the end marker arrives and only then
 * makes them live. The marker is sent as a chunk of its own, after the beam lines.
 */
package com.bratania.device.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeamManagerTest {

    /**
     * Hands the text to the manager as one chunk, as a link would deliver it, with the byte count
     * equal to the whole array.
     */
    private static void receive(BeamManager manager, String text) {
        byte[] data = text.getBytes();
        manager.onDataReceived(data.length, data);
    }

    @Test
    public void markerInAChunkOfItsOwnMakesTheReceivedBeamsLive() {
        BeamManager manager = BeamManager.getInstance();
        // BeamManager is one shared instance, so beams left by an earlier test are cleared first.
        manager.clearBeams();
        receive(manager, "$> Beam:1,1545000,0,40.5,9.0,30.2,36000,1.0,98.0\r\n");
        receive(manager, "$> Beam:2,1539000,0,38.0,8.5,25.0,36000,1.0,143.5\r\n");
        receive(manager, "$>JLBEAMEX,OK\r\n");
        assertEquals(2, manager.beams.size());
        // The bearing is the last field of the second line, so this checks both order and field
        // parsing.
        assertEquals(143.5f, manager.beams.get(1).bearing, 0f);
        assertEquals(0, manager.pendingBeams.size());
    }
}
