// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape;

/** One record of a shapefile. */
public abstract class AbstractShape {
    private final ShapeType shapeType;

    protected AbstractShape(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public ShapeType getShapeType() { return shapeType; }
}
