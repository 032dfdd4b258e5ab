/*
 * Buffers incoming bytes, cuts out RTCM 3 frames whose CRC-24Q matches, and decodes messages 1021
 * to 1027 into the received ellipsoid, seven-parameter, projection and residual-grid fields,
 * marking what it decodes in valid. Each parameter group has a received copy and a user copy: the
 * set methods store the user copy and a use flag, and the getters and prepare choose between them.
 * BLHToxyh and xyhToBLH need a valid ellipsoid and projection, and rebuild the converter's
 * coordinate system through prepare on every call. They apply the 1023 and 1024 grids around the
 * converter's datum and projection steps, and the reverse direction undoes them with four
 * fixed-point iterations. Bytes not yet consumed stay in pending for the next call, but are
 * dropped once they pass 4096.
 */
package com.pellatec.coordconvert.lib;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The native CRtcm31Convert of the coordconvert library replacement: decodes the RTCM 3.1
 * coordinate-system messages from a byte stream (frames 0xD3, 10-bit length, CRC-24Q) and converts
 * by their parameters. 1021/1022 give the ellipsoids and the seven parameters (a 1022 rotation
 * point is folded into the shift), 1023/1024 residual grids on the ellipsoid and on the plane,
 * 1025/1026/1027 the projection. Each group can be replaced by user input (setXxx with bUse);
 * message 4068 is a vendor message whose layout is not published and is not decoded.
 */
public class Rtcm31 implements Structs.Members {
    public final Structs.Ellipsoid source = new Structs.Ellipsoid(), dest = new Structs.Ellipsoid(), destInput = new Structs.Ellipsoid();
    public final Structs.Projection projection = new Structs.Projection(), projectionInput = new Structs.Projection();
    public final Structs.Seven seven = new Structs.Seven(), sevenInput = new Structs.Seven();
    public final Structs.Four four = new Structs.Four();
    public final Structs.Vertical vertical = new Structs.Vertical();
    public final Structs.HeightFitting heightFitting = new Structs.HeightFitting();
    public final Structs.Correct correct = new Structs.Correct();
    public final Structs.Geoid geoid = new Structs.Geoid();
    private boolean useDest, useProject, useSeven, useFour, useVertical, useHeight, useCorrect, useGeoid;
    private final boolean[] valid = new boolean[8]; // 1021..1027, 4068
    private final double[][] ellGrid = new double[3][16], planeGrid = new double[3][16];
    private final double[] ellGridGeom = new double[4], planeGridGeom = new double[4];
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Converter converter = new Converter();

    @Override
    public Object[] members() {
        return new Object[]{source, dest, destInput, projection, projectionInput, seven, sevenInput, four, vertical, heightFitting, correct, geoid};
    }

    /** The password of the encrypted vendor message 4068, which is not decoded here. */
    public void setPassword(String s) {
    }

    public boolean isPasswordError() {
        return false;
    }

    public void clear() {
        for (int i = 0; i < valid.length; i++) valid[i] = false;
        pending.reset();
        source.copyFrom(new Structs.Ellipsoid());
        dest.copyFrom(new Structs.Ellipsoid());
        projection.copyFrom(new Structs.Projection());
        seven.copyFrom(new Structs.Seven());
    }

    // ---- stream and frames

    public boolean ProcessRTK(byte[] data, int size) {
        return Process(data, size);
    }

    /** Feeds bytes; true when at least one coordinate-system message was decoded. */
    public synchronized boolean Process(byte[] data, int size) {
        if (data == null || size <= 0) return false;
        pending.write(data, 0, Math.min(size, data.length));
        byte[] b = pending.toByteArray();
        int i = 0;
        boolean any = false;
        while (i < b.length) {
            if ((b[i] & 0xFF) != 0xD3) {
                i++;
                continue;
            }
            if (i + 3 > b.length) break;
            int len = ((b[i + 1] & 0x03) << 8) | (b[i + 2] & 0xFF);
            if (i + 6 + len > b.length) break;
            int crc = ((b[i + 3 + len] & 0xFF) << 16) | ((b[i + 4 + len] & 0xFF) << 8) | (b[i + 5 + len] & 0xFF);
            if (crc24q(b, i, 3 + len) != crc) {
                i++;
                continue;
            }
            byte[] payload = new byte[len];
            System.arraycopy(b, i + 3, payload, 0, len);
            any |= decode(payload);
            i += 6 + len;
        }
        pending.reset();
        if (i < b.length) pending.write(b, i, b.length - i);
        if (pending.size() > 4096) pending.reset();
        return any;
    }

    public static int crc24q(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 16;
            for (int k = 0; k < 8; k++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xFFFFFF;
    }

    /** Reads unsigned and two's-complement fields from a payload. */
    static final class Bits {
        private final byte[] b;
        int pos;

        Bits(byte[] b) {
            this.b = b;
        }

        long u(int n) {
            long v = 0;
            for (int k = 0; k < n; k++, pos++) {
                int bit = pos / 8 < b.length ? (b[pos / 8] >> (7 - pos % 8)) & 1 : 0;
                v = (v << 1) | bit;
            }
            return v;
        }

        long s(int n) {
            long v = u(n);
            return (v & (1L << (n - 1))) != 0 ? v - (1L << n) : v;
        }

        String text(int chars) {
            byte[] t = new byte[chars];
            for (int k = 0; k < chars; k++) t[k] = (byte) u(8);
            return new String(t, StandardCharsets.ISO_8859_1);
        }
    }

    private static final double ARC = 1.0 / 3600.0;
    private static final double PROJ_ANGLE = 0.000000011;

    boolean decode(byte[] p) {
        Bits r = new Bits(p);
        int type = (int) r.u(12);
        switch (type) {
            case 1021:
            case 1022:
                return helmert(r, type);
            case 1023:
                return residualsEllipsoid(r);
            case 1024:
                return residualsPlane(r);
            case 1025:
                return projection1025(r);
            case 1026:
                return projection1026(r);
            case 1027:
                return projection1027(r);
            default:
                return false;
        }
    }

    private boolean helmert(Bits r, int type) {
        String from = r.text((int) r.u(5));
        String to = r.text((int) r.u(5));
        r.u(8);      // system identification number
        r.u(10);     // utilized transformation messages
        r.u(5);      // plate number
        r.u(4);      // computation indicator
        r.u(2);      // height indicator
        r.s(19); r.s(20); r.u(14); r.u(14); // area of validity
        Structs.Seven s = new Structs.Seven();
        s.bUse = true;
        s.ddX = r.s(23) * 0.001;
        s.ddY = r.s(23) * 0.001;
        s.ddZ = r.s(23) * 0.001;
        s.dRX = r.s(32) * 0.00002 * ARC;
        s.dRY = r.s(32) * 0.00002 * ARC;
        s.dRZ = r.s(32) * 0.00002 * ARC;
        s.dK = r.s(25) * 0.00001 * 1e-6;
        double[] xp = null;
        if (type == 1022) xp = new double[]{r.s(35) * 0.001, r.s(35) * 0.001, r.s(35) * 0.001};
        double as = 6370000 + r.s(24) * 0.001, bs = 6350000 + r.u(25) * 0.001;
        double at = 6370000 + r.s(24) * 0.001, bt = 6350000 + r.u(25) * 0.001;
        if (xp != null) {
            // rotation about xp: X' = xp + T + (1+k)R(X − xp), so T' = T + xp − (1+k)R xp
            Structs.Seven noShift = new Structs.Seven().copyFrom(s);
            noShift.ddX = noShift.ddY = noShift.ddZ = 0;
            double[] rp = Geo.seven(noShift, xp, false);
            s.ddX += xp[0] - rp[0];
            s.ddY += xp[1] - rp[1];
            s.ddZ += xp[2] - rp[2];
        }
        source.strName = from.trim();
        source.da = as;
        source.df = as / (as - bs);
        dest.strName = to.trim();
        dest.da = at;
        dest.df = at / (at - bt);
        seven.copyFrom(s);
        valid[type - 1021] = true;
        return true;
    }

    private boolean residualsEllipsoid(Bits r) {
        r.u(8);
        boolean horizontal = r.u(1) == 1, vertical = r.u(1) == 1;
        ellGridGeom[0] = r.s(21) * 0.5 * ARC;
        ellGridGeom[1] = r.s(22) * 0.5 * ARC;
        ellGridGeom[2] = r.u(12) * 0.01 * ARC;
        ellGridGeom[3] = r.u(12) * 0.01 * ARC;
        double mLat = r.s(8) * 0.001 * ARC, mLon = r.s(8) * 0.001 * ARC, mH = r.s(15) * 0.01;
        for (int k = 0; k < 16; k++) {
            double dLat = r.s(9) * 0.00003 * ARC, dLon = r.s(9) * 0.00003 * ARC, dH = r.s(9) * 0.001;
            ellGrid[0][k] = horizontal ? mLat + dLat : 0;
            ellGrid[1][k] = horizontal ? mLon + dLon : 0;
            ellGrid[2][k] = vertical ? mH + dH : 0;
        }
        valid[2] = true;
        return true;
    }

    private boolean residualsPlane(Bits r) {
        r.u(8);
        boolean horizontal = r.u(1) == 1, vertical = r.u(1) == 1;
        planeGridGeom[0] = r.s(25) * 0.1;
        planeGridGeom[1] = r.s(26) * 0.1;
        planeGridGeom[2] = r.u(12) * 0.1;
        planeGridGeom[3] = r.u(12) * 0.1;
        double mN = r.s(10) * 0.01, mE = r.s(10) * 0.01, mH = r.s(15) * 0.01;
        for (int k = 0; k < 16; k++) {
            double dN = r.s(9) * 0.001, dE = r.s(9) * 0.001, dH = r.s(9) * 0.001;
            planeGrid[0][k] = horizontal ? mN + dN : 0;
            planeGrid[1][k] = horizontal ? mE + dE : 0;
            planeGrid[2][k] = vertical ? mH + dH : 0;
        }
        valid[3] = true;
        return true;
    }

    /** RTCM projection types (DF170) to CoordinateSystem_ProjectType ids; −1 when not offered. */
    static int projectionType(int rtcm) {
        switch (rtcm) {
            case 1: return Projections.TM;
            case 2: return Projections.TM_SOUTH;
            case 3: return Projections.LCC_1SP;
            case 4: return Projections.LCC_2SP;
            case 6: return Projections.CASSINI;
            case 7: return Projections.OMERC;
            case 8: return Projections.STEREA;
            case 10: return Projections.STERE;
            case 11: return Projections.STEREA;
            default: return -1;
        }
    }

    private boolean projection1025(Bits r) {
        r.u(8);
        int type = projectionType((int) r.u(6));
        Structs.Projection p = new Structs.Projection();
        p.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
        p.dCentralMeridian = r.s(35) * PROJ_ANGLE;
        p.dTK = 0.993 + r.u(30) * 1e-11;
        p.dTy = r.u(36) * 0.001;
        p.dTx = r.s(35) * 0.001;
        if (type < 0) return false;
        if (type == Projections.STERE) p.dReferenceLatitude = p.dReferenceLatitude >= 0 ? 90 : -90;
        p.nType = type;
        p.bSouth = type == Projections.TM_SOUTH;
        projection.copyFrom(p);
        valid[4] = true;
        return true;
    }

    private boolean projection1026(Bits r) {
        r.u(8);
        int type = projectionType((int) r.u(6));
        Structs.Projection p = new Structs.Projection();
        p.nType = Projections.LCC_2SP;
        p.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
        p.dCentralMeridian = r.s(35) * PROJ_ANGLE;
        p.dParallel1 = r.s(34) * PROJ_ANGLE;
        p.dParallel2 = r.s(34) * PROJ_ANGLE;
        p.dTy = r.u(36) * 0.001;
        p.dTx = r.s(35) * 0.001;
        if (type != Projections.LCC_2SP) return false;
        projection.copyFrom(p);
        valid[5] = true;
        return true;
    }

    private boolean projection1027(Bits r) {
        r.u(8);
        r.u(6);      // projection type, oblique Mercator
        r.u(1);      // rectification flag
        Structs.Projection p = new Structs.Projection();
        p.nType = Projections.OMERC;
        p.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
        p.dCentralMeridian = r.s(35) * PROJ_ANGLE;
        p.dAzimuth = r.u(35) * PROJ_ANGLE;
        p.dGridAngle = p.dAzimuth + r.s(26) * PROJ_ANGLE;
        p.dTK = 0.993 + r.u(30) * 1e-11;
        p.dTy = r.u(36) * 0.001;
        p.dTx = r.s(35) * 0.001;
        projection.copyFrom(p);
        valid[6] = true;
        return true;
    }

    // ---- groups: user input replaces what was received

    public long getSouceEllipsoid() {
        return Heap.root(new Structs.Ellipsoid().copyFrom(source));
    }

    public long getDestinationEllipsoid() {
        return Heap.root(new Structs.Ellipsoid().copyFrom(useDest ? destInput : dest));
    }

    public void setDestEllipsoid(boolean use, Structs.Ellipsoid e) {
        useDest = use;
        destInput.copyFrom(e);
    }

    public boolean isUseInputDestEllipsoid() {
        return useDest;
    }

    public boolean isValidEllipsoid() {
        return useDest || valid[0] || valid[1];
    }

    public long getProjectionPar() {
        return Heap.root(new Structs.Projection().copyFrom(useProject ? projectionInput : projection));
    }

    public void setProjectPar(boolean use, Structs.Projection p) {
        useProject = use;
        projectionInput.copyFrom(p);
    }

    public boolean isUseInputProjectPar() {
        return useProject;
    }

    public boolean isValidProjectPar() {
        return useProject || valid[4] || valid[5] || valid[6];
    }

    public long getSevenPar() {
        return Heap.root(new Structs.Seven().copyFrom(useSeven ? sevenInput : seven));
    }

    public void setSevenPar(boolean use, Structs.Seven s) {
        useSeven = use;
        sevenInput.copyFrom(s);
    }

    public boolean isUseInputSevenPar() {
        return useSeven;
    }

    public boolean isValidSevenPar() {
        return useSeven || valid[0] || valid[1];
    }

    public long getFourPar() {
        return Heap.root(new Structs.Four().copyFrom(four));
    }

    public void setFourPar(boolean use, Structs.Four f) {
        useFour = use;
        four.copyFrom(f);
    }

    public boolean isUseInputFourPar() {
        return useFour;
    }

    public boolean isValidFourPar() {
        return useFour;
    }

    public long getVerticalBalancingPar() {
        return Heap.root(new Structs.Vertical().copyFrom(vertical));
    }

    public void setVerticalBalancingPar(boolean use, Structs.Vertical v) {
        useVertical = use;
        vertical.copyFrom(v);
    }

    public boolean isUseInputVerticalBalancingPar() {
        return useVertical;
    }

    public boolean isValidVerticalBalancingPar() {
        return useVertical;
    }

    public long getHeightFittingPar() {
        return Heap.root(new Structs.HeightFitting().copyFrom(heightFitting));
    }

    public void setHeightFittingPar(boolean use, Structs.HeightFitting h) {
        useHeight = use;
        heightFitting.copyFrom(h);
    }

    public boolean isUseInputHeightFittingPar() {
        return useHeight;
    }

    public boolean isValidHeightFittingPar() {
        return useHeight;
    }

    public long getCorrectPar() {
        return Heap.root(new Structs.Correct().copyFrom(correct));
    }

    public void setCorrectPar(boolean use, Structs.Correct c) {
        useCorrect = use;
        correct.copyFrom(c);
    }

    public boolean isUseInputCorrectPar() {
        return useCorrect;
    }

    public boolean isValidCorrectPar() {
        return useCorrect;
    }

    public long getGeoidPar() {
        return Heap.root(new Structs.Geoid().copyFrom(geoid));
    }

    public void setGeoidPar(boolean use, Structs.Geoid g) {
        useGeoid = use;
        geoid.copyFrom(g);
    }

    public boolean isUseInputGeoidPar() {
        return useGeoid;
    }

    public boolean isValidGeoidPar() {
        return useGeoid;
    }

    public boolean isValidRtcm1021() {
        return valid[0];
    }

    public boolean isValidRtcm1022() {
        return valid[1];
    }

    public boolean isValidRtcm1023() {
        return valid[2];
    }

    public boolean isValidRtcm1024() {
        return valid[3];
    }

    public boolean isValidRtcm1025() {
        return valid[4];
    }

    public boolean isValidRtcm1026() {
        return valid[5];
    }

    public boolean isValidRtcm1027() {
        return valid[6];
    }

    public boolean isValidRtcm4068() {
        return valid[7];
    }

    // ---- conversion

    private void prepare() {
        Structs.CoordSystem cs = new Structs.CoordSystem();
        cs.ellipsoidPar.copyFrom(useDest ? destInput : dest);
        cs.projectPar.copyFrom(useProject ? projectionInput : projection);
        cs.sevenPar.copyFrom(useSeven ? sevenInput : seven);
        cs.sevenPar.bUse = isValidSevenPar() && cs.sevenPar.bUse;
        cs.fourPar.copyFrom(four);
        cs.fourPar.bUse &= useFour;
        cs.verPar.copyFrom(vertical);
        cs.verPar.bUse &= useVertical;
        cs.heightFittingPar.copyFrom(heightFitting);
        cs.heightFittingPar.bUse &= useHeight;
        cs.correctPar.copyFrom(correct);
        cs.correctPar.bUse &= useCorrect;
        cs.geoidPar.copyFrom(geoid);
        cs.geoidPar.bUse &= useGeoid;
        converter.sourceEllipsoid.copyFrom(source);
        converter.setCoordinateSystem(cs);
    }

    /** Bilinear value of one 4×4 residual grid at a point; 0 outside. */
    static double grid(double[] values, double[] geom, double a, double b) {
        if (geom[2] <= 0 || geom[3] <= 0) return 0;
        double y = (a - geom[0]) / geom[2], x = (b - geom[1]) / geom[3];
        if (y < 0 || y > 3 || x < 0 || x > 3) return 0;
        int i = Math.min((int) y, 2), j = Math.min((int) x, 2);
        double ty = y - i, tx = x - j;
        return (values[i * 4 + j] * (1 - tx) + values[i * 4 + j + 1] * tx) * (1 - ty)
                + (values[(i + 1) * 4 + j] * (1 - tx) + values[(i + 1) * 4 + j + 1] * tx) * ty;
    }

    public synchronized boolean BLHToxyh(BLHCoord s, xyhCoord d) {
        if (!isValidEllipsoid() || !isValidProjectPar()) return false;
        prepare();
        BLHCoord local = new BLHCoord();
        converter.BLHToBLH(s, local);
        if (valid[2]) {
            double la = local.getDLatitude(), lo = local.getDLongitude();
            local.setDLatitude(la + grid(ellGrid[0], ellGridGeom, la, lo));
            local.setDLongitude(lo + grid(ellGrid[1], ellGridGeom, la, lo));
            local.setDAltitude(local.getDAltitude() + grid(ellGrid[2], ellGridGeom, la, lo));
        }
        xyhCoord plane = new xyhCoord();
        converter.BLH2xyh(local, plane);
        if (valid[3]) {
            double n = plane.getDx(), e = plane.getDy();
            plane.setDx(n + grid(planeGrid[0], planeGridGeom, n, e));
            plane.setDy(e + grid(planeGrid[1], planeGridGeom, n, e));
            plane.setDh(plane.getDh() + grid(planeGrid[2], planeGridGeom, n, e));
        }
        converter.xyh2xyh(plane, d);
        return true;
    }

    public synchronized boolean xyhToBLH(xyhCoord s, BLHCoord d) {
        if (!isValidEllipsoid() || !isValidProjectPar()) return false;
        prepare();
        xyhCoord plane = new xyhCoord();
        converter.xyh2xyhBack(s, plane);
        if (valid[3]) {
            double n = plane.getDx(), e = plane.getDy(), h = plane.getDh(), n0 = n, e0 = e;
            for (int k = 0; k < 4; k++) {
                n = n0 - grid(planeGrid[0], planeGridGeom, n, e);
                e = e0 - grid(planeGrid[1], planeGridGeom, n, e);
            }
            plane.setDx(n);
            plane.setDy(e);
            plane.setDh(h - grid(planeGrid[2], planeGridGeom, n, e));
        }
        BLHCoord local = new BLHCoord();
        converter.xyh2BLH(plane, local);
        if (valid[2]) {
            double la = local.getDLatitude(), lo = local.getDLongitude(), la0 = la, lo0 = lo;
            for (int k = 0; k < 4; k++) {
                la = la0 - grid(ellGrid[0], ellGridGeom, la, lo);
                lo = lo0 - grid(ellGrid[1], ellGridGeom, la, lo);
            }
            local.setDLatitude(la);
            local.setDLongitude(lo);
            local.setDAltitude(local.getDAltitude() - grid(ellGrid[2], ellGridGeom, la, lo));
        }
        converter.BLHToBLH_2(local, d);
        return true;
    }
}
