/*
 * Reads projection definitions from the Projections_en.csv asset into ProjectionEntry objects,
 * maps each row's projection-type text to a numeric type id for the coordinate converter, and
 * keeps the distinct group names seen. Rows whose type is not recognised, or that need a higher
 * authorisation level than the app has, are dropped. findProjections() and searchProjections()
 * filter the loaded list by substring. load() and both searches lock on the catalog, so a search
 * never runs against a list that load() is still filling.
 */
package com.bratania.setting.coordsystem;

import android.content.res.AssetManager;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.AppHelper;
import com.bratania.base.TokenList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProjectionCatalog {

	/**
	 * Filled only by load(), and entries keep the CSV row order.
	 */
	private ArrayList<ProjectionEntry> projections = new ArrayList<ProjectionEntry>();
	
	/**
	 * 从 assets 中的 Projections_en.csv 读取投影列表，并记录其分组
	 * @return 没有可用的界面时返回 false
	 */
	public boolean load() {
		synchronized (this) {
			// The list is cleared before the activity check, so a call that returns false still
			// leaves the catalog empty.
			projections.clear();

			if (AppHelper.getActiveGeoActivity() == null) {
				return false;
			}

			// 读取数据文件
			String fileName = "Projections_en.csv";
			try {
				AssetManager am = AppHelper.getActiveGeoActivity().getResources().getAssets();
				InputStreamReader isr = new InputStreamReader(am.open(fileName));
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				TokenList tokens = new TokenList();
				while ((str = br.readLine()) != null) {

					// Lines beginning with ";" are skipped entirely; every other line is read as a
					// data row.
					if(!str .startsWith(";")){
						ProjectionEntry pe = new ProjectionEntry();

						// Columns are read by fixed position: 0 is the group, 1 the name, 2 the
						// ellipsoid, 3 the axis, 4 the flattening and 5 the type text.
						tokens.split(str, ",");
						pe.group = tokens.getString(0);
						pe.projectionName = tokens.getString(1);
						pe.ellipsoidName = tokens.getString(2);
						pe.semiMajorAxis = tokens.getDouble(3);
						pe.flattening = tokens.getDouble(4);
						String projType = tokens.getString(5);

						// country-specific projections with fixed type ids
						if (projType.startsWith("ROU000~")) {
							if(AppHelper.isAuthLevelAtLeast(4)){
								pe.projectTypeId = 10001;
							}else{
								continue;	
							}
						}
						else if (projType.startsWith("ROU001~")) {
							if(AppHelper.isAuthLevelAtLeast(4)){
								pe.projectTypeId = 10002;
							}else{
								continue;	
							}
						}
						else if (projType.startsWith("NLD000~")) {
							if(AppHelper.isAuthLevelAtLeast(4)){
								pe.projectTypeId = 10003;
							}else{
								continue;	
							}
						}
						else if (projType.startsWith("ITA000~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10004;	
						}
						else if (projType.startsWith("ITA001~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10005;	
						}
						else if (projType.startsWith("ITA002~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10006;	
						}
						else if (projType.startsWith("ITA003~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10007;	
						}
						else if (projType.startsWith("ITA004~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10008;	
						}
						else if (projType.startsWith("ITA005~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10009;	
						}
						else if (projType.startsWith("ITA006~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10010;	
						}
						else if (projType.startsWith("ITA007~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10011;	
						}
						else if (projType.startsWith("ITA008~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10012;	
						}
						else if (projType.startsWith("ITA009~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10013;	
						}
						else if (projType.startsWith("ITA010~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10014;	
						}
						else if (projType.startsWith("ITA011~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10015;	
						}
						else if (projType.startsWith("ITA012~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10016;	
						}
						else if (projType.startsWith("ITA013~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10017;	
						}
						else if (projType.startsWith("ITA014~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10018;	
						}
						else if (projType.startsWith("ITA015~")) {
							if(!AppHelper.isAuthLevelAtLeast(4)){
								continue;
							}
							pe.projectTypeId = 10019;	
						} else if (projType.equalsIgnoreCase("Transverse_Mercator")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR
									.swigValue();
							// A transverse Mercator row becomes UTM only when its group is exactly
							// "UTM" and its column-9 scale factor is within 1e-8 of 0.9996. For
							// example, group "UTM" with 0.9996 gives PRJ_UTM and type text "UTM",
							// while the same group with scale 1.0 stays PRJ_TRANSVERSE_MERCATOR.
							if (pe.group.equals("UTM")
									&& Math.abs(tokens.getDouble(9) - 0.9996) < 0.00000001) {
								projType = "UTM";
								pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_UTM.swigValue();
							}
						} else if (projType
								.equalsIgnoreCase("Transverse_Mercator_South_Orientated")) {
							// The south flag reaches the converter through
							// ProjectionEntry.toCoordinateSystem(); it is also set for Krovak
							// below.
							pe.south = true;
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH
									.swigValue();
						} else if (projType.equalsIgnoreCase("Oblique_Mercator")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_SOMERC
									.swigValue();
							double azimuth = tokens.getCoordinate(13);
							double rectifiedAngle = tokens.getCoordinate(14);
							// The type stays PRJ_SOMERC only when both the azimuth (column 13) and
							// the rectified angle (column 14) lie within 1e-10 of 0 or 90. For
							// example, azimuth 90 with angle 90 keeps PRJ_SOMERC, while azimuth 45
							// switches to PRJ_OMERC.
							if ((Math.abs(azimuth - 90) > 1E-10
									&& Math.abs(azimuth) > 1E-10)
									|| (Math.abs(rectifiedAngle - 90) > 1E-10 && Math
											.abs(rectifiedAngle) > 1E-10)) {
								pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_OMERC
										.swigValue();
							}
						} else if (projType
								.equalsIgnoreCase("Hotine_Oblique_Mercator")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_OMERC
									.swigValue();
						} else if (projType
								.equalsIgnoreCase("Hotine_Oblique_Mercator2")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_ORTHO
									.swigValue();
						} else if (projType
								.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP
									.swigValue();
						} else if (projType
								.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP
									.swigValue();
						} else if (projType.equalsIgnoreCase("Oblique_Stereographic")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_STEREA
									.swigValue();
						} else if (projType.equalsIgnoreCase("Cassini_Soldner")) {
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_CASSINI
									.swigValue();
						} else if (projType
								.equalsIgnoreCase("Krovak_Oblique_Conic_Conformal")) {
							pe.south = true;
							pe.projectTypeId = CoordinateSystem_ProjectType.PRJ_KROVAK
									.swigValue();
						} else {
							// Any other type text drops the row, so every stored entry has a known
							// type id.
							continue;
						}

						// Groups are recorded in first-seen order without duplicates, and only for
						// rows that reach this point.
						if (!projectionGroups.contains(pe.group)) {
							projectionGroups.add(pe.group);
						}

						// projType is the raw column-5 text, except for rows promoted to UTM
						// above.
						pe.projectionType = projType;
						pe.centralMeridian = tokens.getCoordinate(6);
						pe.translationX = tokens.getDouble(7);
						pe.translationY = tokens.getDouble(8);
						pe.scaleFactor = tokens.getDouble(9);
						pe.referenceLatitude = tokens.getCoordinate(10);
						pe.parallel1 = tokens.getCoordinate(11);
						pe.parallel2 = tokens.getCoordinate(12);
						pe.azimuth = tokens.getDouble(13);
						pe.gridAngle = tokens.getDouble(14);

						// column 15 is not used

						pe.dX = tokens.getDouble(16);
						pe.dY = tokens.getDouble(17);
						pe.dZ = tokens.getDouble(18);
						pe.rotationX = tokens.getDouble(19);
						pe.rotationY = tokens.getDouble(20);
						pe.rotationZ = tokens.getDouble(21);
						pe.scalePpm = tokens.getDouble(22);

						// scalePpm is not part of this sum, so a row whose only difference is
						// scale still gets no seven-parameter transform. For example, dX=0.00005
						// with everything else zero sums to 0.00005, which is below 0.0001, so
						// useSevenParameter stays false.
						double sumShift = Math.abs(pe.dX) + Math.abs(pe.dY) + Math.abs(pe.dZ) + Math.abs(pe.rotationX) +Math.abs(pe.rotationY) +Math.abs(pe.rotationZ);
						if (sumShift < 0.0001) {
							pe.useSevenParameter = false;
						} else {
							pe.useSevenParameter = true;
							// adjust seven parameter sign
							pe.rotationX = -pe.rotationX;
							pe.rotationY = -pe.rotationY;
							pe.rotationZ = -pe.rotationZ;
						}

						projections.add(pe);	
					}										
				}
				isr.close();
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return true;
		}
	}

	public ArrayList<ProjectionEntry> findProjections(String group, String type) {
		synchronized (this) {
			ArrayList<ProjectionEntry> results = new ArrayList<ProjectionEntry>();
			for (ProjectionEntry pe : projections) {
				// The group test is a case-sensitive substring match, while the name test ignores
				// case; an empty group or type matches every entry.
				if(pe.group.contains(group)){
					if(pe.projectionName.toUpperCase().contains(type.toUpperCase())){
						results.add(pe);
					}
				}
			}
			return results;
		}
	}

	/**
	 * 搜索名称或分组含有关键字的投影
	 */
	public ArrayList<ProjectionEntry> searchProjections(String keyword) {
		synchronized (this) {
			// A null keyword throws NullPointerException here; an empty keyword returns every
			// entry.
			keyword=keyword.toUpperCase();
			ArrayList<ProjectionEntry> results = new ArrayList<ProjectionEntry>();
			for (ProjectionEntry pe : projections) {
				if(pe.projectionName.toUpperCase().contains(keyword)||pe.group.toUpperCase().contains(keyword)){
					results.add(pe);
				}
			}
			return results;
		}
	}	
	
	/**
	 * Holds the distinct group names of accepted rows, added by load().
	 */
	private ArrayList<String> projectionGroups = new ArrayList<String>();

	/**
	 * Returns the list itself rather than a copy, so the lock covers only fetching the reference,
	 * and the caller sees later additions made by load().
	 */
	public synchronized ArrayList<String> getProjectionGroups() {
		return projectionGroups;
	}

}
