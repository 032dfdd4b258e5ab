/*
 * Holds the shared in-memory list of library records and reads or writes it as a text file with
 * one comma-separated line per record. Each line starts with the type and name, then type-specific
 * numbers, and ends with a comma and CRLF. load parses the same layout back, so the save and load
 * cases must match field by field. The list positions are the indexes used by the editing screen
 * and by TriangleStakeoutManager.select.
 */
package com.bratania.survey.triangle;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class TriangleStore {
    private static TriangleStore instance = null;
    private ArrayList<TriangleRecord> records = new ArrayList<>();

    public static TriangleStore getInstance() {
        if (instance == null) instance = new TriangleStore();
        return instance;
    }

    public void add(TriangleRecord record) {
        records.add(record);
    }

    public int size() {
        return records.size();
    }

    /**
     * A position outside 0..size()-1 gives null rather than throwing, which select relies on to
     * clear its selection.
     */
    public TriangleRecord get(int position) {
        if (position < 0 || position >= size()) return null;
        return records.get(position);
    }

    /**
     * Unlike get, this needs an in-range position, because ArrayList.remove throws otherwise.
     * Later records move down one place, so positions held elsewhere shift.
     */
    public boolean removeAt(int position) {
        records.remove(position);
        return true;
    }

    public boolean clear() {
        records.clear();
        return true;
    }

    public void loadDefault() {
        String filename = ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN";
        load(filename);
    }

    /**
     * The fixed file is deleted first because save refuses to write over an existing file.
     */
    public void saveDefault() {
        String filename = ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN";
        File file = new File(filename);
        if (file.exists()) file.delete();
        save(filename);
    }

    /**
     * Returns false without writing if the file already exists. A record of an unknown type is
     * skipped by continue, so nothing is written for it.
     */
    public boolean save(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            return false;
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(filename);
            String result;
            TriangleRecord record;

            for (int i = 0; i < size(); i++) {
                record = records.get(i);
                switch (record.type) {
                    case 1:
                        // Type 1 writes each vertex's north, east and height in turn, nine values
                        // with four decimals each.
                        result = Formats.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,\r\n", record.type,
                                record.name,
                                record.triangleItem.getPt1North(), record.triangleItem.getPt1East(), record.triangleItem.getPt1Height(),
                                record.triangleItem.getPt2North(), record.triangleItem.getPt2East(), record.triangleItem.getPt2Height(),
                                record.triangleItem.getPt3North(), record.triangleItem.getPt3East(), record.triangleItem.getPt3Height()
                        );
                        break;
                    case 0:
                        result = Formats.format(Locale.CHINESE, "%d,%s,%s,\r\n", record.type,
                                record.name,
                                record.remark
                        );
                        break;
                    case 2:
                        // Type 2 writes datum N/E/H, then the second point with its Dh, then the
                        // vertical slope with six decimals. The cross slope is not written,
                        // because load and select both reset it to 0.
                        result = Formats.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.6f,\r\n", record.type,
                                record.name,
                                record.datum.getDatumNorth(), record.datum.getDatumEast(), record.datum.getDatumHeight(),
                                record.offset.getDx(), record.offset.getDy(), record.offset.getDh(),
                                record.datum.getVerticalSlope()
                        );
                        break;
                    case 3:
                        // Type 3 writes datum N/E/H, then cross slope and vertical slope, for
                        // example "3,P1,100.0000,200.0000,10.0000,0.000000,0.020000," followed by
                        // CRLF.
                        result = Formats.format(Locale.CHINESE, "%d,%s,%.4f,%.4f,%.4f,%.6f,%.6f,\r\n", record.type,
                                record.name,
                                record.datum.getDatumNorth(), record.datum.getDatumEast(), record.datum.getDatumHeight(),
                                record.datum.getSlope(), record.datum.getVerticalSlope()
                        );
                        break;
                    default:
                        continue;
                }
                outputStream.write(result.getBytes());
            }
            outputStream.close();
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Once the existence check has passed, true is returned even if an IOException was caught
        // while writing.
        return true;
    }

    public boolean load(String filename) {
        // The list is emptied before any check, so an empty name or a missing file returns false
        // and leaves no records.
        records.clear();
        filename = filename.trim();
        if (filename.isEmpty()) {
            return false;
        }

        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }

        try {
            FileInputStream inputStream = new FileInputStream(filename);
            String result = "";

            byte[] bytes = new byte[1024];
            int length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            while ((length = inputStream.read(bytes)) != -1) {
                bos.write(bytes, 0, length);
            }

            inputStream.close();
            bos.close();

            // The whole file is decoded with the platform default charset and split only on CRLF,
            // the line ending that save writes.
            result = new String(bos.toByteArray());
            String[] splits = result.split("\r\n");
            String[] values;

            for (int i = 0; i < splits.length; i++) {
                values = splits[i].split(",", -1);
                // With limit -1 split keeps trailing empty strings, so the closing comma adds one
                // empty field and a type 2 line has 10 values.
                if (values == null || values.length < 3) continue;

                TriangleRecord record = new TriangleRecord();
                record.type = NumberUtils.parseInt(values[0]);
                record.name = values[1];

                // Each numeric type needs a minimum field count before it is parsed: 11 for type
                // 1, 9 for type 2 and 7 for type 3. A shorter line is dropped, and so is a line of
                // any unknown type.
                switch (record.type) {
                    case 1:
                        if (values.length < 11) continue;
                        record.triangleItem.setPt1North(NumberUtils.parseDouble(values[2]));
                        record.triangleItem.setPt1East(NumberUtils.parseDouble(values[3]));
                        record.triangleItem.setPt1Height(NumberUtils.parseDouble(values[4]));
                        record.triangleItem.setPt2North(NumberUtils.parseDouble(values[5]));
                        record.triangleItem.setPt2East(NumberUtils.parseDouble(values[6]));
                        record.triangleItem.setPt2Height(NumberUtils.parseDouble(values[7]));
                        record.triangleItem.setPt3North(NumberUtils.parseDouble(values[8]));
                        record.triangleItem.setPt3East(NumberUtils.parseDouble(values[9]));
                        record.triangleItem.setPt3Height(NumberUtils.parseDouble(values[10]));
                        break;
                    // Lines with fewer than three fields were already skipped, so index 2 always
                    // exists here.
                    case 0:
                        record.remark = values[2];
                        break;
                    case 2:
                        if (values.length < 9) continue;
                        record.datum.setDatumNorth(NumberUtils.parseDouble(values[2]));
                        record.datum.setDatumEast(NumberUtils.parseDouble(values[3]));
                        record.datum.setDatumHeight(NumberUtils.parseDouble(values[4]));
                        record.offset.setDx(NumberUtils.parseDouble(values[5]));
                        record.offset.setDy(NumberUtils.parseDouble(values[6]));
                        record.offset.setDh(NumberUtils.parseDouble(values[7]));
                        // The cross slope is not kept in the file for type 2, so it is set to 0,
                        // the same value select assigns before the plane is used.
                        record.datum.setSlope(0.0);
                        record.datum.setVerticalSlope(NumberUtils.parseDouble(values[8]));
                        break;
                    case 3:
                        if (values.length < 7) continue;
                        record.datum.setDatumNorth(NumberUtils.parseDouble(values[2]));
                        record.datum.setDatumEast(NumberUtils.parseDouble(values[3]));
                        record.datum.setDatumHeight(NumberUtils.parseDouble(values[4]));
                        record.datum.setSlope(NumberUtils.parseDouble(values[5]));
                        record.datum.setVerticalSlope(NumberUtils.parseDouble(values[6]));
                        break;
                    default:
                        continue;
                }
                add(record);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // As in save, true is returned once the file exists, even if reading failed.
        return true;
    }
}
