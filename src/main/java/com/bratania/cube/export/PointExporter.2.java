package com.bratania.cube.export;

import android.database.Cursor;
import android.database.SQLException;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.project.dataexport.ExportFormatType;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SelectionFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the rows of the Point table that pass matchesFilter to a DXF or KML file. Both exports
 * return false without touching the file when the path is blank or the database is not open.
 */
public class PointExporter {

    public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
    protected RangeConfig settings = new RangeConfig();
    private SqlDatabase database;

    public boolean exportDxf(String path, ExportFormatType outputFormatType, String charsetName) {
        String path1 = path.trim();
        if (path1.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        File dxfFile = new File(path);
        if (!dxfFile.exists()) {
            // If this fails, the error is only printed. The FileOutputStream below still creates
            // or truncates the file.
            try {
                dxfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Group code 999 is a DXF comment line. AC1009 in the header marks the file as DXF
            // R12.
            fos.write(("999\r\nDXF output by Geodesk Mapper" + " v" + AppHelper.version + "\r\n").getBytes(charsetName));
            fos.write("0\r\nSECTION\r\n2\r\nHEADER\r\n".getBytes(charsetName));
            fos.write("9\r\n$ACADVER\r\n1\r\nAC1009\r\n".getBytes(charsetName));
            fos.write("9\r\n$INSBASE\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n".getBytes(charsetName));
            fos.write("9\r\n$EXTMIN\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n".getBytes(charsetName));
            fos.write("9\r\n$EXTMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n30\r\n10.000000\r\n".getBytes(charsetName));
            fos.write("9\r\n$LIMMIN\r\n10\r\n0\r\n20\r\n0\r\n9\r\n$LIMMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n".getBytes(charsetName));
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
                                // Locale.ENGLISH keeps '.' as the decimal separator, which DXF
                                // readers expect. Group 10 (drawing X) takes getDy and group 20
                                // (drawing Y) takes getDx, so the coordinate's dx and dy are
                                // swapped in the drawing.
                                String line13 = Formats.format(Locale.ENGLISH, "10\r\n%.3f\r\n20\r\n%.3f\r\n30\r\n%.3f\r\n",
                                        NumberUtils.toDisplayValue(record.coordinate.getDy()), NumberUtils.toDisplayValue(record.coordinate.getDx()), NumberUtils.toDisplayValue(record.coordinate.getDh()));
                                String s = Formats.format(Locale.ENGLISH, "0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s", line13);
                                byte[] bytes = s.getBytes(charsetName);
                                fos.write(bytes);

                                // The label is a TEXT entity at the same point as the POINT
                                // entity. The text height is 0.1 and the rotation is 0.
                                if (ExportFormatType.FormatType_DXF == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s\r\n", line13, record.name);
                                } else if (ExportFormatType.FormatType_DXF_HEIGHT == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%.3f(%s)\r\n", line13, NumberUtils.toDisplayValue(record.coordinate.getDh()), record.code);
                                } else if (ExportFormatType.FormatType_DXF_HEIGHT2 == outputFormatType) {
                                    s = String.format(Locale.ENGLISH, "0\r\nTEXT\r\n8\r\n0\r\n6\r\nCONTINUOUS\r\n%s40\r\n0.100000\r\n50\r\n0.000000\r\n1\r\n%s(%.3f,%s)\r\n", line13, record.name, NumberUtils.toDisplayValue(record.coordinate.getDh()), record.code);
                                }
                                bytes = s.getBytes(charsetName);
                                fos.write(bytes);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading rows is swallowed. Entities written so far stay in
                    // the file, it is still finished with ENDSEC and EOF, and the method returns
                    // true.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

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

    public boolean exportArchive(String path) {
        String path1 = path.trim();
        if (path1.isEmpty()) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        KmlWriter kmlWriter = new KmlWriter();
        //副作用的判断  执行IO操作
        try {
            // When open reports false, nothing is deleted. Only an IOException removes the partial
            // file.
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
                            // Placemark is an inner class, so each one is created through this
                            // writer instance.
                            KmlWriter.Placemark placemark = kmlWriter.new Placemark();
                            placemark.setName(record.name);
                            placemark.getCoords().clear();
                            // Each placemark carries exactly one coordinate, the record's
                            // geoPosition.
                            placemark.getCoords().add(record.geoPosition);
                            kmlWriter.writeFeature(placemark);
                        }
                    }
                }
            } catch (Exception e) {
                // As in the DXF export, row errors are swallowed. The writer is still closed and
                // true is returned with whatever was written.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            kmlWriter.close();

            AppHelper.setFileIndexed(path, false);
            return true;
        } catch (IOException e) {
            // This is also reached when close fails, so a file that could not be finished is
            // removed.
            deleteFile(path);
            return false;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean matchesFilter(PointRecord record) {
        if (record.hidden) {
            return false;
        }
        SelectionFlags flags = SelectionFlags.getInstance();
        if (record.pointType == 1 && flags.showType1) {
            return true;
        }
        if (record.pointType == 2 && flags.showType2) {
            return true;
        }
        if (record.pointType == 0 && flags.showType0) {
            return true;
        }
        if (record.pointType == 3 && flags.showType3) {
            return true;
        }
        if (record.pointType == 4 && flags.showType4) {
            return true;
        }
        if (record.pointType == 5 && flags.showType5) {
            return true;
        }
        if (record.pointType == 6 && flags.showType6) {
            return true;
        }
        return false;
    }

}
