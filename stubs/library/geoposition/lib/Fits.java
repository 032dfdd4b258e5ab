package library.geoposition.lib;

import com.pellatec.coordconvert.lib.Lsq;

/**
 * Least-squares fits of the geoposition library replacement: a circle (Kåsa) and a general
 * conic a x² + b xy + c y² + d x + e y = 1 through plane points.
 */
public final class Fits {
    private Fits() {
    }

    /** {cx, cy, r} or null. */
    public static double[] circle(double[][] p) {
        if (p.length < 3) return null;
        Lsq.Normal ne = new Lsq.Normal(3);
        for (double[] q : p) ne.add(new double[]{q[0], q[1], 1}, -(q[0] * q[0] + q[1] * q[1]), 1);
        double[] s = ne.solve();
        if (s == null) return null;
        double cx = -s[0] / 2, cy = -s[1] / 2, r2 = cx * cx + cy * cy - s[2];
        return r2 > 0 ? new double[]{cx, cy, Math.sqrt(r2)} : null;
    }

    /** {a, b, c, d, e, x0, y0} of an ellipse, or null. */
    public static double[] ellipse(double[][] p) {
        if (p.length < 5) return null;
        Lsq.Normal ne = new Lsq.Normal(5);
        for (double[] q : p) ne.add(new double[]{q[0] * q[0], q[0] * q[1], q[1] * q[1], q[0], q[1]}, 1, 1);
        double[] s = ne.solve();
        if (s == null) return null;
        double a = s[0], b = s[1], c = s[2], d = s[3], e = s[4];
        double det = 4 * a * c - b * b;
        if (det <= 0) return null;
        double x0 = (b * e - 2 * c * d) / det, y0 = (b * d - 2 * a * e) / det;
        return new double[]{a, b, c, d, e, x0, y0};
    }
}
