// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape;

import java.nio.ByteBuffer;

/** Polyline or polygon record: parts of vertices (bounding box skipped; Z and M values not kept). */
public abstract class AbstractPolyShape extends AbstractShape {
    private final int[] partStarts;
    private final PointData[] points;

    /** b is positioned after the shape type of the record content (little-endian). */
    protected AbstractPolyShape(ShapeType type, ByteBuffer b) {
        super(type);
        b.position(b.position() + 32);
        int numParts = b.getInt();
        int numPoints = b.getInt();
        partStarts = new int[numParts];
        for (int i = 0; i < numParts; i++) partStarts[i] = b.getInt();
        points = new PointData[numPoints];
        for (int i = 0; i < numPoints; i++) points[i] = new PointData(b.getDouble(), b.getDouble());
    }

    public int getNumberOfParts() { return partStarts.length; }

    public PointData[] getPointsOfPart(int part) {
        int from = partStarts[part];
        int to = (part + 1 < partStarts.length) ? partStarts[part + 1] : points.length;
        PointData[] result = new PointData[Math.max(0, to - from)];
        System.arraycopy(points, from, result, 0, result.length);
        return result;
    }
}
