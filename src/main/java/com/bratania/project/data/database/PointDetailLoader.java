package com.bratania.project.data.database;

import android.content.Context;
import android.database.Cursor;

import com.bratania.base.AngleConverter;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.SurveyPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads one point of the Point table, with its GPSCoordinate row, for the detail, edit and
 * antenna-height screens. The value lists follow the label arrays point_detail and point_simple.
 */
public final class PointDetailLoader {

	/**
	 * Antenna measurement stored with a surveyed point
	 */
	public static class PointDetail {
		public int typeValue;
		public double antennaHeight;
		public double originalHeight;
		public String antennaId = "";
	}

	private final SqlDatabase db;
	private final int pointId;
	private final String pointName;
	private final boolean withGps;

	private PointDetailLoader(SqlDatabase db, int pointId, String pointName, boolean withGps) {
		this.db = db;
		this.pointId = pointId;
		this.pointName = pointName;
		this.withGps = withGps;
	}

	/** name, coordinates, GNSS solution, antenna, then correction, network transformation and delay */
	public static PointDetailLoader forSurveyPoint(Context context, SqlDatabase db, int pointId, String pointName) {
		return new PointDetailLoader(db, pointId, pointName, true);
	}

	/** name, code and coordinates only */
	public static PointDetailLoader forLibraryPoint(Context context, SqlDatabase db, int pointId, String pointName) {
		return new PointDetailLoader(db, pointId, pointName, false);
	}

	/**
	 * @return the point with this row id, or null
	 */
	public static SurveyPoint loadPoint(SqlDatabase db, int pointId) {
		Cursor cursor = db.rawQuery("select * from Point where ID = ?;", new String[]{String.valueOf(pointId)});
		try {
			return cursor.moveToFirst() ? new SurveyPoint(cursor, new PointRecordReader(cursor)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return the antenna measurement of the point's GNSS record; zeros when it has none
	 */
	public static PointDetail loadDetail(SqlDatabase db, int pointId, String pointName) {
		PointDetail detail = new PointDetail();
		Cursor gps = queryGps(db, pointId, pointName);
		if (gps != null) {
			GpsCoordinateColumns columns = new GpsCoordinateColumns(gps);
			detail.typeValue = gps.getInt(columns.measureType);
			detail.antennaHeight = gps.getDouble(columns.antennaHeight);
			detail.originalHeight = gps.getDouble(columns.slantHeight);
			detail.antennaId = gps.getString(columns.gpsId);
			gps.close();
		}
		return detail;
	}

	/**
	 * Adds the values to values (a new list when null) and returns it; empty when the point is
	 * missing.
	 */
	public List<String> loadValues(List<String> values) {
		if (values == null)
			values = new ArrayList<String>();
		SurveyPoint point = loadPoint(db, pointId);
		if (point == null)
			return values;
		values.add(point.getName());
		values.add(point.getCode());
		values.add(number(point.getNorthing()));
		values.add(number(point.getEasting()));
		values.add(number(point.getElevation()));
		values.add(AngleConverter.format(point.getLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS, 6));
		values.add(AngleConverter.format(point.getLongitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS, 6));
		values.add(number(point.getAltitude()));
		if (!withGps)
			return values;
		Cursor gps = queryGps(db, pointId, pointName);
		if (gps == null)
			return values;
		GpsCoordinateColumns c = new GpsCoordinateColumns(gps);
		values.add(gps.getString(c.label));
		values.add(gps.getInt(c.lockedSatellites) + "/" + gps.getInt(c.trackedSatellites));
		values.add(number(gps.getDouble(c.pdop)));
		values.add(number(gps.getDouble(c.hdop)));
		values.add(number(gps.getDouble(c.vdop)));
		values.add(number(gps.getDouble(c.hrms)));
		values.add(number(gps.getDouble(c.vrms)));
		values.add(gps.getString(c.startDate) + " " + gps.getString(c.startTime));
		values.add(number(gps.getDouble(c.antennaHeight)));
		values.add(number(gps.getDouble(c.slantHeight)));
		values.add(gps.getString(c.refStationId));
		values.add(number(gps.getDouble(c.deltaLatitude)) + ", " + number(gps.getDouble(c.deltaLongitude)) + ", "
				+ number(gps.getDouble(c.deltaAltitude)));
		values.add(String.valueOf(gps.getInt(c.netConvertType)));
		values.add(String.valueOf(gps.getInt(c.diffAge)));
		gps.close();
		return values;
	}

	private static String number(double value) {
		return Formats.format(Locale.ENGLISH, "%.3f", value);
	}

	/**
	 * @return the GPSCoordinate row of the point, positioned, or null
	 */
	private static Cursor queryGps(SqlDatabase db, int pointId, String pointName) {
		Cursor point = db.rawQuery("select GPSID from Point where ID = ? and NAME = ?;",
				new String[]{String.valueOf(pointId), pointName == null ? "" : pointName});
		String gpsId = point.moveToFirst() ? point.getString(0) : null;
		point.close();
		if (gpsId == null || gpsId.isEmpty() || !db.tableExists("GPSCoordinate"))
			return null;
		Cursor gps = db.rawQuery("select * from GPSCoordinate where ID = ?;", new String[]{gpsId});
		if (gps.moveToFirst())
			return gps;
		gps.close();
		return null;
	}
}
