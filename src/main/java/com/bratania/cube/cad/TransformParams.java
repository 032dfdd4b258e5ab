/*
 * Keeps six coefficients for an affine transform and builds a commons-math 2D Line transform from
 * them on demand. reset sets state to -1 and drops the coefficients; setCoefficients sets state to
 * 0 and copies the first six values. getTransform builds only in state 0, and returns null
 * otherwise or when construction throws.
 */
package com.bratania.cube.cad;

import java.util.Arrays;
import org.apache.commons.math3.geometry.euclidean.oned.Euclidean1D;
import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.apache.commons.math3.geometry.partitioning.Transform;

public class TransformParams {

    public int state;
    public int pointCount;
    public double[] coefficients;

    public TransformParams() {
        this.reset();
    }

    public void reset() {
        this.state = -1;
        this.pointCount = 0;
        this.coefficients = null;
    }

    public void setCoefficients(double[] values) {
        this.reset();
        this.state = 0;
        this.pointCount = 6;
        // copyOfRange pads with 0.0 when values holds fewer than six, so four values leave
        // coefficients[4] and [5] at 0.0.
        this.coefficients = Arrays.copyOfRange(values, 0, 6);
    }

    public Transform<Euclidean2D, Euclidean1D> getTransform() {
        return this.state != 0 ? null : this.buildTransform();
    }

    private Transform<Euclidean2D, Euclidean1D> buildTransform() {
        Transform<Euclidean2D, Euclidean1D> transform = null;

        try {
            transform = org.apache.commons.math3.geometry.euclidean.twod.Line.getTransform(this.coefficients[0], this.coefficients[1],
                    this.coefficients[2], this.coefficients[3],
                    this.coefficients[4], this.coefficients[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return transform;
    }

    public boolean isReady() {
        return this.state != -1 && this.pointCount > 0 && this.coefficients != null;
    }
}
