/*
 * Defines the 58-column schema for GPS survey points, shared with GPSBackup, and creates or
 * upgrades the GPSCoordinate table. It writes a SurveyRecordRow as one INSERT built by string
 * formatting, updates a point's antenna fields, and reads a point's coordinates back.
 * insertRecordInto joins several partial value strings whose order must line up with its explicit
 * column list. loadCoordinate takes column positions from ColumnReaderCache, so they come from the
 * first GPSCoordinate cursor seen.
 */
package com.bratania.project.data.database;

import android.database.Cursor;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.survey.record.SurveyRecordRow;

import java.util.Locale;

/**
 * GPS测量点数据表操作
 */
public final class GpsCoordinateTable {

	/**
	 * The upgrade thresholds 37, 55 and 58 in both createOrUpgradeTable methods depend on this
	 * column count and order. A new column here also needs an ALTER step there and a matching
	 * entry in insertRecordInto's column and value lists.
	 */
	public static String columnDefinitions =
			"ID CHAR NOT NULL,"                // GPS点名
					+ "Sub_Index INT,"            // 子序号
					+ "Sub_Total INT,"            // 子点数
					+ "RecordMode INT,"        	// 记录方式
					+ "WGS84Latitude DOUBLE,"    // WGS84纬度
					+ "WGS84Longitude DOUBLE,"    // WGS84经度
					+ "WGS84Altitude DOUBLE,"    // WGS84大地高
					+ "Undulation DOUBLE,"        // 高程异常
					+ "BaseChangeCorrect_Latitude DOUBLE,"        // 本次改正变化
					+ "BaseChangeCorrect_Longitude DOUBLE,"		// 本次改正变化
					+ "BaseChangeCorrect_Altitude DOUBLE,"		// 本次改正变化
					+ "Satellite_Locked INT,"    // 锁定的卫星数
					+ "Satellite_Tracked INT,"
					+ "HRMS DOUBLE,"            // 水平误差
					+ "VRMS DOUBLE,"            // 垂直误差
					+ "PDOP DOUBLE,"
					+ "HDOP DOUBLE,"
					+ "VDOP DOUBLE,"
					+ "Pos_State CHAR,"        // 状态
					+ "Pos_Type INT,"        // 解算质量
					+ "Pos_Delay INT,"
					+ "LocalDate DATETIME,"    // 本地日期
					+ "LocalTime DATETIME,"    // 本地时间
					+ "UTCDate DATETIME,"        // UTC日期
					+ "UTCTime DATETIME,"        // UTC时间
					+ "Velocity DOUBLE,"        // 运动速度
					+ "Direction DOUBLE,"        // 运动方向
					+ "DistancetoBase DOUBLE,"
					+ "InstrumentID CHAR,"
					+ "Antenna_MeasureMode INT,"
					+ "Antenna_MeasureHeight DOUBLE,"
					+ "Antenna_AntennaHeight DOUBLE,"
					+ "Base_ID CHAR,"
					+ "Base_Latitude DOUBLE,"
					+ "Base_Longitude DOUBLE,"
					+ "Base_Altitude DOUBLE,"
					+ "CompensationType INT,"
					+ "Pitch DOUBLE,"
					+ "Roll DOUBLE,"
					+ "Rot DOUBLE,"
					+ "GyroX DOUBLE,"
					+ "GyroY DOUBLE,"
					+ "GyroZ DOUBLE,"
					+ "MagneticX DOUBLE,"
					+ "MagneticY DOUBLE,"
					+ "MagneticZ DOUBLE,"
					+ "Magnetic2X DOUBLE,"
					+ "Magnetic2Y DOUBLE,"
					+ "Magnetic2Z DOUBLE,"
					+ "Yaw DOUBLE,"
					+ "Yaw2 DOUBLE,"
					+ "CorrectX DOUBLE,"
					+ "CorrectY DOUBLE,"
					+ "CorrectH DOUBLE,"
					+ "BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,"
					+ "BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0,"
					+ "HostIMEI CHAR";

	// -----------------------------------------------------------------------
	// 创建数据表
	private static String createTableSql = "CREATE TABLE GPSCoordinate ("
			+ columnDefinitions
			+ ");";

	// -----------------------------------------------------------------------
	public static boolean createOrUpgradeTable(SqlDatabase db) {
		if (!db.tableExists("GPSCoordinate")) {
			if (db.isOpen()) {
				db.execSql(createTableSql);
			}
		} else {

			Cursor cursor = null;
			try {

				cursor = db.rawQuery("select * from GPSCoordinate;", null);
				// Same three chained steps as GPSBackup: 36 → 54 → 57 → 58 columns, each step
				// running only while the count is below its threshold.
				if (cursor.getColumnCount() < 37) {
					db.execSql("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
				}
				cursor.close();

				cursor = db.rawQuery("select * from GPSCoordinate;", null);
				if (cursor.getColumnCount() < 55) {
					db.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
					db.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
				}
				cursor.close();

				cursor = db.rawQuery("select * from GPSCoordinate;", null);
				if (cursor.getColumnCount() < 58) {
					db.execSql("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR  DEFAULT '';");
				}
				cursor.close();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// Reached only when an exception was caught; a newly created or fully upgraded table
			// returns true.
			return false;
		}
		return true;
	}

	// 转义sql字符串值中的单引号, null按"null"输出
	static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null", which is why the lookup methods below
		// reject "null" as a name. Doubling quotes keeps the value inside its literal, e.g. a'b
		// becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

	// -----------------------------------------------------------------------
	// 存储数据对象到数据库
	public static String insertRecordInto(SqlDatabase db, SurveyRecordRow record, String tableName) {

		// 参数检查, 数据库未打开, 表名为空, 测量点为无效数据时, 直接返回null
		if (!db.isOpen()) {
			// These guards run outside the try, so a null tableName, record or surveyPoint throws
			// instead of returning null.
			return null;
		}

		if (tableName.isEmpty()) {
			return null;
		}

		if (!record.surveyPoint.isReady()) {
			return null;
		}

		try {

			// 解析GPS测量点对象, 格式化sql语句字符串
			String pointName = "'" + escapeSql(record.name) + "'";
			
			// Fills the seven columns from WGS84Latitude to BaseChangeCorrect_Altitude. Angles use
			// 16 decimals and heights use 6.
			String instant = Formats.format(Locale.CHINESE, "%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f", 
					record.surveyPoint.getBlhPosition().getDLatitude(), record.surveyPoint.getBlhPosition().getDLongitude(), record.surveyPoint.getBlhPosition().getDAltitude(), record.surveyPoint.getUndulation(),
					record.correction.dLatitude, record.correction.dLongitude, record.correction.dAltitude);
			
			// This text goes to Pos_State, and the numeric swigValue goes to Pos_Type. Any status
			// not listed leaves an empty string.
			String posType = "";
			if (record.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
				posType = "NONE";
			} else if (record.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
				posType = "SINGLE";
			} else if (record.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
				posType = "DIF3D";
			} else if (record.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
				posType = "FLOAT";
			} else if (record.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
				posType = "FIXED";
			}
			
			GnssDataTime localDateTime = record.surveyPoint.getStartTime();
			GnssDataTime utcDataTime = record.surveyPoint.getLastTime();
			// Fills the 14 columns from Satellite_Locked to UTCTime. The local date and time come
			// from the start time and the UTC values from the last time, zero-padded so that month
			// 3 is written as 03.
			String dateTime = String.format(Locale.CHINESE, "%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d','%d-%02d-%02d','%02d:%02d:%02d'",
					record.surveyPoint.getLockedSatellites(), record.surveyPoint.getTrackedSatellites(), record.surveyPoint.getHrms(), record.surveyPoint.getVrms(), record.surveyPoint.getPdop(), record.surveyPoint.getHdop(), record.surveyPoint.getVdop(),
					posType, record.surveyPoint.getSolutionStatus().swigValue(), record.surveyPoint.getDiffAge(),
					localDateTime.getYear(), localDateTime.getMonth(), localDateTime.getDay(), localDateTime.getHour(), localDateTime.getMinute(), localDateTime.getSecond(),
					utcDataTime.getYear(), utcDataTime.getMonth(), utcDataTime.getDay(), utcDataTime.getHour(), utcDataTime.getMinute(), utcDataTime.getSecond());
			
			// Despite its name, this string fills Velocity, Direction and DistancetoBase.
			// InstrumentID gets gpsId, the first value of the antenna string.
			String instrumentId = Formats.format(Locale.CHINESE, "%.4f, %.4f, %.4f", record.surveyPoint.getAttitude().velocity, record.surveyPoint.getAttitude().direction, record.surveyPoint.getAttitude().distanceToBase);
			// Maps to InstrumentID, Antenna_MeasureMode, Antenna_MeasureHeight (getAntennaHeight)
			// and Antenna_AntennaHeight (calcPoleHeight), in that order.
			String antenna = Formats.format(Locale.CHINESE, "'%s',%d, %.4f, %.4f", escapeSql(record.gpsId), record.gnssInfo.getMeasureType()
					.getValue(), record.gnssInfo.getAntennaHeight(), record.gnssInfo.calcPoleHeight());
			// Fills the four reference-station columns Base_ID to Base_Altitude, with latitude and
			// longitude at 16 decimals.
			String base = Formats.format(Locale.CHINESE, "'%s', %.16f, %.16f, %.6f", escapeSql(record.surveyPoint.getRefStation().getId()), record.surveyPoint.getRefStation().getLatitude(), record.surveyPoint
					.getRefStation().getLongitude(), record.surveyPoint.getRefStation().getAltitude());
			
			GnssPoseSensorData poseSensorData = record.surveyPoint.getPoseData();
			// Eighteen values: CompensationType followed by the pose-sensor readings from Pitch to
			// CorrectH, each double at 16 decimals.
			String poseSensor = String.format(
					Locale.CHINESE,
					"%d,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f",
					record.surveyPoint.getCompensationType(), poseSensorData.getDPitch(), poseSensorData.getDRoll(), poseSensorData.getDRot(),
					poseSensorData.getDGyro_x(), poseSensorData.getDGyro_y(), poseSensorData.getDGyro_z(),
					poseSensorData.getDMag_x(), poseSensorData.getDMag_y(), poseSensorData.getDMag_z(),
					poseSensorData.getDMag_x_2(), poseSensorData.getDMag_y_2(), poseSensorData.getDMag_z_2(),
					poseSensorData.getDYaw(), poseSensorData.getDYaw_2(),
					poseSensorData.getDCorrect_x(), poseSensorData.getDCorrect_y(), poseSensorData.getDCorrect_h());

			// record.correction dx, dy and dh go to BaseChangeCorrect_CorrectX, Y and H, rounded
			// to 4 decimals.
			String correct = Formats.format(Locale.CHINESE, "%.4f,%.4f,%.4f", record.correction.dx, record.correction.dy,
					record.correction.dh);

			// coordinateType, pointType and netConvertType land in Sub_Index, Sub_Total and
			// RecordMode by position. The parts add up to 1+3+7+14+3+4+4+18+3+1 = 58 values, one
			// per column.
			String values = Formats.format(Locale.CHINESE, "%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s'", pointName, 
					record.coordinateType, record.pointType, record.netConvertType,
					instant, dateTime, instrumentId, antenna, base, poseSensor, correct, escapeSql(record.hostImei));

			// Naming every column makes the insert independent of the table's physical column
			// order, as long as the table already has all 58 columns.
			String columnNames = "[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation]," +
					"[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude],[BaseChangeCorrect_Altitude]," +
					"[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay]," +
					"[LocalDate],[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID]," +
					"[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight],[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude]," +
					"[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ],[Magnetic2X],[Magnetic2Y],[Magnetic2Z]," +
					"[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH]," +
					"[HostIMEI]";

			String insertSql = Formats.format(Locale.CHINESE, "insert into %s (%s) values(%s);", tableName, columnNames,
					values);

			db.execSql(insertSql);
			// Only the returned copy carries the appended suffix; the executed statement does not.
			insertSql += "/r/n";
			return insertSql;
		} catch (Exception ex) {
			// Every formatting or execution failure ends here, giving null with no logging.
			return null;
		}
	}

	/**
	 * Writes to GPSCoordinate; GpsBackupTable uses the same routine for GPSBackup.
	 */
	public static String insertRecord(SqlDatabase db, SurveyRecordRow record) {
		return GpsCoordinateTable.insertRecordInto(db, record, "GPSCoordinate");
	}

	/**
	 * 更新对应GPS点记录的天线量高方式, 量取高度和天线高
	 */
	public static void updateAntennaMeasure(SqlDatabase db, int measureMode, double measureHeight, double antennaHeight, double antennaType,
			String pointID) {
		try {
			// Rejects the literal "null", the text escapeSql produces for a null name, as well as
			// null and empty IDs.
			if (pointID == null || pointID.isEmpty() || pointID.equals("null")) {
				return;
			}

			// 执行sql语句
			String mySql = "Update GPSCoordinate" + " set "
					+ "Antenna_MeasureMode" + "="
					+ measureMode + ","
					+ "Antenna_MeasureHeight" + "=" + "'" + measureHeight + "',"
					+ "Antenna_AntennaHeight" + "=" + "'" + antennaHeight + "'" + " where ID='" + escapeSql(pointID) + "'";
			// ID is not a key, so every row with this ID is updated. The heights are written as
			// quoted text; the DOUBLE declared type gives these columns REAL affinity in SQLite,
			// so numeric text is stored as a number.
			db.execSql(mySql);
		} catch (Exception ex) {
			// Failures are printed and swallowed, so the caller cannot tell whether the update
			// ran.
			ex.printStackTrace();
		}
	}
	
	public static boolean loadCoordinate(SqlDatabase db, String name, BLHCoord coord) {
		
		if (name == null || name.equals("null") || name.equals("")) {
			return false;
		}
		
		Cursor cursor = null;
		try {
			// A bound parameter carries the name, so quotes need no escaping here; only the first
			// matching row is read.
			cursor = db.query("GPSCoordinate", null, "ID = ?", new String[] { name }, null, null, null);
			if (cursor == null) {
				return false;
			}
			
			// With no matching row the method returns false and leaves coord unchanged.
			if (!cursor.moveToFirst()) {
				return false;
			}
			
			// These positions come from the cached reader, which was built from whichever
			// GPSCoordinate cursor reached the cache first.
			GpsCoordinateColumns columns = ColumnReaderCache.getCoordinateColumns(cursor);
			
			coord.setDLatitude(cursor.getDouble(columns.latitude));
			coord.setDLongitude(cursor.getDouble(columns.longitude));
			// Stored altitude minus the antenna height (Antenna_AntennaHeight), e.g. 52.300 − 1.800 = 50.500.
			coord.setDAltitude(cursor.getDouble(columns.altitude) - cursor.getDouble(columns.slantHeight));
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception after some setters have run returns false with coord partly updated.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return true;
	}

}
