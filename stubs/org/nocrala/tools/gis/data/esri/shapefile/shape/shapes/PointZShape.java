// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

import java.nio.ByteBuffer;

public class PointZShape extends AbstractShape {
    private final double x, y;

    public PointZShape(ByteBuffer content) {
        super(ShapeType.POINT_Z);
        x = content.getDouble();
        y = content.getDouble();
    }

    public double getX() { return x; }
    public double getY() { return y; }
}
