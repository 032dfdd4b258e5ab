/*
 * Holds one GL program shared by all drawing. drawArrays builds that program on first use, then
 * uploads 2D vertices, a colour and a 4x4 matrix, and issues one draw call. Each instance keeps a
 * triangle's vertices and colour, and draw sends them through a view matrix; CircleRenderer passes
 * no matrix.
 */
package com.bratania;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a filled triangle through a view matrix (OpenGL ES 2); also holds the plain colour shader
 * that CircleRenderer shares.
 */
public class ShapeRenderer {
    private static int program;
    private static EGLContext programContext;
    private final float[] vertices = new float[6];
    private final float[] color = {1f, 1f, 1f, 1f};

    public void updateVertices(float x1, float y1, float x2, float y2, float x3, float y3) {
        vertices[0] = x1; vertices[1] = y1;
        vertices[2] = x2; vertices[3] = y2;
        vertices[4] = x3; vertices[5] = y3;
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    public void draw(float[] viewMatrix) {
        drawArrays(GLES20.GL_TRIANGLES, vertices, color, viewMatrix);
    }

    /**
     * Draws 2D vertices in one colour; a null matrix draws them untransformed.
     */
    static void drawArrays(int mode, float[] xy, float[] rgba, float[] matrix) {
        EGLContext current = EGL14.eglGetCurrentContext();
        // Rebuilds the program when none exists or when the current EGL context differs from the
        // one it was built in, because GL object names belong to a context and an id from another
        // context cannot be used here.
        if (program == 0 || !current.equals(programContext)) {
            program = buildProgram();
            programContext = current;
        }
        // Direct buffer in native byte order, 4 bytes per float; the position is reset to 0 so GL
        // reads from the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(xy.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(xy).position(0);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor"), 1, rgba, 0);
        // A null matrix becomes the identity (column-major), so the vertices are taken as clip
        // coordinates.
        float[] m = matrix != null ? matrix : new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, m, 0);
        // Two floats per vertex, so a triangle's 6 floats give 3 vertices.
        GLES20.glDrawArrays(mode, 0, xy.length / 2);
        GLES20.glDisableVertexAttribArray(position);
    }

    private static int buildProgram() {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, compile(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMatrix; attribute vec4 aPosition; void main() { gl_Position = uMatrix * aPosition; }"));
        GLES20.glAttachShader(p, compile(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float; uniform vec4 uColor; void main() { gl_FragColor = uColor; }"));
        GLES20.glLinkProgram(p);
        return p;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
