/*
 * Feeds text to the parser as raw ASCII bytes and checks what reaches the registered listener.
 * Lists filled by the callbacks act as the shared state that the assertions read. The tests cover
 * fixes built from NMEA GGA combined with earlier ZDA and GST sentences, satellite tables built
 * from GSA, GSV and an @GE SNR record, and station records and command replies.
 */
package com.pellatec.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The receiver data parser: NMEA sentences and the receiver's @GE records into fixes, satellites and replies. */
public class CDataParseManageTest {
    private final CDataParseManage parser = new CDataParseManage();
    private final List<GnssLocationData> fixes = new ArrayList<>();
    private final List<GnssSateInfoList> satellites = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private final List<GnssRefStationData> stations = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before each test; callbacks not under test are left empty.
        parser.RegGnssOutputListener(new GnssOutputListener() {
            public void OnGnssLocationCallBack(GnssLocationData data) { fixes.add(data); }
            public void OnGnssRefStationCallBack(GnssRefStationData data) { stations.add(data); }
            public void OnGnssPoseSensorCallBack(GnssPoseSensorData data) { }
            public void OnGnssSateInfoBack(GnssSateInfoList list) { satellites.add(list); }
            public void OnRtkRespondBack(String respond) { replies.add(respond); }
            public void OnRtkRespondBack(boolean online, RtkCommandType type, RtkCommandNode node, String respond) { }
        });
    }

    /**
     * Passes the whole byte array and its length. In these tests the result is false for ZDA, GST
     * and a partial line, and true once a GGA line ends.
     */
    private boolean feed(String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        return parser.ProcessParse(b, b.length);
    }

    @Test
    public void ggaBecomesFixWithDateTimeAccuracyAndEllipsoidalHeight() {
        // The ZDA line supplies the date that the later fix's year comes from. GST's 0.030 and
        // 0.040 give hrms √(0.03² + 0.04²) = 0.05.
        assertFalse(feed("$GPZDA,101530.00,15,03,2017,00,00*67\r\n$GPGST,101530.00,0.012,0.012,0.012,289.980,0.030,0.040,0.0202*57\r\n"));
        // split across two chunks, as a link delivers it
        assertFalse(feed("$GPGGA,101531.00,4507.2000,S,00924.0000,W,4,27,0.5,225.0000,M,-5.081,"));
        // The GGA fields trace to the assertions as follows: 4507.2000 S = −(45 + 7.2/60) =
        // −45.12; 00924.0000 W = −(9 + 24/60) = −9.4; height 225 + (−5.081) = 219.919; quality 4
        // gives RTK fix; the last field, 4715, is the base id.
        assertTrue(feed("M,2,4715*4D\r\n"));

        GnssLocationData fix = fixes.get(0);
        assertEquals(GnssSolutionStatus.ST_RTK_FIX, fix.getSolutionType());
        assertEquals(-45.12, fix.getLatitude(), 1e-9);
        assertEquals(-9.4, fix.getLongitude(), 1e-9);
        assertEquals(219.919, fix.getAltitude(), 1e-9);
        assertEquals(0.05, fix.getHrms(), 1e-6);
        assertEquals(4715, fix.getNBaseId());
        assertEquals(2017, fix.getDatatime().getYear());
        assertEquals(31, fix.getDatatime().getSecond());
        assertTrue(parser.GetGnssDataGGA().startsWith("$GPGGA,101531.00,4507.2000,S"));
    }

    @Test
    public void satellitesInViewAndUsedPerSystemWithSnrBands() {
        // GSA marks GPS satellites 10 and 12 and GLONASS satellite 66 as used.
        feed("$GNGSA,M,3,10,12,,,,,,,,,,,0.25,0.1,0.2,1*3B\r\n$GNGSA,M,3,66,,,,,,,,,,,,0.25,0.1,0.2,2*33\r\n");
        // Satellite 14 appears in GSV but in no GSA line, so it counts as in view only, with
        // status visible.
        feed("$GPGSV,1,1,03,10,33,326,47,12,26,117,45,14,09,267,36,1*62\r\n");
        feed("$GLGSV,1,1,01,66,42,014,50,1*70\r\n");
        // Per the assertions, this record sets the second SNR to 36 for satellite 10 and to 49 for
        // satellite 66.
        feed("@GESNR,2,10,46,36,0,65,38,49,0*6A\r\n");

        GnssSateInfoList list = satellites.get(satellites.size() - 1);
        assertEquals(4, list.getSatInView());
        assertEquals(3, list.getSatInLock());
        assertEquals(2, list.getGpsInLock());
        assertEquals(1, list.getGlonassInLock());
        // List order follows GSV arrival: 10, 12 and 14, then 66.
        GnssSateInfo g14 = list.getSateInfoList().get(2);
        assertEquals(GnssSateStatus.SATSTA_VISIBLE, g14.getStatus());
        GnssSateInfo r66 = list.getSateInfoList().get(3);
        assertEquals(GnssSateSystem.SATSYS_GLONASS, r66.getType());
        assertEquals(49, r66.getSnr2(), 0);
        assertEquals(36, list.getSateInfoList().get(0).getSnr2(), 0);
    }

    @Test
    public void receiverRecordsAndRepliesArePassedOn() {
        feed("@GEREF,45.1200000000,9.4000000000,25.120,22*7D\r\n@GNSS,SET,GPS.ELE_MASK,5,OK*A0\r\n");
        assertEquals(22, stations.get(0).getId());
        assertEquals(9.4, stations.get(0).getLongitude(), 1e-9);
        // The reply checked is the second entry, so one earlier line was also passed to
        // OnRtkRespondBack.
        assertEquals("@GNSS,SET,GPS.ELE_MASK,5,OK*A0", replies.get(1));
    }
}
