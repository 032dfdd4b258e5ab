package library.geoposition.lib;

import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

import java.util.ArrayList;
import java.util.List;

/**
 * The native CInclineMagneticAdjust of the geoposition library replacement. From the level turn
 * it fits, for each magnetometer, the ellipse of the x-y readings (hard- and soft-iron effects);
 * from the upright turn the circle of the x-z readings gives the z centre. The offset between the
 * centres of B and A is the translation.
 */
public class MagneticAdjust {
    private final List<Incline_PoseSensorData> horizontal = new ArrayList<>(), vertical = new ArrayList<>();
    private Incline_MagneticCorrectParameter a = new Incline_MagneticCorrectParameter(), b = new Incline_MagneticCorrectParameter();
    private Incline_MagneticTranslationParameter trans = new Incline_MagneticTranslationParameter();

    public void Horizontal_Add(Incline_PoseSensorData d) {
        horizontal.add(Tilt.copy(d));
    }

    public void Horizontal_Clear() {
        horizontal.clear();
    }

    public Incline_PoseSensorData Horizontal_GetData(int i) {
        return i >= 0 && i < horizontal.size() ? Tilt.copy(horizontal.get(i)) : null;
    }

    public int Horizontal_GetNumber() {
        return horizontal.size();
    }

    public void Vertical_Add(Incline_PoseSensorData d) {
        vertical.add(Tilt.copy(d));
    }

    public void Vertical_Clear() {
        vertical.clear();
    }

    public Incline_PoseSensorData Vertical_GetData(int i) {
        return i >= 0 && i < vertical.size() ? Tilt.copy(vertical.get(i)) : null;
    }

    public int Vertical_GetNumber() {
        return vertical.size();
    }

    public boolean Adjust() {
        Incline_MagneticCorrectParameter pa = solve(false), pb = solve(true);
        if (pa == null || pb == null) return false;
        a = pa;
        b = pb;
        trans = new Incline_MagneticTranslationParameter();
        trans.setX(pb.getx0() - pa.getx0());
        trans.setY(pb.gety0() - pa.gety0());
        trans.setZ(pb.getz0() - pa.getz0());
        return true;
    }

    private Incline_MagneticCorrectParameter solve(boolean second) {
        double[][] h = new double[horizontal.size()][], v = new double[vertical.size()][];
        for (int i = 0; i < h.length; i++) {
            Incline_PoseSensorData d = horizontal.get(i);
            h[i] = second ? new double[]{d.getMag_x_2(), d.getMag_y_2()} : new double[]{d.getMag_x(), d.getMag_y()};
        }
        for (int i = 0; i < v.length; i++) {
            Incline_PoseSensorData d = vertical.get(i);
            v[i] = second ? new double[]{d.getMag_x_2(), d.getMag_z_2()} : new double[]{d.getMag_x(), d.getMag_z()};
        }
        double[] e = Fits.ellipse(h), c = Fits.circle(v);
        if (e == null || c == null) return null;
        Incline_MagneticCorrectParameter p = new Incline_MagneticCorrectParameter();
        p.seta(e[0]);
        p.setb(e[1]);
        p.setc(e[2]);
        p.setd(e[3]);
        p.sete(e[4]);
        p.setx0(e[5]);
        p.sety0(e[6]);
        p.setz0(c[1]);
        return p;
    }

    public Incline_MagneticCorrectParameter GetCorrectPar_A() {
        return a;
    }

    public Incline_MagneticCorrectParameter GetCorrectPar_B() {
        return b;
    }

    public Incline_MagneticTranslationParameter GetCoorTrans() {
        return trans;
    }
}
