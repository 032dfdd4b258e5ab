package com.bratania.cube.export;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.dataexport.ExportFormatType;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes rows of the Point table from the open database into text files, one CRLF-terminated line
 * per point. Every export returns false on an empty path, a missing or closed database, or a
 * failure to open or close the output file.
 */
public class PointExporter {

    private ExportSettings exportSettings = new ExportSettings();
    private SqlDatabase database;

    private Context context;
    private String exportFolder;
    protected String projectPath;
    public ArrayList<PointRecord> records = new ArrayList<>();

    private EntityDefinitions entityDefinitions;

    protected ArrayList<ExportOptions> items = new ArrayList<ExportOptions>();

    protected RangeConfig settings = new RangeConfig();

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public RangeConfig getRangeConfig() {
        return settings;
    }

    public PointExporter(Context context) {
        this.context = context;
        getExportSettings().pointType = 0;
        getExportSettings().codeMode = 0;
        getExportSettings().angleFormat = 0;
        getExportSettings().heightMode = 0;
        getExportSettings().separatorIndex = 0;
        getExportSettings().precision = 1;

        settings.setMin(0);
        settings.setMax(0);
        settings.setStep(0);
        settings.setScale(0.5);
    }

    public void setExportFolder(String value) {
        exportFolder = value;
    }

    public void setSettings(RangeConfig value) {
        settings = value;
    }

    /**
     * Returns false when no database has been assigned, rather than throwing.
     */
    public final boolean isDatabaseOpen() {
        if (database == null) {
            return false;
        }
        return database.isOpen();
    }

    public boolean hasTable(String tableName) {

        // Returns false without querying when there is no open database or the name is null. A
        // failed query is logged and also gives false.
        if (database == null || !database.isOpen()) {
            return false;
        }

        if (tableName == null) {
            return false;
        }
        // 单引号转义，避免表名拼接进SQL时被注入
        String sql = "select count(*) as c from sqlite_master where type='table' and UPPER(name) ='" + tableName.trim().toUpperCase().replace("'", "''") + "' ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /// 导出点名、坐标和编码
    public boolean exportPoints(ExportFormatType exportFormat, String filePath, String selectCharset) {
        FileOutputStream writer;
        // filePath must not be null; an empty path returns false before any file is touched.
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        // A failed createNewFile is only logged; opening the stream below decides whether the
        // export goes ahead.
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // FileOutputStream truncates an existing file, so each export replaces earlier content
            // rather than appending.
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    // Rows rejected by matchesFilter are skipped and are never written.
                    if (!matchesFilter(record)) {
                        continue;
                    }

                    double dx, dy;
                    // Only the NEH format writes Dx before Dy; every other format swaps them, so
                    // the first column is always Dy there.
                    if (exportFormat == ExportFormatType.FormatType_SURVEY_NEH) {
                        dx = record.xyhPosition.getDx();
                        dy = record.xyhPosition.getDy();
                    } else {
                        dx = record.xyhPosition.getDy();
                        dy = record.xyhPosition.getDx();
                    }

                    // The format holds name, the two plane coordinates, height and code,
                    // comma-separated, with three decimals.
                    String text = Formats.format(Locale.CHINESE,"%s,%.3f,%.3f,%.3f,%s\r\n",
                            record.name, NumberUtils.round(dx), NumberUtils.round(dy), NumberUtils.round(record.xyhPosition.getDh()), record.code);
                    // A failed row write is logged and the loop moves on to the next row, so a
                    // partial file still ends with true. An unknown charset name fails on every
                    // row and leaves the file empty.
                    try {
                        writer.write(text.getBytes(selectCharset));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading or writing throws, before the writer is
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // The stream is closed before setFileIndexed, so the file is complete by the time it
            // is passed on.
            writer.close();
            AppHelper.setFileIndexed(resultFile.getAbsolutePath(), false);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /// 导出放样点
    public boolean exportStakeoutPoints(String filePath, String selectCharset) {
        FileOutputStream writer;
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    if (!matchesFilter(record)) {
                        continue;
                    }

                    StakeoutData stakeout = new StakeoutData();
                    // Points without stakeout data are left out, so the file can have fewer rows
                    // than pass the filter.
                    if (!loadStakeout(record.gpsId, stakeout)) {
                        continue;
                    }

                    // Unlike the other exports, Dx and Dy are written unswapped, followed by the
                    // mileage and offset of the stakeout polyline.
                    String text = Formats.format(Locale.CHINESE,"%s,%.3f,%.3f,%.3f,%.3f,%.3f\r\n",
                            record.name, NumberUtils.round(record.xyhPosition.getDx()), NumberUtils.round(record.xyhPosition.getDy()),
                            NumberUtils.round(record.xyhPosition.getDh()), NumberUtils.round(stakeout.polylines.mileage), NumberUtils.round(stakeout.polylines.offset));

                    try {
                        writer.write(text.getBytes(selectCharset));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            writer.close();
            AppHelper.setFileIndexed(resultFile.getAbsolutePath(), false);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /// 导出点坐标
    public boolean exportPointCoords(String filePath, String selectCharset) {
        FileOutputStream writer;
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            // An IOException from a write leaves this loop through the outer catch. The writer is
            // still closed below.
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    if (!matchesFilter(record)) {
                        continue;
                    }

                    double dx, dy;

                    // Dy is written before Dx, matching the non-NEH order in exportPoints.
                    dx = record.xyhPosition.getDy();
                    dy = record.xyhPosition.getDx();

                    String text = Formats.format(Locale.CHINESE, "%s,%s,%.3f,%.3f,%.3f\r\n",
                            record.name, record.code, NumberUtils.round(dx), NumberUtils.round(dy), NumberUtils.round(record.xyhPosition.getDh()));

                    // 写入失败时结束导出
                    writer.write(text.getBytes(selectCharset));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            writer.close();
            AppHelper.setFileIndexed(resultFile.getAbsolutePath(), false);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /// 导出点名坐标
    public boolean exportNamedCoords(String filePath, String selectCharset) {
        FileOutputStream writer;
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    if (!matchesFilter(record)) {
                        continue;
                    }

                    double dx, dy;

                    dx = record.xyhPosition.getDy();
                    dy = record.xyhPosition.getDx();

                    // Fields are separated by spaces, so spaces in the name become underscores to
                    // keep it one field. Widths are fixed: 1234.567 prints as "     1234.57", 12
                    // characters. Each line ends with a space before CRLF.
                    String text = Formats.format(Locale.CHINESE, "%s %12.2f %12.2f %11.3f \r\n",
                            record.name.replace(' ', '_'), NumberUtils.round(dx), NumberUtils.round(dy), NumberUtils.round(record.xyhPosition.getDh()));

                    // 写入失败时结束导出
                    writer.write(text.getBytes(selectCharset));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            writer.close();
            AppHelper.setFileIndexed(resultFile.getAbsolutePath(), false);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /// 导出大地点坐标
    public boolean exportGeodetic(String filePath, String selectCharset) {
        FileOutputStream writer;
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    if (!matchesFilter(record)) {
                        continue;
                    }

                    // Latitude and longitude are written as text from AngleConverter. Only the
                    // altitude is rounded to three decimals.
                    String text = Formats.format(Locale.CHINESE, "%s,%s,%s,%.3f,%s\r\n",
                            record.name, AngleConverter.format(record.blhPosition.getDLatitude(), 0, 10), AngleConverter.format(record.blhPosition.getDLongitude(), 0, 10),
                            NumberUtils.round(record.blhPosition.getDAltitude()), record.code);

                    // 写入失败时结束导出
                    writer.write(text.getBytes(selectCharset));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            writer.close();
            AppHelper.setFileIndexed(resultFile.getAbsolutePath(), false);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
