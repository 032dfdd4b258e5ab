package library.geoposition.lib;

import library.geoposition.Incline_MagneticCenterParameter;
import library.geoposition.Incline_PoseSensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native CInclineFilterXY / CInclineFilterXZ of the geoposition library replacement. Keeps the
 * magnetometer-A readings of one rotation, fits the circle they trace in the x-y (level turn) or
 * x-z (upright turn) plane, tells how much of the turn is covered (36 sectors of 10°), and filters
 * out readings off the circle.
 */
public class RotationFilter {
    private static final int SECTORS = 36;
    private final boolean xz;
    private final List<Incline_PoseSensorData> samples = new ArrayList<>();
    private final List<Incline_PoseSensorData> filtered = new ArrayList<>();
    private double[] circle;

    public RotationFilter(boolean xz) {
        this.xz = xz;
    }

    private double[] point(Incline_PoseSensorData d) {
        return new double[]{d.getMag_x(), xz ? d.getMag_z() : d.getMag_y()};
    }

    public void Add(Incline_PoseSensorData d) {
        samples.add(Tilt.copy(d));
        if (samples.size() >= 10) circle = Fits.circle(points(samples));
    }

    public void Clear() {
        samples.clear();
        filtered.clear();
        circle = null;
    }

    private double[][] points(List<Incline_PoseSensorData> list) {
        double[][] p = new double[list.size()][];
        for (int i = 0; i < p.length; i++) p[i] = point(list.get(i));
        return p;
    }

    /** Keeps the readings whose distance from the centre is within 3 robust sigmas of the median. */
    public boolean Filter() {
        filtered.clear();
        if (circle == null) return false;
        int n = samples.size();
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            double[] p = point(samples.get(i));
            r[i] = Math.hypot(p[0] - circle[0], p[1] - circle[1]);
        }
        double[] sorted = r.clone();
        Arrays.sort(sorted);
        double median = sorted[n / 2];
        double[] dev = new double[n];
        for (int i = 0; i < n; i++) dev[i] = Math.abs(r[i] - median);
        Arrays.sort(dev);
        double limit = Math.max(3 * 1.4826 * dev[n / 2], 0.02 * median);
        for (int i = 0; i < n; i++) if (Math.abs(r[i] - median) <= limit) filtered.add(samples.get(i));
        return !filtered.isEmpty();
    }

    public Incline_PoseSensorData Filter_GetData(int i) {
        return i >= 0 && i < filtered.size() ? Tilt.copy(filtered.get(i)) : null;
    }

    public int Filter_GetNumber() {
        return filtered.size();
    }

    public Incline_MagneticCenterParameter GetCenterPar() {
        Incline_MagneticCenterParameter c = new Incline_MagneticCenterParameter();
        if (circle == null) return c;
        double other = 0;
        for (Incline_PoseSensorData d : samples) other += (xz ? d.getMag_y() : d.getMag_z()) / samples.size();
        c.setX(circle[0]);
        c.setY(xz ? other : circle[1]);
        c.setZ(xz ? circle[1] : other);
        c.setIsCalculate(true);
        return c;
    }

    /** Percentage of the 36 sectors around the centre that hold a reading. */
    public int GetRecordRate() {
        if (circle == null) return 0;
        boolean[] hit = new boolean[SECTORS];
        int count = 0;
        for (Incline_PoseSensorData d : samples) {
            double[] p = point(d);
            double a = Math.toDegrees(Math.atan2(p[1] - circle[1], p[0] - circle[0])) + 360;
            int s = (int) (a / (360.0 / SECTORS)) % SECTORS;
            if (!hit[s]) {
                hit[s] = true;
                count++;
            }
        }
        return count * 100 / SECTORS;
    }

    public boolean IsRecordOK() {
        return GetRecordRate() >= 90;
    }
}
