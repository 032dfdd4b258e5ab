package com.bratania.format;

/**
 * Points class, for 3-Dim components
 */
public final class Coord3 extends Coord2
{
    public double z;

    /**
     * Default constructor: initialized to zero
     */
    public Coord3()
    {
        super();
        z = 0.0;
    }

    /**
     * Copy constructor: based on other copy
     *
     * @param p Other point
     */
    public Coord3(Coord3 p)
    {
        // The base copy constructor copies x and y; only z is left to set here.
        super(p);
        z = p.z;
    }

    /**
     * Custom constructor: based on point components
     *
     * @param x X ordinate
     * @param y Y ordinate
     * @param z Z ordinate
     */
    public Coord3(double x, double y, double z)
    {
        super(x, y);
        this.z = z;
    }

    /**
     * Duplicate, clone method
     *
     * @return Newly duplicated point
     */
    public Coord3 duplicate()
    {
        return new Coord3(this);
    }

    /**
     * Copy components from another point
     *
     * @param p Other point
     * @return This instance for chain calls
     */
    public Coord3 set(Coord3 p)
    {
        super.set(p);
        z = p.z;
        return this;
    }

    /**
     * Set components
     *
     * @param x X ordinate
     * @param y Y ordinate
     * @param z Z ordinate
     * @return This instance for chain calls
     */
    public Coord3 set(double x, double y, double z)
    {
        super.set(x, y);
        this.z = z;
        return this;
    }

    /**
     * Convert x and y components of local object to radians
     *
     * @return This for chain method calls
     */
    public Coord3 toRadians()
    {
        // Converts only x and y and leaves z unchanged. Each call converts again, so calling twice
        // gives wrong values.
        x = Math.toRadians(x);
        y = Math.toRadians(y);
        return this;
    }

    /**
     * Check if the coordinate is currently valid (not "NAN")
     *
     * @return True only if the holder is valid
     */
    @Override
    public boolean isValid()
    {
        // All three components must be non-NaN; infinities still pass.
        return super.isValid() && !Double.isNaN(z);
    }
}
