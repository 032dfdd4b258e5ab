// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.header;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The 100-byte main file header: its bounding box. */
public class ShapeFileHeader {
    private final double boxMinX, boxMinY, boxMaxX, boxMaxY;

    public ShapeFileHeader(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        boxMinX = b.getDouble(36);
        boxMinY = b.getDouble(44);
        boxMaxX = b.getDouble(52);
        boxMaxY = b.getDouble(60);
    }

    public double getBoxMinX() { return boxMinX; }
    public double getBoxMinY() { return boxMinY; }
    public double getBoxMaxX() { return boxMaxX; }
    public double getBoxMaxY() { return boxMaxY; }
}
