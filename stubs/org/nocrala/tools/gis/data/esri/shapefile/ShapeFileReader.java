// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile;

import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.header.ShapeFileHeader;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.OtherShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointZShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonZShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineZShape;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the header, then one record per next() call until the end of the stream (null). */
public class ShapeFileReader {
    private final DataInputStream in;
    private final ShapeFileHeader header;

    public ShapeFileReader(InputStream is) throws InvalidShapeFileException, IOException {
        in = new DataInputStream(is);
        byte[] bytes = new byte[100];
        in.readFully(bytes);
        if (ByteBuffer.wrap(bytes).getInt(0) != 9994)
            throw new InvalidShapeFileException("Not a shapefile (file code is not 9994)");
        header = new ShapeFileHeader(bytes);
    }

    public ShapeFileHeader getHeader() { return header; }

    public AbstractShape next() throws IOException, InvalidShapeFileException {
        try {
            in.readInt(); // record number (big-endian)
        } catch (EOFException e) {
            return null;
        }
        int length = in.readInt() * 2; // content length in 16-bit words
        if (length < 4) throw new InvalidShapeFileException("Record too short");
        byte[] content = new byte[length];
        in.readFully(content);
        ByteBuffer b = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
        int id = b.getInt();
        ShapeType type = ShapeType.fromId(id);
        if (type == null) throw new InvalidShapeFileException("Unknown shape type " + id);
        switch (type) {
            case POINT: return new PointShape(b);
            case POINT_Z: return new PointZShape(b);
            case POLYLINE: return new PolylineShape(b);
            case POLYLINE_Z: return new PolylineZShape(b);
            case POLYGON: return new PolygonShape(b);
            case POLYGON_Z: return new PolygonZShape(b);
            // Multipoint, M, multipatch and null records come back as an OtherShape that holds
            // only the type and no coordinates, unlike the public library, which parses each of
            // these types into its own shape class.
            default: return new OtherShape(type);
        }
    }
}
