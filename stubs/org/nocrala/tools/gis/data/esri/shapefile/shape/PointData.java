// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.shape;

/** One vertex. */
public class PointData {
    private final double x, y;

    public PointData(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }
    public double getY() { return y; }
}
