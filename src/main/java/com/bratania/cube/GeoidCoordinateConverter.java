/*
 * Coordinate converter built on the library's converter, where most overrides forward unchanged.
 * Forward and inverse projection go through callback variants: below auth level 4 they use the
 * library directly; at level 4 or above they read the file store from CoordSystemManager, which
 * either does the whole grid projection itself or lets the library convert and then swaps in a
 * height from USAGeoid when the geoid file path looks like a US binary. Two synchronized helpers
 * swap the projection type, convert and restore it on the shared projection parameter.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.XYZCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.usageoid.USAGeoid;

public class GeoidCoordinateConverter extends CCoordinateConvert {
	@Override
	public void InitializeParameter() {
		super.InitializeParameter();
	}

	@Override
	public void SetCoordinateSystem( CoordinateSystem_Parameter par ) {
		super.SetCoordinateSystem(par);
	}

	@Override
	public void SetSouceEllipsoid( CoordinateSystem_EllipsoidParameter par ) {
		super.SetSouceEllipsoid(par);
	}

	@Override
	public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() {
		return super.GetSouceEllipsoid();
	}

	@Override
	public void SetDestinationEllipsoid( CoordinateSystem_EllipsoidParameter par ) {
		super.SetDestinationEllipsoid(par);
	}

	@Override
	public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() {
		return super.GetDestinationEllipsoid();
	}

	@Override
	public void SetProjection( CoordinateSystem_ProjectParameter par ) {
		super.SetProjection(par);
	}

	@Override
	public CoordinateSystem_ProjectParameter GetProjection() {
		return super.GetProjection();
	}

	@Override
	public void SetFourParameter( CoordinateSystem_FourParameter par ) {
		super.SetFourParameter(par);
	}

	@Override
	public CoordinateSystem_FourParameter GetFourParameter() {
		return super.GetFourParameter();
	}

	@Override
	public void SetSevenParameter( CoordinateSystem_SevenParameter par ) {
		super.SetSevenParameter(par);
	}

	@Override
	public CoordinateSystem_SevenParameter GetSevenParameter() {
		return super.GetSevenParameter();
	}

	@Override
	public void SetVerticalBalancingPar( CoordinateSystem_VerticalBalancingParameter par ) {
		super.SetVerticalBalancingPar(par);
	}

	@Override
	public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() {
		return super.GetVerticalBalancingPar();
	}

	@Override
	public void SetHeightFittingPar( CoordinateSystem_HeightFittingParameter par ) {
		super.SetHeightFittingPar(par);
	}

	@Override
	public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() {
		return super.GetHeightFittingPar();
	}

	@Override
	public void SetCorrectPar( CoordinateSystem_CorrectParameter par ) {
		super.SetCorrectPar(par);
	}

	@Override
	public CoordinateSystem_CorrectParameter GetCorrectPar() {
		return super.GetCorrectPar();
	}

	@Override
	public void SetGeoidPar( CoordinateSystem_GeoidPar geoidPar ) {
		super.SetGeoidPar(geoidPar);
	}

	@Override
	@Deprecated
	public CoordinateSystem_GeoidPar GetGeoidPar() {
		// Each call builds a new GeoidParProxy over this converter's native pointer instead of
		// returning the superclass result; the boolean is handed to the proxy constructor
		// unchanged.
		return new GeoidParProxy(CCoordinateConvert.getCPtr(this), true);
	}

	@Override
	public boolean SetGeoidFile( String szGeoidFile ) {
		return super.SetGeoidFile(szGeoidFile);
	}

	@Override
	public void BLHToxyh( BLHCoord oBLH, xyhCoord oXYH ) {
		// Null means no process detail is wanted; the callback variant clears the store only when
		// one is given.
		this.blhToXyhWithCallback(oBLH, oXYH, null);
	}

	@SuppressWarnings("WeakerAccess")
	public void blhToXyhWithCallback(final BLHCoord oBLH, xyhCoord oXYH, KeyValueStore inoutProcessDetail) {
		// Cleared first so the caller's store holds only what this conversion adds, which happens
		// only in the grid branch.
		if (inoutProcessDetail != null) inoutProcessDetail.clear();
		// Below level 4 the plain library conversion runs, with no geoid or grid handling.
		if (AppHelper.isAuthLevelAtLeast(4)) {
			final GridCoordinateSystem fileStore = CoordSystemManager.getInstance().getFileStore();
			// Non-grid projection: library conversion, then an optional height override; grid
			// projection: the file store converts and may fill the detail store.
			if (!fileStore.isGridProjection()) {
				boolean validHeightGeoid = false;
				double altitudeFromUSAGeoid = 0.d;
				final GeoidParProxy geoidParProxy = fileStore.getParameterProxy().getGeoidParProxy();
				if (geoidParProxy.getBUse()) {
					// Lowercased so paths with "/USA/" or ".BIN" match too.
					String szGeoidFile = geoidParProxy.getSzGeoidFile().toLowerCase();
					if (szGeoidFile.contains("/usa/") && szGeoidFile.contains(".bin")) { //$NON-NLS-1$ //$NON-NLS-2$
						double geoidSep = USAGeoid.getUndulation(13, oBLH.getDLatitude(), oBLH.getDLongitude());
						// NaN or a value at or below -999 counts as no data, leaving the library's
						// height in place.
						validHeightGeoid = !Double.isNaN(geoidSep) && geoidSep > -999.d;
						// Example: altitude 100.0 with separation -30.0 gives h = 130.0; it is
						// taken from the input altitude before the library call.
						if (validHeightGeoid) altitudeFromUSAGeoid = oBLH.getDAltitude() - geoidSep;
					}
				}
				super.BLHToxyh(oBLH, oXYH);
				// Set after the library call because that call writes h itself; in the other order
				// the library height would replace the geoid one.
				if (validHeightGeoid) oXYH.setDh(altitudeFromUSAGeoid);
			} else {
				fileStore.projectBlhToXy(oBLH, oXYH, inoutProcessDetail);
			}
		} else {
			super.BLHToxyh(oBLH, oXYH);
		}
	}

	/**
	 * Converts with a temporarily overridden projection type.
	 * @param projectType new projection variant
	 * @param oBLH geographic
	 * @param oXYH cartesian
     */
	@SuppressWarnings("UnusedDeclaration")
	public synchronized void projectBlhToXyh( final int projectType, final BLHCoord oBLH, xyhCoord oXYH ) {
		// Changes the converter's shared projection parameter, so synchronized keeps two temporary
		// swaps on this instance from interleaving and leaving the wrong type in place.
		final CoordinateSystem_ProjectParameter projPar = this.GetProjection();
		// Saved so the caller's projection type can be put back after this one conversion.
		final int originalProjType = projPar.getNType();
		projPar.setNType(projectType);
		this.SetProjection(projPar);
		super.BLHToxyh(oBLH, oXYH);
		projPar.setNType(originalProjType);
		this.SetProjection(projPar);
	}

	@Override
	public void xyhToBLH( xyhCoord oXYH, BLHCoord oBLH ) {
		this.xyhToBlhWithCallback(oXYH, oBLH, null);
	}

	@SuppressWarnings("WeakerAccess")
	public void xyhToBlhWithCallback(final xyhCoord oXYH, BLHCoord oBLH, KeyValueStore inoutProcessDetail ) {
		if (inoutProcessDetail != null) inoutProcessDetail.clear();
		if (AppHelper.isAuthLevelAtLeast(4)) {
			final GridCoordinateSystem fileStore = CoordSystemManager.getInstance().getFileStore();
			if (!fileStore.isGridProjection()) {
				// Input h saved before converting, because the geoid altitude is built from the
				// caller's height, not from the library result.
				double inputHeight = oXYH.getDh();
				// Converts first here, unlike the forward direction, since the undulation needs
				// latitude and longitude from the converted point.
				super.xyhToBLH(oXYH, oBLH);
				final GeoidParProxy geoidParProxy = fileStore.getParameterProxy().getGeoidParProxy();
				if (geoidParProxy.getBUse()) {
					String szGeoidFile = geoidParProxy.getSzGeoidFile().toLowerCase();
					if (szGeoidFile.contains("/usa/") && szGeoidFile.contains(".bin")) { //$NON-NLS-1$ //$NON-NLS-2$
						double geoidSep = USAGeoid.getUndulation(13, oBLH.getDLatitude(), oBLH.getDLongitude());
						boolean validHeightGeoid = !Double.isNaN(geoidSep) && geoidSep > -999.d;
						if (validHeightGeoid) {
							// Example: h 130.0 with separation -30.0 gives altitude 100.0, undoing
							// the forward case.
							oBLH.setDAltitude(inputHeight + geoidSep);
						}
					}
				}
			} else {
				// The grid projection in the file store replaces the library inverse and may fill
				// the detail store.
				fileStore.projectXyToBlh(oXYH, oBLH, inoutProcessDetail);
			}
		} else {
			// Below level 4 only the library inverse runs.
			super.xyhToBLH(oXYH, oBLH);
		}
	}

	/**
	 * Converts with a temporarily overridden projection type.
	 * @param projectType new projection variant
	 * @param oXYH cartesian
	 * @param oBLH geographic
     */
	@SuppressWarnings("UnusedDeclaration")
	public synchronized void projectXyhToBlh( final int projectType, final xyhCoord oXYH, BLHCoord oBLH ) {
		// Same swap-and-restore as the forward helper, in the inverse direction, under the same
		// lock.
		final CoordinateSystem_ProjectParameter projPar = this.GetProjection();
		final int originalProjType = projPar.getNType();
		projPar.setNType(projectType);
		this.SetProjection(projPar);
		super.xyhToBLH(oXYH, oBLH);
		projPar.setNType(originalProjType);
		this.SetProjection(projPar);
	}

	/**
	 * From here on every override forwards unchanged to the library; none of them goes through the
	 * auth-level, grid or geoid handling above.
	 */
	@Override
	public void BLHToBLH( BLHCoord oBLH1, BLHCoord oBLH2 ) {
		super.BLHToBLH(oBLH1, oBLH2);
	}

	@Override
	public void BLHToBLH_2( BLHCoord oBLH1, BLHCoord oBLH2 ) {
		super.BLHToBLH_2(oBLH1, oBLH2);
	}

	@Override
	public void XYZToXYZ( XYZCoord oXYZ1, XYZCoord oXYZ2 ) {
		super.XYZToXYZ(oXYZ1, oXYZ2);
	}

	@Override
	public void XYZToXYZ_2( XYZCoord oXYZ1, XYZCoord oXYZ2 ) {
		super.XYZToXYZ_2(oXYZ1, oXYZ2);
	}

	/**
	 * Calls the library's conversion directly, so it gets none of the height override that
	 * BLHToxyh applies.
	 */
	@Override
	public void BLH2xyh( BLHCoord oBLH, xyhCoord oXY ) {
		super.BLH2xyh(oBLH, oXY);
	}

	@Override
	public void xyh2BLH( xyhCoord oXY, BLHCoord oBLH ) {
		super.xyh2BLH(oXY, oBLH);
	}


	/**
	 * The xyh-to-xyh steps each come in a forward and a Back form, one per parameter kind (four,
	 * correction, height fitting, vertical balancing), all forwarded unchanged.
	 */
	@Override
	public void xyh2xyh( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyhBack( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyhBack(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByFourPar( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByFourPar(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByFourParBack( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByFourParBack(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByCorrectPar( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByCorrectPar(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByCorrectParBack( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByCorrectParBack(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByHeightFittingPar( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByHeightFittingPar(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByHeightFittingParBack( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByHeightFittingParBack(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByVerticalBalancingPar( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByVerticalBalancingPar(oXY_in, oXY_out);
	}

	@Override
	public void xyh2xyh_ByVerticalBalancingParBack( xyhCoord oXY_in, xyhCoord oXY_out ) {
		super.xyh2xyh_ByVerticalBalancingParBack(oXY_in, oXY_out);
	}
}
