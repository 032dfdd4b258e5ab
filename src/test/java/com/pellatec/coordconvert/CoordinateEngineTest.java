package com.pellatec.coordconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoordinateEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static CoordinateSystem_Parameter system(double a, double invF, int type, double cm, double lat0, double k, double fn, double fe) {
        CoordinateSystem_Parameter cs = new CoordinateSystem_Parameter();
        CoordinateSystem_EllipsoidParameter e = cs.getEllipsoidPar();
        e.setDa(a);
        e.setDf(invF);
        CoordinateSystem_ProjectParameter p = cs.getProjectPar();
        p.setNType(type);
        p.setDCentralMeridian(cm);
        p.setDReferenceLatitude(lat0);
        p.setDTK(k);
        p.setDTx(fn);
        p.setDTy(fe);
        return cs;
    }

    private static BLHCoord blh(double lat, double lon, double h) {
        BLHCoord b = new BLHCoord();
        b.setDLatitude(lat);
        b.setDLongitude(lon);
        b.setDAltitude(h);
        return b;
    }

    @Test
    public void utmPointGoesToGridAndBack() {
        // CN Tower, Toronto: UTM zone 17 N, 630084 E, 4833439 N (WGS 84)
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(system(6378137.0, 298.257223563, CoordinateSystem_ProjectType.PRJ_UTM.swigValue(), -81, 0, 0.9996, 0, 500000));
        xyhCoord grid = new xyhCoord();
        convert.BLHToxyh(blh(43.642567, -79.387139, 100), grid);
        assertEquals(4833439, grid.getDx(), 1.0);
        assertEquals(630084, grid.getDy(), 1.0);
        assertEquals(100, grid.getDh(), 1e-9);
        BLHCoord back = new BLHCoord();
        convert.xyhToBLH(grid, back);
        assertEquals(43.642567, back.getDLatitude(), 1e-10);
        assertEquals(-79.387139, back.getDLongitude(), 1e-10);
    }

    @Test
    public void gaussKrugerPointGoesToGridAndBack() {
        // IOGP guidance note 7-2 worked example (British National Grid on Airy 1830):
        // 50°30'N 0°30'E gives E 577274.99, N 69740.50
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(system(6377563.396, 299.3249646, CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue(), -2, 49, 0.9996012717, -100000, 400000));
        xyhCoord grid = new xyhCoord();
        convert.BLHToxyh(blh(50.5, 0.5, 0), grid);
        assertEquals(69740.50, grid.getDx(), 0.01);
        assertEquals(577274.99, grid.getDy(), 0.01);
        BLHCoord back = new BLHCoord();
        convert.xyhToBLH(grid, back);
        assertEquals(50.5, back.getDLatitude(), 1e-10);
        assertEquals(0.5, back.getDLongitude(), 1e-10);
    }

    @Test
    public void sevenParametersAreRecoveredFromControlPoints() {
        CoordinateSystem_Parameter truth = system(6378245, 298.3, 0, 117, 0, 1, 0, 500000);
        CoordinateSystem_SevenParameter seven = truth.getSevenPar();
        seven.setBUse(true);
        seven.setDdX(-15.4);
        seven.setDdY(120.7);
        seven.setDdZ(80.2);
        seven.setDRX(1.2 / 3600);
        seven.setDRY(-0.8 / 3600);
        seven.setDRZ(2.5 / 3600);
        seven.setDK(3.1e-6);
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(truth);

        CCoordinateCalculate calculate = new CCoordinateCalculate();
        calculate.setCoordinateConvert(new CCoordinateConvert());
        calculate.SetCoordinateSystem(system(6378245, 298.3, 0, 117, 0, 1, 0, 500000));
        double[][] measured = {{31.1, 116.8, 20}, {31.3, 117.2, 35}, {30.9, 117.1, 50}, {31.2, 116.9, 10}};
        for (double[] m : measured) {
            xyhCoord known = new xyhCoord();
            convert.BLHToxyh(blh(m[0], m[1], m[2]), known);
            ControlCoordinateLibraryData pair = new ControlCoordinateLibraryData();
            pair.setDKnownx(known.getDx());
            pair.setDKnowny(known.getDy());
            pair.setDKnownh(known.getDh());
            pair.setDSourceB(m[0]);
            pair.setDSourceL(m[1]);
            pair.setDSourceH(m[2]);
            pair.setBUsePlane(true);
            pair.setBUseHeight(true);
            calculate.ControlCoordinateLibrary_Add(pair);
        }
        calculate.SetConvertCalculatePar(new CoordinateSystem_ConvertCalculateParameter());

        assertTrue(calculate.Calculate_SevernPar());
        CoordinateSystem_SevenParameter found = calculate.GetCalculateCoordinateSystem().getSevenPar();
        assertTrue(found.getBUse());
        assertEquals(-15.4, found.getDdX(), 1e-4);
        assertEquals(120.7, found.getDdY(), 1e-4);
        assertEquals(80.2, found.getDdZ(), 1e-4);
        assertEquals(1.2, found.getDRX() * 3600, 1e-5);
        assertEquals(-0.8, found.getDRY() * 3600, 1e-5);
        assertEquals(2.5, found.getDRZ() * 3600, 1e-5);
        assertEquals(3.1, found.getDK() * 1e6, 1e-5);

        calculate.SetCoordinateSystem(calculate.GetCalculateCoordinateSystem());
        assertTrue(calculate.Calculate_Precision());
        ControlCoordinateLibraryData pair = new ControlCoordinateLibraryData();
        calculate.ControlCoordinateLibrary_GetAt(0, pair);
        assertEquals(0, pair.getDResidualPlane(), 1e-4);
    }

    @Test
    public void coordinateSystemFileIsSavedAndReadBack() throws Exception {
        CoordinateSystem_Parameter cs = system(6378137.0, 298.257223563, 2, 9, 0, 0.9996, 0, 500000);
        cs.setStrName("Zone 32");
        cs.getFourPar().setBUse(true);
        cs.getFourPar().setDCx(12.5);
        cs.getFourPar().setDCk(1.00001);
        String file = new File(folder.getRoot(), "zone.SP").getPath();
        CCoordinateSystem writer = new CCoordinateSystem();
        writer.SetCoordinateSystemPar(cs);
        writer.SetFileName(file);
        assertTrue(writer.Save());

        CCoordinateSystem reader = new CCoordinateSystem();
        reader.SetFileName(file);
        assertTrue(reader.Read());
        CoordinateSystem_Parameter read = reader.GetCoordinateSystemPar();
        assertEquals("Zone 32", read.getStrName());
        assertEquals(9, read.getProjectPar().getDCentralMeridian(), 0);
        assertEquals(0.9996, read.getProjectPar().getDTK(), 0);
        assertTrue(read.getFourPar().getBUse());
        assertEquals(12.5, read.getFourPar().getDCx(), 0);
        assertEquals(1.00001, read.getFourPar().getDCk(), 0);
    }

    @Test
    public void encryptedFileOpensOnlyWithItsPasswordAndKeepsItsLimitDate() {
        String file = new File(folder.getRoot(), "zone.EP").getPath();
        CCoordinateSystem writer = new CCoordinateSystem();
        writer.SetCoordinateSystemPar(system(6378137.0, 298.257223563, 2, 15, 0, 1, 0, 500000));
        writer.SetEncrypt(true);
        writer.SetLimitDate(2030, 6, 30);
        writer.SetPassword("user");
        writer.SetPassword_Advance("owner");
        writer.SetFileName(file);
        assertTrue(writer.Save());

        CCoordinateSystem reader = new CCoordinateSystem();
        reader.SetFileName(file);
        reader.SetPassword("wrong");
        reader.SetPassword_Advance("wrong");
        assertFalse(reader.Read_SP(file));

        reader.SetPassword("user");
        reader.SetPassword_Advance("user");
        assertTrue(reader.Read_SP(file));
        assertTrue(reader.IsEncrypt());
        assertEquals(2030, reader.GetLimitYear());
        assertEquals(30, reader.GetLimitDay());
        assertEquals(15, reader.GetCoordinateSystemPar().getProjectPar().getDCentralMeridian(), 0);

        reader.SetPassword_Advance("owner");
        assertTrue(reader.Read_EP(file));
        assertFalse(reader.IsEncrypt());
    }

    /** Appends fields of an RTCM 3 message, most significant bit first. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc, n;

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
            byte[] f = new byte[p.length + 6];
            f[0] = (byte) 0xD3;
            f[1] = (byte) (p.length >> 8);
            f[2] = (byte) p.length;
            System.arraycopy(p, 0, f, 3, p.length);
            int crc = 0;
            for (int i = 0; i < p.length + 3; i++) {
                crc ^= (f[i] & 0xFF) << 16;
                for (int k = 0; k < 8; k++) {
                    crc <<= 1;
                    if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
                }
            }
            f[p.length + 3] = (byte) (crc >> 16);
            f[p.length + 4] = (byte) (crc >> 8);
            f[p.length + 5] = (byte) crc;
            return f;
        }
    }

    @Test
    public void rtcmHelmertAndProjectionMessagesAreApplied() {
        // 1021: WGS 84 to ETRS89-like, dX 1.5 m, rotation 0.4" about z, scale 2 ppm
        Bits m1021 = new Bits().put(1021, 12).put(2, 5).put('W', 8).put('G', 8).put(2, 5).put('E', 8).put('T', 8)
                .put(1, 8).put(0, 10).put(0, 5).put(0, 4).put(0, 2).put(0, 19).put(0, 20).put(0, 14).put(0, 14)
                .put(1500, 23).put(0, 23).put(0, 23).put(0, 32).put(0, 32).put(20000, 32).put(200000, 25)
                .put(8137000, 24).put(6752314, 25).put(8137000, 24).put(6752314, 25).put(0, 3).put(0, 3);
        // 1025: transverse Mercator, origin 0°N 9°E, scale 0.9996, FE 500000, FN 0
        Bits m1025 = new Bits().put(1025, 12).put(1, 8).put(1, 6).put(0, 34).put(Math.round(9 / 0.000000011), 35)
                .put(Math.round((0.9996 - 0.993) / 1e-11), 30).put(500000000L, 36).put(0, 35);
        byte[] a = m1021.frame(), b = m1025.frame();
        byte[] stream = new byte[a.length + b.length + 2];
        stream[0] = 0x55;
        System.arraycopy(a, 0, stream, 1, a.length);
        System.arraycopy(b, 0, stream, 1 + a.length, b.length);

        CRtcm31Convert rtcm = new CRtcm31Convert();
        assertTrue(rtcm.Process(stream, stream.length));
        assertTrue(rtcm.isValidRtcm1021());
        assertTrue(rtcm.isValidRtcm1025());
        assertEquals(1.5, rtcm.getSevenPar().getDdX(), 1e-9);
        assertEquals(0.4, rtcm.getSevenPar().getDRZ() * 3600, 1e-9);
        assertEquals(0.9996, rtcm.getProjectionPar().getDTK(), 1e-9);

        CoordinateSystem_Parameter same = system(6378137.0, 6378137.0 / (6378137.0 - 6356752.314), 2, 9, 0, 0.9996, 0, 500000);
        same.setSevenPar(rtcm.getSevenPar());
        same.setProjectPar(rtcm.getProjectionPar());
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(same);
        CoordinateSystem_EllipsoidParameter source = new CoordinateSystem_EllipsoidParameter();
        source.setDa(6378137.0);
        source.setDf(6378137.0 / (6378137.0 - 6356752.314));
        convert.SetSouceEllipsoid(source);
        xyhCoord expected = new xyhCoord(), got = new xyhCoord();
        convert.BLHToxyh(blh(45.2, 10.1, 150), expected);
        assertTrue(rtcm.BLHToxyh(blh(45.2, 10.1, 150), got));
        assertEquals(expected.getDx(), got.getDx(), 1e-6);
        assertEquals(expected.getDy(), got.getDy(), 1e-6);
        assertEquals(expected.getDh(), got.getDh(), 1e-6);
    }

    @Test
    public void houseCornerIsTheCentreOfTheSwungPole() {
        // antenna positions 2 m up the pole, leant 20° towards eight directions about the corner
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.SetCoordinateSystem(system(6378137.0, 298.257223563, 2, 9, 0, 1, 0, 500000));
        xyhCoord corner = new xyhCoord();
        convert.BLHToxyh(blh(45.0, 9.001, 120), corner);
        CTiltPosition_Geometry geometry = new CTiltPosition_Geometry();
        geometry.SetAntennaHeight(2.0);
        for (int i = 0; i < 8; i++) {
            double az = Math.toRadians(45 * i), tilt = Math.toRadians(20);
            xyhCoord antenna = new xyhCoord();
            antenna.setDx(corner.getDx() + 2 * Math.sin(tilt) * Math.cos(az));
            antenna.setDy(corner.getDy() + 2 * Math.sin(tilt) * Math.sin(az));
            antenna.setDh(corner.getDh() + 2 * Math.cos(tilt));
            BLHCoord b = new BLHCoord();
            convert.xyhToBLH(antenna, b);
            TiltPoint_Sensor point = new TiltPoint_Sensor();
            point.setBLH(b);
            point.setXyh(antenna);
            assertTrue(geometry.IsConform(point, 0.24));
            geometry.AddPoint(point);
        }
        BLHCoord found = new BLHCoord();
        TiltPoint_State state = new TiltPoint_State();
        assertTrue(geometry.HouseCornerCalculate(found, state));
        xyhCoord at = new xyhCoord();
        convert.BLHToxyh(found, at);
        assertEquals(corner.getDx(), at.getDx(), 1e-3);
        assertEquals(corner.getDy(), at.getDy(), 1e-3);
        assertEquals(corner.getDh(), at.getDh(), 1e-3);
        assertEquals(0, state.getDRMS(), 1e-4);
    }
}
