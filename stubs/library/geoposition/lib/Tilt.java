package library.geoposition.lib;

import library.geoposition.Incline_Coordinate_xyh;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PosePosition;
import library.geoposition.Incline_PoseSensorData;

/**
 * The native CInclinePosition of the geoposition library replacement. Body axes: x forward, y
 * right, z along the pole; pitch turns about y, roll about x, and a vector goes to the level frame
 * by Ry(pitch) Rx(roll). The tilt is the angle of the pole from the vertical; the heading comes
 * from a magnetometer, corrected by its calibration (centre and ellipse) and levelled by pitch
 * and roll, plus the bias angle; the pole tip lies the pole length down the pole from the antenna.
 */
public class Tilt {
    private Incline_MagneticCorrectParameter corrA, corrB;
    private Incline_MagneticTranslationParameter translation;
    private double biasA, biasB, meanField;
    private int fieldSamples;
    private boolean stationary = true, interference;

    public void SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter p) {
        corrA = p;
        fieldSamples = 0;
    }

    public void SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter p) {
        corrB = p;
    }

    public void SetMagneticTranslationPar(Incline_MagneticTranslationParameter p) {
        translation = p;
    }

    public void SetMagneticBiasAngle_A(double a) {
        biasA = a;
    }

    public void SetMagneticBiasAngle_B(double b) {
        biasB = b;
    }

    /** Angle between the pole and the horizontal plane, degrees (90 = upright). */
    public double GetAngleofPoletoHorizontal(double pitch, double roll) {
        return Math.toDegrees(Math.asin(Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(roll))));
    }

    /** Azimuth (0..360) toward which the top of the pole leans, for a body heading yaw. */
    public double GetAngleofPoleProject(double pitch, double roll, double yaw) {
        double p = Math.toRadians(pitch), r = Math.toRadians(roll);
        return norm(yaw + Math.toDegrees(Math.atan2(-Math.sin(r), Math.sin(p) * Math.cos(r))));
    }

    public boolean IsStationary() {
        return stationary;
    }

    public boolean IsMagneticInterference() {
        return interference;
    }

    public Incline_PosePosition Position(Incline_PoseSensorData d, double poleLength) {
        double gyro = Math.sqrt(sq(d.getGyro_x()) + sq(d.getGyro_y()) + sq(d.getGyro_z()));
        stationary = gyro < 1.0;
        Incline_PosePosition out = new Incline_PosePosition();
        boolean noField = d.getMag_x() == 0 && d.getMag_y() == 0 && d.getMag_z() == 0;
        double yawA = noField ? d.getRot() : heading(d.getMag_x(), d.getMag_y(), d.getMag_z(), d, corrA) + biasA;
        double[] mb = {d.getMag_x_2(), d.getMag_y_2(), d.getMag_z_2()};
        if (mb[0] == 0 && mb[1] == 0 && mb[2] == 0) {
            out.setYaw_2(norm(yawA));
        } else {
            out.setYaw_2(norm(heading(mb[0], mb[1], mb[2], d, corrB) + biasB));
        }
        out.setYaw(norm(yawA));
        double da = Math.toRadians(out.getYaw_2() - out.getYaw());
        out.setYaw_Y(norm(out.getYaw() + Math.toDegrees(Math.atan2(Math.sin(da), 1 + Math.cos(da)))));
        if (!noField) checkField(d);
        double[] off = offset(d.getPitch(), d.getRoll(), out.getYaw(), poleLength);
        out.setx(off[0]);
        out.sety(off[1]);
        out.seth(off[2]);
        return out;
    }

    public Incline_Coordinate_xyh Position_Geometry_A(Incline_Coordinate_xyh antenna, Incline_PoseSensorData d, double poleLength) {
        return tip(antenna, d, d.getYaw(), poleLength);
    }

    public Incline_Coordinate_xyh Position_Geometry_B(Incline_Coordinate_xyh antenna, Incline_PoseSensorData d, double poleLength) {
        return tip(antenna, d, d.getYaw_2(), poleLength);
    }

    private Incline_Coordinate_xyh tip(Incline_Coordinate_xyh antenna, Incline_PoseSensorData d, double yaw, double poleLength) {
        Incline_Coordinate_xyh t = new Incline_Coordinate_xyh();
        double[] off = offset(d.getPitch(), d.getRoll(), yaw, poleLength);
        t.setx(antenna.getx() + off[0]);
        t.sety(antenna.gety() + off[1]);
        t.seth(antenna.geth() + off[2]);
        t.setIsCalculateSuccess(poleLength > 0 && !Double.isNaN(off[0]) && !Double.isNaN(off[1]));
        return t;
    }

    /** Offset (north, east, up) from the antenna to the pole tip. */
    double[] offset(double pitch, double roll, double yaw, double length) {
        double tilt = Math.toRadians(90 - GetAngleofPoletoHorizontal(pitch, roll));
        double az = Math.toRadians(GetAngleofPoleProject(pitch, roll, yaw));
        return new double[]{-length * Math.sin(tilt) * Math.cos(az), -length * Math.sin(tilt) * Math.sin(az), -length * Math.cos(tilt)};
    }

    /** Heading of the body x axis from magnetic north, degrees. */
    private double heading(double mx, double my, double mz, Incline_PoseSensorData d, Incline_MagneticCorrectParameter c) {
        double[] m = correct(mx, my, mz, c);
        double p = Math.toRadians(d.getPitch()), r = Math.toRadians(d.getRoll());
        double y1 = m[1] * Math.cos(r) - m[2] * Math.sin(r), z1 = m[1] * Math.sin(r) + m[2] * Math.cos(r);
        double hx = m[0] * Math.cos(p) + z1 * Math.sin(p);
        return -Math.toDegrees(Math.atan2(y1, hx));
    }

    /** Removes the centre and maps the calibration ellipse onto a unit circle. */
    static double[] correct(double mx, double my, double mz, Incline_MagneticCorrectParameter c) {
        if (c == null) return new double[]{mx, my, mz};
        double a = c.geta(), b = c.getb(), cc = c.getc();
        double x = mx - c.getx0(), y = my - c.gety0(), z = mz - c.getz0();
        double k = 1 + a * sq(c.getx0()) + b * c.getx0() * c.gety0() + cc * sq(c.gety0());
        if (4 * a * cc - b * b <= 0 || k <= 0) return new double[]{x, y, z};
        // symmetric square root of M = [[a, b/2], [b/2, c]] / k
        double m11 = a / k, m12 = b / 2 / k, m22 = cc / k;
        double det = m11 * m22 - m12 * m12, s = Math.sqrt(det), t = Math.sqrt(m11 + m22 + 2 * s);
        double w11 = (m11 + s) / t, w12 = m12 / t, w22 = (m22 + s) / t;
        return new double[]{w11 * x + w12 * y, w12 * x + w22 * y, z * Math.sqrt(s)};
    }

    /** Flags a field strength that strays more than 15% from its running mean. */
    private void checkField(Incline_PoseSensorData d) {
        double[] m = correct(d.getMag_x(), d.getMag_y(), d.getMag_z(), corrA);
        double f = Math.sqrt(sq(m[0]) + sq(m[1]) + sq(m[2]));
        if (fieldSamples < 10) {
            meanField = (meanField * fieldSamples + f) / (fieldSamples + 1);
            fieldSamples++;
            interference = false;
            return;
        }
        interference = Math.abs(f - meanField) > 0.15 * meanField;
        if (!interference) meanField += (f - meanField) * 0.05;
    }

    static Incline_PoseSensorData copy(Incline_PoseSensorData s) {
        Incline_PoseSensorData d = new Incline_PoseSensorData();
        d.setPitch(s.getPitch());
        d.setRoll(s.getRoll());
        d.setRot(s.getRot());
        d.setGyro_x(s.getGyro_x());
        d.setGyro_y(s.getGyro_y());
        d.setGyro_z(s.getGyro_z());
        d.setAcc_x(s.getAcc_x());
        d.setAcc_y(s.getAcc_y());
        d.setAcc_z(s.getAcc_z());
        d.setMag_x(s.getMag_x());
        d.setMag_y(s.getMag_y());
        d.setMag_z(s.getMag_z());
        d.setMag_x_2(s.getMag_x_2());
        d.setMag_y_2(s.getMag_y_2());
        d.setMag_z_2(s.getMag_z_2());
        d.setYaw(s.getYaw());
        d.setYaw_2(s.getYaw_2());
        d.setYaw_Y(s.getYaw_Y());
        return d;
    }

    static double norm(double a) {
        a %= 360;
        return a < 0 ? a + 360 : a;
    }

    private static double sq(double v) {
        return v * v;
    }
}
