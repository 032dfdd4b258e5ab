package com.bratania.format;

/**
 * A plane through three points, used to give heights to constructed points (z as a function of x, y)
 */
public class Plane
{
    private double nx, ny, nz; // normal
    private double ox, oy, oz; // point on the plane
    private boolean valid;

    public Plane(Vector3 a, Vector3 b, Vector3 c)
    {
        double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
        double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
        nx = uy * vz - uz * vy;
        ny = uz * vx - ux * vz;
        nz = ux * vy - uy * vx;
        ox = a.x;
        oy = a.y;
        oz = a.z;
        double scale = Math.sqrt((ux * ux + uy * uy + uz * uz) * (vx * vx + vy * vy + vz * vz));
        // Collinear points, or a vertical plane, give no height for a plan position.
        valid = scale > 0 && Math.abs(nz) > 1e-12 * scale;
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Makes this the level plane z = level
     */
    public void setZLevel(double level)
    {
        nx = 0;
        ny = 0;
        nz = 1;
        oz = level;
        valid = true;
    }

    public double zAt(double x, double y)
    {
        return oz - (nx * (x - ox) + ny * (y - oy)) / nz;
    }
}
