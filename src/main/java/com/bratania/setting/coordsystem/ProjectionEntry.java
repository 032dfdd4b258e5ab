/*
 * Holds one projection definition as read by ProjectionCatalog and turns it into a ParameterProxy
 * for the coordinate converter. toCoordinateSystem() copies the ellipsoid, projection and
 * seven-parameter settings into the proxy's three parameter groups, renaming some ellipsoid names
 * and rescaling the rotations and scale on the way.
 */
package com.bratania.setting.coordsystem;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.bratania.cube.ParameterProxy;

import java.io.Serializable;

/**
 * 投影数据条目
 */
public class ProjectionEntry implements Serializable {

	public String group = "";
	public String projectionName = "";
	public String ellipsoidName = "";
	public double semiMajorAxis = 0;
	public double flattening = 0;
	public String projectionType = "";
	public int projectTypeId = 0;
	public double centralMeridian = 0;
	public double translationX = 0;
	public double translationY = 0;
	public double scaleFactor = 0;
	public double referenceLatitude = 0;
	public double parallel1 = 0;
	public double parallel2 = 0;
	public double azimuth = 0;
	public double gridAngle = 0;
	public boolean useSevenParameter = false;
	
	/**
	 * Package-private. In the shown code only ProjectionCatalog sets it, for south-orientated
	 * transverse Mercator and Krovak rows.
	 */
	boolean south=false;
	
	public double dX = 0;
	public double dY = 0;
	public double dZ = 0;
	public double rotationX = 0;
	public double rotationY = 0;
	public double rotationZ = 0;
	public double scalePpm = 0;

	public ParameterProxy toCoordinateSystem(){
		ParameterProxy par = new ParameterProxy();
		par.setStrName(projectionName);

		CoordinateSystem_EllipsoidParameter ellipsoidPar = par.getEllipsoidPar();
		// Known spellings are mapped to the converter's names, for example "WGS_1984" becomes
		// "WGS-84"; any other name is passed through unchanged.
		if (ellipsoidName.equals("WGS84") || ellipsoidName.equals("WGS_1984")) {
			ellipsoidPar.setStrName("WGS-84");
		} else if (ellipsoidName.equals("GRS 1980") || ellipsoidName.equals("GRS_1980")) {
			ellipsoidPar.setStrName("GRS80");
		} else if (ellipsoidName.equals("Everest 1830 (1937 Adjustment)")) {
			ellipsoidPar.setStrName("Everest-1830(1937 Adjustment)");
		} else if (ellipsoidName.equals("Everest 1830_1975 Definition")) {
			ellipsoidPar.setStrName("Everest-1830(1975 Definition)");
		} else if (ellipsoidName.equals("Clarke 1866")) {
			ellipsoidPar.setStrName("clarke66");
		} else {
			ellipsoidPar.setStrName(ellipsoidName);
		}
		ellipsoidPar.setDa(semiMajorAxis);
		ellipsoidPar.setDf(flattening);
		// Each group is fetched from the proxy, filled, then set back, so the proxy holds the
		// edited values whether the getter returns a copy or the live object.
		par.setEllipsoidPar(ellipsoidPar);

		CoordinateSystem_ProjectParameter projectPar = par.getProjectPar();
		projectPar.setNType(projectTypeId);
		projectPar.setDTx(translationX);
		projectPar.setDTy(translationY);
		projectPar.setDCentralMeridian(centralMeridian);
		projectPar.setDReferenceLatitude(referenceLatitude);
		projectPar.setDTK(scaleFactor);
		projectPar.setDParallel1(parallel1);
		projectPar.setDParallel2(parallel2);
		projectPar.setDAzimuth(azimuth);
		projectPar.setDGridAngle(gridAngle);
		projectPar.setBSouth(south);
		par.setProjectPar(projectPar);

		CoordinateSystem_SevenParameter sevenPar = par.getSevenPar();
		// The values are copied even when useSevenParameter is false; the flag alone tells the
		// converter whether to apply them.
		sevenPar.setBUse(useSevenParameter);
		sevenPar.setNMode(2);
		sevenPar.setDdX(dX);
		sevenPar.setDdY(dY);
		sevenPar.setDdZ(dZ);
		// The rotations are divided by 3600 and the scale by 1,000,000 before being handed over.
		// For example, rotationX 1.8 becomes 0.0005 and scalePpm 2.5 becomes 0.0000025.
		sevenPar.setDRX(rotationX / 3600);
		sevenPar.setDRY(rotationY / 3600);
		sevenPar.setDRZ(rotationZ / 3600);
		sevenPar.setDK(scalePpm / 1000000);
		par.setSevenPar(sevenPar);
		
		return par;
	}
}
