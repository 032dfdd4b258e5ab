/*
 * Seeds the projection factory with a fixed set of twenty-one built-in projections, each keyed by
 * a SYSTEM.PROJ code string. Every create is guarded by contains on the same code, so running this
 * again creates only the entries still missing and leaves existing ones alone. The projection type
 * passed to create picks the method: fourteen entries use rs_proj_TM, two each use rs_proj_UTM and
 * rs_proj_GK, and one each uses rs_proj_EOVVITEL2009, rs_proj_LCC2SP and rs_proj_WM.
 */
package com.bratania.geodesy;

/**
 * Stateless holder of a single static registration routine; it keeps no record of what it has
 * already created.
 */
public final class ProjectionRegistrar {
	
	/**
	 * Runs the guarded creates in the order written. The code tested by contains must match the
	 * third argument of the create beneath it, or the guard would check a different code than the
	 * one created, so keep both in step when adding or renaming an entry. Results of create are
	 * not checked and nothing here catches exceptions, so a failure in contains or create skips
	 * the remaining entries and reaches the caller. An empty factory receives all twenty-one
	 * entries, and one that already holds them all receives none.
	 */
	public static void registerAll(ProjectionFactory2 factory) {
		// --- UTM 32 North ---
		if (!factory.contains("SYSTEM.PROJ.UTM32N"))
		factory.create(ProjectionType.rs_proj_UTM, "UTM 32N", "SYSTEM.PROJ.UTM32N");
		// --- UTM 33 North ---
		if (!factory.contains("SYSTEM.PROJ.UTM33N"))
		factory.create(ProjectionType.rs_proj_UTM, "UTM 33N", "SYSTEM.PROJ.UTM33N");
		// --- Italy, Gauss-Boaga, west ---
		if (!factory.contains("SYSTEM.PROJ.ITALY-GBZONEW"))
		factory.create(ProjectionType.rs_proj_TM, "Italy, Gauss-Boaga, West Zone", "SYSTEM.PROJ.ITALY-GBZONEW");
		// --- Italy, Gauss-Boaga, east ---
		if (!factory.contains("SYSTEM.PROJ.ITALY-GBZONEE"))
		factory.create(ProjectionType.rs_proj_TM, "Italy, Gauss-Boaga, East Zone", "SYSTEM.PROJ.ITALY-GBZONEE");
		// --- Hungary, EoV-VITEL2009 ---
		if (!factory.contains("SYSTEM.PROJ.HUNGARY-EOVVITEL2009"))
		factory.create(ProjectionType.rs_proj_EOVVITEL2009, "Hungary, EOV-VITEL2009", "SYSTEM.PROJ.HUNGARY-EOVVITEL2009");
		// --- MGI / Balkans zone 5 ---
		if (!factory.contains("SYSTEM.PROJ.CROATIA-MGIBZONE5"))
		factory.create(ProjectionType.rs_proj_TM, "MGI / Balkans zone 5", "SYSTEM.PROJ.CROATIA-MGIBZONE5");
		// --- MGI / Balkans zone 6 ---
		if (!factory.contains("SYSTEM.PROJ.CROATIA-MGIBZONE6"))
		factory.create(ProjectionType.rs_proj_TM, "MGI / Balkans zone 6", "SYSTEM.PROJ.CROATIA-MGIBZONE6");
		// --- MGI / Balkans zone 7 ---
		if (!factory.contains("SYSTEM.PROJ.CROATIA-MGIBZONE7"))
		factory.create(ProjectionType.rs_proj_TM, "MGI / Balkans zone 7", "SYSTEM.PROJ.CROATIA-MGIBZONE7");
		// --- HR_ETRS89/TM (Croatian HTRS96/TM) ---
		if (!factory.contains("SYSTEM.PROJ.CROATIA-HTRS96TM"))
		factory.create(ProjectionType.rs_proj_TM, "HR_ETRS89/TM (Croatian HTRS96/TM)", "SYSTEM.PROJ.CROATIA-HTRS96TM");
		// --- HR_ETRS89/LCC (Croatian HTRS96/LCC) ---
		if (!factory.contains("SYSTEM.PROJ.CROATIA-HTRS96LCC"))
		factory.create(ProjectionType.rs_proj_LCC2SP, "HR_ETRS89/LCC (Croatian HTRS96/LCC)", "SYSTEM.PROJ.CROATIA-HTRS96LCC");
		// --- PL_ETRF89/TM (Polish XY2000) Zone 5 ---
		if (!factory.contains("SYSTEM.PROJ.POLAND-XY2000Z5"))
		factory.create(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 5", "SYSTEM.PROJ.POLAND-XY2000Z5");
		// --- PL_ETRF89/TM (Polish XY2000) Zone 6 ---
		if (!factory.contains("SYSTEM.PROJ.POLAND-XY2000Z6"))
		factory.create(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 6", "SYSTEM.PROJ.POLAND-XY2000Z6");
		// --- PL_ETRF89/TM (Polish XY2000) Zone 7 ---
		if (!factory.contains("SYSTEM.PROJ.POLAND-XY2000Z7"))
		factory.create(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 7", "SYSTEM.PROJ.POLAND-XY2000Z7");
		// --- PL_ETRF89/TM (Polish XY2000) Zone 8 ---
		if (!factory.contains("SYSTEM.PROJ.POLAND-XY2000Z8"))
		factory.create(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 8", "SYSTEM.PROJ.POLAND-XY2000Z8");
		// --- PL_ETRF89/CS92 (Polish CS 1992) ---
		if (!factory.contains("SYSTEM.PROJ.POLAND-EUREF89CS92"))
		factory.create(ProjectionType.rs_proj_GK, "PL_ETRF89/CS92 (Polish CS 1992)", "SYSTEM.PROJ.POLAND-EUREF89CS92");
		// --- LT_LKS94/GK (Lithuanian LKS94/GK) ---
		if (!factory.contains("SYSTEM.PROJ.LITHUANIA-LKS94"))
		factory.create(ProjectionType.rs_proj_GK, "LT_LKS94/GK (Lithuanian LKS94/GK)", "SYSTEM.PROJ.LITHUANIA-LKS94");
		// --- GR_HTRS07/TM07 (Hellenic Terrestrial Reference System/TM) ---
		if (!factory.contains("SYSTEM.PROJ.GREECE-HTRS2007"))
		factory.create(ProjectionType.rs_proj_TM, "GR_HTRS07/TM07 (Hellenic Terrestrial Reference System/TM)", "SYSTEM.PROJ.GREECE-HTRS2007");
		// --- GR_HTRS07/TM07-Kastellorizo (Hellenic Terrestrial Reference System/TM) ---
		if (!factory.contains("SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ"))
		factory.create(ProjectionType.rs_proj_TM, "GR_HTRS07/TM07-Kastellorizo (Hellenic Terrestrial Reference System/TM)", "SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ");
		// --- GR_GGRS87/TM87 (Greek Geodetic Reference System 1987) ---
		if (!factory.contains("SYSTEM.PROJ.GREECE-GGRS1987"))
		factory.create(ProjectionType.rs_proj_TM, "GR_GGRS87/TM87 (Greek Geodetic Reference System 1987)", "SYSTEM.PROJ.GREECE-GGRS1987");
		// --- GR_GGRS87/TM87-Kastellorizo (Greek Geodetic Reference System 1987) ---
		if (!factory.contains("SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ"))
		factory.create(ProjectionType.rs_proj_TM, "GR_GGRS87/TM87-Kastellorizo (Greek Geodetic Reference System 1987)", "SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ");
		// --- Web Mercator ---
		if (!factory.contains("SYSTEM.PROJ.WEBMERCATOR"))
		factory.create(ProjectionType.rs_proj_WM, "Web Mercator", "SYSTEM.PROJ.WEBMERCATOR");
	}
}
