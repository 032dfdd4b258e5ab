/*
 * Wraps the library's coordinate system parameter type so that its geoid part comes back as a
 * GeoidParProxy. getGeoidPar reads the geoid member's pointer through a static accessor on
 * coordconvertlibJNI and wraps a non-zero result in a GeoidParProxy built with ownership flag
 * false. getGeoidParProxy casts that result to the proxy type. Every other method only delegates
 * to super.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.coordconvertlibJNI;

public class ParameterProxy extends CoordinateSystem_Parameter {
    /**
     * Protected, so wrapping an existing pointer is open only to subclasses and this package. The
     * pointer and ownership flag are passed through unchanged.
     */
    protected ParameterProxy(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    @Override
    public void setStrName(String value) {
        super.setStrName(value);
    }

    @Override
    public String getStrName() {
        return super.getStrName();
    }

    @Override
    public void setITRFPar(CoordinateSystem_ITRFParameter value) {
        super.setITRFPar(value);
    }

    @Override
    public CoordinateSystem_ITRFParameter getITRFPar() {
        return super.getITRFPar();
    }

    @Override
    public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter value) {
        super.setEllipsoidPar(value);
    }

    @Override
    public CoordinateSystem_EllipsoidParameter getEllipsoidPar() {
        return super.getEllipsoidPar();
    }

    @Override
    public void setProjectPar(CoordinateSystem_ProjectParameter value) {
        super.setProjectPar(value);
    }

    @Override
    public CoordinateSystem_ProjectParameter getProjectPar() {
        return super.getProjectPar();
    }

    @Override
    public void setSevenPar(CoordinateSystem_SevenParameter value) {
        super.setSevenPar(value);
    }

    @Override
    public CoordinateSystem_SevenParameter getSevenPar() {
        return super.getSevenPar();
    }

    @Override
    public void setFourPar(CoordinateSystem_FourParameter value) {
        super.setFourPar(value);
    }

    @Override
    public CoordinateSystem_FourParameter getFourPar() {
        return super.getFourPar();
    }

    @Override
    public void setVerPar(CoordinateSystem_VerticalBalancingParameter value) {
        super.setVerPar(value);
    }

    @Override
    public CoordinateSystem_VerticalBalancingParameter getVerPar() {
        return super.getVerPar();
    }

    @Override
    public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter value) {
        super.setHeightFittingPar(value);
    }

    @Override
    public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
        return super.getHeightFittingPar();
    }

    @Override
    public void setCorrectPar(CoordinateSystem_CorrectParameter value) {
        super.setCorrectPar(value);
    }

    @Override
    public CoordinateSystem_CorrectParameter getCorrectPar() {
        return super.getCorrectPar();
    }

    @Override
    public void setGeoidPar(CoordinateSystem_GeoidPar value) {
        super.setGeoidPar(value);
    }

    /**
     * Replaces the superclass getter instead of delegating, so the returned object is a
     * GeoidParProxy and the cast in getGeoidParProxy succeeds. Although marked deprecated, it is
     * still the method getGeoidParProxy relies on.
     */
    @Override
    @Deprecated
    public CoordinateSystem_GeoidPar getGeoidPar() {
        // The accessor receives this object's pointer from getCPtr(this) together with the object
        // itself.
        long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_get(this.getCPtr(this), this);
        // A zero pointer maps to null. Otherwise a new wrapper is created on each call, so two
        // calls return distinct objects over the same pointer value.
        return (cPtr == 0) ? null : new GeoidParProxy(cPtr, false);
    }

    public GeoidParProxy getGeoidParProxy() {
        // Returns null when getGeoidPar does, since casting null succeeds. A subclass overriding
        // getGeoidPar to return another type would make this cast throw ClassCastException.
        return (GeoidParProxy)getGeoidPar();
    }

    public ParameterProxy() {
        super();
    }

    /**
     * Initialize only delegates and does not touch any geoid wrapper handed out earlier.
     */
    @Override
    public void Initialize() {
        super.Initialize();
    }
}
