/*
 * Keeps a map conversion start coordinate (x, y, h), a scale, a background value and a version
 * string in a shared object. It persists them as XML in the project config directory. load fills
 * these fields from matching tags without resetting first, so tags absent from the file keep their
 * current values. save nests the three coordinate values under a StartCor element, writes scale
 * and background beside it, and echoes back the version that load read.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MapConvertConfig {
    private static MapConvertConfig instance;
    /**
     * Read from the file and written back unchanged. On an object that has not loaded a file it is
     * empty, so save then writes an empty Ver element.
     */
    private String ver = "";
    /**
     * Created in the constructor so load can call its setters directly. setCoordinate replaces the
     * object, and later loads and saves use the replacement.
     */
    private xyhCoord coordinate;
    private double scale = 0.0;
    /**
     * 0xFFFFFFFF as an int is -1, so save writes "-1". It has no accessor here and only travels
     * between the file and this object.
     */
    private int backGround = 0xFFFFFFFF;

    public static MapConvertConfig getInstance() {
        if (instance == null) {
            instance = new MapConvertConfig();
        }
        return instance;
    }

    public MapConvertConfig() {
        coordinate = new xyhCoord();
    }

    /**
     * Returns the live object, so changes made through it are written by the next save call.
     */
    public xyhCoord getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(xyhCoord coordinate) {
        this.coordinate = coordinate;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Returns false only when the file is missing or cannot be opened. Parse errors are printed
     * and true is returned with the fields set up to that point.
     */
    public boolean load() {
        String path = ProjectManager.getInstance().getConfigDir() + "/MapConvert.cfg";
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (inStream == null) {
            return false;
        }
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            String value = "";
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        // Tags are matched by name alone, so Coorx, Coory and Coorh are accepted
                        // whether or not they sit inside StartCor.
                        if (tagName.equals("Ver")) {
                            ver = value;
                        } else if (tagName.equals("Scale")) {
                            scale = NumberUtils.parseDouble(value);
                        } else if (tagName.equals("BackGround")) {
                            backGround = NumberUtils.parseInt(value);
                        } else if (tagName.equals("Coorx")) {
                            coordinate.setDx(NumberUtils.parseDouble(value));
                        } else if (tagName.equals("Coory")) {
                            coordinate.setDy(NumberUtils.parseDouble(value));
                        } else if (tagName.equals("Coorh")) {
                            coordinate.setDh(NumberUtils.parseDouble(value));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after the loop both on success and after a caught parse or read error, so the
        // stream is closed in those cases.
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes and rewrites the file; an IOException is printed and false is returned.
     */
    public boolean save() {
        // Same path as load, so a save followed by a load round-trips the values.
        String path = ProjectManager.getInstance().getConfigDir() + "/MapConvert.cfg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();

            XmlSerializer mXmlSerializer = Xml.newSerializer();
            XmlWriter mXmlWriter = new XmlWriter(mXmlSerializer);
            FileWriter writer = new FileWriter(file);
            mXmlSerializer.setOutput(writer);
            mXmlWriter.writeHeader("UTF-8");
            mXmlWriter.openElement("HEAD");
            mXmlWriter.openElement("MapConfig");
            // Version
            mXmlWriter.writeElement("Ver", ver);
            // startCoordinate
            mXmlWriter.openElement("StartCor");
            // Doubles go through String.valueOf, e.g. 12.5 becomes "12.5", which parseDouble in
            // load reads back.
            mXmlWriter.writeElement("Coorx", String.valueOf(coordinate.getDx()));
            mXmlWriter.writeElement("Coory", String.valueOf(coordinate.getDy()));
            mXmlWriter.writeElement("Coorh", String.valueOf(coordinate.getDh()));
            mXmlWriter.closeElement("StartCor");

            mXmlWriter.writeElement("Scale", String.valueOf(scale));
            mXmlWriter.writeElement("BackGround", String.valueOf(backGround));
            mXmlWriter.closeElement("MapConfig");
            mXmlWriter.closeElement("HEAD");
            mXmlSerializer.endDocument();
            mXmlSerializer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the indexing calls, so they run only after a successful write.
            return false;
        }
        // The directory is passed with true, the file with false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        return true;
    }
}
