// Stand-in for the "Java ESRI Shape File Reader" (org.nocrala.tools.gis.data.esri.shapefile), which no
// registry serves: a small working reader of .shp files with only the members the app calls.
package org.nocrala.tools.gis.data.esri.shapefile.exception;

/** The bytes read are not a valid shapefile. */
public class InvalidShapeFileException extends Exception {
    public InvalidShapeFileException(String message) {
        super(message);
    }
}
