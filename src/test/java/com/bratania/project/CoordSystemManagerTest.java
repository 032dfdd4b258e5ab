/*
 * Drives the project coordinate system singleton through projects created in a temporary folder.
 * It checks forward and inverse projection against published grid values, storage in the project's
 * .SP file, RTCM 1021 and 1025 messages fed as a raw byte stream, and the encoded system string.
 * Each test first calls project(), which resets the singleton and creates project T, and set()
 * then writes the ellipsoid and projection and saves them. Bits builds RTCM 3 frames bit by bit,
 * so the stream parser is fed without a receiver. All tests share the singleton, so the reset in
 * project() keeps one test's system out of the next.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.format.SqlDatabase;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.xyhCoord;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A project's coordinate system converting positions both ways, kept in its .SP file, and set by RTCM messages. */
@RunWith(RobolectricTestRunner.class)
public class CoordSystemManagerTest {
    /**
     * Each test gets a fresh folder as the projects root, so project T can be created anew every
     * time.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new project of the given system type, as the project form creates it. A new project keeps
     * the system in use, so an earlier test's system is first reset to the default.
     */
    private CoordSystemManager project(SystemType type) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup(); // the app runs behind its main menu
        CoordSystemManager.getInstance().Initialize();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        // createProject takes the name, the system type as its integer value and four empty
        // strings, and lays the project out under the root set above.
        assertTrue(ProjectManager.getInstance().createProject("T", type.getValue(), "", "", "", ""));
        return CoordSystemManager.getInstance();
    }

    /** Sets the ellipsoid and projection as the editor's parameter screens do, and saves the system. */
    private static void set(CoordSystemManager cs, double a, double invF, int type, double cm, double lat0, double k, double fn, double fe) {
        // Each block is read, changed and written back through its setter before save() stores the
        // system.
        CoordinateSystem_EllipsoidParameter e = cs.getEllipsoidPar();
        e.setDa(a);
        e.setDf(invF);
        cs.setEllipsoidPar(e);
        CoordinateSystem_ProjectParameter p = cs.getProjectPar();
        p.setNType(type);
        p.setDCentralMeridian(cm);
        p.setDReferenceLatitude(lat0);
        p.setDTK(k);
        // fn goes to Tx and fe to Ty; the tests compare Dx with northing and Dy with easting.
        p.setDTx(fn);
        p.setDTy(fe);
        cs.setProjectPar(p);
        assertTrue(cs.save());
    }

    @Test
    public void utmProjectConvertsToGridAndBack() {
        // CN Tower, Toronto: UTM zone 17 N, 630084 E, 4833439 N (WGS 84)
        CoordSystemManager cs = project(SystemType.SYSTEM_TYPE_LOCAL);
        set(cs, 6378137.0, 298.257223563, CoordinateSystem_ProjectType.PRJ_UTM.swigValue(), -81, 0, 0.9996, 0, 500000);
        // Central meridian -81° is UTM zone 17. The 100 m height comes back unchanged, and the
        // inverse returns the start point to 1e-10 degrees.
        xyhCoord grid = cs.blhToXyh(43.642567, -79.387139, 100, null);
        assertEquals(4833439, grid.getDx(), 1.0);
        assertEquals(630084, grid.getDy(), 1.0);
        assertEquals(100, grid.getDh(), 1e-9);
        BLHCoord back = cs.xyhToBlh(grid.getDx(), grid.getDy(), grid.getDh(), null);
        assertEquals(43.642567, back.getDLatitude(), 1e-10);
        assertEquals(-79.387139, back.getDLongitude(), 1e-10);
    }

    @Test
    public void gaussKrugerProjectConvertsToGridAndBack() {
        // IOGP guidance note 7-2 worked example (British National Grid on Airy 1830):
        // 50°30'N 0°30'E gives E 577274.99, N 69740.50
        CoordSystemManager cs = project(SystemType.SYSTEM_TYPE_LOCAL);
        set(cs, 6377563.396, 299.3249646, CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue(), -2, 49, 0.9996012717, -100000, 400000);
        // With origin 49°N 2°W, scale 0.9996012717, false northing -100000 and false easting
        // 400000 on Airy 1830, the point lies 577274.99 m east and 69740.50 m north, checked to 1
        // cm.
        xyhCoord grid = cs.blhToXyh(50.5, 0.5, 0, null);
        assertEquals(69740.50, grid.getDx(), 0.01);
        assertEquals(577274.99, grid.getDy(), 0.01);
        BLHCoord back = cs.xyhToBlh(grid.getDx(), grid.getDy(), grid.getDh(), null);
        assertEquals(50.5, back.getDLatitude(), 1e-10);
        assertEquals(0.5, back.getDLongitude(), 1e-10);
    }

    @Test
    public void theSystemSavedInTheProjectsSpFileIsReadWhenTheProjectOpensAgain() {
        CoordSystemManager cs = project(SystemType.SYSTEM_TYPE_LOCAL);
        cs.setStrName("Zone 32");
        cs.getFourPar().setBUse(true);
        cs.getFourPar().setDCx(12.5);
        cs.getFourPar().setDCk(1.00001);
        set(cs, 6378137.0, 298.257223563, CoordinateSystem_ProjectType.PRJ_UTM.swigValue(), 9, 0, 0.9996, 0, 500000);
        // The system file is named after the project inside its folder, so project T under the
        // temp root gives T/T.SP.
        assertTrue(new java.io.File(tmp.getRoot(), "T/T.SP").exists());

        // The project is closed and then the name, meridian and four-parameter flag are changed in
        // memory, so the asserts below pass only if openProject reloads them from T.SP.
        ProjectManager.getInstance().resetProjectState();
        cs.setStrName("other");
        cs.getProjectPar().setDCentralMeridian(15);
        cs.getFourPar().setBUse(false);
        // DbStatus.None is the result for a project that opens.
        assertEquals(SqlDatabase.DbStatus.None, ProjectManager.getInstance().openProject("T"));
        assertEquals("Zone 32", cs.getStrName());
        assertEquals(9, cs.getProjectPar().getDCentralMeridian(), 0);
        assertEquals(0.9996, cs.getProjectPar().getDTK(), 0);
        assertTrue(cs.getFourPar().getBUse());
        assertEquals(12.5, cs.getFourPar().getDCx(), 0);
        assertEquals(1.00001, cs.getFourPar().getDCk(), 0);
    }

    /** Appends fields of an RTCM 3 message, most significant bit first. */
    private static final class Bits {
        /**
         * Holds the complete bytes written so far.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * acc collects the bits of the byte being built, and n counts them from 0 to 7.
         */
        int acc, n;

        /**
         * Writes the low `bits` bits of v, most significant first, and drops any higher bits. For
         * example, put(5, 3).put(1, 5) gives 101 then 00001, which is the byte 0xA1.
         */
        Bits put(long v, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                acc = (acc << 1) | (int) ((v >> i) & 1);
                if (++n == 8) {
                    out.write(acc);
                    acc = n = 0;
                }
            }
            return this;
        }

        byte[] frame() {
            while (n != 0) put(0, 1);
            byte[] p = out.toByteArray();
            // The frame is three header bytes, then the payload, then three CRC bytes.
            byte[] f = new byte[p.length + 6];
            // 0xD3 is the RTCM 3 preamble. The next two bytes carry the payload length, and the
            // reserved bits above it stay zero only while the payload is under 1024 bytes.
            f[0] = (byte) 0xD3;
            f[1] = (byte) (p.length >> 8);
            f[2] = (byte) p.length;
            System.arraycopy(p, 0, f, 3, p.length);
            int crc = 0;
            // The CRC-24Q of RTCM 3 runs over the header and payload, one byte at a time into the
            // top of a 24-bit register. A carry into bit 24 XORs in 0x1864CFB, which also clears
            // that bit, so the register always fits in three bytes.
            for (int i = 0; i < p.length + 3; i++) {
                crc ^= (f[i] & 0xFF) << 16;
                for (int k = 0; k < 8; k++) {
                    crc <<= 1;
                    if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
                }
            }
            // The 24-bit CRC is stored high byte first.
            f[p.length + 3] = (byte) (crc >> 16);
            f[p.length + 4] = (byte) (crc >> 8);
            f[p.length + 5] = (byte) crc;
            return f;
        }
    }

    @Test
    public void rtcmHelmertAndProjectionMessagesFromTheCorrectionStreamAreApplied() {
        // 1021: WGS 84 to ETRS89-like, dX 1.5 m, rotation 0.4" about z, scale 2 ppm
        Bits m1021 = new Bits().put(1021, 12).put(2, 5).put('W', 8).put('G', 8).put(2, 5).put('E', 8).put('T', 8)
                .put(1, 8).put(0, 10).put(0, 5).put(0, 4).put(0, 2).put(0, 19).put(0, 20).put(0, 14).put(0, 14)
                .put(1500, 23).put(0, 23).put(0, 23).put(0, 32).put(0, 32).put(20000, 32).put(200000, 25)
                .put(8137000, 24).put(6752314, 25).put(8137000, 24).put(6752314, 25).put(0, 3).put(0, 3);
        // 1025: transverse Mercator, origin 0°N 9°E, scale 0.9996, FE 500000, FN 0
        Bits m1025 = new Bits().put(1025, 12).put(1, 8).put(1, 6).put(0, 34).put(Math.round(9 / 0.000000011), 35)
                .put(Math.round((0.9996 - 0.993) / 1e-11), 30).put(500000000L, 36).put(0, 35);
        byte[] a = m1021.frame(), b = m1025.frame();
        // The two frames sit after one leading byte that is not the preamble and before one
        // trailing zero byte, so feedRtcm has to find frames among other bytes.
        byte[] stream = new byte[a.length + b.length + 2];
        stream[0] = 0x55;
        System.arraycopy(a, 0, stream, 1, a.length);
        System.arraycopy(b, 0, stream, 1 + a.length, b.length);

        // an RTCM project fed the bytes as the NTRIP client hands them on
        CoordSystemManager cs = project(SystemType.SYSTEM_TYPE_RTCM);
        cs.feedRtcm(stream, stream.length);
        // The decoded values come from the fields above: 1500 becomes 1.5 m, 20000 becomes 0.4",
        // and the scale sent as (0.9996 − 0.993) / 1e-11 = 660000000 becomes 0.9996.
        CRtcm31Convert rtcm = cs.getRtkConverter();
        assertTrue(rtcm.isValidRtcm1021());
        assertTrue(rtcm.isValidRtcm1025());
        assertEquals(1.5, rtcm.getSevenPar().getDdX(), 1e-9);
        assertEquals(0.4, rtcm.getSevenPar().getDRZ() * 3600, 1e-9);
        assertEquals(0.9996, rtcm.getProjectionPar().getDTK(), 1e-9);

        // the same conversion with those parameters given by hand
        double invF = 6378137.0 / (6378137.0 - 6356752.314);
        CoordinateSystem_Parameter same = new CoordinateSystem_Parameter();
        same.getEllipsoidPar().setDa(6378137.0);
        same.getEllipsoidPar().setDf(invF);
        same.setSevenPar(rtcm.getSevenPar());
        same.setProjectPar(rtcm.getProjectionPar());
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(same);
        CoordinateSystem_EllipsoidParameter source = new CoordinateSystem_EllipsoidParameter();
        source.setDa(6378137.0);
        source.setDf(invF);
        convert.SetSouceEllipsoid(source);
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(45.2);
        blh.setDLongitude(10.1);
        blh.setDAltitude(150);
        xyhCoord expected = new xyhCoord();
        convert.BLHToxyh(blh, expected);

        // The RTCM project must match the converter built by hand to 1e-6 m, which shows the
        // decoded Helmert and projection parameters are the ones applied.
        xyhCoord got = cs.blhToXyh(45.2, 10.1, 150, null);
        assertEquals(expected.getDx(), got.getDx(), 1e-6);
        assertEquals(expected.getDy(), got.getDy(), 1e-6);
        assertEquals(expected.getDh(), got.getDh(), 1e-6);
    }

    /** The coordinate system string of a QR code, as toEncodedString writes it, brings its geoid along. */
    @Test
    public void aScannedSystemStringSetsItsGeoid() {
        CoordSystemManager cs = project(SystemType.SYSTEM_TYPE_LOCAL);
        GeoidParProxy geoid = new GeoidParProxy();
        geoid.setBUse(true);
        geoid.setNGeoidMode(1);
        geoid.setSzGeoidFile("ITALGEO.GGF");
        cs.setGeoidPar(geoid);
        String scanned = cs.toEncodedString();

        // The geoid is cleared first, so the asserts pass only if parseEncodedString restores the
        // use flag, mode 1 and the file name from the string.
        cs.setGeoidPar(new GeoidParProxy());
        assertTrue(cs.parseEncodedString(scanned));
        assertTrue(cs.getGeoidParProxy().getBUse());
        assertEquals(1, cs.getGeoidParProxy().getNGeoidMode());
        assertEquals("ITALGEO.GGF", cs.getGeoidParProxy().getSzGeoidFile());
    }
}
