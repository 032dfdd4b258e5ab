/*
 * Solves small weighted least-squares problems for 2D affine transforms with Commons Math.
 * fitAffine fits one to point pairs carried by TypedVertex objects and returns a Commons Math
 * Transform. computePerspective maps the four corners of a width-by-height grid to given points
 * and returns an Android Matrix. Both build 6x6 normal equations in which the x and y outputs form
 * independent blocks, solve them by LU decomposition, and return null when any step throws, such
 * as on a singular system.
 */
package com.bratania.cube.cad;

import android.graphics.Matrix;
import org.apache.commons.math3.geometry.euclidean.oned.Euclidean1D;
import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.apache.commons.math3.geometry.partitioning.Transform;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public final class MatrixUtil {
    public static final Transform<Euclidean2D, Euclidean1D> fitAffine(TypedVertex vertices[]) {
        Transform<Euclidean2D, Euclidean1D> transform;
        try {
	        // encontrar mayor peso 
	    	int count = vertices.length;
    		// The maximum is over absolute weights, and zero weights or an empty array leave it at
    		// 1, so the division below is defined.
    		double maxWeight = 0.0D;
    		for (int j = 0; j < count; j++) {
            	double weight = Math.abs(vertices[j].getWeight());
            	maxWeight = Math.max(maxWeight, weight);
            }

            if (maxWeight <= 0.0D)
                maxWeight = 1.0D;
        	
        	RealMatrix normal;
        	RealVector rhs;
        	double ad1[] = new double[6];
        	double ad2[][] = new double[6][6];
        	for (int k1 = 0; k1 < count; k1++) {
                TypedVertex vertex = vertices[k1];
                // The source point is (offsetY, offsetX) in that order, and it is mapped to
                // (targetX, targetY).
                double r = vertex.getOffsetY();
                double r1 = vertex.getOffsetX();
                double r2 = vertex.getTargetX();
                double r3 = vertex.getTargetY();
                double r4 = vertex.getWeight();
                // Dividing every weight by the same maximum scales both sides of the equations
                // equally and leaves the solution unchanged; weights 4 and 2 become 1 and 0.5, and
                // each point keeps its own sign.
                r4 /= maxWeight;
                // Rows 0 to 2 are the normal equations for targetX = a*r + b*r1 + c and rows 3 to
                // 5 for targetY = d*r + e*r1 + f; the terms multiplied by 0 add nothing.
                ad2[0][0] += r4 * r * r;
                ad2[0][1] += r4 * r * r1;
                ad2[0][2] += r4 * r;
                ad2[0][3] += r4 * 0.0D;
                ad2[0][4] += r4 * 0.0D;
                ad2[0][5] += r4 * 0.0D;
                ad2[1][0] += r4 * r * r1;
                ad2[1][1] += r4 * r1 * r1;
                ad2[1][2] += r4 * r1;
                ad2[1][3] += r4 * 0.0D;
                ad2[1][4] += r4 * 0.0D;
                ad2[1][5] += r4 * 0.0D;
                ad2[2][0] += r4 * r;
                ad2[2][1] += r4 * r1;
                ad2[2][2] += r4 * 1.0D;
                ad2[2][3] += r4 * 0.0D;
                ad2[2][4] += r4 * 0.0D;
                ad2[2][5] += r4 * 0.0D;
                ad2[3][0] += r4 * 0.0D;
                ad2[3][1] += r4 * 0.0D;
                ad2[3][2] += r4 * 0.0D;
                ad2[3][3] += r4 * r * r;
                ad2[3][4] += r4 * r * r1;
                ad2[3][5] += r4 * r;
                ad2[4][0] += r4 * 0.0D;
                ad2[4][1] += r4 * 0.0D;
                ad2[4][2] += r4 * 0.0D;
                ad2[4][3] += r4 * r * r1;
                ad2[4][4] += r4 * r1 * r1;
                ad2[4][5] += r4 * r1;
                ad2[5][0] += r4 * 0.0D;
                ad2[5][1] += r4 * 0.0D;
                ad2[5][2] += r4 * 0.0D;
                ad2[5][3] += r4 * r;
                ad2[5][4] += r4 * r1;
                ad2[5][5] += r4 * 1.0D;
                ad1[0] += r4 * r * r2;
                ad1[1] += r4 * r1 * r2;
                ad1[2] += r2 * r4;
                ad1[3] += r4 * r * r3;
                ad1[4] += r4 * r1 * r3;
                ad1[5] += r3 * r4;
            }

            normal = MatrixUtils.createRealMatrix(ad2);
            rhs = MatrixUtils.createRealVector(ad1);
            // Fewer than three weighted points that are not collinear, or all-zero weights, make
            // the matrix singular; the solver then throws and null is returned.
            RealVector vector3 = new LUDecomposition(normal).getSolver().solve(rhs);
            // Solution entries are narrowed to float before being passed on, so the coefficients
            // keep only float precision.
            float f = (float)vector3.getEntry(0);
            float f1 = (float)vector3.getEntry(1);
            float f2 = (float)vector3.getEntry(2);
            float f3 = (float)vector3.getEntry(3);
            float f4 = (float)vector3.getEntry(4);
            float f5 = (float)vector3.getEntry(5);
            // coeficientes en el orden (0, 3, 1, 4, 2, 5) que espera la fábrica: xx, yx, xy, yy, x1, y1
            transform = org.apache.commons.math3.geometry.euclidean.twod.Line.getTransform(f, f3, f1, f4, f2, f5);
        }
        catch(Exception exception) {
        	exception.printStackTrace();
            transform = null;
        }
        return transform;
    }

    /**
     * Fits the grid corners (0,0), (width-1,0), (width-1,height-1), (0,height-1) to the eight values
     * in corners, read as x0,y0 through x3,y3 in that order. For width 100, height 50 the last corner
     * is (99,49). Returns null if corners is not 8 long or any step throws.
     */
    public static final Matrix computePerspective(int width, int height, double corners[]) {
        Matrix result;
        try {
	        if(corners.length != 8) {
	            result = null;
	        } else {
	            // The source points are the four grid corners, and corners holds their targets.
	            double ad1[] = {
	                0.0D, 0.0D, width - 1, 0.0D, width - 1, height - 1, 0.0D, height - 1
	            };
	            double ad2[] = new double[6];
	            double ad3[][] = new double[6][6];
	            double ad4[] = ad1;
	            int k = 0;
	            // Runs once per corner, for k from 0 to 3, with l indexing that corner's x and y.
	            do {
	                if(k >= 4)
	                    break;
	                int l = k * 2;
	                double d1 = ad4[l];
	                double d2 = ad4[l + 1];
	                double d3 = corners[l];
	                double d4 = corners[l + 1];
	                // Same block layout as fitAffine with every weight 1: rows 0 to 2 fit the
	                // target x and rows 3 to 5 the target y, each as a linear function of grid x
	                // and y plus a constant.
	                ad3[0][0] += d1 * d1;
	                ad3[0][1] += d1 * d2;
	                ad3[0][2] += d1;
	                ad3[0][3] += 0.0D;
	                ad3[0][4] += 0.0D;
	                ad3[0][5] += 0.0D;
	                ad3[1][0] += d1 * d2;
	                ad3[1][1] += d2 * d2;
	                ad3[1][2] += d2;
	                ad3[1][3] += 0.0D;
	                ad3[1][4] += 0.0D;
	                ad3[1][5] += 0.0D;
	                ad3[2][0] += d1;
	                ad3[2][1] += d2;
	                ad3[2][2] += 1.0D;
	                ad3[2][3] += 0.0D;
	                ad3[2][4] += 0.0D;
	                ad3[2][5] += 0.0D;
	                ad3[3][0] += 0.0D;
	                ad3[3][1] += 0.0D;
	                ad3[3][2] += 0.0D;
	                ad3[3][3] += d1 * d1;
	                ad3[3][4] += d1 * d2;
	                ad3[3][5] += d1;
	                ad3[4][0] += 0.0D;
	                ad3[4][1] += 0.0D;
	                ad3[4][2] += 0.0D;
	                ad3[4][3] += d1 * d2;
	                ad3[4][4] += d2 * d2;
	                ad3[4][5] += d2;
	                ad3[5][0] += 0.0D;
	                ad3[5][1] += 0.0D;
	                ad3[5][2] += 0.0D;
	                ad3[5][3] += d1;
	                ad3[5][4] += d2;
	                ad3[5][5] += 1.0D;
	                ad2[0] += d3 * d1;
	                ad2[1] += d3 * d2;
	                ad2[2] += d3;
	                ad2[3] += d4 * d1;
	                ad2[4] += d4 * d2;
	                ad2[5] += d4;
	                k++;
	            } while(true);
	            RealMatrix normal = MatrixUtils.createRealMatrix(ad3);
	            RealVector rhs = MatrixUtils.createRealVector(ad2);
	            // Eight equations for six unknowns are solved in the least-squares sense, so
	            // targets that are not an exact affine image of the rectangle are matched only
	            // approximately. A width or height of 1 puts the corners on a line, and the
	            // singular matrix makes the solver throw, giving null.
	            RealVector solution = new LUDecomposition(normal).getSolver().solve(rhs);
	            // Android reads the nine values row by row; the last row is fixed at 0, 0, 1, so
	            // the result has no perspective terms.
	            float af[] = {
	                (float)solution.getEntry(0), (float)solution.getEntry(1), (float)solution.getEntry(2), (float)solution.getEntry(3), (float)solution.getEntry(4), (float)solution.getEntry(5), 0.0F, 0.0F, 1.0F
	            };
	            Matrix matrix = new Matrix();
	            matrix.setValues(af);
	            result = matrix;
	        }
        }
        catch(Exception exception) {
        	exception.printStackTrace();
            result = null;
        }
        return result;
    }
}
