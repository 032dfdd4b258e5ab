/*
 * Computes the uniform scale, and the centring matrix, that fit a source size inside a destination
 * size.
 */
package com.bratania.photoandsketch;

import android.graphics.Matrix;

public final class MatrixUtils {

    public static float computeFitScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        return Math.min((float)dstWidth / (float)srcWidth, (float)dstHeight / (float)srcHeight);
    }
    
    public static Matrix computeFitMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = computeFitScale(srcWidth, srcHeight, dstWidth, dstHeight);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // For 200x100 into 100x100, the scale is 0.5 and the image is shifted by (0, 25) to centre
        // it.
        matrix.postTranslate((dstWidth - scale * srcWidth) * 0.5f, (dstHeight - scale * srcHeight) * 0.5f);
        return matrix;
    }
}
