package com.bratania.cube.export;

import android.database.Cursor;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;
import java.util.ArrayList;

/**
 * 描述：数据导出
 */
public class PointExporter {

    public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
    protected ArrayList<ExportOptions> items   = new ArrayList<ExportOptions>();
    private SqlDatabase database;
    private EntityDefinitions cache;


    public String getAntennaName(final String antennaId) {
        // Returns an empty string without querying when the database is null, closed or has no
        // Antenna table.
        if (database == null || !database.isOpen() || !hasTable("Antenna"))
            return "";
        final String sql = "select * from antenna where ID= ? ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{antennaId});
            if (cursor != null && cursor.moveToFirst()) {
                // Index 1 relies on the column order of select *, so this returns the second
                // column of the first matching row.
                return cursor.getString(1);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor query(final String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /**
     * Returns the distinct survey names, in first-seen order, of undeleted type-1 points whose GPS
     * record has a survey point.
     */
    public final ArrayList<String> getPointNames() {
        ArrayList<String> names = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if (cursor != null) {

                PointRecordReader reader = ColumnReaderCache.getBackupColumns(cursor);

                while (cursor.moveToNext()) {
                    int pointType = cursor.getInt(reader.pointTypeColumn);
                    if (pointType == 1) {
                        String gpsId = cursor.getString(reader.gpsIdColumn);
                        if (gpsId == null || gpsId.isEmpty())
                            continue;

                        SurveyRecordRow pr = findGpsRecord(gpsId);
                        if (pr == null || pr.surveyPoint == null)
                            continue;

                        String surveyName = pr.surveyPoint.getSurveyInfo().getName();
                        if (!names.contains(surveyName))
                            names.add(surveyName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return names;
    }

    /**
     * Collects "name|pointName" keys of points belonging to the given surveys;
     * a negative fileSize means no limit on the number of keys.
     */
    public final ArrayList<String> getPointKeys(ArrayList<String> surveyNames, int fileSize) {
        ArrayList<String> keys = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if (cursor != null) {

                PointRecordReader reader = ColumnReaderCache.getBackupColumns(cursor);

                int recordSize = 0;
                while (cursor.moveToNext()) {
                    // The limit is checked before each row, so a limit of zero returns an empty
                    // list and no rows are read once the limit is reached.
                    if (fileSize >= 0 && recordSize >= fileSize)
                        break;

                    int pointType = cursor.getInt(reader.pointTypeColumn);
                    if (pointType == 1) {
                        String gpsId = cursor.getString(reader.gpsIdColumn);
                        if (gpsId == null || gpsId.isEmpty())
                            continue;

                        SurveyRecordRow pr = findGpsRecord(gpsId);
                        if (pr == null || pr.surveyPoint == null)
                            continue;

                        String surveyName = pr.surveyPoint.getSurveyInfo().getName();
                        if (!surveyNames.contains(surveyName))
                            continue;

                        String stockName = cursor.getString(reader.nameColumn);
                        String pointKey = pr.name + '|' + stockName;

                        // Duplicate keys are dropped and do not count toward the limit.
                        if (!keys.contains(pointKey)) {
                            keys.add(pointKey);
                            ++recordSize;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the keys collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return keys;
    }

}
