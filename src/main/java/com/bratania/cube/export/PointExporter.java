/*
 * Reads survey points from an opened project SQLite database and writes them out as coordinate
 * lists, a field-configurable table, CSV and HTML reports, DXF, KML, GPX, and stakeout
 * cross-section files ending in .hdm and .dmx. openProject must run first: it sets the shared
 * database field, upgrades older table layouts and loads entity labels, and each public export
 * method returns false while that field is null or closed. Most exporters walk the Point table row
 * by row, keep rows by matchesFilter or by point type 1, and join GPSCoordinate through
 * findGpsRecord or Stakeout through loadStakeout. export() fills the shared items list and hands
 * it to a transect writer picked by settings.
 */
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
import com.bratania.survey.record.SelectionFlags;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.device.config.SurveyParams;
import com.bratania.project.data.database.CovarianceTable;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.project.dataexport.FormatField;
import com.bratania.survey.record.SurveyRecordRow;
import android.database.sqlite.SQLiteException;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.device.connection.InclinePoseCalculator;
import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.format.Vector3;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.WorkMode;
import com.bratania.cube.cad.CadSchema;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.database.VersionTable;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import com.bratania.device.data.RefStationInfo;
import com.bratania.project.data.database.GpsBackupQueries;
import static com.bratania.base.NumberUtils.toDisplayUnit;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.CoordinateSystemNames;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;

public class PointExporter {

    /**
     * Point-type filter and format choices. The constructor zeroes them, setFilterOptions replaces
     * the object, and saveExportConfig writes its six type flags to Export.cfg. The shown
     * exporters do not read these flags: matchesFilter takes its type switches from the shared
     * SelectionFlags instance instead.
     */
    private ExportSettings exportSettings = new ExportSettings();
    /**
     * Open project database. It is null until openProject opens it and is set back to null by
     * closeDatabase. Each export checks both null and isOpen before using it, so calling an export
     * first just returns false.
     */
    private SqlDatabase database;

    private Context context;
    /**
     * Folder that saveExportConfig joins with "/Export.cfg". It has no default, so setExportFolder
     * must be called before saving; otherwise string concatenation yields the path
     * "null/Export.cfg".
     */
    private String exportFolder;
    /**
     * openProject first stores the full data-directory path here to open the database. On success
     * it replaces that with the bare project argument, and exportHtml derives its Project Name and
     * Current Data File cells from that final value.
     */
    protected String projectPath;
    /**
     * Points loaded by export() through PointTable.loadAllPoints. export() locks on this list
     * object while filling and reading it. setRecords swaps in a different list, so after that
     * call a thread holding the old list no longer excludes export().
     */
    public ArrayList<PointRecord> records = new ArrayList<>();

    /**
     * Data dictionary parsed by loadDataDictionary during openProject. It stays null when the
     * DataDictionary table is absent, and in that case openProject skips restoring entity labels.
     */
    private EntityDefinitions cache;

    /**
     * Transect items that export() builds from points whose stakeout record is an existing-line or
     * road-transect stakeout. writeHdm, writeHdmAndDmx, exportCsvPair and exportHdm read this list
     * directly, so they rely on export() having refilled it just before.
     */
    protected ArrayList<ExportOptions> items = new ArrayList<ExportOptions>();

    /**
     * Transect output options, named here by the elements saveExportConfig gives them. min is
     * FileType and picks the writer in export(). max is SortMode and decides whether
     * writeHdmAndDmx sorts by interval. step is DHMode and picks reference-based or incremental
     * height differences. scale is stored as MaxMidOff.
     */
    protected RangeConfig settings = new RangeConfig();

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public RangeConfig getRangeConfig() {
        return settings;
    }

    /**
     * Starts with every format choice at 0 except precision, which is 1. Transect file type, sort
     * mode and height mode are also 0, so until settings change, export() uses writeHdmAndDmx,
     * sorts by interval and writes differences to the previous point.
     */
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

    /**
     * Replaces the transect options object. getRangeConfig then returns this same instance, and
     * export() and saveExportConfig read whatever it holds at call time.
     */
    public void setSettings(RangeConfig value) {
        settings = value;
    }

    public ArrayList<PointRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<PointRecord> value) {
        records = value;
    }

    /**
     * True only for a non-null database that reports itself open.
     */
    public final boolean isDatabaseOpen() {
        if (database == null) {
            return false;
        }
        return database.isOpen();
    }

    /**
     * Checks sqlite_master for a table of that name, ignoring case and surrounding spaces by
     * upper-casing both sides; for example "calcptinfo " matches a table named CalcPtInfo. A
     * closed database, a null name or any query error gives false, so openProject treats an error
     * the same as an absent table.
     */
    public boolean tableExists(String tableName) {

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
            // Errors are only printed, and control falls through to the final false.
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
        // Writes one CRLF-terminated line "name,first,second,height,code" per point kept by
        // matchesFilter. Plane values pass through NumberUtils.toDisplayUnit and are rounded to
        // three decimals. Returns false for an empty path, a closed database, or a stream that
        // cannot be opened or closed. A single failed row write is printed, and the remaining rows
        // are still written.
        FileOutputStream writer;
        // Only emptiness is checked. A null path throws NullPointerException, and a path of spaces
        // passes on to the stream.
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        File resultFile = new File(filePath);
        // A createNewFile failure is only printed here. The FileOutputStream below then either
        // opens the path anyway or fails and makes the method return false.
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opening the stream truncates any existing file, so a rerun replaces the earlier
            // export rather than appending to it.
            writer = new FileOutputStream(filePath);
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Cursor cursor = null;
        try {
            // Every Point row is read, including deleted ones; deletion and point type are judged
            // per row by matchesFilter.
            cursor = database.rawQuery("select * from Point;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    PointRecord record = new PointRecord();
                    record.loadFromCursor(cursor, null);

                    if (!matchesFilter(record)) {
                        continue;
                    }

                    double dx, dy;
                    // The NEH format keeps Dx before Dy, and every other format swaps them. With
                    // Dx 3000000.123 and Dy 500000.456, an NEH line reads
                    // "P1,3000000.123,500000.456,..." and any other format gives
                    // "P1,500000.456,3000000.123,...", before unit conversion.
                    if (exportFormat == ExportFormatType.FormatType_SURVEY_NEH) {
                        dx = record.xyhPosition.getDx();
                        dy = record.xyhPosition.getDy();
                    } else {
                        dx = record.xyhPosition.getDy();
                        dy = record.xyhPosition.getDx();
                    }

                    // Locale.CHINESE formats with a dot decimal separator, so values never pick up
                    // a comma that would split a field. The text is then encoded with the caller's
                    // charset.
                    String text = Formats.format(Locale.CHINESE,"%s,%.3f,%.3f,%.3f,%s\r\n",
                            record.name, NumberUtils.toDisplayUnit(dx), NumberUtils.toDisplayUnit(dy), NumberUtils.toDisplayUnit(record.xyhPosition.getDh()), record.code);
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
            // The file is passed to AppHelper.setFileIndexed only after the stream is closed, so
            // the indexed file is complete.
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
        // Writes "name,Dx,Dy,Dh,mileage,distance" for each point that passes matchesFilter and has
        // a row in the Stakeout table. Points whose stakeout lookup fails are left out rather than
        // written with blank columns. The last two values are read from the StakeoutData polylines
        // object after loadStakeout has run.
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
                    // loadStakeout also returns false for a null or empty GPS id, so points never
                    // tied to a GNSS record drop out here.
                    if (!loadStakeout(record.gpsId, stakeout)) {
                        continue;
                    }

                    String text = Formats.format(Locale.CHINESE,"%s,%.3f,%.3f,%.3f,%.3f,%.3f\r\n",
                            record.name, NumberUtils.toDisplayUnit(record.xyhPosition.getDx()), NumberUtils.toDisplayUnit(record.xyhPosition.getDy()),
                            NumberUtils.toDisplayUnit(record.xyhPosition.getDh()), NumberUtils.toDisplayUnit(stakeout.polylines.mileage), NumberUtils.toDisplayUnit(stakeout.polylines.distance));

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
        // Writes "name,code,Dy,Dx,Dh", three decimals each, for every point kept by matchesFilter.
        // Unlike exportPoints, the code comes second, and the two plane values are always swapped
        // whatever format was chosen.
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

                    String text = Formats.format(Locale.CHINESE, "%s,%s,%.3f,%.3f,%.3f\r\n",
                            record.name, record.code, NumberUtils.toDisplayUnit(dx), NumberUtils.toDisplayUnit(dy), NumberUtils.toDisplayUnit(record.xyhPosition.getDh()));

                    // 写入失败时结束导出
                    writer.write(text.getBytes(selectCharset));

                }
            }
        } catch (Exception e) {
            // An IOException from a row write also lands here and ends the row loop. The stream is
            // still closed below, so the method's result then depends only on closing the file.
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
        // Writes a space-separated fixed-width line per point kept by matchesFilter. The name has
        // each space replaced by an underscore so it stays one token. Dy and Dx follow,
        // right-aligned in 12 characters with two decimals, then Dh in 11 characters with three.
        // For name "A 1", Dy 500000.456 and Dh 12.345, the line begins "A_1    500000.46" and the
        // height field is "     12.345".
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

                    String text = Formats.format(Locale.CHINESE, "%s %12.2f %12.2f %11.3f \r\n",
                            record.name.replace(' ', '_'), NumberUtils.toDisplayUnit(dx), NumberUtils.toDisplayUnit(dy), NumberUtils.toDisplayUnit(record.xyhPosition.getDh()));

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
        // Writes "name,latitude,longitude,altitude,code" from the geodetic position of each point
        // kept by matchesFilter. Both angles go through AngleConverter.format with style 0 and 10
        // decimals; only the altitude goes through toDisplayUnit.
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

                    String text = Formats.format(Locale.CHINESE, "%s,%s,%s,%.3f,%s\r\n",
                            record.name, AngleConverter.format(record.blhPosition.getDLatitude(), 0, 10), AngleConverter.format(record.blhPosition.getDLongitude(), 0, 10),
                            NumberUtils.toDisplayUnit(record.blhPosition.getDAltitude()), record.code);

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


    /**
     * Writes a small DXF drawing with three sections: a HEADER with fixed values, an empty TABLES
     * section, and an ENTITIES section. ENTITIES holds one POINT per point kept by matchesFilter,
     * each followed by a TEXT label for the three DXF format types. Group code 10 gets Dy, 20 gets
     * Dx and 30 gets Dh, so the drawing x axis carries Dy.
     */
    public boolean exportDxf(String path, ExportFormatType outputFormatType, String charsetName) {
        // The path is trimmed only for the emptiness test; the file itself is created and opened
        // with the untrimmed path.
        String trimmedPath = path.trim();
        if (trimmedPath.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        File dxfFile = new File(path);
        if (!dxfFile.exists()) {
            try {
                dxfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Group code 999 marks a DXF comment line, which readers skip.
            fos.write(("999\r\nDXF output by Geodesk Mapper" + " v" + AppHelper.version + "\r\n").getBytes(charsetName));
            fos.write("0\r\nSECTION\r\n2\r\nHEADER\r\n".getBytes(charsetName));
            fos.write("9\r\n$ACADVER\r\n1\r\nAC1009\r\n".getBytes(charsetName));
            fos.write("9\r\n$INSBASE\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n".getBytes(charsetName));
            fos.write("9\r\n$EXTMIN\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n".getBytes(charsetName));
            // Extents and limits are fixed constants from 0 to 10 on each axis and are not derived
            // from the exported coordinates.
            fos.write("9\r\n$EXTMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n30\r\n10.000000\r\n".getBytes(charsetName));
            fos.write("9\r\n$LIMMIN\r\n10\r\n0\r\n20\r\n0\r\n9\r\n$LIMMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n".getBytes(charsetName));
            // $PDMODE and $PDSIZE control how POINT entities are drawn and how large. $CLAYER
            // makes layer 0 current, and every entity below is written on that layer.
            fos.write("9\r\n$PDMODE\r\n70\r\n2\r\n9\r\n$PDSIZE\r\n40\r\n0.0\r\n".getBytes(charsetName));
            fos.write("9\r\n$CLAYER\r\n8\r\n0\r\n".getBytes(charsetName));
            fos.write("0\r\nENDSEC\r\n".getBytes(charsetName));

            fos.write("0\r\nSECTION\r\n2\r\nTABLES\r\n".getBytes(charsetName));
            fos.write("0\r\nENDSEC\r\n".getBytes(charsetName));

            fos.write("0\r\nSECTION\r\n2\r\nENTITIES\r\n".getBytes(charsetName));

            {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from Point;", null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            PointRecord record = new PointRecord();
                            record.loadFromCursor(cursor, null);
                            if (matchesFilter(record)) {
                                // The 10/20/30 coordinate groups are built once per point and
                                // shared by the POINT and its TEXT, so each label is anchored
                                // exactly on its point. Locale.ENGLISH keeps a dot as the decimal
                                // separator.
                                String line13 = Formats.format(Locale.ENGLISH, "10\r\n%.3f\r\n20\r\n%.3f\r\n30\r\n%.3f\r\n",
                                        NumberUtils.toDisplayUnit(record.xyhPosition.getDy()), NumberUtils.toDisplayUnit(record.xyhPosition.getDx()), NumberUtils.toDisplayUnit(record.xyhPosition.getDh()));
                                // In each entity, group code 8 is the layer (0) and group code 6
                                // is the linetype (CONTINUOUS).
                                String s = Formats.format(Locale.ENGLISH, "0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s", line13);
                                byte[] bytes = s.getBytes(charsetName);
                                fos.write(bytes);

                                // The label text depends on the format: DXF shows the name,
                                // DXF_HEIGHT shows "height(code)", and DXF_HEIGHT2 shows
                                // "name(height,code)". For name P1, height 12.3456 and code TREE
                                // these are "P1", "12.346(TREE)" and "P1(12.346,TREE)". Group 40
                                // sets the text height to 0.1 and group 50 the rotation to 0.
                                if (ExportFormatType.FormatType_DXF == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s\r\n", line13, record.name);
                                } else if (ExportFormatType.FormatType_DXF_HEIGHT == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%.3f(%s)\r\n", line13, NumberUtils.toDisplayUnit(record.xyhPosition.getDh()), record.code);
                                } else if (ExportFormatType.FormatType_DXF_HEIGHT2 == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s(%.3f,%s)\r\n", line13, record.name, NumberUtils.toDisplayUnit(record.xyhPosition.getDh()), record.code);
                                }
                                bytes = s.getBytes(charsetName);
                                fos.write(bytes);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading rows is printed and stops the loop. The ENDSEC/EOF
                    // footer is still written below, so the file ends as a complete DXF holding
                    // the entities written so far.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Closes the ENTITIES section and ends the file with EOF; both markers are required
            // for a DXF reader to accept the drawing.
            fos.write("  0\r\nENDSEC\r\n0\r\nEOF\r\n".getBytes(charsetName));
            fos.close();

            AppHelper.setFileIndexed(dxfFile.getAbsolutePath(), false);
            return true;
        } catch (SQLException e) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one KML placemark per point kept by matchesFilter, named after the point and holding
     * its geodetic position as the single coordinate. The file is deleted and false returned if
     * opening the writer throws, or if anything after opening throws, including closing the
     * writer. Row-read errors are only printed.
     */
    public boolean exportKml(String path) {
        String trimmedPath = path.trim();
        if (trimmedPath.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        KmlWriter kmlWriter = new KmlWriter();
        //副作用的判断  执行IO操作
        try {
            // If open returns false, the export ends without deleting anything; only an
            // IOException from open removes the path.
            if (!kmlWriter.open(path, true)) {
                return false;
            }
        } catch (IOException e) {
            deleteFile(path);
            return false;
        }

        try {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from Point;", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        PointRecord record = new PointRecord();
                        record.loadFromCursor(cursor, null);
                        if (matchesFilter(record)) {
                            // Placemark is an inner class of KmlWriter, so each one is created
                            // through this writer instance. The coordinate list is cleared before
                            // adding so it holds exactly one position.
                            KmlWriter.Placemark placemark = kmlWriter.new Placemark();
                            placemark.setName(record.name);
                            placemark.getCoords().clear();
                            placemark.getCoords().add(record.blhPosition);
                            kmlWriter.writeFeature(placemark);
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

            // Closing the writer finishes the document; only after that is the path indexed and
            // true returned.
            kmlWriter.close();

            AppHelper.setFileIndexed(path, false);
            return true;
        } catch (Exception e) {
            deleteFile(path);
            return false;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean matchesFilter(PointRecord record) {
        if (record.deleteFlag) {
            return false;
        }
        SelectionFlags flags = SelectionFlags.getInstance();
        if (record.pointType == 1 && flags.includeFloat) {
            return true;
        }
        if (record.pointType == 2 && flags.includeDgps) {
            return true;
        }
        if (record.pointType == 0 && flags.includeFixed) {
            return true;
        }
        if (record.pointType == 3 && flags.includeSingle) {
            return true;
        }
        if (record.pointType == 4 && flags.includeSbas) {
            return true;
        }
        if (record.pointType == 5 && flags.includeIrtk) {
            return true;
        }
        if (record.pointType == 6 && flags.includeDeadReckoning) {
            return true;
        }
        return false;
    }

    /**
     * Writes a delimited table whose columns and order come from fileInfo. Each point yields a
     * fixed list of values, and each requested field picks an entry from that list by position.
     * The order in which values are added below must therefore match the order of
     * ExportFormatManager's field list; inserting or moving one value shifts every later column.
     */
    public boolean exportRecords(String fileName, DataFileInfo fileInfo, String charset) {
        // The trimmed name is assigned back, so the stream, the indexing and the deletion all use
        // it.
        fileName = fileName.trim();
        
         if(fileName.isEmpty()) {
            return false;
        }
        
        if(database == null || !database.isOpen()) {
            return false;
        }                
        
        FileOutputStream fileOutput = null;
        
        try {          
            ArrayList<Integer> outFields = new ArrayList<Integer>();
            ArrayList<FormatField> allFields = ExportFormatManager.getInstance().getFieldList();
            ArrayList<FormatField> pointCodes = fileInfo.parsePointCodes();
            
            // Maps each requested field to its index in the manager's list. Fields are compared by
            // reference, so pointCodes must hold the same FormatField objects the manager returns;
            // a field not found there adds no index and produces no column. For example, fields at
            // positions 0 and 7 give outFields [0, 7], which selects the name and the Dh value.
            for (int i = 0; i < pointCodes.size(); i++) {
                for(int j = 0; j < allFields.size(); j++) {
                    if(pointCodes.get(i) == allFields.get(j)) {
                        outFields.add(j);    
                        break;
                    }
                }
            }         
                        
            ArrayList<String> pointValues = new ArrayList<String>();
            
            fileOutput = new FileOutputStream(fileName);
            
            Cursor cursor = null;
            boolean hasHeader = fileInfo.headerIncluded;
            
            try {                    

                // Deleted rows are excluded in SQL here, before either filter below runs.
                cursor = database.rawQuery("select * from Point where DeleteSign!=1;", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        PointRecord record = new PointRecord();
                        record.loadFromCursor(cursor, null);                        
                        
                        SurveyRecordRow surveyRecord = null;
                            
                        // The survey point CSV format bypasses matchesFilter and keeps only type 1
                        // points, whatever the type switches say. All other formats use
                        // matchesFilter.
                        if(fileInfo.id == ExportFormatType.FormatType_SURVEY_POINT_CSV.getValue()){                                
                            // the survey point format only takes points of type 1
                            if(record.pointType != 1) {
                                continue;
                            }                                                               
                        } else {
                            if(!matchesFilter(record)) {
                                continue;
                            }
                        }
                        
                        // The GNSS lookup is skipped for a null or empty id, which leaves
                        // surveyRecord null, so the row is dropped below.
                        if(record.gpsId != null && !record.gpsId.isEmpty()) {
                            surveyRecord = findGpsRecord(record.gpsId);
                        }
                        
                        pointValues.clear();                        
                        pointValues.add(record.name);
                        pointValues.add(record.code);  
                        
                        // Positions 2 and 3 hold latitude and longitude in the caller's angle
                        // format with five decimals. Positions 4 to 7 hold altitude, Dx, Dy and Dh
                        // with three decimals in display units.
                        String value = AngleConverter.format(record.blhPosition.getDLatitude(), fileInfo.angleFormat, 5);                        
                        pointValues.add(value);                                     
                        
                        value = AngleConverter.format(record.blhPosition.getDLongitude(), fileInfo.angleFormat, 5);
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(record.blhPosition.getDAltitude()));
                        pointValues.add(value);
                                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(record.xyhPosition.getDx()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(record.xyhPosition.getDy()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(record.xyhPosition.getDh()));
                        pointValues.add(value);
                        
                        // points without a GNSS survey record are not written
                        if(surveyRecord == null) {
                            continue;
                        }

                        // From here on, values come from the GNSS record. Position 8 is the
                        // numeric solution status from swigValue and 9 the compensation type.
                        // HRMS, VRMS, the three DOP values and the solution label follow. Position
                        // 16 is the number of epochs stored in GPSBackup for this GPS id.
                        value = Formats.format(Locale.CHINESE, "%d", surveyRecord.surveyPoint.getSolutionStatus().swigValue());                                                
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%d", surveyRecord.surveyPoint.getCompensationType());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyRecord.surveyPoint.getHrms()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyRecord.surveyPoint.getVrms()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getPdop());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getHdop());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getVdop());
                        pointValues.add(value);
                        
                        pointValues.add(surveyRecord.surveyPoint.getLabel());             
                        
                        value = Formats.format(Locale.CHINESE, "%d", GpsBackupQueries.countRecords(database, record.gpsId));
                        pointValues.add(value);
                        
                        GnssDataTime gnssDataTime = surveyRecord.surveyPoint.getStartTime(); 
                        
                        // The start time becomes a date "year-MM-dd" and a time "HH:mm:ss" with
                        // zero padding; hour 9, minute 5, second 3 gives "09:05:03".
                        value = Formats.format(Locale.CHINESE, "%d-%02d-%02d", gnssDataTime.getYear(), gnssDataTime.getMonth(), gnssDataTime.getDay());                            
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%02d:%02d:%02d", gnssDataTime.getHour(), gnssDataTime.getMinute(), gnssDataTime.getSecond());                            
                        pointValues.add(value);
                        
                        // Antenna height and the horizontal and vertical accuracy follow, then the
                        // compensation type a second time as a plain integer string.
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyRecord.gnssInfo.getAntennaHeight()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyRecord.surveyPoint.getAccuracyHorizontal()));
                        pointValues.add(value);
                                                                                
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyRecord.surveyPoint.getAccuracyVertical()));
                        pointValues.add(value);
                                                    
                        pointValues.add("" + surveyRecord.surveyPoint.getCompensationType());
                                
                        GnssPoseSensorData gnssPoseSensor = surveyRecord.surveyPoint.getPoseData();
                        
                        // tilt angle in degrees from pitch and roll
                        double polerTiltValue = Math.asin(Math.sqrt(Math.pow(Math.sin(gnssPoseSensor.getDPitch()*Math.PI/180),2.0) +
                                Math.pow(Math.sin(gnssPoseSensor.getDRoll()*Math.PI/180),2.0)))*180/Math.PI;                                
                        
                        // Worked value for the tilt above: pitch 3 and roll 4 degrees give sin²
                        // values 0.002739 and 0.004866, which sum to 0.007605. The square root is
                        // 0.08721, and its asin is about 5.003 degrees. When the roll magnitude
                        // exceeds 80 degrees, the tilt is the roll magnitude itself instead.
                        if(Math.abs(gnssPoseSensor.getDRoll())>80)
                            polerTiltValue = Math.abs(gnssPoseSensor.getDRoll());
                        
                        value = AngleConverter.format(polerTiltValue, fileInfo.angleFormat, 6);
                        pointValues.add(value);
                        
                        // The next column starts from the same pitch and roll formula, but for any
                        // roll magnitude below 80 degrees it becomes 90 minus that magnitude. With
                        // roll 4 it is 86; with roll 85 it keeps the formula result.
                        double TILT_LENGTH = Math.asin(Math.sqrt(Math.pow(Math.sin(gnssPoseSensor.getDPitch()*Math.PI/180),2.0) + 
                                Math.pow(Math.sin(gnssPoseSensor.getDRoll()*Math.PI/180),2.0)))*180/Math.PI;
                        
                        if(Math.abs(gnssPoseSensor.getDRoll())<80)
                            TILT_LENGTH = 90 - Math.abs(gnssPoseSensor.getDRoll());
                        
                        value = AngleConverter.format(TILT_LENGTH, fileInfo.angleFormat, 6);
                        pointValues.add(value);
                        
                        // Three pose correction values in display units come next, followed by
                        // nine values from the covariance table.
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(gnssPoseSensor.getDCorrect_x()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(gnssPoseSensor.getDCorrect_y()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(gnssPoseSensor.getDCorrect_h()));
                        pointValues.add(value);
                        
                        SurveyParams surveyParams = new SurveyParams();
                        // When CovarianceTable has parameters for this GPS id, nine values follow:
                        // east, north, up, roll, pitch, yaw, scale, offset and limit. Otherwise
                        // nine "0.0" entries keep the value list the same length, so field
                        // positions stay aligned in both cases.
                        if(CovarianceTable.loadCovariance(database, record.gpsId, surveyParams)) {                           
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.east));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.north));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.up));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.roll));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.pitch));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.yaw));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.scale));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.offset));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyParams.limit));
                            pointValues.add(value);
                   
                        } else {
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                        }                            
                                                
                        // The header is written lazily, just before the first row that reaches
                        // this point, and is then switched off. If no point qualifies, the file
                        // holds neither header nor rows. The header names the requested fields in
                        // request order, with the same separator as the data.
                        if (hasHeader) {
                            String outString = "";    
                            
                            for(int k = 0; k < pointCodes.size(); k++) {  
                                FormatField field = pointCodes.get(k);              
                                if(k != 0) {
                                    outString += fileInfo.separator;
                                }                                
                                outString += field.toString();                                
                            }         
                            outString += "\r\n";
                            fileOutput.write(outString.getBytes(charset));

                            hasHeader = false;
                        }
                        
                        String outString = "";     
                        for(int k = 0; k < outFields.size(); k++) {                            
                            int fieldIndex = outFields.get(k);                            
                            if(k != 0) {
                                outString += fileInfo.separator;
                            }
                            // An index outside the value list leaves an empty cell between
                            // separators instead of failing, so every line has outFields.size()
                            // cells.
                            if(fieldIndex >= 0 && fieldIndex < pointValues.size()) {
                                outString += pointValues.get(fieldIndex);
                            }
                        }    
                        outString += "\r\n";
                        
                        // When the interface language is not the default and the output charset is
                        // GB18030, the degree, prime and double-prime signs are replaced by d, m
                        // and s. An angle like 30°15′20″ is written as 30d15m20s.
                        if(!AppHelper.isDefaultLanguage() && charset.equals("GB18030")) {
                            outString = outString.replace("\u00b0", "d").replace("\u2032", "m").replace("\u2033", "s");
                        }

                        fileOutput.write(outString.getBytes(charset));

                    }
                }
            } 
            catch (SQLException e) {
                // A database error closes the stream and deletes the partial file. An IOException
                // anywhere in the method also deletes it, through the outer catch.
                fileOutput.close();
                deleteFile(fileName);
                return false;
            }
            finally {
                if (cursor != null)
                    cursor.close();
            }
            
            fileOutput.close();
            
            AppHelper.setFileIndexed(fileName, false);
            
            return true;
        } 
        catch (IOException e) {
            deleteFile(fileName);
            return false;
        }    
        
    }    
    
    /**
     * Removes the file if present. A failed delete is not reported, so callers that use this for
     * cleanup cannot tell whether the partial file is gone.
     */
    public void deleteFile(String fileName)
    {
       File file = new File(fileName);
       if(file.exists())
       {
           file.delete();
       }
    }

    //打开的数据库实例

    public boolean exportCsv(String filePath) {
        // Writes a fixed 35-column CSV report of surveyed points. The header is in English or
        // Chinese depending on the interface language. Each data line is a point that is not
        // deleted, has type 1, has a GPS id and has a matching GNSS record. Header and rows are
        // always encoded as GB18030, whatever charset other exports use.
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
            String headerLine = "";
            // Both header variants list the same 35 columns in the same order, so the data row
            // layout below serves both languages.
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
            // The header is written before the query runs, so a later failure still leaves it in
            // the file unless the path is deleted.
            fileOutputStream.write(headerLine.getBytes("GB18030"));
            try {
                pointCursor = database.rawQuery("select * from Point;", null);
                if (pointCursor != null) {
                    while (pointCursor.moveToNext()) {
                        PointRecord pointRow = new PointRecord();
                        pointRow.loadFromCursor(pointCursor, null);
                        // This method applies its own filter rather than matchesFilter, so the
                        // type switches have no effect here.
                        if (!pointRow.deleteFlag && pointRow.pointType == 1 && !pointRow.gpsId.isEmpty()) {
                            SurveyRecordRow gpsRow = findGpsRecord(pointRow.gpsId);
                            // pointText supplies 13 columns. First come the GNSS record's latitude
                            // and longitude (angle style 2, ten decimals) and altitude, then the
                            // three correction values from the GNSS row. Next are the point's own
                            // latitude, longitude and altitude, the antenna height, and finally
                            // Dx, Dy and Dh.
                            if (gpsRow != null) {
                                //BLH : Latitude
                                String pointText = Formats.format(Locale.CHINESE,
                                        "%s,%s,%.3f," +
                                                "%.16f,%.16f,%.6f," +
                                                "%s,%s,%.3f," +
                                                "%.3f,%.3f,%.3f,%.3f",
                                        AngleConverter.format(gpsRow.surveyPoint.getBlhPosition().getDLatitude(), 2, 10),
                                        AngleConverter.format(gpsRow.surveyPoint.getBlhPosition().getDLongitude(), 2, 10),
                                        NumberUtils.toDisplayUnit(gpsRow.surveyPoint.getBlhPosition().getDAltitude()),
                                        NumberUtils.toDisplayUnit(gpsRow.correction.dLatitude),
                                        NumberUtils.toDisplayUnit(gpsRow.correction.dLongitude),
                                        NumberUtils.toDisplayUnit(gpsRow.correction.dAltitude),
                                        AngleConverter.format(pointRow.blhPosition.getDLatitude(), 2, 10),
                                        AngleConverter.format(pointRow.blhPosition.getDLongitude(), 2, 10),
                                        NumberUtils.toDisplayUnit(pointRow.blhPosition.getDAltitude()),
                                        NumberUtils.toDisplayUnit(gpsRow.gnssInfo.getAntennaHeight()),
                                        NumberUtils.toDisplayUnit(pointRow.xyhPosition.getDx()),
                                        NumberUtils.toDisplayUnit(pointRow.xyhPosition.getDy()),
                                        NumberUtils.toDisplayUnit(pointRow.xyhPosition.getDh()));
                                //survey date
                                GnssDataTime timeInfo = gpsRow.surveyPoint.getStartTime();
                                // surveyText supplies nine columns: solution label, locked then
                                // tracked satellite counts, PDOP, HRMS, VRMS, differential age,
                                // date and time. Hour and minute are not zero-padded, so 9:05:03
                                // is written as 9:5:03.
                                String surveyText = Formats.format(Locale.CHINESE,
                                        "%s,%d,%d,%.3f,%.3f,%.3f,%d," +
                                                "%d-%02d-%02d,%d:%d:%02d",
                                        gpsRow.surveyPoint.getLabel(),
                                        gpsRow.surveyPoint.getLockedSatellites(),
                                        gpsRow.surveyPoint.getTrackedSatellites(),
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
                                        gpsRow.surveyPoint.getRefStation().getId(),
                                        AngleConverter.format(gpsRow.surveyPoint.getRefStation().getLatitude(), 2, 10),
                                        AngleConverter.format(gpsRow.surveyPoint.getRefStation().getLongitude(), 2, 10),
                                        NumberUtils.toDisplayUnit(gpsRow.surveyPoint.getRefStation().getAltitude()
                                                - GpsConfigManager.getInstance().getAntenna().calcPoleHeightBase()),
                                        NumberUtils.toDisplayUnit(gpsRow.surveyPoint.getAttitude().distanceToBase));
                                //pose info
                                GnssPoseSensorData originInfo = gpsRow.surveyPoint.getPoseData();
                                // The base altitude in baseText has the base pole height from
                                // GpsConfigManager's antenna subtracted. Incline and azimuth are
                                // recomputed from the stored pose by
                                // InclinePoseCalculator.calculatePose with a second argument of
                                // 0.0. The three correction values are taken from the stored pose
                                // directly.
                                GnssPoseSensorData sensorInfo = InclinePoseCalculator.calculatePose(originInfo, 0.0);
                                // poseText supplies the last six columns: compensation type,
                                // incline and azimuth with eight decimals, and the x, y and h
                                // corrections. That brings each row to 2 + 13 + 9 + 5 + 6 = 35
                                // values, matching the header.
                                String poseText = Formats.format(Locale.CHINESE,
                                        "%d,%.8f,%.8f,%.3f,%.3f,%.3f",
                                        gpsRow.surveyPoint.getCompensationType(),
                                        sensorInfo.getDInclineAngle(),
                                        sensorInfo.getDAzimuthAngle(),
                                        NumberUtils.toDisplayUnit(originInfo.getDCorrect_x()),
                                        NumberUtils.toDisplayUnit(originInfo.getDCorrect_y()),
                                        NumberUtils.toDisplayUnit(originInfo.getDCorrect_h()));
                                //整个字符串
                                String textLine = Formats.format(Locale.CHINESE,
                                        "%s,%s,%s,%s,%s,%s\r\n",
                                        pointRow.name,
                                        pointRow.code,
                                        pointText,
                                        surveyText,
                                        baseText,
                                        poseText);
                                // Outside the default language, the DMS signs are replaced by d, m
                                // and s, the same replacement exportRecords applies.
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
                // A SQLite error closes the stream, removes the partial file and reports failure.
                fileOutputStream.close();
                deleteFile(filePath);
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return true;
            } finally {
                if (pointCursor != null) {
                    pointCursor.close();
                }
            }
        } catch (Exception ex) {
            // Failure to create the stream or to write the header also removes the file.
            deleteFile(filePath);
            return false;
        }
    }

    /**
     * Writes a GPX file holding one track with one segment. Each type 1 point with a GNSS record
     * becomes a track point with latitude, longitude, elevation and a time stamp ending in Z,
     * taken from the record's last time. The bounds passed to GpxWriter are the minimum and
     * maximum latitude and longitude over every Point row, deleted or not.
     */
    public boolean exportGpx(String path) {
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
        // Three cursors are tracked separately so the finally block can close whichever one an
        // exception left open.
        Cursor countCursor = null;
        Cursor boundsCursor = null;
        Cursor pointCursor = null;
        try {
            countCursor = database.rawQuery("select count(*) from Point;", null);
            if (countCursor != null) {
                countCursor.moveToFirst();
                countCursor.getInt(0);
                countCursor.close();
                countCursor = null;
                // This query returns min latitude, max latitude, min longitude, max longitude in
                // that order, which is why the reads below take indexes 0, 2, 1 and 3 for minLat,
                // minLon, maxLat and maxLon.
                boundsCursor = database.rawQuery("select MIN(Latitude), MAX(Latitude), MIN(Longitude), MAX(Longitude) from Point;", null);
                boundsCursor.moveToFirst();
                minLat = boundsCursor.getDouble(0);
                minLon = boundsCursor.getDouble(2);
                maxLat = boundsCursor.getDouble(1);
                maxLon = boundsCursor.getDouble(3);
                GpxWriter gpx = new GpxWriter(path, "gnss", false, minLat, minLon, maxLat, maxLon);
                boundsCursor.close();
                boundsCursor = null;
                gpx.startTrack();
                TrackWriter trackWriter = gpx.getTrack();
                // file name without directory ('/') and extension ('.')
                String trackName = path.substring(0, path.lastIndexOf(46));
                trackName = trackName.substring(trackName.lastIndexOf(47) + 1);
                // A path such as "/.gpx" leaves an empty name, in which case no name is set on
                // the track.
                if (!trackName.isEmpty()) {
                    trackWriter.setName(trackName);
                }
                // Points are added to this single segment in Point table row order, so the track
                // connects them in the order they were stored.
                trackWriter.startSegment();
                TrackSegmentWriter segment = trackWriter.getSegment();
                String query = Formats.format(Locale.CHINESE, "select * from Point;");
                pointCursor = database.rawQuery(query, null);
                if (pointCursor != null) {
                    while (pointCursor.moveToNext()) {
                        PointRecord pointRow = new PointRecord();
                        pointRow.loadFromCursor(pointCursor, null);
                        // Unlike the coordinate exports, this loop does not call matchesFilter; it
                        // keeps type 1 rows that have a GPS id and a GNSS record.
                        if (pointRow.pointType == 1 && !pointRow.gpsId.isEmpty()) {
                            SurveyRecordRow gpsRow = findGpsRecord(pointRow.gpsId);
                            if (gpsRow != null) {
                                segment.addPoint(pointRow.blhPosition.getDLatitude(), pointRow.blhPosition.getDLongitude());
                                TrackPointBuilder point = segment.getCurrentPoint();
                                point.appendElevation(NumberUtils.toDisplayUnit(pointRow.blhPosition.getDAltitude()));
                                GnssDataTime timeInfo = gpsRow.surveyPoint.getLastTime();
                                // The time stamp has the form "YYYY-MM-DDThh:mm:ssZ" and uses
                                // Locale.ENGLISH digits; hour 9, minute 5, second 3 gives
                                // "T09:05:03Z".
                                String date = Formats.format(Locale.ENGLISH, "%04d-%02d-%02d", timeInfo.getYear(), timeInfo.getMonth(), timeInfo.getDay());
                                String time = Formats.format(Locale.ENGLISH, "%02d:%02d:%02d", timeInfo.getHour(), timeInfo.getMinute(), timeInfo.getSecond());
                                point.appendTime(Formats.format(Locale.ENGLISH, "%sT%sZ", date, time));
                            }
                        }
                    }
                    pointCursor.close();
                    pointCursor = null;
                }
                // Closing the writer finishes the GPX document before the file is indexed.
                gpx.close();
                AppHelper.setFileIndexed(path, false);
            }
            return true;
        } catch (SQLiteException ex) {
            // Any exception returns false, whether from the database or not. The finally block
            // closes whichever cursor is still open.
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

	/**
	 * Collects transect stakeout points into items, then writes them with the writer chosen by
	 * settings.getMin(): 0 writeHdmAndDmx, 1 exportCsvPair, 2 exportHdm, 3 writeHdm. Any other
	 * value, or no qualifying points, returns false.
	 */
	public boolean export(String filePath)
	{
		filePath.trim();
		if (filePath == null || filePath.isEmpty())
			return false;
		if (database == null || !database.isOpen())
			return false;

		// The lock is held only while records and items are rebuilt; the chosen writer runs after
		// it is released.
		synchronized (records)
		{
			// Reloads all points into records under the lock, passing 1 to
			// PointTable.loadAllPoints. A failed load ends the export with false before items is
			// touched.
			if (!PointTable.loadAllPoints(database, records, 1))
				return false;

			// items is cleared before refilling, so points from an earlier call never carry over
			// into this export.
			items.clear();
			for (int i = 0; i < records.size(); ++i)
			{
				PointRecord record = records.get(i);

				StakeoutData stakedata = new StakeoutData();
				ExportOptions addition = new ExportOptions();

				//从放样表中读取
				if (!loadStakeout(record.gpsId, stakedata))
					continue;

				// && binds tighter than ||. Existing-line stakeout therefore qualifies whatever
				// its polyline type, while road stakeout qualifies only when its polyline type is
				// the transect type.
				if (stakedata.stakeNodes.mode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue() || stakedata.stakeNodes.mode == WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue() && stakedata.polylines.type == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())
				{
					addition.getConfig().name = record.name;
					// The writers read only the height.
					addition.getConfig().position.east = record.xyhPosition.getDy(); addition.getConfig().position.north = record.xyhPosition.getDx(); addition.getConfig().position.height = record.xyhPosition.getDh();
					addition.getConfig().code = record.code;
					// The writers group items by the polyline limit. The stake interval is the
					// value they sort by and write beside each height.
					addition.setLimit(stakedata.polylines.limit);
					addition.setInterval(stakedata.stakeNodes.interval);
					addition.setThreshold(stakedata.stakeNodes.threshold);
					// Intervals below 0.000001, including zero and every negative value, mark the
					// item disabled. The writers put disabled items in the below-line group and
					// enabled ones in the above-line group; for example -2.5 is disabled and 3.0
					// enabled.
					if (addition.getInterval() < 0.000001)
						addition.setEnabled(false);
					else
						addition.setEnabled(true);

					items.add(addition);
				}
			}
		}

		if (items.size() > 0) {
			try {
				if (settings.getMin() == 0) {
					return writeHdmAndDmx(filePath);
				} else if (settings.getMin() == 1) {
					return exportCsvPair(filePath);
				} else if (settings.getMin() == 2) {
					return exportHdm(filePath);
				} else if (settings.getMin() == 3) {
					return writeHdm(filePath);
				}

			} catch (IOException e) {
				// An IOException from any writer is printed, the file at filePath is deleted, and
				// the method returns false.
				e.printStackTrace();
				deleteFile(filePath);
			}
		}

		return false;
	}

	/**
	 * Returns false for a null or empty id, a closed database or a query exception. Otherwise it
	 * returns true only when a row was found.
	 */
	private boolean loadStakeout(String gpsId, StakeoutData stakedata)
	{
		// Reads the first Stakeout row whose GPSID equals the id; quotes are doubled so the id
		// stays inside the SQL literal. Columns are read by fixed position 1 to 15. openProject
		// only ever appends columns to Stakeout, so these positions stay valid after an upgrade.
		if (gpsId == null)
			return false;

		gpsId.trim();
		if (gpsId.isEmpty())
			return false;
		if (database == null || !database.isOpen())
			return false;

		Cursor cursor = null;
		try {
			String sql = Formats.format(Locale.CHINESE, "select * from Stakeout where GPSID=='%s';", gpsId.replace("'", "''"));
			cursor = database.rawQuery(sql, null);
			if (cursor == null)
				return false;

			if (cursor.moveToNext()) {
				// Positions 1 to 8 fill the stake node settings: file name, mode, name, start
				// easting, northing and height, threshold and interval. Positions 9 to 15 fill the
				// polyline settings: type, name, three offsets, limit and step.
				stakedata.fileName = cursor.getString(1);
				stakedata.stakeNodes.mode = cursor.getInt(2);
				stakedata.stakeNodes.name = cursor.getString(3);
				stakedata.stakeNodes.startEasting = cursor.getDouble(4);
				stakedata.stakeNodes.startNorthing = cursor.getDouble(5);
				stakedata.stakeNodes.startHeight = cursor.getDouble(6);
				stakedata.stakeNodes.threshold = cursor.getDouble(7);
				stakedata.stakeNodes.interval = cursor.getDouble(8);

				stakedata.polylines.type = cursor.getInt(9);
				stakedata.polylines.name = cursor.getString(10);
				stakedata.polylines.offsetA = cursor.getDouble(11);
				stakedata.polylines.offsetB = cursor.getDouble(12);
				stakedata.polylines.offsetC = cursor.getDouble(13);
				stakedata.polylines.limit = cursor.getDouble(14);
				stakedata.polylines.step = cursor.getDouble(15);

				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return false;
	}

	protected boolean writeHdm(String filePath) throws IOException
	{
		// The output name replaces the last three characters of filePath with "hdm", so "job.txt"
		// becomes "job.hdm"; the input is expected to end in a three-character extension.
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";

		FileOutputStream afsout = new FileOutputStream(exportFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();
		ExportOptions temp = new ExportOptions();

		ArrayList<Double> differentTypeValues = new ArrayList<>();
		// Builds the distinct limits in first-seen order, treating values within 0.0001 as equal.
		// Limits 10.0, 10.00005 and 20.0 give the list [10.0, 20.0].
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		// With no items there are no limits. The empty .hdm file is still left on disk and
		// indexed, and false is returned.
		if (differentTypeValues.size() == 0) {
			afsout.close();
			AppHelper.setFileIndexed(exportFileName, false);
			return false;
		}

		// For each limit, picks the item with the smallest absolute interval as the reference. A
		// later item replaces it only when smaller by more than 0.0001, so ties keep the first.
		// Intervals -3, 0.5 and 2 select 0.5.
		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean first = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001) {
					continue;
				}

				if (first) {
					first = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			if (!first)
				optGroup.add(selecteddata);
		}

		// For each reference, disabled items (intervals below 0.000001) go to belowLine and
		// enabled ones to aboveLine; the reference item itself lands in one of the two.
		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			belowLine.clear();
			aboveLine.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
				}
			}

			// Each group starts with its limit line. getBytes() here uses the platform default
			// charset, unlike the charset-aware exports above.
			String templimitStr = Formats.format(Locale.CHINESE, "%.3f\r\n", staData.getLimit());
			afsout.write(templimitStr.getBytes());

			String left = "";
			double accHeight = 0;
			double accParaA = 0;
			if (belowLine.size() > 0) {
				// Exchange sort by absolute interval, smallest first, so the nearest below-line
				// item comes first.
				for (int j = 0; j < (belowLine.size() - 1); j++) {
					for (int k = j + 1; k < belowLine.size(); k++) {
						if (Math.abs(belowLine.get(k).getInterval()) < Math.abs(belowLine.get(j).getInterval())) {
							ExportOptions temp2 = belowLine.get(j);
							belowLine.set(j, belowLine.get(k));
							belowLine.set(k, temp2);
						}
					}
				}
				// The first pair is the nearest item's absolute interval and its height minus the
				// reference height.
				left = Formats.format(Locale.CHINESE, "%.3f %.3f ", Math.abs(belowLine.get(0).getInterval()), belowLine.get(0).getConfig().position.height - staData.getConfig().position
						.height);//起始桩距
				for (int j = 1; j < belowLine.size(); j++) {
					// Step 1 writes each item's absolute interval and its height relative to the
					// reference; step 0 writes the change from the previous item. Take intervals
					// -1, -3, -6 with heights 10.2, 10.0, 9.5 and reference height 10.5. Step 0
					// yields "1.000 -0.300 2.000 -0.200 3.000 -0.500" and step 1 yields "1.000
					// -0.300 3.000 -0.500 6.000 -1.000".
					if (settings.getStep() == 1) {
						accHeight = belowLine.get(j).getConfig().position.height - staData.getConfig().position.height;
						accParaA = Math.abs(belowLine.get(j).getInterval());
					} else if (settings.getStep() == 0) {
						accHeight = belowLine.get(j).getConfig().position.height - belowLine.get(j - 1).getConfig().position.height;
						accParaA = Math.abs(belowLine.get(j).getInterval() - belowLine.get(j - 1).getInterval());
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", Math.abs(accParaA), accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else {
				// An empty below-line group still writes an empty line, so every group has exactly
				// three lines: limit, below and above.
				left = "\r\n";
				afsout.write(left.getBytes());
			}

			if (aboveLine.size() > 0) {
				// The above-line group repeats the same sort and pairing without Math.abs on
				// intervals. Enabled intervals are at least 0.000001, so they are already
				// positive.
				for (int j = 0; j < (aboveLine.size() - 1); j++) {
					for (int k = j + 1; k < aboveLine.size(); k++) {
						if (Math.abs(aboveLine.get(k).getInterval()) < Math.abs(aboveLine.get(j).getInterval())) {
							ExportOptions temp2 = aboveLine.get(j);
							aboveLine.set(j, aboveLine.get(k));
							aboveLine.set(k, temp2);
						}
					}
				}
				left = Formats.format(Locale.CHINESE, "%.3f %.3f ", aboveLine.get(0).getInterval(), aboveLine.get(0).getConfig().position.height - staData.getConfig().position
						.height);//起始桩距
				for (int j = 1; j < aboveLine.size(); j++) {
					if (settings.getStep() == 1) {
						accHeight = aboveLine.get(j).getConfig().position.height - staData.getConfig().position.height;
						accParaA = aboveLine.get(j).getInterval();
					} else if (settings.getStep() == 0) {
						accHeight = aboveLine.get(j).getConfig().position.height - aboveLine.get(j - 1).getConfig().position.height;
						accParaA = aboveLine.get(j).getInterval() - aboveLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				afsout.write((left + "\r\n").getBytes());
			} else
				afsout.write("\r\n".getBytes());
		}
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		return true;
	}

	protected boolean writeHdmAndDmx(String filePath) throws IOException
	{
		// Both outputs take the input name with its last three characters replaced: "job.txt"
		// gives "job.hdm" and "job.dmx".
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";
		String exportDmxFileName = filePath.substring(0, filePath.length() - 3) + "dmx";

		FileOutputStream afsout = new FileOutputStream(exportFileName);
		FileOutputStream afsoutdmx = new FileOutputStream(exportDmxFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();

		// Distinct limits are grouped the same way as in writeHdm, with a 0.0001 tolerance.
		ArrayList<Double> differentTypeValues = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		// With no items, both empty files are closed and indexed, and false is returned.
		if (differentTypeValues.size() == 0) {
			afsoutdmx.close();
			afsout.close();
			AppHelper.setFileIndexed(exportFileName, false);
			AppHelper.setFileIndexed(exportDmxFileName, false);
			return false;
		}

		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean firsttime = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001)
					continue;
				if (firsttime) {
					firsttime = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			// Each group's reference, the item with the smallest absolute interval, writes one
			// .dmx line "limit height", for example "12.500 10.450".
			if (!firsttime) {
				optGroup.add(selecteddata);
				String templimitdmxStr = Formats.format(Locale.CHINESE, "%.3f %.3f\r\n", selecteddata.getLimit(), selecteddata.getConfig().position.height);
				afsoutdmx.write(templimitdmxStr.getBytes());
			}
		}
		// The .dmx file is complete and closed before any .hdm group is written.
		afsoutdmx.close();

		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		ArrayList<ExportOptions> alldata = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			belowLine.clear();
			aboveLine.clear();
			alldata.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
					alldata.add(indata);
				}
			}

			String templimitStr = Formats.format(Locale.CHINESE, "%.3f\r\n", staData.getLimit());
			afsout.write(templimitStr.getBytes());

			double accParaA = 0;
			double accHeight = 0;
			if (belowLine.size() > 0) {
				// Items are sorted by absolute interval only when sort mode (settings max) is 0.
				// Any other value keeps them in the order export() added them, which follows the
				// loaded records.
				if (settings.getMax() == 0) {
					for (int j = 0; j < (belowLine.size() - 1); j++) {
						for (int k = j + 1; k < belowLine.size(); k++) {
							if (Math.abs(belowLine.get(k).getInterval()) < Math.abs(belowLine.get(j).getInterval())) {
								ExportOptions temp2 = belowLine.get(j);
								belowLine.set(j, belowLine.get(k));
								belowLine.set(k, temp2);
							}
						}
					}
				}

				int count = belowLine.size();
				// Unlike writeHdm, each side line starts with its item count and keeps signed
				// intervals. Below-line intervals -1, -3, -6 with heights 10.2, 10.0, 9.5 and
				// reference 10.5 give, at step 0, "3 -1.000 -0.300 -2.000 -0.200 -3.000 -0.500 ".
				String left = Formats.format(Locale.CHINESE, "%d ", count);//数点数目
				left += Formats.format(Locale.CHINESE, "%.3f %.3f ", belowLine.get(0).getInterval(), belowLine.get(0).getConfig().position.height - staData.getConfig().position.height);//起始桩距
				for (int j = 1; j < belowLine.size(); j++) {
					// Step 1 writes the signed interval and the height relative to the reference;
					// step 0 writes differences from the previous item.
					if (settings.getStep() == 1) {
						accHeight = belowLine.get(j).getConfig().position.height - staData.getConfig().position.height;
						accParaA = belowLine.get(j).getInterval();
					} else if (settings.getStep() == 0) {
						accHeight = belowLine.get(j).getConfig().position.height - belowLine.get(j - 1).getConfig().position.height;
						accParaA = belowLine.get(j).getInterval() - belowLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else
				afsout.write("\r\n".getBytes());

			if (aboveLine.size() > 0) {
				if (settings.getMax() == 0) {
					for (int j = 0; j < (aboveLine.size() - 1); j++) {
						for (int k = j + 1; k < aboveLine.size(); k++) {
							if (Math.abs(aboveLine.get(k).getInterval()) < Math.abs(aboveLine.get(j).getInterval())) {
								ExportOptions temp2 = aboveLine.get(j);
								aboveLine.set(j, aboveLine.get(k));
								aboveLine.set(k, temp2);
							}
						}
					}
				}
				// The above-line group uses the same count prefix and pairing rules.
				int count = aboveLine.size();
				String left = Formats.format(Locale.CHINESE, "%d ", count);//数点数目
				left += Formats.format(Locale.CHINESE, "%.3f %.3f ", aboveLine.get(0).getInterval(), aboveLine.get(0).getConfig().position.height - staData.getConfig().position.height);//起始桩距
				for (int j = 1; j < aboveLine.size(); j++) {

					if (settings.getStep() == 1) {
						accHeight = aboveLine.get(j).getConfig().position.height - staData.getConfig().position.height;
						accParaA = aboveLine.get(j).getInterval();
					} else if (settings.getStep() == 0) {
						accHeight = aboveLine.get(j).getConfig().position.height - aboveLine.get(j - 1).getConfig().position.height;
						accParaA = aboveLine.get(j).getInterval() - aboveLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else
				afsout.write("\r\n".getBytes());
		}
		// Only the .hdm stream is closed here; both names are indexed once it is done.
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		AppHelper.setFileIndexed(exportDmxFileName, false);
		return true;
	}

	/**
	 * Writes a .dmx reference file exactly as writeHdmAndDmx does, plus a comma-separated .hdm
	 * file with two lines per limit. The first line is the limit followed by each disabled item's
	 * absolute interval and absolute height. The second starts with an empty cell, followed by the
	 * enabled items' pairs. Items keep their items order without sorting, and heights are not
	 * differenced.
	 */
	protected boolean exportCsvPair(String filePath) throws IOException
	{
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";
		String exportDmxFileName = filePath.substring(0, filePath.length() - 3) + "dmx";

		FileOutputStream afsout = new FileOutputStream(exportFileName);
		FileOutputStream afsoutdmx = new FileOutputStream(exportDmxFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();

		ArrayList<Double> differentTypeValues = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		// In this empty case, close failures are printed and do not change the false result.
		if (differentTypeValues.size() == 0) {
			try {
				afsoutdmx.close();
				afsout.close();
				AppHelper.setFileIndexed(exportFileName, false);
				AppHelper.setFileIndexed(exportDmxFileName, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean firsttime = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001)
					continue;
				if (firsttime) {
					firsttime = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			if (!firsttime) {
				optGroup.add(selecteddata);
				String templimitdmxStr = Formats.format(Locale.CHINESE, "%.3f %.3f\r\n", selecteddata.getLimit(), selecteddata.getConfig().position.height);
				afsoutdmx.write(templimitdmxStr.getBytes());
			}
		}
		afsoutdmx.close();

		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> alldata = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			belowLine.clear();
			aboveLine.clear();
			alldata.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
					alldata.add(indata);
				}
			}

			//导出csv文件
			if (alldata.size() < 1)
				continue;
			// Take limit 12.5 with a disabled item (-2, 10.1) and an enabled item (3, 10.4). The
			// two lines are "12.500,2.000,10.100," and ",3.000,10.400,"; the leading empty cell
			// shifts the above-line pairs one column right.
			String templimitStr = Formats.format(Locale.CHINESE, "%.3f,", staData.getLimit());

			if (belowLine.size() > 0) {
				for (int j = 0; j < belowLine.size(); j++)
					templimitStr += Formats.format(Locale.CHINESE, "%.3f,%.3f,", Math.abs(belowLine.get(j).getInterval()), belowLine.get(j).getConfig().position.height);
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			} else {
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			}

			if (aboveLine.size() > 0) {
				templimitStr = ",";
				for (int j = 0; j < aboveLine.size(); j++)
					templimitStr += Formats.format(Locale.CHINESE, "%.3f,%.3f,", Math.abs(aboveLine.get(j).getInterval()), aboveLine.get(j).getConfig().position.height);
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());

			} else {
				// With no enabled items the second line holds only the empty leading cell, so each
				// limit still takes two lines.
				templimitStr = ",";
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			}
		}
		// Both names are indexed here, although the .dmx stream was closed earlier.
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		AppHelper.setFileIndexed(exportDmxFileName, false);
		return true;
	}


    /**
     * Writes the HDM file that belongs to the given export file.
     */
    protected boolean exportHdm(String fullName) throws IOException
    {
        // Writes one block per distinct limit. A block starts with "BEGIN,limit:n", where n counts
        // blocks from 1. Disabled items follow as "interval,height", largest absolute interval
        // first, then a "0.000,height" line for the reference, then enabled items as
        // "|interval|,height", smallest first. The lines thus run from the largest disabled
        // interval through the reference to the largest enabled interval, with absolute heights.
        String hdmFile = fullName.substring(0, fullName.length()-3) + "hdm";
        FileOutputStream outputFile = null;
        try {
            outputFile= new FileOutputStream(hdmFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        ArrayList<ExportOptions> highestPrecision  = new ArrayList<ExportOptions>();
        highestPrecision.clear();
        ExportOptions highestMode = new ExportOptions();

        //获取模式集中的高程标号
        ArrayList<Double> labels = new ArrayList<Double>();
        boolean labelExists = false;
        // Distinct limits in first-seen order, with values within 1e-4 counted as one.
        for ( int i=0; i<items.size(); i++ )
        {
            ExportOptions model = items.get(i);
            labelExists = false;
            for ( int j=0; j<labels.size(); j++ )
            {
                if (Math.abs(labels.get(j) - model.getLimit()) < 1e-4) {
                    labelExists = true;
                    break;
                }
            }
            if ( !labelExists )
            {
                labels.add(model.getLimit());
            }
        }
        if ( labels.size() == 0 )
        {
            outputFile.close();
            AppHelper.setFileIndexed(hdmFile, false);
            return false;
        }
        // Each limit's reference is the item with the smallest absolute interval; earlier items
        // win ties within 1e-4.
        for ( int i=0; i<labels.size(); i++ )
        {
            double label = labels.get(i);
            //找出该标号下精度最高的模式
            boolean exists = false;
            for ( int j=0; j<items.size(); j++ )
            {
                ExportOptions model = items.get(j);
                //与当前模式的标号不一样
                if ( Math.abs(model.getLimit()-label) > 1e-4 )
                {
                    continue;
                }
                //第一次运行时
                if ( !exists )
                {
                    exists = true;
                    highestMode = model;
                }
                //找出精度最高的模式
                else if ( Math.abs(highestMode.getInterval()) - Math.abs(model.getInterval()) > 1e-4 )
                {
                    highestMode = model;
                }
            }
            if ( exists )
            {
                //保存精度最高的模式
                highestPrecision.add(highestMode);
            }
        }
        ArrayList<ExportOptions> secondPrecision = new ArrayList<ExportOptions>();
        ArrayList<ExportOptions> enabledMode = new ArrayList<ExportOptions>();
        ArrayList<ExportOptions> modelsAtLastLabel = new ArrayList<ExportOptions>();
        // Block counter for the BEGIN line; it advances only when a block is written.
        int count = 1;
        for ( int h=0; h<highestPrecision.size(); h++ )
        {
            ExportOptions lastMode = highestPrecision.get(h);
            secondPrecision.clear();
            enabledMode.clear();
            modelsAtLastLabel.clear();
            String content = "";
            for ( int j=0; j<items.size(); j++ )
            {
                ExportOptions model = items.get(j);
                if ( Math.abs(model.getLimit()-lastMode.getLimit()) < 1e-4 )
                {
                    if ( model.isEnabled() )
                    {
                        enabledMode.add(model);
                    }
                    else
                    {
                        secondPrecision.add(model);
                    }
                    modelsAtLastLabel.add(model);
                }
            }
            if ( modelsAtLastLabel.size() < 1 )
            {
                continue;
            }
            // For limit 12.5 as the first block, this writes "BEGIN,12.500:1".
            content += Formats.format(Locale.CHINESE, "BEGIN,%.3f:%d\r\n", lastMode.getLimit(), count++);
            // Disabled intervals -1, -3 and -6 are sorted to -6, -3, -1 and written as "-6.000,h",
            // "-3.000,h" and "-1.000,h" with their signs kept. Without disabled items, only the
            // BEGIN line is written here.
            if ( secondPrecision.size() > 0 )
            {
                //按增量从大到小排序
                for ( int i=0; i<secondPrecision.size()-1; i++ )
                {
                    for ( int j=i+1; j<secondPrecision.size(); j++ )
                    {
                        if ( Math.abs(secondPrecision.get(j).getInterval()) > Math.abs(secondPrecision.get(i).getInterval()) )
                        {
                            ExportOptions t1 = secondPrecision.get(i);
                            secondPrecision.set(i, secondPrecision.get(j));
                            secondPrecision.set(j, t1);
                        }
                    }
                }
                for ( int i=0; i<secondPrecision.size(); i++ )
                {
                    content += Formats.format(Locale.CHINESE, "%.3f,%.3f\r\n", secondPrecision.get(i).getInterval(), secondPrecision.get(i).getConfig().position.height);
                }
                outputFile.write(content.getBytes());
            }
            else
            {
                outputFile.write(content.getBytes());
            }
            // This separator line always carries the height of the label's reference point (the
            // smallest offset). That point is also listed again in its enabled or disabled group.
            content = Formats.format(Locale.CHINESE, "0.000,%.3f\r\n",lastMode.getConfig().position.height );
            outputFile.write(content.getBytes());
            // Enabled items are written with absolute intervals, smallest first. When there are
            // none, a single empty line ends the block instead.
            if ( enabledMode.size() > 0 )
            {
                //按标称精度的绝对值递增来排序
                for ( int i=0; i<enabledMode.size()-1; i++ )
                {
                    for ( int j=i+1; j<enabledMode.size(); j++ )
                    {
                        if ( Math.abs(enabledMode.get(j).getInterval()) < Math.abs(enabledMode.get(i).getInterval()) )
                        {
                            ExportOptions t1 = enabledMode.get(i);
                            enabledMode.set(i, enabledMode.get(j));
                            enabledMode.set(j, t1);
                        }
                    }
                }
                content = "";
                for ( int i=0; i<enabledMode.size(); i++ )
                {
                    content += Formats.format( Locale.CHINESE, "%.3f,%.3f\r\n", Math.abs(enabledMode.get(i).getInterval()), enabledMode.get(i).getConfig().position.height );
                }
                outputFile.write(content.getBytes());
            }
            else
            {
                content = "";
                content += "\r\n";
                outputFile.write(content.getBytes());
            }
        }
        outputFile.close();
        AppHelper.setFileIndexed(hdmFile, false);
        return true;
    }

    /**
     * Builds the entity definitions from the DataDictionary table. Column 1 of every row is
     * written as one line into TempDataDictionary.tmp in the project folder, which is overwritten
     * each time, and that file is then parsed. Returns null for a closed database, an absent
     * table, a SQLite error or a failed parse.
     */
    EntityDefinitions loadDataDictionary() throws IOException
    {
        EntityDefinitions droidEntities = new EntityDefinitions();
        if ( database == null || !database.isOpen() )
        {
            return null;
        }

        //生成临时文件
        String filePath = ProjectManager.getInstance().getProjectPath() + "/TempDataDictionary.tmp";
        File tempFile = new File(filePath);
        if ( !tempFile.exists() )
        {
            tempFile.createNewFile();
        }
        // append is false, so text left from an earlier project is discarded.
        FileOutputStream outputFile = new FileOutputStream(tempFile, false);

        Cursor cursor = null;
        try
        {
            String sql = "select count(*) from sqlite_master where type='table' and UPPER(name)='DATADICTIONARY';";
            cursor = database.rawQuery(sql, null);
            if ( cursor == null )
            {
                return null;
            }
            cursor.moveToFirst();
            // A project without a DataDictionary table has no entity definitions, which the method
            // reports as null.
            if (cursor.getInt(0) <= 0)
            {
                cursor.close();
                return null;
            }
            cursor.close();

            sql = Formats.format(Locale.CHINESE, "select * from DataDictionary;");
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                String content = cursor.getString(1);
                outputFile.write(Formats.format(Locale.CHINESE, "%s\r\n", content).getBytes());
            }
        }
        catch (SQLiteException e)
        {
            return null;
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            // The temp stream is closed in finally, before parseDocument reads the file, so every
            // written line is on disk when it is parsed.
            outputFile.close();
        }
        if ( !droidEntities.parseDocument(filePath) )
        {
            return null;
        }
        return droidEntities;
    }

    /**
     * Replaces the filter settings and writes them straight to Export.cfg. The return value is
     * only the save result; the in-memory settings change either way.
     */
    public boolean setFilterOptions(ExportSettings newSettings)
    {
        exportSettings = newSettings;
        return saveExportConfig();
    }

    /**
     * Serialises the six point-type flags and the four transect options as XML into Export.cfg in
     * exportFolder. Any exception, such as an unwritable folder, makes it return false.
     */
    public boolean saveExportConfig()
    {
        String pathFileName = exportFolder + "/Export.cfg";
        try
        {
            org.dom4j.Document doc = org.dom4j.DocumentHelper.createDocument();
            org.dom4j.Element root = doc.addElement("HEAD").addElement("DefineFileFormat");
            root.addAttribute("Ver", "1.0.1.1");

            // This local variable named settings shadows the field, which is why the transect
            // values below are read through this.settings.
            org.dom4j.Element settings = root.addElement("PointTypeFilterPar");
            settings.addElement("Assistant").setText(""+exportSettings.assistant);
            settings.addElement("Calculate").setText(""+exportSettings.calculate);
            settings.addElement("Control").setText(""+exportSettings.control);
            settings.addElement("Input").setText(""+exportSettings.input);
            settings.addElement("Stakeout").setText(""+exportSettings.stakeout);
            settings.addElement("Survey").setText(""+exportSettings.survey);

            settings = root.addElement("Point_Export_TransectPar");
            // FileType, SortMode and DHMode hold settings min, max and step; MaxMidOff holds scale
            // with three decimals, so 0.5 becomes "0.500".
            settings.addElement("FileType").setText("" + this.settings.getMin());
            settings.addElement("SortMode").setText("" + this.settings.getMax());
            settings.addElement("DHMode").setText("" + this.settings.getStep());
            String text = Formats.format(Locale.CHINESE, "%.3f", this.settings.getScale());
            settings.addElement("MaxMidOff").setText(text);

            FileWriter output = new FileWriter(pathFileName);
            org.dom4j.io.OutputFormat outf = org.dom4j.io.OutputFormat.createPrettyPrint();
            // The XMLWriter is built on System.out, but setWriter redirects it to the file, so the
            // pretty-printed XML goes to Export.cfg. FileWriter encodes with the platform default
            // charset.
            org.dom4j.io.XMLWriter serializer = new org.dom4j.io.XMLWriter(System.out, outf);
            serializer.setWriter(output);
            serializer.write(doc);
            serializer.close();
            output.close();
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Closes the database, passes its file to AppHelper.setFileIndexed and clears the field, so
     * later exports return false until openProject runs again. Errors from closing or indexing are
     * ignored, and the field is still cleared.
     */
    public void closeDatabase()
    {
        if ( database != null && database.isOpen() )
        {
            try {
                database.close();
                AppHelper.setFileIndexed(database.getPath(), false);
            }
            catch (Exception e) {
            }
            database = null;
        }
    }

    public boolean openProject(String project)
    {
        project.trim();
        if ( project.isEmpty() )
        {
            return false;
        }
        // The database file is looked up under ProjectManager's data directory; projectPath holds
        // this full path only until the method succeeds.
        projectPath = ProjectManager.getInstance().getDataDir() + "/" + project;
        try
        {
            Cursor cursor;
            // If the database does not report itself open, the method returns false before any
            // schema work.
            database = SqlDatabase.open(AppHelper.getAppContext(), projectPath);
            if ( !database.isOpen() )
            {
                return false;
            }
            // Older Point tables are upgraded by column count, each new column appended at the
            // end. Fewer than 14 columns adds EntityID, fewer than 15 adds NetConvertType, and
            // fewer than 16 adds HostIMEI. A 13-column table therefore gains all three and ends
            // with 16.
            cursor = database.rawQuery("select * from Point;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 14 )
                {
                    database.execSql("ALTER TABLE Point ADD EntityID INT64;");
                }
                if ( columns < 15 )
                {
                    database.execSql("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
                }
                if ( columns < 16 )
                {
                    database.execSql("ALTER TABLE Point ADD [HostIMEI] CHAR;");
                }
                cursor.close();
            }
            // The query is repeated because the ALTERs above changed the column count. A 16-column
            // table then gains the seven columns from TotalxyhDis to EndTime and ends with 23.
            // exportHtml reads ElevMask, StartTime and EndTime from positions 20, 21 and 22, which
            // is where this step puts them.
            cursor = database.rawQuery("select * from Point;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 17 )
                {
                    database.execSql("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 18 )
                {
                    database.execSql("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 19 )
                {
                    database.execSql("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 20 )
                {
                    database.execSql("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 21 )
                {
                    database.execSql("ALTER TABLE Point ADD [ElevMask] INT;");
                }
                if ( columns < 22 )
                {
                    database.execSql("ALTER TABLE Point ADD [StartTime] CHAR;");
                }
                if ( columns < 23 )
                {
                    database.execSql("ALTER TABLE Point ADD [EndTime] CHAR;");
                }
                cursor.close();
            }
            // GPSCoordinate is upgraded in three passes, with a fresh query each time. Below 37
            // columns it gains 18 pose and correction columns, below 55 three base-change
            // corrections, and below 58 HostIMEI. A 36-column table goes to 54, then 57, then 58.
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 37 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 55 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 58 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;");
                }
                cursor.close();
                cursor = null;
            }
            // GPSBackup gets the same three-pass upgrade, with the same thresholds and columns as
            // GPSCoordinate.
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 37 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 55 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 58 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR;");
                }
                cursor.close();
                cursor = null;
            }
            // Stakeout tables with fewer than 17 columns gain three columns at the end, leaving
            // the positions loadStakeout reads unchanged.
            cursor = database.rawQuery("select * from Stakeout;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 17 )
                {
                    database.execSql("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                    database.execSql("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
                }
                cursor.close();
                cursor = null;
            }
            // CalcPtInfo and Version are created only when tableExists does not find them, so
            // reopening a project does not recreate them.
            if ( !tableExists("CalcPtInfo") )
            {
                database.execSql("CREATE TABLE CalcPtInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,PointID INTEGER DEFAULT (-1),CalcMode INTEGER DEFAULT (-1),ParamS1 CHAR DEFAULT '',ParamS2 CHAR DEFAULT '',ParamS3 CHAR DEFAULT '',ParamS4 CHAR DEFAULT '',ParamS5 CHAR DEFAULT '',ParamS6 CHAR DEFAULT '',ParamF1 DOUBLE DEFAULT 0,ParamF2 DOUBLE DEFAULT 0,ParamF3 DOUBLE DEFAULT 0,ParamF4 DOUBLE DEFAULT 0,ParamF5 DOUBLE DEFAULT 0,ParamF6 DOUBLE DEFAULT 0,ParamF7 DOUBLE DEFAULT 0,ParamF8 DOUBLE DEFAULT 0,ParamF9 DOUBLE DEFAULT 0,ParamF10 DOUBLE DEFAULT 0,ParamI1 INTEGER DEFAULT 0,ParamI2 INTEGER DEFAULT 0,ParamI3 INTEGER DEFAULT 0,ParamI4 INTEGER DEFAULT 0,ParamI5 INTEGER DEFAULT 0,ParamI6 INTEGER DEFAULT 0);");
            }
            if ( !tableExists("Version") )
            {
                database.execSql(VersionTable.createSql);
            }
            // The CAD tables are ensured only at authorisation level 4 or above.
            if (AppHelper.isAuthLevelAtLeast(4))
            {
                CadSchema.ensureSchema(database);
            }
        }
        catch (SQLException e)
        {
            // A SQL error during the upgrade returns false, and the database field keeps the open
            // handle.
            return false;
        }
        try
        {
            // An IOException from writing the temp dictionary file fails the open; a null result
            // only means there are no entities.
            cache = loadDataDictionary();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        if ( cache != null )
        {
            Cursor cursor = null;
            try
            {
                // For each dictionary entity, the newest row (largest [Index]) of table
                // Entity_<marker name> supplies default labels. Values are taken from column 2
                // onward, one column per non-null child in order, until the columns run out. An
                // entity whose table has no rows keeps its labels unchanged.
                for ( int i=0; i<cache.entities.size(); i++ )
                {
                    SymbolStyle symbol = cache.entities.get(i);
                    if ( symbol == null )
                    {
                        continue;
                    }
                    // The table name is built from the marker name by plain string formatting, so
                    // the marker name must form a valid SQL identifier.
                    String tableName = Formats.format(Locale.ENGLISH, "Entity_%s", symbol.marker.getName());
                    String sql = Formats.format(Locale.ENGLISH, "select * from %s where [Index]=(select max([Index]) from %s);", tableName, tableName);
                    cursor = database.rawQuery(sql, null);
                    if ( cursor != null )
                    {
                        if ( cursor.moveToFirst() )
                        {
                            String value;
                            // the first two columns hold no child values
                            for ( int k=2,j=0; j<symbol.children.size(); j++ )
                            {
                                LayoutItem item = symbol.children.get(j);
                                if ( item == null )
                                {
                                    continue;
                                }
                                // k advances only for non-null children, so a null child does not
                                // consume a column.
                                if ( k >= cursor.getColumnCount() )
                                {
                                    break;
                                }
                                value = cursor.getString(k++);
                                // Marks the child as having a stored value and sets its label to
                                // that column's text.
                                item.viewHolder.getTagInfo().setFlag(true);
                                item.viewHolder.getTagInfo().setLabel(value);
                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure while restoring labels fails the whole open, even though the schema
                // upgrade has already been applied.
                e.printStackTrace();
                return false;
            }
            finally
            {
                if ( cursor != null )
                {
                    cursor.close();
                }
            }
        }
        // On success, projectPath is reduced to the bare project argument, which stripExtension
        // and exportHtml then use for display.
        projectPath = project;
        return true;
    }

    /**
     * Writes a 36-column English CSV of surveyed points in the caller's encoding. Only rows that
     * are not deleted, have type 1, a GPS id and a GNSS record produce a line. Angles use style 2
     * with ten decimals, and their degree, minute and second signs are replaced by d, m and s in
     * every language.
     */
    public boolean exportCsv(String filePath, String encoding) {
        if (filePath.isEmpty())
            return false;
        if (database == null || !database.isOpen())
            return false;

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(filePath);

            // Header columns line up with the data fields as 10 point fields, 7 WGS84 and base
            // fields, 4 antenna fields, 8 epoch, time, DOP and satellite fields, and 7 quality
            // fields.
            StringBuilder header = new StringBuilder("PointID,Name,Code,Role,x,y,h,B,L,H," +
                    "WGS84 X,WGS84 Y,WGS84 Z,BaseStation,BaseLatitude,BaseLongitude,BaseAltitude,");
            header.append("Antenna Type,Antenna Height,Corrected Antenna Height,Survey Method,");
            header.append("Epoch,StartTime,EndTime,PDOP,HDOP,VDOP," +
                "Observed Satellite Num,Used Satellite Num,");
            header.append("Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age");
            header.append("\r\n");
            outputStream.write(header.toString().getBytes(encoding));

            Cursor cursor = null;
            int pointId = 0;
            try {
                String sql = "select * from Point;";
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // pointId counts every cursor row before any filter, so the PointID column
                        // can skip numbers where deleted or non-survey rows were left out.
                        pointId += 1;
                        PointRecord point = new PointRecord();
                        point.loadFromCursor(cursor, null);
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

                        RefStationInfo referenceStation = gpsRecord.surveyPoint.getRefStation();

                        // Epoch count and the delay range come from GPSBackup for the same GPS id;
                        // maxDelay fills Worst Diff Age and minDelay fills Best Diff Age.
                        int epochCount = GpsBackupQueries.countRecords(database, point.gpsId);
                        GpsBackupQueries.DelayRange delayRange = GpsBackupQueries.queryDelayRange(
                                database, point.gpsId);

                        String pointType = "Survey";
                        // The filter above lets only type 1 through, so this switch leaves
                        // "Survey" for every written row.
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
                        String record = Formats.format(Locale.CHINESE,
                                "%d,%s,%s,%s,%.4f,%.4f,%.4f,%s,%s,%.3f",
                                pointId,
                                point.name,
                                point.code,
                                pointType,
                                NumberUtils.toDisplayUnit(point.xyhPosition.getDx()),
                                NumberUtils.toDisplayUnit(point.xyhPosition.getDy()),
                                NumberUtils.toDisplayUnit(point.xyhPosition.getDh()),
                                strLatitude,
                                strLongitude,
                                NumberUtils.toDisplayUnit(point.blhPosition.getDAltitude()));

                        // One-element arrays act as output parameters: NumberUtils.blhToXyz writes
                        // the X, Y and Z results into xyz[0], y[0] and z[0].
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
                                gpsRecord.surveyPoint.getRefStation().getId(),
                                baseLatitude,
                                baseLongitude,
                                NumberUtils.toDisplayUnit(referenceStation.getAltitude()));

                        // The antenna name is looked up by the GNSS record's id in the Antenna
                        // table and is empty when the table or row is absent. Antenna height and
                        // slant height are written as stored, without toDisplayUnit.
                        String antennaName = getAntennaName(gpsRecord.gpsId);
                        record += Formats.format(Locale.CHINESE, ",%s,%.4f,%.4f,%s",
                                antennaName,
                                gpsRecord.gnssInfo.getAntennaHeight(),
                                gpsRecord.gnssInfo.getSlantHeight(),
                                gpsRecord.gnssInfo.getMeasureType().toString());

                        // Observed Satellite Num gets the tracked count, and Used Satellite Num
                        // gets the locked count.
                        record += Formats.format(Locale.CHINESE, ",%d,%s,%s,%.3f,%.3f,%.3f,%d,%d",
                                epochCount,
                                point.startTime,
                                point.endTime,
                                gpsRecord.surveyPoint.getPdop(),
                                gpsRecord.surveyPoint.getHdop(),
                                gpsRecord.surveyPoint.getVdop(),
                                gpsRecord.surveyPoint.getTrackedSatellites(),
                                gpsRecord.surveyPoint.getLockedSatellites());

                        // RMS is the hypotenuse of HRMS and VRMS: 0.008 and 0.015 give
                        // sqrt(0.000289) = 0.0170.
                        record += Formats.format(Locale.CHINESE, ",%s,%.4f,%.4f,%.4f,%d,%d,%d",
                                gpsRecord.surveyPoint.getLabel(),
                                Math.hypot(gpsRecord.surveyPoint.getHrms(), gpsRecord.surveyPoint.getVrms()),
                                gpsRecord.surveyPoint.getHrms(),
                                gpsRecord.surveyPoint.getVrms(),
                                point.elevMask,
                                delayRange.maxDelay,
                                delayRange.minDelay);

                        record += "\r\n";
                        // Every row is encoded with the caller's encoding, the same one used for
                        // the header.
                        outputStream.write(record.getBytes(encoding));
                    }
                    cursor.close();
                    cursor = null;
                }
            } catch (SQLiteException error) {
                // A SQLite error closes and deletes the file and returns false.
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
     * Returns "" for null, for a file name without a dot, and for a name whose only dot is its
     * first character. The dot position is found in the file name and then applied to filePath.
     * With the bare project name that openProject leaves, "job.db" gives "job".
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
     * Loads the GPSCoordinate row whose ID equals the given id, with quotes doubled in the
     * literal. Returns null for an empty id, a closed database, no matching row or any error. A
     * null id throws NullPointerException at the emptiness check.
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


    /**
     * Builds an HTML report in the caller's encoding with three tables: basic project information,
     * the coordinate system, and one row per surveyed point. It then asks Android to open the file
     * in a viewer. Returns false for a blank path or closed database; a SQLite error or any
     * failure outside the row loop deletes the file and returns false.
     */
    public boolean exportHtml(String path, String encoding) {

        if (path.trim().isEmpty()||this.database == null ||!this.database.isOpen()) return false;

        boolean exportSuccess = false;
        String ls = "";

        PointRecord point;
        Cursor pointCursor = null;
        FileOutputStream fos = null;
        try {
            Context cxt = AppHelper.getAppContext();
            fos = new FileOutputStream(path);


            String time;
            Calendar calendar;
            SimpleDateFormat dateFormat;

            // The report time is the device's local clock, formatted as "yyyy-MM-dd HH:mm:ss".
            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = dateFormat.format(calendar.getTime());


            CoordSystemManager cm = CoordSystemManager.getInstance();
            // Ellipsoid, seven-parameter, projection and geoid settings all come from the current
            // coordinate system through CoordSystemManager.
            ParameterProxy par = cm.toParameter();

            CoordinateSystem_EllipsoidParameter ellipsoidPar = par.getEllipsoidPar();

            // Seven parameters.
            CoordinateSystem_SevenParameter sevenPar = par.getSevenPar();

            CoordinateSystem_ProjectParameter projectPar = par.getProjectPar();

            GeoidParProxy geoidPar = par.getGeoidParProxy();

            String coordName_html = par.getStrName();
            String ellipsoidName_htmnl = ellipsoidPar.getStrName();
            // The semimajor axis is shown with three decimals and the flattening value with seven.
            String a_html = Formats.format(Locale.ENGLISH, "%.3f", ellipsoidPar.getDa());
            String f_html = Formats.format(Locale.ENGLISH, "%.7f", ellipsoidPar.getDf());


            String projectType_html = "";
            String zyj_html = "";
            String projectHeight_html = "";
            String projectLat_html = "";
            String unionFactor_html = "";
            String xjhk_html = "";
            String tx_html = "";
            String ty_html = "";
            String projectParaHead_html = "";
            String projectZldzb_html = "";

            int type = projectPar.getNType();
            // Projection rows are built only when CoordinateSystemNames.isValid returns false for
            // the projection type. Otherwise projectParaHead_html stays empty and the table has no
            // projection rows.
            if (!CoordinateSystemNames.isValid(type)) {
                switch (CoordinateSystem_ProjectType.swigToEnum(type)) {
                    // Gauss and transverse Mercator show seven rows. False Northing comes from
                    // getDTx and False Easting from getDTy. Angles use the degree-decimal DMS
                    // style with six decimals, and Projection Height is always 0 in display units.
                    case ProjectType_GAUSS:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_gaussian);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(),6);
                        projectLat_html = AngleConverter.format(projectPar.getDReferenceLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        xjhk_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTx()));
                        tx_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTy()));
                        unionFactor_html = Formats.format("%.6f", projectPar.getDTK());
                        zyj_html = Formats.format("%.2f", toDisplayUnit(0));
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td></tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Northing</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + xjhk_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Easting</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + tx_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Scale Factor</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + unionFactor_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Height</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + zyj_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectLat_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    // UTM and transverse Mercator south show only the mode and central meridian.
                    // The other named projections show only the mode, and an unknown type shows
                    // n/a.
                    case PRJ_UTM:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_utm);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_TRANSVERSE_MERCATOR:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_tm);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectLat_html = AngleConverter.format(projectPar.getDReferenceLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        xjhk_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTx()));
                        tx_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTy()));
                        unionFactor_html = Formats.format("%.6f", projectPar.getDTK());
                        zyj_html = Formats.format("%.2f", toDisplayUnit(0));
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Northing</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + xjhk_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Easting</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + tx_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Scale Factor</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + unionFactor_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Height</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + zyj_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectLat_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_tm_south);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_Lambert_1);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_Lambert_2);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_STERE:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_stereo);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_STEREA:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_stereoa);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_CASSINI:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_cassini_soldner);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_SOMERC:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_oblique_mercator);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_OMERC:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_KROVAK:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    default:
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>n/a</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                }

            }
            String sevenPar_html = "";
            // Seven-parameter rows are added only when the parameters are in use. Mode 0 is
            // labelled Bursa-Wolf, 1 Bursa-Wolf (strict), and any other value Helmert.
            if (sevenPar.getBUse()){
                sevenPar_html = "";
                String string7Mode;
                switch (sevenPar.getNMode()) {
                    case 0:
                        string7Mode = "Bursa-Wolf";
                        break;
                    case 1:
                        string7Mode = "Bursa-Wolf (strict)";
                        break;
                    default:
                        string7Mode = "Helmert";
                        break;
                }
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th rowspan=\"8\">Seven Parameter</th>\r\n";
                sevenPar_html = sevenPar_html + "<th>Mode</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + string7Mode + "</td></tr>\r\n";

                String[] sevenParStr = new String[7];
                // Shifts get one decimal in display units. Rotations are multiplied by 3600 to
                // match the (s) headers, so 0.0001 becomes 0.3600000000. Scale is multiplied by
                // one million for ppm, so 0.0000025 becomes 2.5.
                sevenParStr[0] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdX()));
                sevenParStr[1] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdY()));
                sevenParStr[2] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdZ()));
                sevenParStr[3] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRX() * 3600.0);
                sevenParStr[4] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRY() * 3600.0);
                sevenParStr[5] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRZ() * 3600.0);
                sevenParStr[6] = Formats.format(Locale.CHINESE, "%.1f", 1000000 * sevenPar.getDK());

                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394X</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[0] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394Y</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[1] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394Z</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[2] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B1(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[3] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B2(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[4] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B3(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[5] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>Scale(ppm)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[6] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>";
            }

            String geoidModel_html = "(none)";
            String geoidFile_html = "(none)";

            // Geoid mode 1 is biquadratic, 2 double spline, and any other value bilinear. When the
            // geoid is not in use, both cells read "(none)".
            if (geoidPar.getBUse()) {
                switch (geoidPar.getNGeoidMode()) {
                    default:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_bilinear);
                        break;
                    case 1:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_biquadratic);
                        break;
                    case 2:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_double_spline);
                        break;
                }
                geoidFile_html = geoidPar.getSzGeoidFile();
            }
            String geoidPar_html = "";
            geoidPar_html = geoidPar_html + "<tr>\r\n";
            geoidPar_html = geoidPar_html + "<th rowspan=\"2\">Geoid File</th>\r\n";
            geoidPar_html = geoidPar_html + "<th>Mode</th>\r\n";
            geoidPar_html = geoidPar_html + "<td>" + geoidModel_html + "</td></tr>\r\n";
            geoidPar_html = geoidPar_html + "<tr>\r\n";
            geoidPar_html = geoidPar_html + "<th>File</th>\r\n";
            // The geoid file name, project names, operator and point text fields pass through
            // escapeHtml; numeric cells are inserted as formatted.
            geoidPar_html = geoidPar_html + "<td>" + escapeHtml(geoidFile_html) + "</td>\r\n";
            geoidPar_html = geoidPar_html + "</tr>\r\n";

            // The head declares the page charset and defines the three CSS classes used by the
            // heading and table captions.
            ls = "<head>\r\n";
            ls += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            ls += "<title>GPS measurement report</title>\r\n";
            ls += "<style type=\"text/css\">\r\n";
            ls += "<!--\n";
            ls += ".STYLE4 {color: #FF0000}\r\n";
            ls += ".STYLE5 {color: #225AD9}\r\n";
            ls += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            ls += "-->\r\n";
            ls += "</style>\r\n";
            ls += "</head>\r\n";
            fos.write((ls + "\r\n").getBytes(encoding));
            ls = "<body>\r\n";
            ls += "<h3 align=\"center\" class=\"STYLE5\">DOL file format(html)</h2>\r\n";
            ls += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Basic Information</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Project Name</th>\r\n";
            // With projectPath set to the bare project name by openProject, Project Name is that
            // name without its extension and Current Data File is the name itself.
            ls += "<td>" + escapeHtml(stripExtension(projectPath)) + "</td>\r\n";

            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Current Data File:</th>\r\n";
            ls += "<td>" + escapeHtml(new File(projectPath).getName()) + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Operator</th>\r\n";
            ls += "<td>" + escapeHtml(ProjectManager.getInstance().getOperator())+ "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Report Time</th>\r\n";
            ls += "<td>" + time + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "</table>\r\n";
            ls += "</br>\r\n";
            fos.write((ls + "</br>\r\n").getBytes(encoding));

            ls = "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Coordinate System</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>Coordinate system name</th>\r\n";
            ls += "<td colspan=\"2\">" + escapeHtml(coordName_html) + "</td></tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th rowspan=\"3\">Ellipsoid Parameter</th>\r\n";
            ls += "<th>Ellipsoid Name</th>\r\n";
            ls += "<td>" + escapeHtml(ellipsoidName_htmnl) + "</td></tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>Semimajor axis</th>\r\n";
            ls += "<td>" + a_html + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>1/f</th>\r\n";
            ls += "<td>" + f_html + "</td>\r\n";
            ls += "</tr>\r\n";

            ls += projectParaHead_html;
            ls += sevenPar_html;
            ls += geoidPar_html;
            ls += "</table>\r\n";
            fos.write((ls + "</br></br>\r\n").getBytes(encoding));

            ls = "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Survey Point</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>No.</th>\r\n";
            ls += "<th>PointName</th>\r\n";
            ls += "<th>Code</th>\r\n";
            ls += "<th>Data Type</th>\r\n";
            ls += "<th>Northing</th>\r\n";
            ls += "<th>Easting</th>\r\n";
            ls += "<th>Elevation</th>\r\n";
            ls += "<th>Latitude</th>\r\n";
            ls += "<th>Longitude</th>\r\n";
            ls += "<th>Altitude</th>\r\n";
            ls += "<th>Base ID</th>\r\n";
            ls += "<th>Base Latitude</th>\r\n";
            ls += "<th>Base Longitude</th>\r\n";
            ls += "<th>Base Altitude</th>\r\n";
            ls += "<th>Base Northing</th>\r\n";
            ls += "<th>Base Easting</th>\r\n";
            ls += "<th>Base Height</th>\r\n";
            ls += "<th>Base Distance</th>\r\n";
            ls += "<th>Receiver S/N</th>\r\n";
            ls += "<th>Measured Height</th>\r\n";
            ls += "<th>Measurement Type</th>\r\n";
            ls += "<th>Antenna Height</th>\r\n";
            ls += "<th>Epoch</th>\r\n";
            ls += "<th>Start Time</th>\r\n";
            ls += "<th>End Time</th>\r\n";
            ls += "<th>Solution State</th>\r\n";
            ls += "<th>PDOP</th>\r\n";
            ls += "<th>HDOP</th>\r\n";
            ls += "<th>VDOP</th>\r\n";
            ls += "<th>Satellites tracked</th>\r\n";
            ls += "<th>Satellites in solution</th>\r\n";
            ls += "<th>HRMS</th>\r\n";
            ls += "<th>VRMS</th>\r\n";
            ls += "<th>Cut-off Angle</th>\r\n";
            // Best age is filled from minDelay and worst age from maxDelay. That is why the row below
            // writes ls11 before ls10.
            ls += "<th>AGE(Best)</th>\r\n";
            ls += "<th>AGE(Worst)</th>\r\n";
            fos.write((ls + "</tr>\r\n").getBytes(encoding));

            // A database error discards the report; any other error here still opens what was written.
            try {
                // Row fields are read by fixed position instead of loadFromCursor, so this loop
                // depends on the Point column order, including positions 20 to 22 that openProject
                // appends.
                pointCursor = database.rawQuery("select * from Point;",null);
                if (pointCursor != null) {

                    // rowNumber counts every row the cursor returns, including the deleted, non-survey
                    // and unmatched rows skipped below. The No. column can therefore have gaps,
                    // for example 1, 2, 5.
                    int rowNumber = 0;
                    while (pointCursor.moveToNext()) {
                        rowNumber++;
                        point = new PointRecord();
                        point.rowId = pointCursor.getInt(0);
                        point.name = pointCursor.getString(1);
                        point.code = pointCursor.getString(2);
                        point.blhPosition.setDLatitude(pointCursor.getDouble(3));
                        point.blhPosition.setDLongitude(pointCursor.getDouble(4));
                        point.blhPosition.setDAltitude(pointCursor.getDouble(5));
                        point.xyhPosition.setDx(pointCursor.getDouble(6));
                        point.xyhPosition.setDy(pointCursor.getDouble(7));
                        point.xyhPosition.setDh(pointCursor.getDouble(8));
                        point.coordinateType = pointCursor.getInt(9);
                        point.pointType = pointCursor.getInt(10);
                        // Column 11 is compared as text: any value other than "0" counts as
                        // deleted.
                        if (!pointCursor.getString(11).equals("0")) {
                            point.deleteFlag = true;
                        } else {
                            point.deleteFlag = false;
                        }
                        point.gpsId = pointCursor.getString(12);
                        point.entityId = pointCursor.getInt(13);
                        point.elevMask = pointCursor.getInt(20);
                        point.startTime = pointCursor.getString(21);
                        point.endTime = pointCursor.getString(22);

                        if (point.deleteFlag) {
                            continue;
                        }
                        if (point.pointType != 1) {
                            continue;
                        }
                        // Rows with an empty GPS id or no GNSS record produce no table row.
                        if (!point.gpsId.isEmpty()) {
                            SurveyRecordRow rekord = findGpsRecord(point.gpsId);
                            if (rekord == null) {
                                continue;
                            }

                            RefStationInfo refStationInfo = rekord.surveyPoint.getRefStation();

                            // The epoch count from GPSBackup fills the Epoch column, and the delay
                            // range fills the two AGE columns.
                            int count = GpsBackupQueries.countRecords(this.database, point.gpsId);
                            GpsBackupQueries.DelayRange delayRange=GpsBackupQueries.queryDelayRange(this.database,point.gpsId);

                            // Only type 1 rows reach this switch, so every written row says
                            // Survey.
                            String pointType = "NULL";
                            switch (point.pointType) {
                                case 0:
                                    pointType = "Assistant";
                                    break;
                                case 1:
                                    pointType = "Survey";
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
                                default:
                                    pointType = "Survey";
                                    break;
                            }


                            String latitude = AngleConverter.format(point.blhPosition.getDLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String longitude = AngleConverter.format(point.blhPosition.getDLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");

                            String html_x = Formats.format("%.4f", toDisplayUnit(point.xyhPosition.getDx()));
                            String html_y = Formats.format("%.4f", toDisplayUnit(point.xyhPosition.getDy()));
                            String html_h = Formats.format("%.4f", toDisplayUnit(point.xyhPosition.getDh()));
                            String cqlatitude = AngleConverter.format(refStationInfo.getLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String cqlongitude = AngleConverter.format(refStationInfo.getLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String cqaltitude = Formats.format("%.3f", toDisplayUnit(refStationInfo.getAltitude()));
                            String cqid = String.valueOf(rekord.surveyPoint.getRefStation().getId());

                            xyhCoord cqxyh=new xyhCoord();
                            // The base station's geodetic position is projected with the current
                            // coordinate system to give Base Northing, Base Easting and Base
                            // Height.
                            cm.blhToXyhInto(refStationInfo.getLatitude(),refStationInfo.getLongitude(),refStationInfo.getAltitude(),cqxyh,null);



                            String cqX = Formats.format("%.4f", toDisplayUnit(cqxyh.getDx()));
                            String cqY = Formats.format("%.4f", toDisplayUnit(cqxyh.getDy()));
                            String cqH = Formats.format("%.4f", toDisplayUnit(cqxyh.getDh()));

                            // Base Distance is computed by NumberUtils.distance between the
                            // point's and the base's geodetic positions, then converted to display
                            // units.
                            double distance = NumberUtils.distance(point.blhPosition.getDLatitude(), point.blhPosition.getDLongitude(), point.blhPosition.getDAltitude(), refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude());
                            String devicesn = rekord.hostImei;
                            // The Measured Height column shows the antenna height and the Antenna
                            // Height column shows the slant height, both with three decimals.
                            String slantange =Formats.format(Locale.ENGLISH,"%.3f",toDisplayUnit(rekord.gnssInfo.getAntennaHeight()));

                            String lsfs = "";
                            // Measurement type ordinal 0 is Pole, 2 Slant, 3 Slant to altimetry
                            // piece, and any other value, including 1, Upright.
                            switch (rekord.gnssInfo.getMeasureType().ordinal()) {
                                case 0:
                                    lsfs = "Pole";
                                    break;
                                case 3:
                                    lsfs = "Slant to altimetry piece";
                                    break;
                                case 2:
                                    lsfs = "Slant";
                                    break;
                                default:
                                    lsfs = "Upright";
                                    break;
                            }

                            String gpsHeight =Formats.format(Locale.ENGLISH,"%.3f",toDisplayUnit(rekord.gnssInfo.getSlantHeight()));
                            String gpsCount = "" + count;
                            String startTime = point.startTime;
                            String endTime = point.endTime;

                            String ls1 = rekord.surveyPoint.getLabel();
                            String ls2 = Formats.format("%.3f", rekord.surveyPoint.getPdop());
                            String ls3 = Formats.format("%.3f", rekord.surveyPoint.getHdop());
                            String ls4 = Formats.format("%.3f", rekord.surveyPoint.getVdop());
                            String ls5 = String.valueOf(rekord.surveyPoint.getTrackedSatellites());
                            String ls6 =  String.valueOf(rekord.surveyPoint.getLockedSatellites());

                            String ls7 = Formats.format(Locale.ENGLISH,"%.4f", rekord.surveyPoint.getHrms());
                            String ls8 = Formats.format(Locale.ENGLISH,"%.4f", rekord.surveyPoint.getVrms());

                            String ls9 = "" + String.valueOf(point.elevMask);
                            String ls10 = String.valueOf(delayRange.maxDelay);
                            String ls11 = String.valueOf(delayRange.minDelay);

                            ls = "<tr>\r\n";
                            ls += "<td>" + rowNumber + "</td>\r\n";
                            ls += "<td>" + escapeHtml(point.name) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(point.code) + "</td>\r\n";
                            ls += "<td>" + pointType + "</td>\r\n";
                            ls += "<td>" + html_x + "</td>\r\n";
                            ls += "<td>" + html_y + "</td>\r\n";
                            ls += "<td>" + html_h + "</td>\r\n";
                            ls += "<td>" + latitude + "</td>\r\n";
                            ls += "<td>" + longitude + "</td>\r\n";
                            ls += "<td>" + Formats.format("%.3f", toDisplayUnit(point.blhPosition.getDAltitude())) + "</td>\r\n";
                            ls += "<td>" + cqid + "</td>\r\n";
                            ls += "<td>" + cqlatitude + "</td>\r\n";
                            ls += "<td>" + cqlongitude + "</td>\r\n";
                            ls += "<td>" + cqaltitude + "</td>\r\n";
                            ls += "<td>" + cqX + "</td>\r\n";
                            ls += "<td>" + cqY + "</td>\r\n";
                            ls += "<td>" + cqH+"</td>\r\n";
                            ls += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", toDisplayUnit(distance))+"</td>\r\n";
                            ls += "<td>" + escapeHtml(devicesn) + "</td>\r\n";
                            ls += "<td>" +slantange+ "</td>\r\n";
                            ls += "<td>" + lsfs + "</td>\r\n";
                            ls += "<td>" + gpsHeight + "</td>\r\n";
                            ls += "<td>" + gpsCount + "</td>\r\n";
                            ls += "<td>" + escapeHtml(startTime) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(endTime) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(ls1)+ "</td>\r\n";
                            ls += "<td>" + ls2+ "</td>\r\n";
                            ls += "<td>" + ls3+ "</td>\r\n";
                            ls += "<td>" + ls4+ "</td>\r\n";
                            ls += "<td>" + ls5+ "</td>\r\n";
                            ls += "<td>" + ls6+ "</td>\r\n";
                            ls += "<td>" + ls7+ "</td>\r\n";
                            ls += "<td>" + ls8+ "</td>\r\n";
                            ls += "<td>" + ls9+ "</td>\r\n";
                            ls += "<td>" + ls11+ "</td>\r\n";
                            ls += "<td>" + ls10 + "</td>\r\n";

                            ls += "</tr>\r\n";
                            fos.write(ls.getBytes(encoding));
                            continue;
                        }
                    }

                    // The table and document are closed only when the cursor was obtained; a null
                    // cursor leaves the body unfinished.
                    ls = "</table>";
                    ls += "<p> &nbsp; </p>\r\n";
                    ls += "</body>\r\n";
                    ls += "</html>\r\n";
                    fos.write(ls.getBytes(encoding));
                    pointCursor.close();
                    pointCursor = null;

                }

                fos.close();
            } catch (SQLiteException e) {
                // A SQLite error closes the stream, deletes the report and returns false without
                // opening a viewer.
                fos.close();
                deleteFile(path);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pointCursor != null) {
                    pointCursor.close();
                }
            }

            AppHelper.setFileIndexed(path, false);
            if (Build.VERSION.SDK_INT < 24) {
                Intent intent =  new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + path.toString()), "text/html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and this context comes from AppHelper.getAppContext.
                cxt.startActivity(intent);
            } else {
                Uri contentUri = FileProvider.getUriForFile(cxt, "com.bratania.cube.v4.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "text/html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cxt.startActivity(intent);
            }
            // Success is recorded only after the viewer intent has started. If startActivity
            // throws, for example when no app handles text/html, the catch below leaves the flag
            // false and the file is deleted.
            exportSuccess = true;

        } catch (Exception e) {
            // the unfinished file is deleted below
        }

        if (!exportSuccess) {
            deleteFile(path);
            return false;
        }
        return true;
    }

    /**
     * String.valueOf turns null into "null" before encoding. TextUtils.htmlEncode escapes <, >, &,
     * quote and apostrophe so field text cannot break the table markup.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    // 描述：数据导出
    public String getAntennaName(final String antennaId) {
        // Returns the text of column 1 of the Antenna row with this ID, or "" when the database is
        // closed, the table is absent or no row matches. The id is bound as a query argument.
        // Query exceptions are not caught and reach the caller.
        if (database == null || !database.isOpen() || !tableExists("Antenna"))
            return "";
        final String sql = "select * from antenna where ID= ? ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{antennaId});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    /**
     * Runs raw SQL on the project database; the caller owns the returned cursor and must close it.
     * A null database throws NullPointerException.
     */
    public final Cursor query(final String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /**
     * Collects the distinct reference-station IDs of non-deleted type 1 points that have a GNSS
     * record, in first-seen order. Errors are printed, and the names gathered so far are returned.
     */
    public final ArrayList<String> getPointNames() {
        ArrayList<String> names = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if (cursor != null) {

                // The reader maps the pointType, gpsId and name columns to their positions in this
                // cursor, so the loop does not depend on fixed indexes.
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

                        String surveyName = pr.surveyPoint.getRefStation().getId();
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
        // A key is added only once, and recordSize counts only new keys. A fileSize of 2 stops
        // after two distinct keys, duplicates do not use up the limit, and fileSize 0 returns an
        // empty list.
        ArrayList<String> keys = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if (cursor != null) {

                PointRecordReader reader = ColumnReaderCache.getBackupColumns(cursor);

                int recordSize = 0;
                while (cursor.moveToNext()) {
                    // The limit is checked before each row is read, so a negative fileSize never
                    // stops the loop.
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

                        String surveyName = pr.surveyPoint.getRefStation().getId();
                        // Points whose reference-station ID is not in surveyNames are skipped;
                        // this is the same ID that getPointNames collects.
                        if (!surveyNames.contains(surveyName))
                            continue;

                        String stockName = cursor.getString(reader.nameColumn);
                        // The key joins the GNSS record's name and the point name with '|', for
                        // example "R1|P7".
                        String pointKey = pr.name + '|' + stockName;

                        if (!keys.contains(pointKey)) {
                            keys.add(pointKey);
                            ++recordSize;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return keys;
    }
}
