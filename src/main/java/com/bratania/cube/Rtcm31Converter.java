/*
 * Converter for RTCM 3.1 streams built on the library's decoder, whose overrides almost all
 * forward unchanged. Message bytes go in through Process or ProcessRTK; afterwards the isValidRtcm
 * flags report which message types have been decoded, and the parameter getters return what was
 * read. Each parameter set has the same four calls: get, set with a use flag, isUseInput to ask
 * whether the supplied value is used, and isValid. The geoid getter instead returns a
 * GeoidParProxy over the native pointer, and getGeoidParInfo exposes it already typed.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;

public class Rtcm31Converter extends CRtcm31Convert {
	@Override
	protected void finalize() {
		// Finalizer forwards to the library so its own cleanup still runs.
		super.finalize();
	}

	@Override
	public synchronized void delete() {
		// Holds this instance's monitor while the library delete runs.
		super.delete();
	}

	@Override
	public boolean ProcessRTK(byte[] abyVal, int size) {
		// Both decoders take a buffer and the number of bytes to read from it, and return the
		// library's result as is.
		return super.ProcessRTK(abyVal, size);
	}

	@Override
	public boolean Process(byte[] abyVal, int size) {
		return super.Process(abyVal, size);
	}

	@Override
	public void setPassword(String szPassword) {
		super.setPassword(szPassword);
	}

	@Override
	public boolean BLHToxyh(BLHCoord oBLH, xyhCoord oXYH) {
		return super.BLHToxyh(oBLH, oXYH);
	}

	@Override
	public boolean xyhToBLH(xyhCoord oXYH, BLHCoord oBLH) {
		return super.xyhToBLH(oXYH, oBLH);
	}

	@Override
	public CoordinateSystem_EllipsoidParameter getSouceEllipsoid() {
		return super.getSouceEllipsoid();
	}

	@Override
	public CoordinateSystem_EllipsoidParameter getDestinationEllipsoid() {
		return super.getDestinationEllipsoid();
	}

	@Override
	public void setDestEllipsoid(boolean bUse, CoordinateSystem_EllipsoidParameter destEllipsoid) {
		super.setDestEllipsoid(bUse, destEllipsoid);
	}

	@Override
	public boolean isUseInputDestEllipsoid() {
		return super.isUseInputDestEllipsoid();
	}

	@Override
	public boolean isValidEllipsoid() {
		return super.isValidEllipsoid();
	}

	@Override
	public CoordinateSystem_ProjectParameter getProjectionPar() {
		return super.getProjectionPar();
	}

	/**
	 * Same set-with-flag pattern as the ellipsoid, repeated for seven-, four-parameter, vertical
	 * balancing, height fitting, correction and geoid sets.
	 */
	@Override
	public void setProjectPar(boolean bUse, CoordinateSystem_ProjectParameter projectPar) {
		super.setProjectPar(bUse, projectPar);
	}

	@Override
	public boolean isUseInputProjectPar() {
		return super.isUseInputProjectPar();
	}

	@Override
	public boolean isValidProjectPar() {
		return super.isValidProjectPar();
	}

	@Override
	public CoordinateSystem_SevenParameter getSevenPar() {
		return super.getSevenPar();
	}

	@Override
	public void setSevenPar(boolean bUse, CoordinateSystem_SevenParameter sevenPar) {
		super.setSevenPar(bUse, sevenPar);
	}

	@Override
	public boolean isUseInputSevenPar() {
		return super.isUseInputSevenPar();
	}

	@Override
	public boolean isValidSevenPar() {
		return super.isValidSevenPar();
	}

	@Override
	public CoordinateSystem_FourParameter getFourPar() {
		return super.getFourPar();
	}

	@Override
	public void setFourPar(boolean bUse, CoordinateSystem_FourParameter fourPar) {
		super.setFourPar(bUse, fourPar);
	}

	@Override
	public boolean isUseInputFourPar() {
		return super.isUseInputFourPar();
	}

	@Override
	public boolean isValidFourPar() {
		return super.isValidFourPar();
	}

	@Override
	public CoordinateSystem_VerticalBalancingParameter getVerticalBalancingPar() {
		return super.getVerticalBalancingPar();
	}

	@Override
	public void setVerticalBalancingPar(boolean bUse,
			CoordinateSystem_VerticalBalancingParameter verticalBalancingPar) {
		super.setVerticalBalancingPar(bUse, verticalBalancingPar);
	}

	@Override
	public boolean isUseInputVerticalBalancingPar() {
		return super.isUseInputVerticalBalancingPar();
	}

	@Override
	public boolean isValidVerticalBalancingPar() {
		return super.isValidVerticalBalancingPar();
	}

	@Override
	public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
		return super.getHeightFittingPar();
	}

	@Override
	public void setHeightFittingPar(boolean bUse,
			CoordinateSystem_HeightFittingParameter heightFittingPar) {
		super.setHeightFittingPar(bUse, heightFittingPar);
	}

	@Override
	public boolean isUseInputHeightFittingPar() {
		return super.isUseInputHeightFittingPar();
	}

	@Override
	public boolean isValidHeightFittingPar() {
		return super.isValidHeightFittingPar();
	}

	@Override
	public CoordinateSystem_CorrectParameter getCorrectPar() {
		return super.getCorrectPar();
	}

	@Override
	public void setCorrectPar(boolean bUse, CoordinateSystem_CorrectParameter correctPar) {
		super.setCorrectPar(bUse, correctPar);
	}

	@Override
	public boolean isUseInputCorrectPar() {
		return super.isUseInputCorrectPar();
	}

	@Override
	public boolean isValidCorrectPar() {
		return super.isValidCorrectPar();
	}

	@Override
	@Deprecated
	public CoordinateSystem_GeoidPar getGeoidPar() {
		// A new proxy over this converter's native pointer on each call, not the superclass
		// object.
		return new GeoidParProxy(getCPtr(this), true);
	}

	public GeoidParProxy getGeoidParInfo() {
		// The cast holds because getGeoidPar above always builds a GeoidParProxy; a subclass
		// returning another type from getGeoidPar would make it throw ClassCastException.
		return (GeoidParProxy)getGeoidPar();
	}

	@Override
	public void setGeoidPar(boolean bUse, CoordinateSystem_GeoidPar geoidPar) {
		// Unlike the getter, the setter forwards unchanged, so the proxy type plays no part in
		// setting.
		super.setGeoidPar(bUse, geoidPar);
	}

	@Override
	public boolean isUseInputGeoidPar() {
		return super.isUseInputGeoidPar();
	}

	@Override
	public boolean isValidGeoidPar() {
		return super.isValidGeoidPar();
	}

	@Override
	public boolean isValidRtcm1021() {
		return super.isValidRtcm1021();
	}

	@Override
	public boolean isValidRtcm1022() {
		return super.isValidRtcm1022();
	}

	@Override
	public boolean isValidRtcm1023() {
		return super.isValidRtcm1023();
	}

	@Override
	public boolean isValidRtcm1024() {
		return super.isValidRtcm1024();
	}

	@Override
	public boolean isValidRtcm1025() {
		return super.isValidRtcm1025();
	}

	@Override
	public boolean isValidRtcm1026() {
		return super.isValidRtcm1026();
	}

	@Override
	public boolean isValidRtcm1027() {
		return super.isValidRtcm1027();
	}

	@Override
	public boolean isValidRtcm4068() {
		return super.isValidRtcm4068();
	}

	@Override
	public boolean isPasswordError() {
		return super.isPasswordError();
	}

	@Override
	public void clear() {
		super.clear();
	}

}
