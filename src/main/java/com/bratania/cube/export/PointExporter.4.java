package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.device.connection.InclinePoseCalculator;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;
import java.io.FileOutputStream;
import java.util.Locale;

//点导出处理程序
public class PointExporter {
    //打开的数据库实例
    private SqlDatabase database;

    /**
     * Writes every exportable GNSS point as one CSV line, preceded by a header. Returns false for
     * an empty path, a closed or missing database, or a failure opening the file.
     */
    public boolean exportCsv(String filePath) {
        filePath.trim();
        if (filePath.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        Cursor pointCursor = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            // Both header variants must list 35 columns in the same order as the row built below:
            // name and code (2), pointText (13), surveyText (9), baseText (5) and poseText (6).
            // Adding or moving a field means changing both headers and the matching format string.
            String headerLine = "";
            if (!AppHelper.isDefaultLanguage()) {
                String headerLine2 = headerLine + "Name" + ",Code";
                String headerLine3 = headerLine2 + ",Org_Latitude";
                String headerLine4 = headerLine3 + ",Org_Longitude";
                String headerLine5 = headerLine4 + ",Org_Altitude";
                String headerLine6 = headerLine5 + ",Correct_Latitude";
                String headerLine7 = headerLine6 + ",Correct_Longitude";
                String headerLine8 = headerLine7 + ",Correct_Altitude";
                String headerLine9 = headerLine8 + ",Latitude";
                String headerLine10 = headerLine9 + ",Longitude";
                String headerLine11 = headerLine10 + ",Altitude";
                String headerLine12 = headerLine11 + ",AntennaHeight";
                String headerLine13 = headerLine12 + ",x";
                String headerLine14 = headerLine13 + ",y";
                String headerLine15 = headerLine14 + ",h";
                String headerLine16 = headerLine15 + ",State";
                String headerLine17 = headerLine16 + ",Satellite_Lock";
                String headerLine18 = headerLine17 + ",Satellite_View";
                String headerLine19 = headerLine18 + ",PDOP";
                String headerLine20 = headerLine19 + ",HRMS";
                String headerLine21 = headerLine20 + ",VRMS";
                String headerLine22 = headerLine21 + ",Age";
                String headerLine23 = headerLine22 + ",Date";
                String headerLine24 = headerLine23 + ",Time";
                String headerLine25 = headerLine24 + ",Base_ID";
                String headerLine26 = headerLine25 + ",Base_Latitude";
                String headerLine27 = headerLine26 + ",Base_Longitude";
                String headerLine28 = headerLine27 + ",Base_Altitude";
                String headerLine29 = headerLine28 + ",Base_Distance";
                String headerLine30 = headerLine29 + ",CompensationMode";
                String headerLine31 = headerLine30 + ",InclineAngle";
                String headerLine32 = headerLine31 + ",AzimuthAngle";
                String headerLine33 = headerLine32 + ",Correct_x";
                String headerLine34 = headerLine33 + ",Correct_y";
                String headerLine35 = headerLine34 + ",Correct_h";
                headerLine = headerLine35 + "\r\n";
            } else {
                String headerLine2 = headerLine + "點名" + ",編碼";
                String headerLine3 = headerLine2 + ",原始緯度";
                String headerLine4 = headerLine3 + ",原始經度";
                String headerLine5 = headerLine4 + ",大地高";
                String headerLine6 = headerLine5 + ",緯度修正";
                String headerLine7 = headerLine6 + ",經度修正";
                String headerLine8 = headerLine7 + ",大地高修正";
                String headerLine9 = headerLine8 + ",緯度";
                String headerLine10 = headerLine9 + ",經度";
                String headerLine11 = headerLine10 + ",大地高";
                String headerLine12 = headerLine11 + ",量取高度";
                String headerLine13 = headerLine12 + ",北座標";
                String headerLine14 = headerLine13 + ",東座標";
                String headerLine15 = headerLine14 + ",高程";
                String headerLine16 = headerLine15 + ",解狀態";
                String headerLine17 = headerLine16 + ",解算衛星數";
                String headerLine18 = headerLine17 + ",可見衛星數";
                String headerLine19 = headerLine18 + ",PDOP";
                String headerLine20 = headerLine19 + ",HRMS";
                String headerLine21 = headerLine20 + ",VRMS";
                String headerLine22 = headerLine21 + ",差分延遲";
                String headerLine23 = headerLine22 + ",日期";
                String headerLine24 = headerLine23 + ",時間";
                String headerLine25 = headerLine24 + ",基站ID";
                String headerLine26 = headerLine25 + ",基站維度";
                String headerLine27 = headerLine26 + ",基站經度";
                String headerLine28 = headerLine27 + ",基站高程";
                String headerLine29 = headerLine28 + ",到基站距離";
                String headerLine30 = headerLine29 + ",量取方式";
                String headerLine31 = headerLine30 + ",傾斜角度";
                String headerLine32 = headerLine31 + ",方位角";
                String headerLine33 = headerLine32 + ",北向修正";
                String headerLine34 = headerLine33 + ",東修正";
                String headerLine35 = headerLine34 + ",高程修正";
                headerLine = headerLine35 + "\r\n";
            }
            // Header and rows are encoded as GB18030 so the Chinese headings and the angle symbols
            // can be written. A reader of the file must decode it as GB18030, not UTF-8.
            fileOutputStream.write(headerLine.getBytes("GB18030"));
            try {
                pointCursor = database.rawQuery("select * from Point;", null);
                if (pointCursor != null) {
                    while (pointCursor.moveToNext()) {
                        PointRecord pointRow = new PointRecord();
                        pointRow.loadFromCursor(pointCursor, null);
                        // Only points that are not flagged deleted, have pointType 1 and carry a
                        // GPS id are exported. A point whose GPS record cannot be found is skipped
                        // silently, so the row count can be lower than the table's.
                        if (!pointRow.deleteFlag && pointRow.pointType == 1 && !pointRow.gpsId.isEmpty()) {
                            SurveyRecordRow gpsRow = findGpsRecord(pointRow.gpsId);
                            if (gpsRow != null) {
                                //BLH : Latitude
                                String pointText = Formats.format(Locale.CHINESE,
                                        "%s,%s,%.3f," +
                                                "%.16f,%.16f,%.6f," +
                                                "%s,%s,%.3f," +
                                                "%.3f,%.3f,%.3f,%.3f",
                                        AngleConverter.format(gpsRow.surveyPoint.getOriginalPosition().getDLatitude(), 2, 10),
                                        AngleConverter.format(gpsRow.surveyPoint.getOriginalPosition().getDLongitude(), 2, 10),
                                        NumberUtils.round(gpsRow.surveyPoint.getOriginalPosition().getDAltitude()),
                                        NumberUtils.round(gpsRow.correction.latitude),
                                        NumberUtils.round(gpsRow.correction.longitude),
                                        NumberUtils.round(gpsRow.correction.altitude),
                                        AngleConverter.format(pointRow.blhPosition.getDLatitude(), 2, 10),
                                        AngleConverter.format(pointRow.blhPosition.getDLongitude(), 2, 10),
                                        NumberUtils.round(pointRow.blhPosition.getDAltitude()),
                                        NumberUtils.round(gpsRow.gnssInfo.getAntennaHeight()),
                                        NumberUtils.round(pointRow.xyhPosition.getDx()),
                                        NumberUtils.round(pointRow.xyhPosition.getDy()),
                                        NumberUtils.round(pointRow.xyhPosition.getDh()));
                                //survey date
                                GnssDataTime timeInfo = gpsRow.surveyPoint.getLocalTime();
                                // Hour and minute are not zero-padded but seconds are, so 9 h 5
                                // min 7 s is written as 9:5:07. Date fields are padded, as in
                                // 5-03-09 for year 5, month 3, day 9.
                                String surveyText = Formats.format(Locale.CHINESE,
                                        "%s,%d,%d,%.3f,%.3f,%.3f,%d," +
                                                "%d-%02d-%02d,%d:%d:%02d",
                                        gpsRow.surveyPoint.getSolutionState(),
                                        gpsRow.surveyPoint.getLockedSatelliteCount(),
                                        gpsRow.surveyPoint.getVisibleSatelliteCount(),
                                        gpsRow.surveyPoint.getPdop(),
                                        gpsRow.surveyPoint.getHrms(),
                                        gpsRow.surveyPoint.getVrms(),
                                        gpsRow.surveyPoint.getDiffAge(),
                                        timeInfo.getYear(),
                                        timeInfo.getMonth(),
                                        timeInfo.getDay(),
                                        timeInfo.getHour(),
                                        timeInfo.getMinute(),
                                        timeInfo.getSecond());
                                //base station info
                                String baseText = Formats.format(Locale.CHINESE,
                                        "%s,%s,%s,%.3f,%.3f",
                                        gpsRow.surveyPoint.getBaseStation().getId(),
                                        AngleConverter.format(gpsRow.surveyPoint.getBaseStation().getLatitude(), 2, 10),
                                        AngleConverter.format(gpsRow.surveyPoint.getBaseStation().getLongitude(), 2, 10),
                                        NumberUtils.round(gpsRow.surveyPoint.getBaseStation().getAltitude()
                                                - GpsConfigManager.getInstance().getBaseConfig().getAltitudeOffset()),
                                        NumberUtils.round(gpsRow.surveyPoint.getDistanceInfo().distance));
                                //pose info
                                GnssPoseSensorData originInfo = gpsRow.surveyPoint.getPoseSensorData();
                                // Incline and azimuth come from the pose recomputed by
                                // InclinePoseCalculator. The three correction columns are read
                                // from the stored pose data as recorded.
                                GnssPoseSensorData sensorInfo = InclinePoseCalculator.calculatePose(originInfo, 0.0);
                                String poseText = Formats.format(Locale.CHINESE,
                                        "%d,%.8f,%.8f,%.3f,%.3f,%.3f",
                                        gpsRow.surveyPoint.getCompensationMode(),
                                        sensorInfo.getDInclineAngle(),
                                        sensorInfo.getDAzimuthAngle(),
                                        NumberUtils.round(originInfo.getDCorrect_x()),
                                        NumberUtils.round(originInfo.getDCorrect_y()),
                                        NumberUtils.round(originInfo.getDCorrect_h()));
                                //整个字符串
                                String textLine = Formats.format(Locale.CHINESE,
                                        "%s,%s,%s,%s,%s,%s\r\n",
                                        pointRow.name,
                                        pointRow.code,
                                        pointText,
                                        surveyText,
                                        baseText,
                                        poseText);
                                // In the non-default language, degree, minute and second marks
                                // from AngleConverter are replaced across the whole line. For
                                // example, 30°15′20.5″ becomes 30d15m20.5s.
                                if (!AppHelper.isDefaultLanguage()) {
                                    textLine = textLine.replace("°", "d");
                                    textLine = textLine.replace("′", "m");
                                    textLine = textLine.replace("″", "s");
                                }
                                fileOutputStream.write(textLine.getBytes("GB18030"));
                            }
                        }
                    }
                }
                fileOutputStream.close();
                AppHelper.setFileIndexed(filePath, false);
                return true;
            } catch (SQLiteException ex) {
                // If the query fails, the stream is closed before the partial file is deleted.
                fileOutputStream.close();
                deleteFile(filePath);
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return true;
            } finally {
                // The cursor is closed on every path out of the inner try.
                if (pointCursor != null) {
                    pointCursor.close();
                }
            }
        } catch (Exception ex) {
            // Reached when the file cannot be opened or the header write fails. Whatever was
            // created at filePath is removed.
            deleteFile(filePath);
            return false;
        }
    }

    /**
     * Writes the exported GNSS points as a single track segment through GpxWriter, in timestamp
     * order of the Point table scan. Returns false for an empty path, a closed or missing
     * database, or any exception.
     */
    public boolean exportKml(String path) {
        double minLat;
        double minLon;
        double maxLat;
        double maxLon;
        path.trim();
        if (path.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        Cursor countCursor = null;
        Cursor boundsCursor = null;
        Cursor pointCursor = null;
        try {
            countCursor = database.rawQuery("select count(*) from Point;", null);
            if (countCursor != null) {
                countCursor.moveToFirst();
                countCursor.getInt(0);
                countCursor.close();
                // Set to null after closing so the finally block does not close it a second time.
                // The same applies to the other two cursors below.
                countCursor = null;
                boundsCursor = database.rawQuery("select MIN(Latitude), MAX(Latitude), MIN(Longitude), MAX(Longitude) from Point;", null);
                boundsCursor.moveToFirst();
                // Bounds are taken over all rows of Point, including rows that the loop below
                // skips. Column order in the query is min lat, max lat, min lon, max lon.
                minLat = boundsCursor.getFloat(0);
                minLon = boundsCursor.getFloat(2);
                maxLat = boundsCursor.getFloat(1);
                maxLon = boundsCursor.getFloat(3);
                GpxWriter gpx = new GpxWriter(path, "gnss", false, minLat, minLon, maxLat, maxLon);
                boundsCursor.close();
                boundsCursor = null;
                gpx.startSegment();
                TrackWriter trackWriter = gpx.getSegment();
                // file name without directory ('\\') and extension ('.')
                String trackName = path.substring(0, path.lastIndexOf(46));
                trackName = trackName.substring(trackName.lastIndexOf(92) + 1);
                // A path such as "\\.gpx" leaves an empty name, in which case no name is set on
                // the track.
                if (!trackName.isEmpty()) {
                    trackWriter.setName(trackName);
                }
                trackWriter.startSegment();
                TrackSegmentWriter segment = trackWriter.getSegment();
                String query = Formats.format(Locale.CHINESE, "select * from Point;");
                pointCursor = database.rawQuery(query, null);
                if (pointCursor != null) {
                    while (pointCursor.moveToNext()) {
                        PointRecord pointRow = new PointRecord();
                        pointRow.loadFromCursor(pointCursor, null);
                        // This filter does not check deleteFlag, so the set of points can differ
                        // from the CSV export.
                        if (pointRow.pointType == 1 && !pointRow.gpsId.isEmpty()) {
                            SurveyRecordRow gpsRow = findGpsRecord(pointRow.gpsId);
                            if (gpsRow != null) {
                                segment.addPoint(pointRow.blhPosition.getDLatitude(), pointRow.blhPosition.getDLongitude());
                                TrackPointBuilder point = segment.getCurrentPoint();
                                point.appendElevation(NumberUtils.round(pointRow.blhPosition.getDAltitude()));
                                // UTC time is used here, while the CSV export uses local time. The
                                // value is written as YYYY-MM-DDTHH:MM:SSZ.
                                GnssDataTime timeInfo = gpsRow.surveyPoint.getUtcTime();
                                // Locale.ENGLISH keeps the digits ASCII regardless of the device
                                // locale.
                                String date = Formats.format(Locale.ENGLISH, "%04d-%02d-%02d", timeInfo.getYear(), timeInfo.getMonth(), timeInfo.getDay());
                                String time = Formats.format(Locale.ENGLISH, "%02d:%02d:%02d", timeInfo.getHour(), timeInfo.getMinute(), timeInfo.getSecond());
                                point.appendTime(Formats.format(Locale.ENGLISH, "%sT%sZ", date, time));
                            }
                        }
                    }
                    pointCursor.close();
                    pointCursor = null;
                }
                gpx.close();
                AppHelper.setFileIndexed(path, false);
            }
            // True is also returned when the count query gives no cursor, in which case no file is
            // written.
            return true;
        } catch (SQLiteException ex) {
            return false;
        } catch (Exception ex2) {
            return false;
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
            if (pointCursor != null) {
                pointCursor.close();
            }
            if (boundsCursor != null) {
                boundsCursor.close();
            }
        }
    }
}
