/*
 * Reads Surfer 6 grids, binary or text, from a folder or the assets and interpolates values on
 * them. load copies the whole stream into memory and hands it to parse. parse picks the format
 * from the first four bytes and reads up to four stacked grids into layers. nx, ny and the extent
 * come from the last header read, so every layer is taken to share them. value turns a coordinate
 * into fractional node indices and blends the four corners of the enclosing cell.
 */
package com.bratania.geodesy.projection;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A Surfer 6 grid (binary "DSBB" or text "DSAA"): rows from the lowest y up, values bilinearly
 * interpolated. A file may hold several grids one after another (for example the east and north
 * shifts); each is one layer.
 */
public final class SurferGrid {
    /**
     * Surfer's blank marker: a node at or above it makes any cell that touches it give NaN.
     */
    private static final double BLANK = 1.70141e38;
    private int nx, ny;
    private double xlo, xhi, ylo, yhi;
    private float[][] layers;

    /** Reads dir/name, or the asset of that name when the file is missing; null when neither reads. */
    public static SurferGrid load(Context context, String dir, String name) {
        try {
            File f = new File(dir, name);
            // A file on disk takes precedence over an asset of the same name. With no file and no
            // context there is nothing to read, so the result is null.
            InputStream in = f.exists() ? new FileInputStream(f)
                    : context != null ? context.getAssets().open(name) : null;
            if (in == null) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return parse(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static SurferGrid parse(byte[] data) {
        String magic = new String(data, 0, Math.min(4, data.length), StandardCharsets.US_ASCII);
        SurferGrid g = new SurferGrid();
        if (magic.equals("DSBB")) {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int pos = 0, count = 0;
            float[][] layers = new float[4][];
            // Each binary header is 56 bytes: the tag, two 16-bit sizes and six doubles, of which
            // the last two (the z range) are skipped. Reading stops at the fourth layer or at the
            // first block that does not start with DSBB.
            while (pos + 56 <= data.length && count < layers.length
                    && new String(data, pos, 4, StandardCharsets.US_ASCII).equals("DSBB")) {
                g.nx = b.getShort(pos + 4);
                g.ny = b.getShort(pos + 6);
                g.xlo = b.getDouble(pos + 8);
                g.xhi = b.getDouble(pos + 16);
                g.ylo = b.getDouble(pos + 24);
                g.yhi = b.getDouble(pos + 32);
                pos += 56;
                float[] v = new float[g.nx * g.ny];
                for (int i = 0; i < v.length; i++, pos += 4) v[i] = b.getFloat(pos);
                layers[count++] = v;
            }
            g.layers = java.util.Arrays.copyOf(layers, count);
            return count > 0 ? g : null;
        }
        if (magic.equals("DSAA")) {
            String[] t = new String(data, StandardCharsets.US_ASCII).trim().split("\\s+");
            int k = 0, count = 0;
            float[][] layers = new float[4][];
            while (k < t.length && t[k].equals("DSAA") && count < layers.length) {
                g.nx = Integer.parseInt(t[k + 1]);
                g.ny = Integer.parseInt(t[k + 2]);
                g.xlo = Double.parseDouble(t[k + 3]);
                g.xhi = Double.parseDouble(t[k + 4]);
                g.ylo = Double.parseDouble(t[k + 5]);
                g.yhi = Double.parseDouble(t[k + 6]);
                // Nine tokens form a header: the tag, the two sizes, the x and y ranges and the
                // unused z range, so k lands on the first node value.
                k += 9;
                float[] v = new float[g.nx * g.ny];
                for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(t[k++]);
                layers[count++] = v;
            }
            g.layers = java.util.Arrays.copyOf(layers, count);
            return count > 0 ? g : null;
        }
        return null;
    }

    public int layerCount() {
        return layers.length;
    }

    /** The value of a layer at (x, y), NaN outside the grid or on a blank node. */
    public double value(int layer, double x, double y) {
        double fx = (x - xlo) / (xhi - xlo) * (nx - 1), fy = (y - ylo) / (yhi - ylo) * (ny - 1);
        if (fx < 0 || fy < 0 || fx > nx - 1 || fy > ny - 1) return Double.NaN;
        // Clamping keeps a point on the right or top edge inside the last cell. On a 5-node row,
        // fx = 4.0 gives i = 3 and tx = 1, so only the edge node counts.
        int i = Math.min((int) fx, nx - 2), j = Math.min((int) fy, ny - 2);
        double tx = fx - i, ty = fy - j;
        float[] v = layers[layer];
        double a = v[j * nx + i], b = v[j * nx + i + 1], c = v[(j + 1) * nx + i], d = v[(j + 1) * nx + i + 1];
        if (a >= BLANK || b >= BLANK || c >= BLANK || d >= BLANK) return Double.NaN;
        return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty;
    }
}
