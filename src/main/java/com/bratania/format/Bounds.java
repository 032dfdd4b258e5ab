package com.bratania.format;

public class Bounds
{
    public double minX, minY, maxX, maxY;

    /**
     * Ensure that bounds are physically correct
     */
    public void normalize()
    {
        // Swaps each axis independently, so a box given by any two opposite corners becomes
        // min-to-max.
        if( this.minX > this.maxX )
        {
            final double v = this.minX;
            this.minX = this.maxX;
            this.maxX = v;
        }
        if( this.minY > this.maxY )
        {
            final double v = this.minY;
            this.minY = this.maxY;
            this.maxY = v;
        }
    }

    /**
     * Check if point is inside bounding box
     *
     * @param x X coordinate to test
     * @param y Y coordinate to test
     * @return Inside bounding box?
     */
    public boolean contains(double x, double y)
    {
        // Edges are inclusive. If the bounds are not normalized (min above max), no point is
        // contained.
        if( x < this.minX )
            return false;
        if( x > this.maxX )
            return false;
        if( y < this.minY )
            return false;
        if( y > this.maxY )
            return false;
        return true;
    }
}
