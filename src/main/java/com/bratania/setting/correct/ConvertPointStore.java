/*
 * Keeps the control-point list held by the CCoordinateCalculate superclass in step with files. It
 * can empty the list, fill it from a comma-separated point file or from an XML export, and write
 * it back out as comma-separated rows. Both loaders empty the list first and build one
 * ControlPointData per row or record. They skip any point whose source latitude and longitude are
 * both near zero. The default file ConvertPoint.CP in the project config directory is read by
 * loadDefault and rewritten by resetDefault, which must delete it first because saveToFile will
 * not overwrite an existing file.
 */
package com.bratania.setting.correct;

import android.util.Xml;

import com.pellatec.coordconvert.CCoordinateCalculate;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.base.TokenList;
import com.bratania.format.Formats;
import com.bratania.cube.ControlPointData;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 转换点操作类
public class ConvertPointStore extends CCoordinateCalculate {
    // 清空
    public void clearPoints() {
        // Empties the point library in the superclass, which every load below starts from.
        super.ControlCoordinateLibrary_RemoveAll();
    }
    // 读取默认点
    public void loadDefault() {
        // The default file sits in the config directory of whatever project ProjectManager
        // currently has, so the points loaded follow the open project.
        String strPath = ProjectManager.getInstance().getConfigDir() + "ConvertPoint.CP";
        // The result is ignored, so a missing default file simply leaves the list empty, since
        // loadFromCsv clears it before checking the path.
        this.loadFromCsv(strPath);
    }

    // 恢复默认点
    public void resetDefault() {

        // 删除转换点文件
        String strPath = ProjectManager.getInstance().getConfigDir() + "ConvertPoint.CP";
        // Deleting first is required, because saveToFile returns false without writing anything
        // when the target already exists.
        File file = new File(strPath);
        if (file.exists()) {
            file.delete();
        }

        // 重新写入当前转换点
        this.saveToFile(strPath);
    }

    /**
     * Writes one row per point in the superclass library, in the column order loadFromCsv reads
     * back. Returns false and leaves the file untouched if it already exists. Otherwise returns
     * true, also when an IOException is caught and only printed.
     */
    public boolean saveToFile(String strPath) {


        File file = new File(strPath);
        if (file.exists()) {
            return false;
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(strPath);
            // A single ControlPointData is reused as the buffer for every GetAt call, so each row
            // is formatted before the next iteration overwrites it.
            ControlPointData item = new ControlPointData();
            for (int i = 0; i < super.ControlCoordinateLibrary_GetSize(); i++) {
                super.ControlCoordinateLibrary_GetAt(i, item);
                // Eleven fields: name, known x, y and h, source latitude and longitude, source
                // height, plane and height residuals (rounded to four decimals), then Y/N flags
                // for plane and height use, with a trailing comma and CRLF. Only the source name
                // is written, and loading puts it into both names.
                String strItem = Formats.format(Locale.CHINESE,
                        "%s,%s,%s,%s,%s,%s,%s,%.4f,%.4f,%s,%s,\r\n",
                        item.getStrSourceName(),
                        String.valueOf(NumberUtils.toDisplayUnit(item.getDKnownx())),
                        String.valueOf(NumberUtils.toDisplayUnit(item.getDKnowny())),
                        String.valueOf(NumberUtils.toDisplayUnit(item.getDKnownh())),
                        AngleConverter.format(item.getDSourceB(), 0, 8),
                        AngleConverter.format(item.getDSourceL(), 0, 8),
                        String.valueOf(NumberUtils.toDisplayUnit(item.getDSourceH())),
                        NumberUtils.toDisplayUnit(item.getDResidualPlane()),
                        NumberUtils.toDisplayUnit(item.getDResidualHeight()),
                        item.getBUsePlane() ? "Y" : "N",
                        item.getBUseHeight() ? "Y" : "N") ;
                fileOutputStream.write(strItem.getBytes());
            }
            fileOutputStream.close();
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Replaces the library with the rows of a comma-separated file. Returns false for an empty
     * path or a missing file, after the library has already been emptied. Otherwise returns true,
     * even when a read error was caught and printed.
     */
    public boolean loadFromCsv(String strPath) {
        clearPoints();
        strPath.trim();
        if (strPath.isEmpty()) {
            return false;
        }

        this.ControlCoordinateLibrary_RemoveAll();

        File file = new File(strPath);
        if (!file.exists()) {
            return false;
        }


        // 本地文件
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(strPath);
            // The whole file is buffered in 1 KB chunks before any parsing starts, so a read
            // failure part way through adds no points at all.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            while ( (len=fileInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fileInputStream.close();
            bos.close();
            String strContent = new String(bos.toByteArray(), "UTF-8");

            // 逐行分析
            String [] strLines = strContent.split("\r\n");
            // Rows are separated by CRLF, matching what saveToFile writes.
            for (int i=0; i<strLines.length; i++) {
                // String.split drops trailing empty strings, so the trailing comma of a saved row
                // still yields exactly 11 fields. Shorter rows are skipped silently and any extra
                // fields are ignored.
                String[] strRowData = strLines[i].split(",");
                if (strRowData != null && strRowData.length >= 11) {
                    ControlPointData controlPointData = new ControlPointData();
                    controlPointData.setStrKnownName(strRowData[0]);
                    controlPointData.setStrSourceName(strRowData[0]);
                    controlPointData.setDKnownx(NumberUtils.parseDouble(strRowData[1]));
                    controlPointData.setDKnowny(NumberUtils.parseDouble(strRowData[2]));
                    controlPointData.setDKnownh(NumberUtils.parseDouble(strRowData[3]));
                    // Angles are parsed with mode 0, the same mode saveToFile passes to
                    // AngleConverter.format.
                    controlPointData.setDSourceB(AngleConverter.parse(strRowData[4], 0));
                    controlPointData.setDSourceL(AngleConverter.parse(strRowData[5], 0));
                    controlPointData.setDSourceH(NumberUtils.parseDouble(strRowData[6]));
                    controlPointData.setDResidualPlane(NumberUtils.parseDouble(strRowData[7]));
                    controlPointData.setDResidualHeight(NumberUtils.parseDouble(strRowData[8]));
                    // Only an exact upper-case "Y" counts as true; "y" or "Yes" reads as false.
                    controlPointData.setBUsePlane(strRowData[9].equals("Y") ? true : false);
                    controlPointData.setBUseHeight(strRowData[10].equals("Y") ? true : false);

                    // 添加控制点
                    if (Math.abs(controlPointData.getDSourceB()) + Math.abs(controlPointData.getDSourceL()) < 0.0001) {
                        // A point with |B| + |L| below 0.0001 is dropped as having no source
                        // position. For example, B 0.00005 and L 0.00004 sum to 0.00009 and are
                        // skipped.
                        continue;
                    }
                    this.ControlCoordinateLibrary_Add(controlPointData);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces the library with points from an XML export by reading the file twice: the first
     * pass finds the unit settings and the second reads the points using them. Returns false for
     * an empty path or a missing file. Otherwise returns true even if parsing stopped on an error,
     * keeping only the points completed before it.
     */
    public boolean loadFromXml(String strPath) {
        strPath.trim();
        if (strPath.isEmpty()) {
            return false;
        }

        this.ControlCoordinateLibrary_RemoveAll();

        File file = new File(strPath);
        if (!file.exists()) {
            return false;
        }

        // Both unit codes start at 0 and change only when a recognised Units entry is found; they
        // are passed to AngleConverter.parse and NumberUtils.parseUnitValue in the second pass.
        int nUnit0 = 0;
        int nUnit1 = 0;
        // Tracks record nesting in the second pass: 0 before the outer record, 1 inside it, 2
        // inside a point record.
        int RequestIndex = 0;
        try {

            // xml pull 分析方式1：读取单位
            XmlPullParser xmlPullParser = Xml.newPullParser();
            FileInputStream fileInputStream = new FileInputStream(file);
            xmlPullParser.setInput(fileInputStream, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        logMessage("START DOCUMENT: name=" + xmlPullParser.getName());
                        break;
                    case XmlPullParser.START_TAG:
                        // Matches a value element with exactly two attributes whose first
                        // attribute's value is "Units"; attributes are read by position, not by
                        // name.
                        if (xmlPullParser.getName().equals("value")
                                && xmlPullParser.getAttributeCount() == 2
                                && xmlPullParser.getAttributeValue(0).equals("Units")) {
                            logMessage("Unit------=" + xmlPullParser.getAttributeValue(1));
                            TokenList tokenList = new TokenList();
                            // The units text is split on commas; token 1 is taken as the angle
                            // unit and token 2 as the length unit.
                            tokenList.split(xmlPullParser.getAttributeValue(1), ",");
                            String strUnit0 = tokenList.getString(1).trim();
                            String strUnit1 = tokenList.getString(2).trim();
                            // Only "Decimal Degrees" changes the angle code, to 3; any other text
                            // keeps 0.
                            if (strUnit0.equals("Decimal Degrees")) {
                                nUnit0 = 3;
                                logMessage("Unit0=" + strUnit0);
                            }
                            // This sets the same 0 the code starts with, so the length code is 0
                            // whatever the text says.
                            if (strUnit1.equals("Metric")) {
                                nUnit1 = 0;
                                logMessage("Unit1=" + strUnit1);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // 下一个标签
                eventType = xmlPullParser.next();
            }

            fileInputStream.close();

            // xml pull 分析方式2：读取控制点
            xmlPullParser = Xml.newPullParser();
            fileInputStream = new FileInputStream(file);
            xmlPullParser.setInput(fileInputStream, "UTF-8");

            ControlPointData controlPointData = null;
            eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        logMessage("START DOCUMENT: name=" + xmlPullParser.getName());
                        break;
                    case XmlPullParser.START_TAG:
                        // 判断标签
                        if (xmlPullParser.getName().equals("record") && RequestIndex == 0) {
                            RequestIndex++;
                        } else if (xmlPullParser.getName().equals("record") && RequestIndex == 1) {
                            logMessage("---------------Item----------------");
                            logMessage("START_TAG: ID=" + xmlPullParser.getAttributeValue(0));
                            RequestIndex++;
                            controlPointData = new ControlPointData();
                            controlPointData.setStrKnownName(xmlPullParser.getAttributeValue(0));
                            controlPointData.setStrSourceName(xmlPullParser.getAttributeValue(0));
                        } else if (xmlPullParser.getName().equals("value")) {

                            // Value elements count only once a point has been started; the first
                            // attribute value names the field and the second holds its value.
                            if (xmlPullParser.getAttributeCount() == 2 && controlPointData != null) {
                                logMessage(xmlPullParser.getAttributeValue(0) + "=" + xmlPullParser.getAttributeValue(1));

                                // 给子对象赋值控制点属性
                                String strAttribute0 = xmlPullParser.getAttributeValue(0);
                                String strAttribute1 = xmlPullParser.getAttributeValue(1);
                                if (strAttribute0.equals("Description")) {
                                    // Nothing to do
                                } else if (strAttribute0.equals("Local_X")) {
                                    // Local_X is stored as the known y and Local_Y as the known x.
                                    // Lengths are read with the length code found in the first
                                    // pass.
                                    controlPointData.setDKnowny(NumberUtils.parseUnitValue(strAttribute1,nUnit1,0));
                                } else if (strAttribute0.equals("Local_Y")) {
                                    controlPointData.setDKnownx(NumberUtils.parseUnitValue(strAttribute1,nUnit1,0));
                                } else if (strAttribute0.equals("Local_Z")) {
                                    controlPointData.setDKnownh(NumberUtils.parseUnitValue(strAttribute1,nUnit1,0));
                                } else if (strAttribute0.equals("Lat")) {
                                    controlPointData.setDSourceB(AngleConverter.parse(strAttribute1,nUnit0));
                                } else if (strAttribute0.equals("Lon")) {
                                    controlPointData.setDSourceL(AngleConverter.parse(strAttribute1,nUnit0));
                                } else if (strAttribute0.equals("Ellipsoid_Elv")) {
                                    controlPointData.setDSourceH(NumberUtils.parseUnitValue(strAttribute1,nUnit1,0));
                                } else if (strAttribute0.equals("HRMS")) {
                                    // The residuals are parsed as plain numbers, without the unit
                                    // code.
                                    controlPointData.setDResidualPlane(NumberUtils.parseDouble(strAttribute1));
                                } else if (strAttribute0.equals("VRMS")) {
                                    controlPointData.setDResidualHeight(NumberUtils.parseDouble(strAttribute1));
                                } else if (strAttribute0.equals("Use_Horizontal")) {
                                    // These flags are true only for an exact "Yes", unlike the "Y"
                                    // used in the CSV file.
                                    controlPointData.setBUsePlane(strAttribute1.equals("Yes"));
                                } else if (strAttribute0.equals("Use_Vertical")) {
                                    controlPointData.setBUseHeight(strAttribute1.equals("Yes"));
                                }
                            } else if (xmlPullParser.getAttributeCount() == 1) {
                                logMessage(xmlPullParser.getAttributeName(0) + "=" + xmlPullParser.getAttributeValue(0));
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        // Closing a point record adds the point unless its |B| + |L| is below
                        // 0.0001. It then drops the depth back to 1 so the next record starts a
                        // new point.
                        if (xmlPullParser.getName().equals("record") && RequestIndex == 2 && controlPointData != null) {
                            if (Math.abs(controlPointData.getDSourceB()) + Math.abs(controlPointData.getDSourceL()) < 0.0001) {
                                controlPointData = null;
                            } else {
                                this.ControlCoordinateLibrary_Add(controlPointData);
                            }
                            RequestIndex--;
                        }
                        break;
                    default:
                        break;
                }

                // 下一个标签
                eventType = xmlPullParser.next();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    // 日志输出（已关闭）
    private void logMessage(String strMessage) {
    }
}
