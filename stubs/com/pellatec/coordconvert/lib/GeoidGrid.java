package com.pellatec.coordconvert.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geoid grids of the coordconvert library replacement (*.GGF, *.SGF, *.UGF, *.BIN). The vendor
 * layouts of GGF/SGF/UGF are not published, so a file is read by its content, whatever its
 * extension: the NGS binary layout (header of latitude/longitude origin and spacing as doubles and
 * row/column count and kind as ints, either byte order, then float rows from south to north) or
 * the ISG text layout (begin_of_head ... end_of_head, rows from north to south). Undulations are
 * interpolated bilinear (mode 0), biquadratic (mode 1) or by cubic spline (mode 2).
 */
public class GeoidGrid {
    private double lat0, lon0, dLat, dLon;
    private int rows, cols;
    private float[] values;          // text grids, row 0 = south
    private RandomAccessFile file;   // binary grids read on demand
    private ByteOrder order;
    private double noData = Double.NaN;

    public static GeoidGrid open(String path) {
        try {
            GeoidGrid g = new GeoidGrid();
            if (g.readBinary(path) || g.readText(path)) return g;
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public double south() {
        return lat0;
    }

    public double north() {
        return lat0 + (rows - 1) * dLat;
    }

    public double west() {
        return lon0;
    }

    public double east() {
        return lon0 + (cols - 1) * dLon;
    }

    private boolean readBinary(String path) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "r");
        if (f.length() < 44) {
            f.close();
            return false;
        }
        byte[] h = new byte[44];
        f.readFully(h);
        for (ByteOrder bo : new ByteOrder[]{ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
            ByteBuffer b = ByteBuffer.wrap(h).order(bo);
            double sl = b.getDouble(0), wl = b.getDouble(8), dl = b.getDouble(16), dn = b.getDouble(24);
            int nl = b.getInt(32), nn = b.getInt(36), kind = b.getInt(40);
            if (kind == 1 && nl > 1 && nn > 1 && dl > 0 && dn > 0 && Math.abs(sl) <= 90
                    && f.length() >= 44L + 4L * nl * nn) {
                lat0 = sl; lon0 = wl; dLat = dl; dLon = dn; rows = nl; cols = nn;
                file = f;
                order = bo;
                noData = -999;
                return true;
            }
        }
        f.close();
        return false;
    }

    private boolean readText(String path) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(new File(path)))) {
            String line;
            boolean head = false, seen = false;
            double latMin = Double.NaN, latMax = Double.NaN, lonMin = Double.NaN, lonMax = Double.NaN;
            List<Float> data = new ArrayList<>();
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.startsWith("begin_of_head")) {
                    head = seen = true;
                    continue;
                }
                if (t.startsWith("end_of_head")) {
                    head = false;
                    continue;
                }
                if (head) {
                    int c = t.indexOf(':');
                    if (c < 0 && (c = t.indexOf('=')) < 0) continue;
                    String k = t.substring(0, c).trim().toLowerCase(Locale.ENGLISH), v = t.substring(c + 1).trim();
                    try {
                        double d = Double.parseDouble(v.split("\\s+")[0]);
                        switch (k) {
                            case "lat min": latMin = d; break;
                            case "lat max": latMax = d; break;
                            case "lon min": lonMin = d; break;
                            case "lon max": lonMax = d; break;
                            case "delta lat": dLat = d; break;
                            case "delta lon": dLon = d; break;
                            case "nrows": rows = (int) d; break;
                            case "ncols": cols = (int) d; break;
                            case "nodata": noData = d; break;
                            default: break;
                        }
                    } catch (NumberFormatException ignored) {
                        // a text value (model name, units)
                    }
                } else if (seen && !t.isEmpty()) {
                    for (String s : t.split("\\s+")) data.add(Float.parseFloat(s));
                }
            }
            if (!seen || Double.isNaN(latMin) || Double.isNaN(lonMin)) return false;
            if (rows == 0 && dLat > 0) rows = (int) Math.round((latMax - latMin) / dLat) + 1;
            if (cols == 0 && dLon > 0) cols = (int) Math.round((lonMax - lonMin) / dLon) + 1;
            if (rows < 2 || cols < 2 || data.size() < rows * cols) return false;
            lat0 = latMin;
            lon0 = lonMin;
            values = new float[rows * cols];
            // the text rows run from north to south
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++) values[(rows - 1 - i) * cols + j] = data.get(i * cols + j);
            return true;
        }
    }

    private double node(int i, int j) throws IOException {
        if (i < 0 || i >= rows) return Double.NaN;
        if (j < 0 || j >= cols) {
            // a grid spanning the globe wraps around in longitude
            int full = (int) Math.round(360 / dLon);
            if (full != cols && full + 1 != cols) return Double.NaN;
            j = ((j % full) + full) % full;
        }
        double v;
        if (values != null) {
            v = values[i * cols + j];
        } else {
            byte[] b = new byte[4];
            synchronized (this) {
                file.seek(44L + 4L * ((long) i * cols + j));
                file.readFully(b);
            }
            v = ByteBuffer.wrap(b).order(order).getFloat();
        }
        return v == noData ? Double.NaN : v;
    }

    /** Geoid undulation N in metres at a point, NaN outside the grid. */
    public double undulation(double lat, double lon, int mode) {
        try {
            double y = (lat - lat0) / dLat;
            double l = lon - lon0;
            while (l < -1e-9) l += 360;
            if (l > 360 - 1e-9 && (cols - 1) * dLon < 360 - 1e-9) l -= 360;
            double x = l / dLon;
            if (y < -1e-9 || y > rows - 1 + 1e-9) return Double.NaN;
            int i = (int) Math.floor(y), j = (int) Math.floor(x);
            if (i == rows - 1) i--;
            double ty = y - i, tx = x - j;
            if (mode == 1) return window(i, j, tx, ty, 3);
            if (mode == 2) return window(i, j, tx, ty, 4);
            double a = node(i, j), b = node(i, j + 1), c = node(i + 1, j), d = node(i + 1, j + 1);
            return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty;
        } catch (IOException e) {
            return Double.NaN;
        }
    }

    /** 3×3 quadratic or 4×4 cubic-spline interpolation; falls back to bilinear at the border. */
    private double window(int i, int j, double tx, double ty, int size) throws IOException {
        int i0 = size == 3 ? (ty < 0.5 ? i - 1 : i) : i - 1, j0 = size == 3 ? (tx < 0.5 ? j - 1 : j) : j - 1;
        double[] col = new double[size];
        for (int r = 0; r < size; r++) {
            double[] row = new double[size];
            for (int c = 0; c < size; c++) row[c] = node(i0 + r, j0 + c);
            col[r] = size == 3 ? quad(row, tx + j - j0) : spline(row, tx);
        }
        double v = size == 3 ? quad(col, ty + i - i0) : spline(col, ty);
        if (Double.isNaN(v)) {
            double a = node(i, j), b = node(i, j + 1), c = node(i + 1, j), d = node(i + 1, j + 1);
            return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty;
        }
        return v;
    }

    /** Quadratic through three nodes at 0, 1, 2, evaluated at t. */
    static double quad(double[] f, double t) {
        return f[0] * (t - 1) * (t - 2) / 2 - f[1] * t * (t - 2) + f[2] * t * (t - 1) / 2;
    }

    /** Natural cubic spline through four nodes at −1, 0, 1, 2, evaluated at t in [0, 1]. */
    static double spline(double[] f, double t) {
        // second derivatives m1, m2 at the inner nodes (m0 = m3 = 0)
        double r1 = 6 * (f[0] - 2 * f[1] + f[2]), r2 = 6 * (f[1] - 2 * f[2] + f[3]);
        double m1 = (4 * r1 - r2) / 15, m2 = (4 * r2 - r1) / 15;
        double u = 1 - t;
        return u * f[1] + t * f[2] + ((u * u * u - u) * m1 + (t * t * t - t) * m2) / 6;
    }
}
