package com.bratania.cube.config;

/**
 * A position correction: the shift in latitude, longitude (degrees) and altitude, and in plane
 * north (dx), east (dy) and height (dh). The rotations are kept for a 3D correction and stay 0 for
 * a plain shift.
 */
public class CorrectParameter {
    public double dLatitude;
    public double dLongitude;
    public double dAltitude;
    public double dx;
    public double dy;
    public double dh;
    public double rotationX;
    public double rotationY;
    public double rotationZ;
}
