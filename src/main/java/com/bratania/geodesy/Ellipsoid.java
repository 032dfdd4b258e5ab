/*
 * Declares ellipsoid conversions between Vector3 and geodetic Coord3. Each reports success as a
 * boolean and writes into an output object the caller supplies.
 */
package com.bratania.geodesy;

import com.bratania.format.Coord3;
import com.bratania.format.Vector3;

public interface Ellipsoid extends Transformation2 {
    
    boolean primeVerticalRadius(double latitude, double[] radius);

    boolean toGeodetic(Vector3 in, Coord3 out);

    boolean fromGeodetic(Coord3 in, Vector3 out);

    EllipsoidParams getParams();

}
