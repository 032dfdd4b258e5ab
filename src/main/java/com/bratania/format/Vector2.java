package com.bratania.format;

import android.os.Build;

/**
 * Mutable 2D value with public components; NaN components mark an invalid vector.
 */
public class Vector2 implements Cloneable
{
    public double x;
    public double y;

    /**
     * Standard clone method support (from Object class)
     */
    @Override
    public Object clone()
    {
        // Delegates to duplicate() so a subclass override also changes what clone() returns.
        return (duplicate());// allow virtual duplication to work
    }

    /**
     * Default constructor: initialized to zero
     */
    public Vector2()
    {
        this.y = 0.0;
        this.x = 0.0;
    }

    /**
     * Copy constructor: based on other copy
     *
     * @param v source
     */
    public Vector2(Vector2 v)
    {
        this.x = v.x;
        this.y = v.y;
    }

    /**
     * Custom constructor: based on one point
     *
     * @param x X ordinate
     * @param y Y ordinate
     */
    public Vector2(float x, float y)
    {
        // Float arguments are widened to double when stored.
        this.x = x;
        this.y = y;
    }

     /**
     * Custom constructor: based on one point
     *
     * @param x X ordinate
     * @param y Y ordinate
     */
    public Vector2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Create a new instance with the same components
     */
    public Vector2 duplicate()
    {
        return new Vector2(x, y);
    }

    /**
     * Allow object assignment
     */
    public Vector2 set(Vector2 v)
    {
        this.x = v.x;
        this.y = v.y;
        return (this);
    }

 /**
     * Allow object assignment
     */
    public Vector2 set(float x, float y)
    {
        this.x = x;
        this.y = y;
        return (this);
    }

    /**
     * Allow object assignment
     */

    public Vector2 set(double x, double y)
    {
        this.x = x;
        this.y = y;
        return (this);
    }

    /**
     * Allow object invalidation
     */
    public Vector2 invalidate()
    {
        // NaN in both components makes isFinite(), isValid() and isDefined() return false.
        this.x = Double.NaN;
        this.y = Double.NaN;
        return (this);
    }

    /**
     * Distance from
     */
    public double distance(Vector2 v)
    {
        double dx = this.x - v.x;
        double dy = this.y - v.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Shallow copy through Object.clone()
     */
    public Vector2 copy()
    {
        try
        {
            // Object.clone keeps the runtime class and copies every field; with only primitive
            // fields, the copy shares nothing.
            return ((Vector2) super.clone());
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);//this should never happen, since we are cloneable
        }
    }

    /**
     * Check if the position is currently finite
     */
    public boolean isFinite()
    {
        // Double.isFinite exists only from API level N (24); older devices use the NaN and
        // infinity checks instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? //
                (Double.isFinite(x) && Double.isFinite(y)) : //
                (isFiniteValue(this.x) && isFiniteValue(this.y));
    }

    /**
     * Check if the entity is currently "valid"
     */
    public boolean isValid()
    {
        return (isFinite());
    }

    /**
     * Check if the entity is currently "defined"
     */
    public boolean isDefined()
    {
        return (isFinite());
    }

    /**
     * Check if the parameter is finite
     *
     * @param v Value to test
     */
    protected static boolean isFiniteValue(double v)
    {
        // Rejects NaN and both infinities.
        return !(Double.isNaN(v) || Double.isInfinite(v));
    }
}
