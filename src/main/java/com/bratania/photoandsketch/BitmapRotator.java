package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap about its centre. The source is left as it is; a new bitmap is returned, or the
 * source itself when there is nothing to turn.
 */
public final class BitmapRotator {

    public static Bitmap rotate(Bitmap source, float degrees) {
        if (source == null || degrees % 360f == 0f) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
