/*
 * Subclasses the library's geoid parameter type so that ParameterProxy.getGeoidPar can wrap a
 * pointer value as a GeoidParProxy rather than the base type. Every overridden method only
 * delegates to super, so field access, Initialize, GetString and Decode behave as in
 * CoordinateSystem_GeoidPar.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;

public class GeoidParProxy extends CoordinateSystem_GeoidPar {
    /**
     * Protected, so only subclasses and classes in this package, such as ParameterProxy, can wrap
     * an existing pointer value. ParameterProxy passes false as the ownership flag.
     */
    protected GeoidParProxy(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    /**
     * The override keeps the superclass's synchronized modifier, so it still locks on this object.
     */
    @Override
    public synchronized void delete() {
        super.delete();
    }

    @Override
    public void setBUse(boolean value) {
        super.setBUse(value);
    }

    @Override
    public boolean getBUse() {
        return super.getBUse();
    }

    @Override
    public void setNGeoidMode(int value) {
        super.setNGeoidMode(value);
    }

    @Override
    public int getNGeoidMode() {
        return super.getNGeoidMode();
    }

    @Override
    public void setSzGeoidFile(String value) {
        super.setSzGeoidFile(value);
    }

    @Override
    public String getSzGeoidFile() {
        return super.getSzGeoidFile();
    }

    @Override
    public void setDLatitudeOffset(double value) {
        super.setDLatitudeOffset(value);
    }

    @Override
    public double getDLatitudeOffset() {
        return super.getDLatitudeOffset();
    }

    @Override
    public void setDLongitudeOffset(double value) {
        super.setDLongitudeOffset(value);
    }

    @Override
    public double getDLongitudeOffset() {
        return super.getDLongitudeOffset();
    }

    @Override
    public void setDHeightOffset(double value) {
        super.setDHeightOffset(value);
    }

    @Override
    public double getDHeightOffset() {
        return super.getDHeightOffset();
    }

    /**
     * Public no-argument construction defers entirely to the superclass constructor.
     */
    public GeoidParProxy() {
        super();
    }

    @Override
    public void Initialize() {
        super.Initialize();
    }

    @Override
    public String GetString() {
        return super.GetString();
    }

    @Override
    public boolean Decode(String sz) {
        return super.Decode(sz);
    }
}
