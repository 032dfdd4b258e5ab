// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

/** A record of a type the app does not draw (null, multipoint, M or multipatch shapes). */
public class OtherShape extends AbstractShape {
    public OtherShape(ShapeType type) {
        super(type);
    }
}
