package com.bratania.format;

import android.os.Build;

public class Vector3 extends Vector2 implements Cloneable
{
    public double z;

    /**
     * Duplicate including the Z component
     */
    @Override
    public Vector2 duplicate()
    {
        // Returns a Vector3, so callers holding a Vector2 reference still get the Z component.
        return (duplicate3D());
    }

    /**
     * Invalidate including the Z component
     */
    @Override
    public Vector2 invalidate()
    {
        return (invalidate3D());
    }

    /**
     * Shallow copy as a 3D vector
     */
    @Override
    public Vector2 copy()
    {
        // Keeps copies made through a Vector2 reference three-dimensional.
        return (copy3D());
    }

    /**
     * Standard clone method support (from Object class)
     */
    @Override
    public Object clone()
    {
        // Unlike Vector2.clone, this calls duplicate3D directly, with the same result.
        return (duplicate3D());//allow virtual duplication to work
    }

    /**
     * Default constructor: initialized to zero
     */
    public Vector3()
    {
        super();
        this.z = 0.0;
    }

    /**
     * Custom constructor: based on one point
     *
     * @param x X ordinate
     * @param y Y ordinate
     * @param z Z ordinate
     */
    public Vector3(float x, float y, float z)
    {
        super(x, y);
        this.z = z;
    }

    /**
     * Custom constructor: based on one point
     *
     * @param x X ordinate
     * @param y Y ordinate
     * @param z Z ordinate
     */
    public Vector3(double x, double y, double z)
    {
        super(x, y);
        this.z = z;
    }

    /**
     * Create a new instance with the same components
     */
    public Vector3 duplicate3D()
    {
        return new Vector3(x, y, z);
    }

    /**
     * Allow the object assignment
     */
    public Vector3 set(double x, double y, double z)
    {
        super.set(x, y);//set base components
        this.z = z;//set local component
        return (this);// chain method calling
    }

    /**
     * Allow object invalidation
     */
    public Vector3 invalidate3D()
    {
        // Must stay a super call: an unqualified invalidate() would dispatch back here and recurse
        // without end.
        super.invalidate();//invalidate base components
        this.z = Double.NaN;//invalidate local component
        return (this);// chain method calling
    }

    /**
     * Shallow copy through Object.clone()
     */
    public Vector3 copy3D()
    {
        // The cast holds because Object.clone keeps the runtime class, so z is copied too.
        return ((Vector3) super.copy());
    }

    /**
     * Check if the position is currently finite
     */
    public boolean isFinite3D()
    {
        // Same API level split as Vector2.isFinite, with Z added. The inherited isFinite() still
        // checks only x and y.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? //
                (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)) : //
                (isFiniteValue(this.x) && isFiniteValue(this.y) && isFiniteValue(this.z));
    }

    /**
     * Check if the entity is currently "valid"
     */
    @Override
    public boolean isValid()
    {
        // Includes Z, unlike the inherited isFinite(), which does not.
        return (isFinite3D());
    }

    /**
     * Check if the entity is currently "defined"
     */
    @Override
     public boolean isDefined()
     {
         return (isFinite3D());
     }
}
