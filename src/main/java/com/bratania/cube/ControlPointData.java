/*
 * Control-point record on top of the library's data class, pairing a known point (name, x, y, h)
 * with a source point (name, B, L, H), plane and height residuals, plane and height use flags, and
 * a fitted height. Every accessor here only calls the superclass, so the values live wholly in the
 * library class and this subclass adds no state or checks.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.ControlCoordinateLibraryData;

/**
 * Usable anywhere the library expects its control-point type, since it only overrides and never
 * changes behaviour.
 */
public class ControlPointData extends ControlCoordinateLibraryData {
	@Override
	public void setStrKnownName( String value ) {
		super.setStrKnownName(value);
	}

	@Override
	public String getStrKnownName() {
		return super.getStrKnownName();
	}

	@Override
	public void setDKnownx( double value ) {
		super.setDKnownx(value);
	}

	@Override
	public double getDKnownx() {
		return super.getDKnownx();
	}

	@Override
	public void setDKnowny( double value ) {
		super.setDKnowny(value);
	}

	@Override
	public double getDKnowny() {
		return super.getDKnowny();
	}

	@Override
	public void setDKnownh( double value ) {
		super.setDKnownh(value);
	}

	@Override
	public double getDKnownh() {
		return super.getDKnownh();
	}

	@Override
	public void setStrSourceName( String value ) {
		super.setStrSourceName(value);
	}

	@Override
	public String getStrSourceName() {
		return super.getStrSourceName();
	}

	/**
	 * Source values are a separate triple from the known x/y/h above; setting one triple leaves
	 * the other as it was.
	 */
	@Override
	public void setDSourceB( double value ) {
		super.setDSourceB(value);
	}

	@Override
	public double getDSourceB() {
		return super.getDSourceB();
	}

	@Override
	public void setDSourceL( double value ) {
		super.setDSourceL(value);
	}

	@Override
	public double getDSourceL() {
		return super.getDSourceL();
	}

	@Override
	public void setDSourceH( double value ) {
		super.setDSourceH(value);
	}

	@Override
	public double getDSourceH() {
		return super.getDSourceH();
	}

	/**
	 * Residuals are stored as given; nothing here computes them from the known and source values.
	 */
	@Override
	public void setDResidualPlane( double value ) {
		super.setDResidualPlane(value);
	}

	@Override
	public double getDResidualPlane() {
		return super.getDResidualPlane();
	}

	@Override
	public void setDResidualHeight( double value ) {
		super.setDResidualHeight(value);
	}

	@Override
	public double getDResidualHeight() {
		return super.getDResidualHeight();
	}

	/**
	 * Plane and height flags are independent booleans, so a point can take part in one fit and not
	 * the other.
	 */
	@Override
	public void setBUsePlane( boolean value ) {
		super.setBUsePlane(value);
	}

	@Override
	public boolean getBUsePlane() {
		return super.getBUsePlane();
	}

	@Override
	public void setBUseHeight( boolean value ) {
		super.setBUseHeight(value);
	}

	@Override
	public boolean getBUseHeight() {
		return super.getBUseHeight();
	}

	/**
	 * Fitted height is a plain stored double, separate from both the known h and the source H.
	 */
	@Override
	public void setDHeightByFitting( double value ) {
		super.setDHeightByFitting(value);
	}

	@Override
	public double getDHeightByFitting() {
		return super.getDHeightByFitting();
	}
}
