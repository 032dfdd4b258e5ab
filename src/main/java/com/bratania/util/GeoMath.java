package com.bratania.util;

import com.bratania.format.Vector2;

public final class GeoMath 
{
    
    /**
     * The value is 180 × 3600 = 648000. The field is public and not final, so assigning it changes
     * every arcsecond conversion.
     */
    public static double ARCSEC_PER_HALF_CIRCLE = 648000.0;
    
    public static double normalizeRadians(double angleRad) 
    {
        // The result lies in [0, 2*pi) only for inputs from -2*pi upward. Java's % keeps the sign
        // of the dividend, so -7 yields about -0.717.
        return (angleRad + 2*Math.PI) % (2*Math.PI);
    }
    
    public static double radToDeg(double angleRad) 
    {
        return angleRad * 180.0 / Math.PI;
    }
    
    public static double degToRad(double angleDeg) 
    {
        return angleDeg * Math.PI / 180.0;
    }
    
    public static double radToArcsec(double angleRad) 
    {
        return angleRad * ARCSEC_PER_HALF_CIRCLE / Math.PI;
    }
    
    public static double arcsecToRad(double angleArcsec) 
    {
        return angleArcsec * Math.PI / ARCSEC_PER_HALF_CIRCLE;
    }
    
    /**
     * This turns a clockwise-from-north angle into a counter-clockwise-from-east angle, with at
     * most one wrap. Compass 0 gives pi/2 and compass pi gives 3*pi/2. A result of exactly 2*pi is
     * kept as is.
     */
    public static double fromCompassAngle(double compassAngle) 
    {
        //angolo su cerchio goniometrico!
        double angle = Math.PI/2.0 - compassAngle;
        if (angle < 0) 
            angle += 2*Math.PI;
        else if (angle > 2*Math.PI) 
            angle -= 2*Math.PI;
        return angle;
    }

    /**
     * This is the same mapping as fromCompassAngle and is its own inverse. Math angle 0 (east)
     * gives compass pi/2.
     */
    public static double toCompassAngle(double angleRad) 
    {
        double compassangle = Math.PI/2.0 - angleRad;
        if (compassangle < 0) 
            compassangle += 2*Math.PI;
        else if (compassangle > 2*Math.PI) 
            compassangle -= 2*Math.PI;
        return compassangle;
    }
    
    public static float complexProductReal(float x1, float y1, float x2, float y2) 
    {
        // real part of the product (x1 + i*y1) * (x2 + i*y2)
        return x1 * x2 - y1 * y2;
    }
    
    public static float complexProductImaginary(float x1, float y1, float x2, float y2) 
    {
        // imaginary part of the product (x1 + i*y1) * (x2 + i*y2)
        return x1 * y2 + y1 * x2;
    }
    
    /**
     * The result is in radians. A non-zero code sets the sign, and W, S and O make it negative.
     * With code 0 the sign of deg is used. The signs of min and sec are always ignored. For
     * example, (45, 30, 0, 'W') gives -45.5° ≈ -0.7941 rad.
     */
    public static double dmsToDegrees(double deg, double min, double sec, char neswCode)
    {
        
        //return radians
        
        if (min < 0) min = -min;
        if (sec < 0) sec = -sec;

        int directSign = 1;

        if ( neswCode == (char)0 )
        {
            // -0.0 is not below zero, so "-0° 30'" with no code comes out positive.
            if (deg < 0) directSign = -1;
        }
        else if ( (neswCode == 'W') || (neswCode == 'w') //west
               || (neswCode == 'S') || (neswCode == 's') //south
               || (neswCode == 'O') || (neswCode == 'o') ) //ovest
            directSign = -1;

        if (deg < 0) deg = -deg;

        return directSign * GeoMath.degToRad( deg + min / 60.0 + sec / 3600.0 );
    }
    
    /**
     * Each angle ends up in [-180, 180], but the difference is not wrapped again. 350 and 10 give
     * -20, while 179 and -179 give 358.
     */
    public static double angleDifference(double a1Deg, double a2Deg) 
    {
        // both angles normalized to -180/+180 degrees before the difference

        a1Deg = a1Deg % 360.0;
        a2Deg = a2Deg % 360.0;
        
        if(a1Deg > 180)
            a1Deg += -360;
        if(a2Deg > 180)
            a2Deg += -360;
        if(a1Deg < -180)
            a1Deg += 360;
        if(a2Deg < -180)
            a2Deg += 360;

        final double result = a1Deg - a2Deg;
            
        return result;
        
    }
    
    /**
     * The first angle arrives as a float, so it carries only float precision.
     */
    public static double absAngleDifference(float a1Deg, double a2Deg) 
    {
        //return in absolute value
        return Math.abs(GeoMath.angleDifference((double)a1Deg, a2Deg));
    }

    /**
     * calculate the rotation of a point (X coordinate) in a cartesian plane, using the trigonometric angles
     * 
     * @param x2 point x coordinate of the point to be rotated
     * @param y2 point y coordinate of the point to be rotated
     * @param x1 point x coordinate of the rotation pivot
     * @param y1 point y coordinate of the rotation pivot
     * @return rotated point x coordinate
     */
    public static double rotateX(double x2, double y2, double x1, double y1, double cos, double sin) {

        // The pair (cos, sin) must come from the same angle and be passed identically to rotateY.
        // A positive angle rotates counter-clockwise about (x1, y1).
        return (x2-x1) * cos - (y2-y1) * sin + x1;

    }

    /**
     * calculate the rotation of a point (Y coordinate) in a cartesian plane, using the trigonometric angles
     * 
     * @param x2 point x coordinate of the point to be rotated
     * @param y2 point y coordinate of the point to be rotated
     * @param x1 point x coordinate of the rotation pivot
     * @param y1 point y coordinate of the rotation pivot
     * @return rotated point y coordinate
     */
    public static double rotateY(double x2, double y2, double x1, double y1, double cos, double sin) {

        return (x2-x1) * sin + (y2-y1) * cos + y1;

    }
    
    /** Return the compass bearing between start/end 2D points
     * @param startPoint starting point
     * @param endPoint ending point
     * @return bearing in radians between 0 and 2*pi, clockwise from north
     */
    public static double bearing(Vector2 startPoint, Vector2 endPoint) 
    {
        double bx = endPoint.x - startPoint.x;
        double by = endPoint.y - startPoint.y;

        // Coincident points also land here and return 0.
        if (bx == 0) 
        {
            // vertical direction: north or south
            return (by < 0 ? Math.PI : 0.0);
        }

        //ritorna angolo come north, east
        final double bearing = Math.atan2(by, bx);
        // For example, a step of (1, 1) gives atan2 = pi/4, which is compass pi/4 (north-east). A
        // step of (1, 0) gives pi/2 (east).
        return GeoMath.toCompassAngle(bearing);
    }
    
    /** Return the compass bearing between start/end 2D points
     * @param x1 coordinate of the starting point
     * @param y1 coordinate of the starting point
     * @param x2 coordinate of the ending point
     * @param y2 coordinate of the ending point
     * @return bearing in radians between 0 and 2*pi, clockwise from north
     */
    public static double bearing(double x1, double y1, double x2, double y2) 
    {
        double dx = x2 - x1;
        double dy = y2 - y1;

        // Coincident points also return 0.
        if (dx == 0)
            return (dy < 0 ? Math.PI : 0.0);  // vertical direction: north or south

        //ritorna angolo come north, east
        final double bearing = Math.atan2(dy, dx);
        
        return GeoMath.toCompassAngle(bearing);
    }
    
}
