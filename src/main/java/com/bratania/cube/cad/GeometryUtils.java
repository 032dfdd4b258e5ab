/*
 * Classifies three points by the sign of the cross product of (v1 - v3) and (v2 - v3), counting
 * any magnitude up to the absolute tolerance as zero.
 */
package com.bratania.cube.cad;

import com.bratania.format.Vector2;

public final class GeometryUtils {

    public static final int orientation(Vector2 v1, Vector2 v2, Vector2 v3, double tolerance) {
        // Example: v3 (0,0), v1 (1,0) and v2 (0,1) give cross 1, so tolerance 0.5 returns 1, while
        // a cross of -0.3 returns 0.
        double cross = crossProduct(v1, v2, v3);
        return compareWithTolerance(cross, tolerance);
    }

    public static final int compareWithTolerance(double value, double tolerance) {
        tolerance = Math.abs(tolerance);
        if (value < -tolerance) {
            return -1;
        } else {
            if (value > tolerance) {
                return 1;
            }

            return 0;
        }
    }

    public static final double crossProduct(Vector2 v1, Vector2 v2, Vector2 v3) {
        try {
            return (v1.x - v3.x) * (v2.y - v3.y) - (v1.y - v3.y) * (v2.x - v3.x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0D;
        }
    }
}
