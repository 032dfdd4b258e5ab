package com.bratania.format;

/**
 * Simple planar coordinate holder with two components
 */
public class Coord2
{
    public double x;
    public double y;

    /**
     * Default constructor, initialized to zero
     */
    public Coord2()
    {
        x = 0.0;
        y = 0.0;
    }

    /**
     * Copy constructor
     *
     * @param p Other point
     */
    public Coord2(Coord2 p)
    {
        // A null source throws NullPointerException.
        x = p.x;
        y = p.y;
    }

    /**
     * Custom constructor
     *
     * @param x X ordinate
     * @param y Y ordinate
     */
    public Coord2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Set position (copy ordinates from another point)
     *
     * @param p Other point
     * @return This instance for chain calls
     */
    public Coord2 set(Coord2 p)
    {
        x = p.x;
        y = p.y;
        return this;
    }

    /**
     * Set position
     *
     * @param x X ordinate
     * @param y Y ordinate
     * @return This instance for chain calls
     */
    public Coord2 set(double x, double y)
    {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Check if the coordinate is currently valid (not "NAN")
     *
     * @return True only if the holder is valid
     */
    public boolean isValid()
    {
        // Only NaN counts as invalid; infinite components still pass.
        return !Double.isNaN(x) && !Double.isNaN(y);
    }
}
