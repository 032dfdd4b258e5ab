/*
 * Locates a pole tip from tilted-pole samples by treating each sample as a circle centred on its
 * easting/northing with radius horizontalDistance. intersectCircles finds up to two crossing
 * points of two circles. solveTwoCircles picks one of them by comparing each sample's recorded
 * azimuth with the azimuth from the candidate. solveThreeCircles takes the closest-lying points
 * from the three pairwise intersections and averages them. Both solvers write X, Y and an averaged
 * height into the caller's xyhCoord.
 */
package com.bratania.survey.record;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.NumberUtils;

public class TiltPointSolver {
    /**
     * Returns 1 when intersectCircles reports no crossing, 2 when the azimuth test does not favour
     * the same candidate for both samples, and 3 after writing the result.
     */
    public int solveTwoCircles(TiltSample a, TiltSample b, xyhCoord result) {
        double[] p1 = new double[2];
        double[] p2 = new double[2];

        boolean isInterSected = intersectCircles(a, b, p1, p2);
        if (!isInterSected) {
            return 1;
        }

        // Azimuths from each candidate to each sample's centre, as NumberUtils.azimuth computes
        // them; the chosen candidate is the one closer to both recorded azimuths.
        double p1_A =  NumberUtils.azimuth(p1[0], p1[1], a.easting, a.northing);
        double p2_A =  NumberUtils.azimuth(p2[0], p2[1], a.easting, a.northing);
        double p1_B =  NumberUtils.azimuth(p1[0], p1[1], b.easting, b.northing);
        double p2_B =  NumberUtils.azimuth(p2[0], p2[1], b.easting, b.northing);

        // Differences wrapped to [0, 180], so 359.9° and 0° count as close.
        double A1 = Math.abs(Math.IEEEremainder(a.azimuth - p1_A, 360.0));
        double A2 = Math.abs(Math.IEEEremainder(a.azimuth - p2_A, 360.0));
        double B1 = Math.abs(Math.IEEEremainder(b.azimuth - p1_B, 360.0));
        double B2 = Math.abs(Math.IEEEremainder(b.azimuth - p2_B, 360.0));

        double X = 0.0;
        double Y = 0.0;
        // A candidate is taken only if both samples prefer it; a tie or a split vote returns 2.
        // Example: A1 = 2, A2 = 170, B1 = 5, B2 = 160 picks p1.
        if (A1 < A2 && B1 < B2) {
            X = p1[0];
            Y = p1[1];
        } else if (A1 > A2 && B1 > B2) {
            X = p2[0];
            Y = p2[1];
        } else {
            return 2;
        }

        double ZA = a.height;
        double ZB = b.height;
        // Height is the mean of the two sample heights; the plan position plays no part in it.
        double Z = (ZA + ZB) / 2;

        result.setDx(X);
        result.setDy(Y);
        result.setDh(Z);

        return 3;
    }

    // 计算三个圆的交点
    public boolean solveThreeCircles(TiltSample a, TiltSample b, TiltSample c, xyhCoord result) {
        // Returns false if any pair of the three circles fails to intersect; otherwise it writes
        // result and returns true.
        double[] p1 = new double[2];
        double[] p2 = new double[2];
        double[] r1 = new double[2];
        double[] r2 = new double[2];
        double[] q1 = new double[2];
        double[] q2 = new double[2];

        boolean hasP1P2 = intersectCircles(a, b, p1, p2);
        boolean hasR1R2 = intersectCircles(a, c, r1, r2);
        boolean hasQ1Q2 = intersectCircles(b, c, q1, q2);
        if (!hasP1P2 || !hasR1R2 || !hasQ1Q2) {
            return false;
        }

        // dA and dAA measure how close p1 and p2, the two a–b candidates, come to any a–c or b–c
        // candidate; the candidate with the smaller distance is used.
        double d1 =  NumberUtils.distance(p1[0], p1[1], r1[0], r1[1]);
        double d2 =  NumberUtils.distance(p1[0], p1[1], r2[0], r2[1]);
        double d3 =  NumberUtils.distance(p1[0], p1[1], q1[0], q1[1]);
        double d4 =  NumberUtils.distance(p1[0], p1[1], q2[0], q2[1]);
        double dA = Math.min(Math.min(Math.min(d1, d2), d3), d4);

        double dd1 = NumberUtils.distance(p2[0], p2[1], r1[0], r1[1]);
        double dd2 = NumberUtils.distance(p2[0], p2[1], r2[0], r2[1]);
        double dd3 = NumberUtils.distance(p2[0], p2[1], q1[0], q1[1]);
        double dd4 = NumberUtils.distance(p2[0], p2[1], q2[0], q2[1]);
        double dAA = Math.min(Math.min(Math.min(dd1, dd2), dd3), dd4);

        double X = 0.0;
        double Y = 0.0;
        if (dA < dAA) {
            X = p1[0];
            Y = p1[1];
            // From each other pair, the point nearer the chosen a–b candidate joins the sum,
            // giving three points to average. Example: p1 = (0,0), r1 = (0.3,0), q2 = (0,0.3)
            // gives (0.1, 0.1).
            if (d1 < d2) {
                X += r1[0];
                Y += r1[1];
            } else {
                X += r2[0];
                Y += r2[1];
            }
            if (d3 < d4) {
                X += q1[0];
                Y += q1[1];
            } else {
                X += q2[0];
                Y += q2[1];
            }
        } else {
            X = p2[0];
            Y = p2[1];
            if (dd1 < dd2) {
                X += r1[0];
                Y += r1[1];
            } else {
                X += r2[0];
                Y += r2[1];
            }
            if (dd3 < dd4) {
                X += q1[0];
                Y += q1[1];
            } else {
                X += q2[0];
                Y += q2[1];
            }
        }
        X /= 3;
        Y /= 3;
        // Height is the plain mean of the three sample heights.
        double Z = (a.height + b.height + c.height) / 3;

        result.setDx(X);
        result.setDy(Y);
        result.setDh(Z);
        return true;
    }

    // 计算两个圆的交点
    public boolean intersectCircles(TiltSample ptA, TiltSample ptB, double[] intersection1, double[] intersection2) {
        // Writes crossing points into the caller's arrays and returns true. Returns false for
        // coincident circles (same centre and radius within 1e-9), circles too far apart, or one
        // circle inside the other. For tangent circles only intersection1 is written.
        double xA = ptA.easting;
        double xB = ptB.easting;
        double yA = ptA.northing;
        double yB = ptB.northing;
        double rbA = ptA.horizontalDistance;
        double rbB = ptB.horizontalDistance;

        double dist = distanceBetween(xA, yA, xB, yB);

        // 检查两个圆是否完全重合或没有交点
        if ((isNearlyEqual(xA, xB) && isNearlyEqual(yA, yB) && isNearlyEqual(rbA, rbB)) || (dist > rbA + rbB) || (dist < Math.abs(rbA - rbB))) {
            return false; // 两个圆完全重合或没有交点
        }

        // 检查两个圆是否相切
        if (isNearlyEqual(dist, rbA + rbB) || isNearlyEqual(dist, Math.abs(rbA - rbB))) {
            if (isNearlyEqual(dist, rbA + rbB)) { // 外切
                if (isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) { // 同一个X
                    if (yA > yB) {
                        intersection1[0] = xB;
                        intersection1[1] = yA - rbA;
                    } else {
                        intersection1[0] = xB;
                        intersection1[1] = yA + rbA;
                    }
                } else if (!isNearlyEqual(xA, xB) && isNearlyEqual(yA, yB)) { // 同一个Y
                    if (xA > xB) {
                        intersection1[0] = xA - rbA;
                        intersection1[1] = yB;
                    } else {
                        intersection1[0] = xA + rbA;
                        intersection1[1] = yB;
                    }
                } else if (!isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) {
                    // Centres differ on both axes: the point lies rbA from A toward B along the
                    // centre line.
                    intersection1[0] = xA + ((xB - xA) * rbA) / dist;
                    intersection1[1] = yA + ((yB - yA) * rbA) / dist;
                }
            } else {// 内切
                if (isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) { // 同一个X
                    if (rbA > rbB) {
                        if (yA > yB) {
                            intersection1[0] = xB;
                            intersection1[1] = yA - rbA;
                        } else {
                            intersection1[0] = xB;
                            intersection1[1] = yA + rbA;
                        }
                    } else if (yA > yB) {
                        intersection1[0] = xB;
                        intersection1[1] = yA + rbA;
                    } else {
                        intersection1[0] = xB;
                        intersection1[1] = yA - rbA;
                    }
                } else if (!isNearlyEqual(xA, xB) && isNearlyEqual(yA, yB)) { // 同一个Y
                    if (rbA > rbB) {
                        if (xA > xB) {
                            intersection1[0] = xA - rbA;
                            intersection1[1] = yB;
                        } else {
                            intersection1[0] = xA + rbA;
                            intersection1[1] = yB;
                        }
                    } else if (xA > xB) {
                        intersection1[0] = xA + rbA;
                        intersection1[1] = yB;
                    } else {
                        intersection1[0] = xA - rbA;
                        intersection1[1] = yB;
                    }
                } else if (!isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) {
                    // The point lies rbA from A on the centre line, on the side away from B.
                    intersection1[0] = xA + (xA - xB) * rbA / dist;
                    intersection1[1] = yA + (yA - yB) * rbA / dist;
                }
            }
        }

        //检查两个圆是否相交于
        if (dist < rbA + rbB && dist > Math.abs(rbA - rbB)) {
            if (isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) { // 同一个X
                double y, d;
                // Equal eastings: y is the chord midpoint on AB, at (rbA² − rbB² + dist²)/(2·dist)
                // from A. d is the half-chord, and the two points sit on either side of it in
                // easting.
                y = yA + (yB - yA) * ((rbA * rbA) - (rbB * rbB) + (dist * dist)) / (2 * dist * dist);
                d = Math.sqrt((rbA * rbA) - ((xB - xB) * (xB - xB)) - ((y - yA) * (y - yA)));
                intersection1[0] = xB - d;
                intersection1[1] = y;
                intersection2[0] = xB + d;
                intersection2[1] = y;
            } else if (!isNearlyEqual(xA, xB) && isNearlyEqual(yA, yB)) { // 同一个Y
                double x, d;
                // Example: A = (0,0), rbA = 5, B = (8,0), rbB = 5 gives x = 0 + 8·64/128 = 4 and d
                // = √(25 − 16) = 3, so the points are (4, −3) and (4, 3).
                x = xA + ((xB - xA) * ((rbA * rbA) - (rbB * rbB) + (dist * dist))) / (2 * dist * dist);
                d = Math.sqrt((rbA * rbA) - ((x - xA) * (x - xA)) - ((yB - yB) * (yB - yB)));
                intersection1[0] = x;
                intersection1[1] = yB - d;
                intersection2[0] = x;
                intersection2[1] = yB + d;
            } else if (!isNearlyEqual(xA, xB) && !isNearlyEqual(yA, yB)) {
                double k1, k2, X, Y, d;
                // General case: (X, Y) is the chord midpoint on line AB with slope k1, and the
                // points lie along the perpendicular slope k2. d is their easting offset, the
                // half-chord divided by √(1 + k2²).
                k1 = (yB - yA) / (xB - xA);
                k2 = -1 / k1;
                X = xA + (xB - xA) * ((rbA * rbA) - (rbB * rbB) + (dist * dist)) / (2 * dist * dist);
                Y = yA + k1 * (X - xA);
                d = Math.sqrt(((rbA * rbA) - ((X - xA) * (X - xA)) - ((Y - yA) * (Y - yA))) / (1 + (k2 * k2)));

                intersection1[0] = X - d;
                intersection1[1] = (intersection1[0] - X) * k2 + Y;

                intersection2[0] = X + d;
                intersection2[1] = Y + k2 * (intersection2[0] - X);
            }
        }

        return true;
    }

    public double distanceBetween(double x1, double y1, double x2, double y2) {
        // Plain Euclidean distance in the plan.
        return Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
    }

    public boolean isNearlyEqual(double a, double b) {
        // Absolute tolerance of 1e-9 in coordinate units, used for every equality and tangency
        // test above.
        return (Math.abs(a - b) < 1e-9);
    }
}
