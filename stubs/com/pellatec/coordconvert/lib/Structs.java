/*
 * Mutable parameter holders shared by the converter and the RTCM decoder; each copyFrom copies the
 * other object's fields and returns this for chaining, and Geoid and CoordSystem reset to their
 * field defaults through initialize. Geoid.at resolves a heap handle to a converter's or a
 * decoder's geoid parameters, or to a stored Geoid. Geoid.getString and decode turn the geoid
 * parameters into six pipe-separated fields and read them back.
 */
package com.pellatec.coordconvert.lib;

import java.util.Locale;

/**
 * The parameter structs of the native coordconvert library (part of its Java replacement). Angles
 * are degrees, lengths metres; seven-parameter rotations are degrees and its scale a ratio
 * (ppm / 1e6); the four-parameter scale is a factor (1 = none).
 */
public final class Structs {
    private Structs() {
    }

    /** An object holding member structs that have handles of their own. */
    public interface Members {
        Object[] members();
    }

    public static class Ellipsoid {
        public String strName = "WGS-84";
        public double da = 6378137.0;
        public double df = 298.257223563;

        public Ellipsoid copyFrom(Ellipsoid o) {
            strName = o.strName; da = o.da; df = o.df;
            return this;
        }
    }

    public static class Projection {
        public int nType;
        public boolean bSouth;
        public double dCentralMeridian, dTx, dTy = 500000.0, dTK = 1.0, dProjectionHeight;
        public double dReferenceLatitude, dParallel1, dParallel2, dAzimuth, dGridAngle;

        public Projection copyFrom(Projection o) {
            nType = o.nType; bSouth = o.bSouth; dCentralMeridian = o.dCentralMeridian; dTx = o.dTx; dTy = o.dTy;
            dTK = o.dTK; dProjectionHeight = o.dProjectionHeight; dReferenceLatitude = o.dReferenceLatitude;
            dParallel1 = o.dParallel1; dParallel2 = o.dParallel2; dAzimuth = o.dAzimuth; dGridAngle = o.dGridAngle;
            return this;
        }
    }

    public static class Seven {
        public boolean bUse;
        public int nMode;
        public double ddX, ddY, ddZ, dRX, dRY, dRZ, dK;

        public Seven copyFrom(Seven o) {
            bUse = o.bUse; nMode = o.nMode; ddX = o.ddX; ddY = o.ddY; ddZ = o.ddZ;
            dRX = o.dRX; dRY = o.dRY; dRZ = o.dRZ; dK = o.dK;
            return this;
        }
    }

    public static class Four {
        public boolean bUse;
        public double dCx, dCy, dCa, dCk = 1.0, dOrgx, dOrgy;

        public Four copyFrom(Four o) {
            bUse = o.bUse; dCx = o.dCx; dCy = o.dCy; dCa = o.dCa; dCk = o.dCk; dOrgx = o.dOrgx; dOrgy = o.dOrgy;
            return this;
        }
    }

    public static class HeightFitting {
        public boolean bUse;
        public double a0, a1, a2, a3, a4, a5, x0, y0;

        public HeightFitting copyFrom(HeightFitting o) {
            bUse = o.bUse; a0 = o.a0; a1 = o.a1; a2 = o.a2; a3 = o.a3; a4 = o.a4; a5 = o.a5; x0 = o.x0; y0 = o.y0;
            return this;
        }
    }

    public static class Vertical {
        public boolean bUse;
        public int nMode;
        public double ddH, dNorthSlope, dEastSlope, dOrgx, dOrgy;

        public Vertical copyFrom(Vertical o) {
            bUse = o.bUse; nMode = o.nMode; ddH = o.ddH; dNorthSlope = o.dNorthSlope; dEastSlope = o.dEastSlope;
            dOrgx = o.dOrgx; dOrgy = o.dOrgy;
            return this;
        }
    }

    public static class Correct {
        public boolean bUse;
        public double ddx, ddy, ddh;

        public Correct copyFrom(Correct o) {
            bUse = o.bUse; ddx = o.ddx; ddy = o.ddy; ddh = o.ddh;
            return this;
        }
    }

    public static class Geoid {
        public boolean bUse;
        public int nGeoidMode;
        public String szGeoidFile = "";
        public double dLatitudeOffset, dLongitudeOffset, dHeightOffset;

        /**
         * The geoid parameters at a handle. A handle of a converter or an RTCM decoder stands for
         * the geoid parameters it holds, as GeoidCoordinateConverter and Rtcm31Converter use it.
         */
        public static Geoid at(long p) {
            Object o = Heap.get(p);
            if (o instanceof Converter) return ((Converter) o).system.geoidPar;
            if (o instanceof Rtcm31) return ((Rtcm31) o).geoid;
            return (Geoid) o;
        }

        public Geoid copyFrom(Geoid o) {
            bUse = o.bUse; nGeoidMode = o.nGeoidMode; szGeoidFile = o.szGeoidFile;
            dLatitudeOffset = o.dLatitudeOffset; dLongitudeOffset = o.dLongitudeOffset; dHeightOffset = o.dHeightOffset;
            return this;
        }

        public void initialize() {
            copyFrom(new Geoid());
        }

        /** use|mode|file|dLat|dLon|dH, the form decode reads. */
        public String getString() {
            return String.format(Locale.ENGLISH, "%d|%d|%s|%s|%s|%s", bUse ? 1 : 0, nGeoidMode, szGeoidFile,
                    Double.toString(dLatitudeOffset), Double.toString(dLongitudeOffset), Double.toString(dHeightOffset));
        }

        public boolean decode(String sz) {
            if (sz == null) return false;
            String[] t = sz.split("\\|", -1);
            if (t.length < 6) return false;
            try {
                Geoid g = new Geoid();
                g.bUse = Integer.parseInt(t[0].trim()) != 0;
                g.nGeoidMode = Integer.parseInt(t[1].trim());
                g.szGeoidFile = t[2];
                g.dLatitudeOffset = Double.parseDouble(t[3].trim());
                g.dLongitudeOffset = Double.parseDouble(t[4].trim());
                g.dHeightOffset = Double.parseDouble(t[5].trim());
                copyFrom(g);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    public static class Itrf {
        public boolean bUse;
        public int nType;
        public double dSrcEph = 2000.0;
        public boolean bInputVelocity;
        public double dVelocityX, dVelocityY, dVelocityZ;

        public Itrf copyFrom(Itrf o) {
            bUse = o.bUse; nType = o.nType; dSrcEph = o.dSrcEph; bInputVelocity = o.bInputVelocity;
            dVelocityX = o.dVelocityX; dVelocityY = o.dVelocityY; dVelocityZ = o.dVelocityZ;
            return this;
        }
    }

    public static class CalculateOptions {
        public int nConvertMode, nHeightFittingMode = 3, nMode_SevenPar, nMode_FourPar;
        public double dLimitH = 0.1, dLimitV = 0.1;

        public CalculateOptions copyFrom(CalculateOptions o) {
            nConvertMode = o.nConvertMode; nHeightFittingMode = o.nHeightFittingMode; nMode_SevenPar = o.nMode_SevenPar;
            nMode_FourPar = o.nMode_FourPar; dLimitH = o.dLimitH; dLimitV = o.dLimitV;
            return this;
        }
    }

    /** A whole coordinate system: the target ellipsoid and every parameter group. */
    public static class CoordSystem implements Members {
        public String strName = "Default";
        public final Itrf iTRFPar = new Itrf();
        public final Ellipsoid ellipsoidPar = new Ellipsoid();
        public final Projection projectPar = new Projection();
        public final Seven sevenPar = new Seven();
        public final Four fourPar = new Four();
        public final Vertical verPar = new Vertical();
        public final HeightFitting heightFittingPar = new HeightFitting();
        public final Correct correctPar = new Correct();
        public final Geoid geoidPar = new Geoid();

        public CoordSystem copyFrom(CoordSystem o) {
            strName = o.strName;
            iTRFPar.copyFrom(o.iTRFPar);
            ellipsoidPar.copyFrom(o.ellipsoidPar);
            projectPar.copyFrom(o.projectPar);
            sevenPar.copyFrom(o.sevenPar);
            fourPar.copyFrom(o.fourPar);
            verPar.copyFrom(o.verPar);
            heightFittingPar.copyFrom(o.heightFittingPar);
            correctPar.copyFrom(o.correctPar);
            geoidPar.copyFrom(o.geoidPar);
            return this;
        }

        public void initialize() {
            copyFrom(new CoordSystem());
        }

        @Override
        public Object[] members() {
            return new Object[]{iTRFPar, ellipsoidPar, projectPar, sevenPar, fourPar, verPar, heightFittingPar, correctPar, geoidPar};
        }
    }
}
