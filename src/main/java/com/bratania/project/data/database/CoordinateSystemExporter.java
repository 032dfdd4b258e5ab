/*
 * Writes the active coordinate system settings into the project database as a flat list of
 * title/value text rows in CoordinateSystemDetail. exportCoordinateSystem rebuilds that table from
 * scratch and reads each parameter group from the ParameterProxy, except point calibration, which
 * it takes from the BaseChangeConfig singleton. It then inserts one row per setting in a fixed
 * order: system name, ellipsoid, projection, then each optional group. An optional group is
 * written only when it is enabled, and it starts with a "1" flag row, so a disabled group leaves
 * no rows at all. sqlText doubles quotes in free-text values before they are spliced into the SQL.
 */
package com.bratania.project.data.database;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.bratania.base.AngleConverter;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.ProjectDataManager;

import java.util.Locale;

/**
 * 坐标系统导出
 */
public final class CoordinateSystemExporter {

	/**
	 * The two text columns act as a key/value store; numbers are formatted into strings before
	 * insertion, so each format pattern below fixes how many decimals survive in the table.
	 */
	public static String createSql = "CREATE TABLE " + "[CoordinateSystemDetail] (" + "[Title] CHAR,"
			+ "[Value] CHAR" + ");";

	/**
	 * Doubles every single quote, so a value such as ab'c becomes ab''c and stays inside its
	 * quoted SQL literal; null is passed through unchanged.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Needs an open database and non-null parameter objects from the proxy; nothing is returned,
	 * and insert failures are not reported to the caller.
	 */
	public static void exportCoordinateSystem(ProjectDataManager dmPrjDataManager,
			  ParameterProxy parameterProxy) {
		SqlDatabase db = dmPrjDataManager.getDatabase();
		// A closed database ends the export before anything is dropped, so an earlier export's
		// rows are left as they were.
		if (!db.isOpen())
			return;
		// 坐标系统表
		if (db.tableExists("CoordinateSystemDetail"))
			db.execSql("drop table CoordinateSystemDetail;");
		// Dropping any existing table first means each export replaces the previous rows instead
		// of adding a second row for the same title.
		db.execSql(createSql);

		// All parameter groups are fetched before the try block, so an exception thrown here
		// reaches the caller, while one thrown during the inserts is caught below.
		CoordinateSystem_EllipsoidParameter ellipsoidPar = parameterProxy.getEllipsoidPar();
		CoordinateSystem_ProjectParameter projectPar = parameterProxy.getProjectPar();
		CoordinateSystem_SevenParameter sevenPar = parameterProxy.getSevenPar();
		CoordinateSystem_FourParameter fourPar = parameterProxy.getFourPar();
		CoordinateSystem_HeightFittingParameter heightFittingPar = parameterProxy.getHeightFittingPar();
		CoordinateSystem_VerticalBalancingParameter verPar = parameterProxy.getVerPar();
		GeoidParProxy geoidPar = parameterProxy.getGeoidParProxy();
		CoordinateSystem_CorrectParameter correctPar = parameterProxy.getCorrectPar();
		CoordinateSystem_ITRFParameter itrfPar = parameterProxy.getITRFPar();

		// Any exception inside this block ends the export silently; rows inserted before the
		// failure stay in the table, so the stored list can be partial.
		try {
			// 坐标系统名称
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');", "CoordSystemName",
					sqlText(parameterProxy.getStrName())));
			// 参考椭球参数
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');", "Ellipsoid_Name",
					sqlText(ellipsoidPar.getStrName())));
			// The semi-major axis is kept to 4 decimals, while the inverse flattening below gets
			// 10, e.g. 298.257223563 is stored as 298.2572235630.
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.4f');", "Ellipsoid_A",
					ellipsoidPar.getDa()));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.10f');", "Ellipsoid_InvF",
					ellipsoidPar.getDf()));
			// 投影参数
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');", "Projection",
					sqlText(dmPrjDataManager.getProjectionTypeName(projectPar.getNType()))));
			// Angles go through AngleConverter.format with arguments 2 and 4 rather than a plain
			// %f, so they are stored in that converter's text form; every projection angle and the
			// four-parameter rotation use the same call.
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_CentralMeridian", AngleConverter.format(projectPar.getDCentralMeridian(), 2, 4)));
			// getDTx is written under the false-northing title, and getDTy on the next insert
			// under false easting.
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.4f');",
					"Projection_FalseNorthing", projectPar.getDTx()));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.4f');",
					"Projection_FalseEasting", projectPar.getDTy()));
			// The scale factor keeps 6 decimals, e.g. 0.9996 is stored as 0.999600.
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.6f');",
					"Projection_ScaleFactor", projectPar.getDTK()));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%.6f');",
					"Projection_ProjectionHeight", projectPar.getDProjectionHeight()));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Latitude0", AngleConverter.format(projectPar.getDReferenceLatitude(), 2, 4)));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Parallel1", AngleConverter.format(projectPar.getDParallel1(), 2, 4)));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Parallel2", AngleConverter.format(projectPar.getDParallel2(), 2, 4)));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_Azimuth", AngleConverter.format(projectPar.getDAzimuth(), 2, 4)));
			db.execSql(Formats.format(Locale.CHINESE,
					"insert into CoordinateSystemDetail values('%s','%s');",
					"Projection_GridAngle", AngleConverter.format(projectPar.getDGridAngle(), 2, 4)));
			// 点校准参数
			CorrectParameter correction = BaseChangeConfig.getInstance()
					.getCorrection();
			// Point calibration is exported only if some offset is non-negligible: dx or dy above
			// 1e-10 in magnitude, or dh above 1e-4. With dx=dy=0 and dh=0.00005 nothing is
			// written; with dh=0.0002 all four rows are written, dH as 0.0002.
			if (Math.abs(correction.dx) > 1e-10
					|| Math.abs(correction.dy) > 1e-10
					|| Math.abs(correction.dh) > 1e-4) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"PointCalibration", "1"));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dX", correction.dx));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dY", correction.dy));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"PointCalibration_dH", correction.dh));
			}

			// ITRF平差参数
			if (itrfPar.getBUse()) {
				// Flag row marking the ITRF group as present; the rows that follow only exist when
				// getBUse is true.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"ITRFAdjust", "1"));
				// The mode text is the data manager's name for the ITRF type number, so it is
				// escaped like other free text.
				String itrfMode = dmPrjDataManager.getTransformName(itrfPar.getNType());
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"ITRFAdjust_Mode", sqlText(itrfMode)));
				// The source epoch keeps 3 decimals.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.3f');",
						"ITRFAdjust_Epoch", itrfPar.getDSrcEph()));
				// Velocity rows are written only when velocity input is enabled; otherwise the
				// ITRF group ends at the epoch row.
				if (itrfPar.getBInputVelocity()) {
					db.execSql(Formats.format(Locale.CHINESE,
							"insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vx", itrfPar.getDVelocityX()));
					db.execSql(Formats.format(Locale.CHINESE,
							"insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vy", itrfPar.getDVelocityY()));
					db.execSql(Formats.format(Locale.CHINESE,
							"insert into CoordinateSystemDetail values('%s','%.3f');",
							"ITRFAdjust_Vz)", itrfPar.getDVelocityZ()));
				}
			}

			// 七参数参数
			if (sevenPar.getBUse()) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"SevenParams", "1"));
				// The empty default keeps the mode row present even for a mode number outside 0 to
				// 2; such a value is written as an empty string.
				String sevenMode = "";
				switch (sevenPar.getNMode()) {
				case 0:
					sevenMode = "BursaWolf";
					break;
				case 1:
					sevenMode = "StrictBursaWolf";
					break;
				case 2:
					sevenMode = "Helmert";
					break;
				}
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"SevenParams_Mode", sevenMode));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dX", sevenPar.getDdX()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dY", sevenPar.getDdY()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"SevenParams_dZ", sevenPar.getDdZ()));
				// Each rotation is multiplied by 3600 before writing, e.g. an in-memory 0.001 is
				// stored as 3.6000000000.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rX", sevenPar.getDRX() * 3600.0));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rY", sevenPar.getDRY() * 3600.0));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.10f');",
						"SevenParams_rZ", sevenPar.getDRZ() * 3600.0));
				// Scale is multiplied by 1e6 to match the PPM title, e.g. 2.5e-6 is stored as
				// 2.50000000000000.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.14f');",
						"SevenParams_sfPPM", sevenPar.getDK() * 1e6));
			}
			// 四参数平差参数
			if (fourPar.getBUse()) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"HorzAdjust", "1"));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"HorzAdjust_Cx", fourPar.getDCx()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"HorzAdjust_Cy", fourPar.getDCy()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"HorzAdjust_Ca", AngleConverter.format(fourPar.getDCa(), 2, 4)));
				// The four-parameter scale is written unconverted with 14 decimals, unlike the
				// seven-parameter scale, which is scaled to PPM.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.14f');",
						"HorzAdjust_K", fourPar.getDCk()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"HorzAdjust_OrgX", fourPar.getDOrgx()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"HorzAdjust_OrgY", fourPar.getDOrgy()));
			}
			// 高程拟合参数
			if (heightFittingPar.getBUse()) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"VertControl", "1"));
				// Coefficient precision rises with order: A0 keeps 6 decimals, A1 and A2 keep 10,
				// A3 to A5 keep 14, and the origin X0 and Y0 keep 4.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.6f');",
						"VertControl_A0", heightFittingPar.getA0()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.10f');",
						"VertControl_A1", heightFittingPar.getA1()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.10f');",
						"VertControl_A2", heightFittingPar.getA2()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A3", heightFittingPar.getA3()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A4", heightFittingPar.getA4()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.14f');",
						"VertControl_A5", heightFittingPar.getA5()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertControl_X0", heightFittingPar.getX0()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertControl_Y0", heightFittingPar.getY0()));
			}
			// 垂面平差参数
			if (verPar.getBUse()) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"VertPlaneAdj", "1"));
				// All five vertical-plane values keep 4 decimals.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_DH", verPar.getDdH()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_NorthSlope", verPar.getDNorthSlope()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_EastSlope", verPar.getDEastSlope()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_OrgX", verPar.getDOrgx()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"VertPlaneAdj_OrgY", verPar.getDOrgy()));
			}
			// 局部偏移参数
			if (correctPar.getBUse()) {
				// Local offsets come from the proxy's correct parameter and are written separately
				// from the point calibration rows above.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"LocalOffsets", "1"));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dX", correctPar.getDdx()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dY", correctPar.getDdy()));
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%.4f');",
						"LocalOffsets_dH", correctPar.getDdh()));
			}
			// 大地水准面文件参数
			if (geoidPar.getBUse()) {
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile", "1"));
				// Geoid modes 0 to 2 map to fixed names; any other mode number is written as an
				// empty string, the same pattern as the seven-parameter mode.
				String geoidMode = "";
				switch (geoidPar.getNGeoidMode()) {
				case 0:
					geoidMode = "GeoidFile_BIL";
					break;
				case 1:
					geoidMode = "GeoidFile_BIQ";
					break;
				case 2:
					geoidMode = "GeoidFile_DSPL";
					break;
				}
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile_Mode", geoidMode));
				// The geoid file path is escaped because it is free text that may contain a quote.
				db.execSql(Formats.format(Locale.CHINESE,
						"insert into CoordinateSystemDetail values('%s','%s');",
						"GeoidFile_File", sqlText(geoidPar.getSzGeoidFile())));
			}
		} catch (Exception e) {
		}
	}

}
