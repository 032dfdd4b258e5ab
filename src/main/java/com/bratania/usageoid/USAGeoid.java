package com.bratania.usageoid;

import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Geoid undulations of the US hybrid geoid models, from the NGS binary grid files (*.bin) in the
 * folder USA of the project's geoid folder. Each file is one region; the one that holds the point
 * is read. The NGS layout: latitude and longitude of the south-west node, their spacings (doubles,
 * degrees, longitude 0..360 east), row and column counts and a kind flag (ints), then float rows
 * from south to north; either byte order.
 */
public final class USAGeoid {
    private static final List<Grid> grids = new ArrayList<>();
    private static String folder;

    private USAGeoid() {
    }

    private static final class Grid {
        double lat0, lon0, dLat, dLon;
        int rows, cols;
        RandomAccessFile file;
        ByteOrder order;

        double node(int i, int j) throws IOException {
            byte[] b = new byte[4];
            file.seek(44L + 4L * ((long) i * cols + j));
            file.readFully(b);
            return ByteBuffer.wrap(b).order(order).getFloat();
        }
    }

    /**
     * The undulation in metres at latitude and longitude (degrees) for the given model number, or
     * NaN when no grid of the folder covers the point; values at or below -999 mark missing data.
     */
    public static synchronized double getUndulation(int model, double lat, double lon) {
        open();
        double l = lon < 0 ? lon + 360 : lon;
        for (Grid g : grids) {
            double y = (lat - g.lat0) / g.dLat, x = (l - g.lon0) / g.dLon;
            if (y < 0 || x < 0 || y > g.rows - 1 || x > g.cols - 1) continue;
            int i = Math.min((int) y, g.rows - 2), j = Math.min((int) x, g.cols - 2);
            double ty = y - i, tx = x - j;
            try {
                double a = g.node(i, j), b = g.node(i, j + 1), c = g.node(i + 1, j), d = g.node(i + 1, j + 1);
                if (a <= -999 || b <= -999 || c <= -999 || d <= -999) return -999;
                return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty;
            } catch (IOException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    private static void open() {
        String dir = ProjectManager.getInstance().getGeoidDir() + "USA";
        if (dir.equals(folder)) return;
        folder = dir;
        for (Grid g : grids) {
            try {
                g.file.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        grids.clear();
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (!f.getName().toLowerCase().endsWith(".bin")) continue;
            try {
                RandomAccessFile raf = new RandomAccessFile(f, "r");
                byte[] h = new byte[44];
                raf.readFully(h);
                Grid g = null;
                for (ByteOrder bo : new ByteOrder[]{ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
                    ByteBuffer b = ByteBuffer.wrap(h).order(bo);
                    if (b.getInt(40) != 1 || b.getInt(32) < 2 || b.getInt(36) < 2) continue;
                    g = new Grid();
                    g.lat0 = b.getDouble(0);
                    g.lon0 = b.getDouble(8);
                    g.dLat = b.getDouble(16);
                    g.dLon = b.getDouble(24);
                    g.rows = b.getInt(32);
                    g.cols = b.getInt(36);
                    g.file = raf;
                    g.order = bo;
                    break;
                }
                if (g != null) grids.add(g);
                else raf.close();
            } catch (IOException ignored) {
                // not a readable grid
            }
        }
    }
}
