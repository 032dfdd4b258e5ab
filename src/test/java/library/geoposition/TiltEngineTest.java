/*
 * Checks the tilt engine in two cases. Magnetometer calibration from horizontal and vertical
 * sample circles must recover the reading centre, the offset between the two sensors and a
 * levelled heading. A pole tilted by pitch must put its tip at the expected offset from the
 * antenna. The correction parameters from CInclineMagneticAdjust are passed to CInclinePosition
 * before it computes a position.
 */
package library.geoposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiltEngineTest {

    /**
     * The second magnetometer reads offset by (+5, −3, +2) from the first; GetCoorTrans().getX()
     * is expected to equal that 5.
     */
    private static Incline_PoseSensorData sample(double mx, double my, double mz) {
        Incline_PoseSensorData d = new Incline_PoseSensorData();
        d.setMag_x(mx);
        d.setMag_y(my);
        d.setMag_z(mz);
        d.setMag_x_2(mx + 5);
        d.setMag_y_2(my - 3);
        d.setMag_z_2(mz + 2);
        return d;
    }

    @Test
    public void magnetometerCalibrationFindsTheReadingCentreAndLevelsTheHeading() {
        // readings of a field of 300 about a centre (40, -25, 10), squeezed 10% along y
        CInclineFilterXY level = new CInclineFilterXY();
        CInclineMagneticAdjust adjust = new CInclineMagneticAdjust();
        // 72 samples at 5° steps make a full horizontal ellipse (x radius 300, y radius 270) and a
        // vertical circle of radius 300 in x–z.
        for (int i = 0; i < 72; i++) {
            double a = Math.toRadians(5 * i);
            Incline_PoseSensorData d = sample(40 + 300 * Math.cos(a), -25 + 270 * Math.sin(a), 10);
            level.Add(d);
            adjust.Horizontal_Add(d);
            adjust.Vertical_Add(sample(40 + 300 * Math.cos(a), -25, 10 + 300 * Math.sin(a)));
        }
        assertTrue(level.IsRecordOK());
        assertTrue(adjust.Adjust());
        Incline_MagneticCorrectParameter a = adjust.GetCorrectPar_A();
        assertEquals(40, a.getx0(), 1e-6);
        assertEquals(-25, a.gety0(), 1e-6);
        assertEquals(10, a.getz0(), 1e-6);
        assertEquals(5, adjust.GetCoorTrans().getX(), 1e-6);

        // level receiver facing 60° east of magnetic north: the field lies at -60° in the body frame
        CInclinePosition position = new CInclinePosition();
        position.SetMagneticCorrectPar_A(a);
        position.SetMagneticCorrectPar_B(adjust.GetCorrectPar_B());
        // A field at −60° in the body frame should give a yaw of 60. With pitch and roll at zero,
        // the 2 m pole hangs straight down, so h = −2.
        double f = Math.toRadians(-60);
        Incline_PoseSensorData d = sample(40 + 300 * Math.cos(f), -25 + 270 * Math.sin(f), 10);
        d.setPitch(0);
        d.setRoll(0);
        Incline_PosePosition p = position.Position(d, 2.0);
        assertEquals(60, p.getYaw(), 1e-6);
        assertEquals(-2.0, p.geth(), 1e-9);
    }

    @Test
    public void tiltedPoleTipLiesBelowAndBehindTheAntenna() {
        CInclinePosition position = new CInclinePosition();
        Incline_PoseSensorData d = new Incline_PoseSensorData();
        // Pitch 30 on a 2 m pole gives a horizontal offset of 2·sin30° = 1 and a drop of 2·cos30°
        // ≈ 1.732. Rot 90 puts that offset on −y.
        d.setPitch(30);
        d.setRot(90);
        Incline_PosePosition p = position.Position(d, 2.0);
        // the top leans 30° toward the heading (east), so the tip is 1 m west and 1.732 m down
        assertEquals(90, position.GetAngleofPoleProject(30, 0, 90), 1e-9);
        assertEquals(0, p.getx(), 1e-9);
        assertEquals(-1.0, p.gety(), 1e-9);
        assertEquals(-Math.sqrt(3), p.geth(), 1e-9);
    }
}
