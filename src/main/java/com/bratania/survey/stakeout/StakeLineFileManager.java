/*
 * Keeps a list of straight stakeout line segments in the inherited manager and moves them to and
 * from comma-separated text files. saveToFile writes a mileage-option header and then one row per
 * segment, loadFromFile reads those rows back, and importPointFile builds segments from
 * consecutive points in a point list. Both loaders clear the current list first and finish with
 * recalcMileage, which chains each segment's start mileage to the end of the one before it only
 * when the mileage option is on.
 */
package com.bratania.survey.stakeout;

import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.export.FeatureInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class StakeLineFileManager extends CStakeLineManage {

    /**
     * When true, recalcMileage replaces the mileage of every segment after the first; it is saved
     * as 1 or 0 in the file header.
     */
    protected boolean mileageOption = false;

    public boolean saveToFile(String filename) {

        File file = new File(filename);
        // An existing file is never overwritten; the call just returns false.
        if (file.exists())
            return false;

        try {
            FileOutputStream fos = new FileOutputStream(filename);
            fos.write(("MILEAGEOPTION," + (mileageOption ? "1" : "0") + "\r\n").getBytes());

            // One item is reused, refilled by GetPolylineItem on each pass.
            tagPolylineItem item = new tagPolylineItem();
            for (int i = 0; i < GetPolylineCount(); ++i) {
                GetPolylineItem(i, item);
                // A fixed locale keeps the number format from following the device locale; the
                // trailing comma adds no field on reading, since split drops trailing empty
                // strings.
                fos.write(Formats.format(Locale.CHINESE,
                        "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%s,%s,\r\n", item.getName(),
                        NumberUtils.toDisplayUnit(item.getStartNorth()),
                        NumberUtils.toDisplayUnit(item.getStartEast()),
                        NumberUtils.toDisplayUnit(item.getStartHeight()),
                        NumberUtils.toDisplayUnit(item.getEndNorth()),
                        NumberUtils.toDisplayUnit(item.getEndEast()),
                        NumberUtils.toDisplayUnit(item.getEndHeight()),
                        NumberUtils.toDisplayUnit(item.getMileage()),
                        item.getStartName(), item.getEndName()
                ).getBytes());
            }

            fos.close();

            AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean loadFromFile(String filename) {
        // The list is cleared before the name is checked, so any failed load leaves it empty.
        ClearFile();

        filename = filename.trim();
        if (filename.isEmpty())
            return false;

        File file = new File(filename);
        if (!file.exists())
            return false;

        try {
            FileInputStream fis = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            int count;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((count = fis.read(buffer)) != -1)
                bytes.write(buffer, 0, count);
            fis.close();
            bytes.close();
            // Bytes are decoded with the platform default charset and lines are split on CRLF
            // only.
            String[] lines = new String(bytes.toByteArray()).split("\r\n");

            String[] values;
            for (int i = 0; i < lines.length; ++i) {
                values = lines[i].split(",");
                if (values == null)
                    continue;
                // The header row has exactly two fields, so after reading it the row also fails
                // the length check below and is not taken as a segment.
                if (values.length == 2) {
                    if (values[0].equalsIgnoreCase("MILEAGEOPTION"))
                        mileageOption = values[1].equals("1");
                }
                // A name and six coordinates are required; mileage defaults to 0 and the point
                // names to empty, so "A,1,2,3,4,5,6" gives mileage 0 and blank names.
                if (values.length < 7)
                    continue;

                tagPolylineItem item = new tagPolylineItem();
                item.setName(values[0]);
                item.setStartNorth(NumberUtils.parseDouble(values[1]));
                item.setStartEast(NumberUtils.parseDouble(values[2]));
                item.setStartHeight(NumberUtils.parseDouble(values[3]));
                item.setEndNorth(NumberUtils.parseDouble(values[4]));
                item.setEndEast(NumberUtils.parseDouble(values[5]));
                item.setEndHeight(NumberUtils.parseDouble(values[6]));
                item.setMileage(NumberUtils.parseDouble(values.length > 7 ? values[7] : "0"));
                item.setStartName(values.length > 8 ? values[8] : "");
                item.setEndName(values.length > 9 ? values[9] : "");
                AddPolylineItem(item);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read errors are only printed, so success depends solely on whether any segment was
        // added.
        if (GetPolylineCount() <= 0)
            return false;

        // Uses the option as possibly set by the file header just read.
        recalcMileage();

        return true;
    }

    public boolean importPointFile(String filename, double beginMileage) {
        ClearFile();

        ArrayList<FeatureInfo> features = new ArrayList<>();
        filename = filename.trim();
        if (filename.isEmpty())
            return false;

        File file = new File(filename);
        if (!file.exists())
            return false;

        try {
            FileInputStream fis = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            int count;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((count = fis.read(buffer)) != -1)
                bytes.write(buffer, 0, count);
            fis.close();
            bytes.close();
            // Unlike loadFromFile, point files are decoded as UTF-8.
            String[] lines = new String(bytes.toByteArray(), "UTF-8").split("\r\n");

            String[] values;
            for (int i = 0; i < lines.length; ++i) {
                values = lines[i].split(",");
                if (values == null)
                    continue;
                // Lines with fewer than north, east and height are skipped; field 4, if present,
                // becomes the code.
                if (values.length < 4)
                    continue;

                FeatureInfo feature = new FeatureInfo();
                feature.name = values[0];
                feature.position.north = NumberUtils.parseDouble(values[1]);
                feature.position.east = NumberUtils.parseDouble(values[2]);
                feature.position.height = NumberUtils.parseDouble(values[3]);
                if (values.length > 4)
                    feature.code = values[4];
                features.add(feature);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // At least two points are needed to form one segment.
        if (features.size() < 2)
            return false;

        // Each pair of consecutive points becomes one line segment
        for (int i = 0; i < features.size() - 1; ++i) {
            FeatureInfo feature1 = features.get(i);
            FeatureInfo feature2 = features.get(i + 1);

            tagPolylineItem item = new tagPolylineItem();
            // Points named P1 and P2 give a segment named "P1-P2".
            item.setName(Formats.format("%s-%s", feature1.name, feature2.name));
            item.setStartNorth(feature1.position.north);
            item.setStartEast(feature1.position.east);
            item.setStartHeight(feature1.position.height);
            item.setEndNorth(feature2.position.north);
            item.setEndEast(feature2.position.east);
            item.setEndHeight(feature2.position.height);
            item.setMileage(beginMileage);
            item.setStartName(feature1.name);
            item.setEndName(feature2.name);

            // Mileage advances by horizontal distance only, ignoring height: with beginMileage 100
            // and points at (0,0) and (3,4), this segment gets 100 and the next starts at 105.
            beginMileage += Math.sqrt(
                    Math.pow(item.getEndNorth() - item.getStartNorth(), 2) +
                            Math.pow(item.getEndEast() - item.getStartEast(), 2)
            );

            AddPolylineItem(item);
        }

        // With the option on, mileages after the first are rewritten from each segment's getLength
        // instead of the sums above.
        recalcMileage();

        return true;
    }

    public boolean getMileageOption() {
        return mileageOption;
    }

    public void setMileageOption(boolean mileageOption) {
        this.mileageOption = mileageOption;
        // Turning the option off leaves the existing mileages unchanged, because recalcMileage
        // then returns at once.
        recalcMileage();
    }

    /**
     * The first segment keeps its own mileage as the base; each later one gets the previous
     * mileage plus the previous length, so 100 with length 50 gives 150, and then 170 after a
     * length of 20.
     */
    public void recalcMileage() {
        if (!mileageOption)
            return;

        double mile = 0.0;
        tagPolylineItem item = new tagPolylineItem();
        // Each item is read, changed and written back by index, so the stored list holds the new
        // mileages.
        for (int i = 0; i < GetPolylineCount(); ++i) {
            GetPolylineItem(i, item);
            if (i != 0)
                item.setMileage(mile);
            mile = item.getMileage() + item.getLength();
            SetPolylineItem(i, item);
        }
    }

    /**
     * Empty overrides: this class does nothing when the selection or the data changes.
     */
    @Override
    public void onSelectionChanged(int i) {

    }

    @Override
    public void onDataChanged() {

    }
}
