// Stand-in for the vendor DXF library com.map.dxflib, which no registry serves: a small working reader of
// ASCII DXF files (layers, points, lines, polylines, circles, ellipses, solids, texts, extents) with
// only the members the app calls. Coordinates: getDx() is group 10, getDy() group 20, as the app writes.
package com.map.dxflib;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenFile reads the group code / value pairs, Import builds the layers from the TABLES (layer
 * colours) and ENTITIES sections and the header extents.
 */
public class CDxfRead {
    private List<String[]> pairs = new ArrayList<String[]>();
    private final Map<String, CDxfLayer> layers = new LinkedHashMap<String, CDxfLayer>();
    private double[] extents; // minX, minY, maxX, maxY from $EXTMIN/$EXTMAX

    /** Values are kept byte for byte (ISO-8859-1) so texts can be decoded in any charset later. */
    public boolean OpenFile(String path) {
        Clear();
        try {
            String[] lines = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1).split("\r?\n");
            for (int i = 0; i + 1 < lines.length; i += 2)
                pairs.add(new String[] { lines[i].trim(), lines[i + 1] });
        } catch (IOException e) {
            return false;
        }
        return !pairs.isEmpty() && pairs.get(0)[0].equals("0");
    }

    public void Clear() {
        pairs = new ArrayList<String[]>();
        layers.clear();
        extents = null;
    }

    public boolean Import() {
        try {
            String section = "";
            for (int i = 0; i < pairs.size(); ) {
                String[] p = pairs.get(i);
                if (section.equals("HEADER") && p[0].equals("9") && p[1].trim().equals("$EXTMIN")) readExtent(i, 0);
                if (section.equals("HEADER") && p[0].equals("9") && p[1].trim().equals("$EXTMAX")) readExtent(i, 2);
                if (!p[0].equals("0")) { i++; continue; }
                int end = i + 1;
                while (end < pairs.size() && !pairs.get(end)[0].equals("0")) end++;
                String type = p[1].trim();
                if (type.equals("SECTION")) {
                    section = value(i, end, "2", "");
                    end = i + 1;
                } else if (type.equals("ENDSEC")) {
                    section = "";
                } else if (section.equals("TABLES") && type.equals("LAYER")) {
                    CDxfLayer layer = layer(value(i, end, "2", "0"));
                    layer.color = Math.abs((int) number(i, end, "62", 7));
                } else if (section.equals("ENTITIES")) {
                    end = entity(type, i, end);
                }
                i = end;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void readExtent(int i, int at) {
        if (extents == null) extents = new double[] { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
        for (int k = i + 1; k < pairs.size() && !pairs.get(k)[0].equals("9") && !pairs.get(k)[0].equals("0"); k++) {
            if (pairs.get(k)[0].equals("10")) extents[at] = Double.parseDouble(pairs.get(k)[1].trim());
            if (pairs.get(k)[0].equals("20")) extents[at + 1] = Double.parseDouble(pairs.get(k)[1].trim());
        }
    }

    private CDxfLayer layer(String name) {
        CDxfLayer layer = layers.get(name);
        if (layer == null) layers.put(name, layer = new CDxfLayer(name));
        return layer;
    }

    private String value(int from, int to, String code, String def) {
        for (int k = from + 1; k < to; k++)
            if (pairs.get(k)[0].equals(code)) return pairs.get(k)[1].trim();
        return def;
    }

    private double number(int from, int to, String code, double def) {
        String v = value(from, to, code, null);
        return v == null ? def : Double.parseDouble(v);
    }

    private DxfNode node(int from, int to, String x, String y) {
        return new DxfNode(number(from, to, x, 0), number(from, to, y, 0));
    }

    /** Adds one entity starting at pair i (group 0); returns where the next entity starts. */
    private int entity(String type, int i, int end) {
        CDxfLayer layer = layer(value(i, end, "8", "0"));
        if (type.equals("POINT")) {
            layer.points.add(new CDxfPointData(node(i, end, "10", "20")));
        } else if (type.equals("LINE")) {
            CDxfLineData line = new CDxfLineData();
            line.points.add(node(i, end, "10", "20"));
            line.points.add(node(i, end, "11", "21"));
            layer.lines.add(line);
        } else if (type.equals("LWPOLYLINE")) {
            boolean closed = ((int) number(i, end, "70", 0) & 1) != 0;
            CDxfLineData line = closed ? new CDxfPlaneData(false) : new CDxfLineData();
            double x = 0;
            for (int k = i + 1; k < end; k++) {
                String[] p = pairs.get(k);
                if (p[0].equals("10")) x = Double.parseDouble(p[1].trim());
                if (p[0].equals("20")) line.points.add(new DxfNode(x, Double.parseDouble(p[1].trim())));
            }
            if (closed) layer.planes.add((CDxfPlaneData) line); else layer.lines.add(line);
        } else if (type.equals("POLYLINE")) {
            boolean closed = ((int) number(i, end, "70", 0) & 1) != 0;
            CDxfLineData line = closed ? new CDxfPlaneData(false) : new CDxfLineData();
            while (end < pairs.size() && pairs.get(end)[1].trim().equals("VERTEX")) {
                int next = end + 1;
                while (next < pairs.size() && !pairs.get(next)[0].equals("0")) next++;
                line.points.add(node(end, next, "10", "20"));
                end = next;
            }
            if (end < pairs.size() && pairs.get(end)[1].trim().equals("SEQEND")) end++;
            if (closed) layer.planes.add((CDxfPlaneData) line); else layer.lines.add(line);
        } else if (type.equals("CIRCLE")) {
            double r = number(i, end, "40", 0);
            layer.ellipses.add(new CDxfEllipseData(node(i, end, "10", "20"), r, r));
        } else if (type.equals("ELLIPSE")) {
            double ax = number(i, end, "11", 0), ay = number(i, end, "21", 0);
            double major = Math.hypot(ax, ay), minor = major * number(i, end, "40", 1);
            boolean alongX = Math.abs(ax) >= Math.abs(ay);
            layer.ellipses.add(new CDxfEllipseData(node(i, end, "10", "20"), alongX ? major : minor, alongX ? minor : major));
        } else if (type.equals("SOLID") || type.equals("3DFACE")) {
            CDxfPlaneData plane = new CDxfPlaneData(type.equals("SOLID"));
            plane.points.add(node(i, end, "10", "20"));
            plane.points.add(node(i, end, "11", "21"));
            // a SOLID lists its fourth corner before the third
            if (type.equals("SOLID")) { plane.points.add(node(i, end, "13", "23")); plane.points.add(node(i, end, "12", "22")); }
            else { plane.points.add(node(i, end, "12", "22")); plane.points.add(node(i, end, "13", "23")); }
            layer.planes.add(plane);
        } else if (type.equals("TEXT") || type.equals("MTEXT")) {
            layer.texts.add(new CDxfTextData(node(i, end, "10", "20"), number(i, end, "40", 1),
                    value(i, end, "1", "").getBytes(StandardCharsets.ISO_8859_1)));
        }
        return end;
    }

    public int GetLayerCount() { return layers.size(); }

    public CDxfLayer GetDxfLayer(int i) { return new ArrayList<CDxfLayer>(layers.values()).get(i); }

    /** RGB (no alpha) of the layer's AutoCAD colour index; white when the layer is unknown. */
    public int GetDxfColor(String layerName) {
        CDxfLayer layer = layers.get(layerName);
        return aciToRgb(layer == null ? 7 : layer.color);
    }

    private static int aciToRgb(int aci) {
        final int[] basic = { 0x000000, 0xff0000, 0xffff00, 0x00ff00, 0x00ffff, 0x0000ff, 0xff00ff, 0xffffff, 0x808080, 0xc0c0c0 };
        if (aci >= 0 && aci < 10) return basic[aci];
        if (aci >= 250 && aci <= 255) return 0x010101 * (51 + (aci - 250) * 40);
        if (aci < 10 || aci > 255) return 0xffffff;
        // 24 hues of 15 degrees; within each hue ten shades: bright/pale pairs at falling value
        float hue = ((aci / 10) - 1) * 15f;
        int shade = aci % 10;
        float value = new float[] { 1f, 0.8f, 0.6f, 0.5f, 0.3f }[shade / 2];
        float saturation = (shade % 2 == 0) ? 1f : 0.5f;
        int sector = (int) (hue / 60f) % 6;
        float f = hue / 60f - (int) (hue / 60f);
        float p = value * (1 - saturation), q = value * (1 - f * saturation), t = value * (1 - (1 - f) * saturation);
        float[][] rgb = { { value, t, p }, { q, value, p }, { p, value, t }, { p, q, value }, { t, p, value }, { value, p, q } };
        return (Math.round(rgb[sector][0] * 255) << 16) | (Math.round(rgb[sector][1] * 255) << 8) | Math.round(rgb[sector][2] * 255);
    }

    /** The header extents ($EXTMIN/$EXTMAX); false when the file has none. */
    public boolean GetRange(double[] minX, double[] maxX, double[] minY, double[] maxY) {
        if (extents == null || Double.isNaN(extents[0]) || Double.isNaN(extents[2])) return false;
        minX[0] = extents[0];
        minY[0] = extents[1];
        maxX[0] = extents[2];
        maxY[0] = extents[3];
        return true;
    }
}
