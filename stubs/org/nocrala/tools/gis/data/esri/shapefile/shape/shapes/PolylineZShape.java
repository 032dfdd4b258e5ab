// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractPolyShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

import java.nio.ByteBuffer;

public class PolylineZShape extends AbstractPolyShape {
    public PolylineZShape(ByteBuffer content) {
        super(ShapeType.POLYLINE_Z, content);
    }
}
