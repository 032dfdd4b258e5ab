/*
 * Draws a filled circle as a triangle fan. The setters hold the centre, radius and colour, and
 * draw builds fresh vertices on each call and hands them to ShapeRenderer.drawArrays with no
 * matrix, so the coordinates reach the shader untransformed.
 */
package com.bratania;

import android.opengl.GLES20;


/**
 * Draws a filled circle in GL screen units (OpenGL ES 2), used for the point markers of the GL map.
 */
public class CircleRenderer {
    private static final int SEGMENTS = 24;
    private float[] color = {1f, 1f, 1f, 1f};
    private float centerX;
    private float centerY;
    private float radius = 1f;

    public void setColor(float[] rgba) {
        color = rgba;
    }

    public void setCenterX(float x) {
        centerX = x;
    }

    public void setCenterY(float y) {
        centerY = y;
    }

    public void setRadius(float value) {
        radius = value;
    }

    public void draw() {
        // Holds the centre plus SEGMENTS+1 rim points: with 24 segments that is 26 points, 52
        // floats.
        float[] fan = new float[(SEGMENTS + 2) * 2];
        fan[0] = centerX;
        fan[1] = centerY;
        // i runs to SEGMENTS inclusive, so the last rim point (angle 2π) repeats the first and
        // closes the fan.
        for (int i = 0; i <= SEGMENTS; i++) {
            double a = 2 * Math.PI * i / SEGMENTS;
            fan[2 + 2 * i] = centerX + (float) (radius * Math.cos(a));
            fan[3 + 2 * i] = centerY + (float) (radius * Math.sin(a));
        }
        ShapeRenderer.drawArrays(GLES20.GL_TRIANGLE_FAN, fan, color, null);
    }
}
