package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.device.data.RefStationInfo;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.database.GpsBackupQueries;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class PointExporter
{
    /**
     * Writes one CSV row per usable point. It returns false for an empty path or a closed
     * database. A SQLiteException deletes the partial file. Other exceptions in the row loop are
     * printed, and the rows already written are kept, still returning true.
     */
    public boolean exportCsv(String filePath, String encoding) {
        if (filePath.isEmpty())
            return false;
        if (database == null || !database.isOpen())
            return false;

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(filePath);

            // The header lists 36 columns. The five formatted segments per record give 10, 7, 4, 8
            // and 7 fields, so any column change must be made in both places.
            StringBuilder header = new StringBuilder("PointID,Name,Code,Role,x,y,h,B,L,H," +
                    "WGS84 X,WGS84 Y,WGS84 Z,BaseStation,BaseLatitude,BaseLongitude,BaseAltitude,");
            header.append("Antenna Type,Antenna Height,Corrected Antenna Height,Survey Method,");
            header.append("Epoch,StartTime,EndTime,PDOP,HDOP,VDOP," +
                "Observed Satellite Num,Used Satellite Num,");
            header.append("Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age");
            // Header and records both end lines with CRLF.
            header.append("\r\n");
            outputStream.write(header.toString().getBytes(encoding));

            Cursor cursor = null;
            int pointId = 0;
            try {
                String sql = "select * from Point;";
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The counter advances before any skip, so PointID is the 1-based row
                        // position in Point, and skipped rows leave gaps in the exported IDs.
                        pointId += 1;
                        PointRecord point = new PointRecord();
                        point.loadFromCursor(cursor, null);
                        // A point is exported only if it is not deleted, is a surveyed point, has
                        // a gpsId and has a matching GPSCoordinate row. The referenceStation and
                        // gnssInfo fields below come from that row.
                        if (point.deleteFlag)
                            continue;
                        // only surveyed points (type 1) are exported
                        if (point.pointType != 1)
                            continue;
                        if (point.gpsId.isEmpty())
                            continue;
                        SurveyRecordRow gpsRecord = findGpsRecord(point.gpsId);
                        if (gpsRecord == null)
                            continue;

                        RefStationInfo referenceStation = gpsRecord.surveyPoint.getReferenceStation();

                        int epochCount = GpsBackupQueries.countRecords(database, point.gpsId);
                        GpsBackupQueries.DelayRange delayRange = GpsBackupQueries.queryDelayRange(
                                database, point.gpsId);

                        String pointType = "Survey";
                        switch (point.pointType) {
                            case 0:
                                pointType = "Assistant";
                                break;
                            case 2:
                                pointType = "Control";
                                break;
                            case 3:
                                pointType = "Input";
                                break;
                            case 4:
                                pointType = "Calculate";
                                break;
                            case 5:
                                pointType = "Stakeout";
                                break;
                            case 6:
                                pointType = "Screen";
                                break;
                            case 1:
                            default:
                                break;
                        }

                        String strLatitude = AngleConverter.format(point.blhPosition.getDLatitude(),
                                2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                        String strLongitude = AngleConverter.format(point.blhPosition.getDLongitude(),
                                2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                        // A fixed locale is passed rather than the device default, so number
                        // formatting does not depend on the device's settings.
                        String record = Formats.format(Locale.CHINESE,
                                "%d,%s,%s,%s,%.4f,%.4f,%.4f,%s,%s,%.3f",
                                pointId,
                                point.name,
                                point.code,
                                pointType,
                                NumberUtils.convertLength(point.xyhPosition.getDx()),
                                NumberUtils.convertLength(point.xyhPosition.getDy()),
                                NumberUtils.convertLength(point.xyhPosition.getDh()),
                                strLatitude,
                                strLongitude,
                                NumberUtils.convertLength(point.blhPosition.getDAltitude()));

                        // These one-element arrays serve as output slots filled by blhToXyz.
                        // xyz[0], y[0] and z[0] receive the three WGS84 Cartesian values.
                        double[] xyz = new double[1];
                        xyz[0] = 0;
                        double[] y = new double[1];
                        y[0] = 0;
                        double[] z = new double[1];
                        z[0] = 0;
                        NumberUtils.blhToXyz(point.blhPosition.getDLatitude(),
                            point.blhPosition.getDLongitude(),
                            point.blhPosition.getDAltitude(), xyz, y, z);
                        String baseLatitude = AngleConverter.format(referenceStation.getLatitude(),
                                2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                        String baseLongitude = AngleConverter.format(referenceStation.getLongitude(),
                                2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                        record += Formats.format(Locale.CHINESE, ",%.4f,%.4f,%.4f,%s,%s,%s,%.4f",
                                xyz[0],
                                y[0],
                                z[0],
                                gpsRecord.surveyPoint.getReferenceStation().getId(),
                                baseLatitude,
                                baseLongitude,
                                NumberUtils.convertLength(referenceStation.getAltitude()));

                        String antennaName = getAntennaName(gpsRecord.gpsId);
                        record += Formats.format(Locale.CHINESE, ",%s,%.4f,%.4f,%s",
                                antennaName,
                                gpsRecord.gnssInfo.getAntennaHeight(),
                                gpsRecord.gnssInfo.getCorrectedAntennaHeight(),
                                gpsRecord.gnssInfo.getSurveyMethod().toString());

                        record += Formats.format(Locale.CHINESE, ",%d,%s,%s,%.3f,%.3f,%.3f,%d,%d",
                                epochCount,
                                point.startTime,
                                point.endTime,
                                gpsRecord.surveyPoint.getPdop(),
                                gpsRecord.surveyPoint.getHdop(),
                                gpsRecord.surveyPoint.getVdop(),
                                gpsRecord.surveyPoint.getObservedSatelliteCount(),
                                gpsRecord.surveyPoint.getUsedSatelliteCount());

                        // maxDelay fills the Worst Diff Age column and minDelay fills Best Diff
                        // Age, matching the header order.
                        record += Formats.format(Locale.CHINESE, ",%s,%.4f,%.4f,%.4f,%d,%d,%d",
                                gpsRecord.surveyPoint.getSolveStatus(),
                                gpsRecord.surveyPoint.getRms(),
                                gpsRecord.surveyPoint.getHrms(),
                                gpsRecord.surveyPoint.getVrms(),
                                point.elevMask,
                                delayRange.maxDelay,
                                delayRange.minDelay);

                        record += "\r\n";
                        outputStream.write(record.getBytes(encoding));
                    }
                    // The cursor is nulled after closing so the finally block does not close it a
                    // second time.
                    cursor.close();
                    cursor = null;
                }
            } catch (SQLiteException error) {
                // The stream is closed before deleting so the file is no longer held open when it
                // is removed.
                outputStream.close();
                deleteFile(filePath);
                return false;
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            outputStream.close();

            AppHelper.setFileIndexed(filePath, false);

            return true;
        } catch (Exception error) {
            deleteFile(filePath);
            return false;
        }
    }

    /**
     * Returns "" for a null path, for a file name without a dot, and for a name whose only dot is
     * its first character, such as ".cfg".
     */
    public static String stripExtension(String filePath) {
        if (filePath == null)
            return "";

        String fileName = new File(filePath).getName();

        int index = fileName.lastIndexOf('.');
        if (index > 0)
            return filePath.substring(0, index);
        else
            return "";
    }

    /**
     * Returns the first GPSCoordinate row whose ID matches. It returns null for an empty id, a
     * closed database, no match, or any exception while querying.
     */
    private SurveyRecordRow findGpsRecord(String id) {
        if (id.isEmpty())
            return null;
        if (database == null || !database.isOpen())
            return null;

        Cursor cursor = null;
        SurveyRecordRow result = null;

        try {
            // quotes are doubled so the id cannot break out of the SQL literal
            String sql = Formats.format(Locale.CHINESE,
                    "select * from GPSCoordinate where ID=='%s';", id.replace("'", "''"));
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = new SurveyRecordRow();
                    result.loadFromCursor(cursor, null);
                }
                // Nulling after close keeps the finally block from closing the cursor again.
                cursor.close();
                cursor = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    private SqlDatabase database;
}
