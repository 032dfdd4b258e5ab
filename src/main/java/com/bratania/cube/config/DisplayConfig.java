/*
 * Holds four display settings in a shared object: content, type, code and a last-point count. It
 * stores them as XML under the project config path. load first restores defaults through reset,
 * then overwrites each field whose tag appears in the file, so a missing tag gives the default
 * rather than the previous value. save writes the current fields back with a fixed version string,
 * and no setter saves by itself.
 */
package com.bratania.cube.config;

import android.util.Xml;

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

public class DisplayConfig {

    /**
     * Created lazily by getInstance. The public constructor can still make separate objects that
     * do not share its state.
     */
    private static DisplayConfig instance;

    public static DisplayConfig getInstance() {
        if (instance == null) {
            instance = new DisplayConfig();
        }
        return instance;
    }

    public DisplayConfig() {
    }

    private int content = 0;
    private int type = 0;
    private String code = "";
    /**
     * These initial values must match reset, since a fresh object gets them here and load gets
     * them from reset before parsing.
     */
    private int lastPtCount = 100;

    /**
     * Brings every field back to its declared default. load relies on this so that values from an
     * earlier load do not survive into a file that lacks those tags.
     */
    public void reset() {
        content = 0;
        type = 0;
        code = "";
        lastPtCount = 100;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLastPtCount(int lastPtCount) {
        this.lastPtCount = lastPtCount;
    }

    public int getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getLastPtCount() {
        return lastPtCount;
    }

    /**
     * Returns false when the file is missing or cannot be opened. reset has already run by then,
     * so the fields hold defaults. Parse errors are printed and true is returned with the fields
     * read up to that point.
     */
    public boolean load() {
        reset();
        String filePath = ProjectManager.getInstance().getConfigPath()
                + "/DisplayConfig.cfg";
        File file = new File(filePath);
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
                        // A lone newline is skipped so value keeps the last real text; tagName
                        // still names the last start tag.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        // Content, Type and LastPtCount go through NumberUtils.parseInt, while
                        // Code keeps the raw text as it is. Empty text is not filtered before
                        // these assignments.
                        if (tagName.equals("Content")) {
                            setContent(NumberUtils.parseInt(value));
                        } else if (tagName.equals("Type")) {
                            setType(NumberUtils.parseInt(value));
                        } else if (tagName.equals("Code")) {
                            setCode(value);
                        } else if (tagName.equals("LastPtCount")) {
                            setLastPtCount(NumberUtils.parseInt(value));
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
        // Same path as load, built from getConfigPath with a slash added before the file name.
        String fileName = ProjectManager.getInstance().getConfigPath()
                + "/DisplayConfig.cfg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        // ParenetFile
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();

            XmlSerializer mXmlSerializer = Xml.newSerializer();
            XmlWriter mXmlWriter = new XmlWriter(mXmlSerializer);
            FileWriter writer = new FileWriter(file);
            mXmlSerializer.setOutput(writer);
            mXmlWriter.writeHeader("UTF-8");
            mXmlWriter.openElement("HEAD");
            mXmlWriter.openElement("View_Config");
            // Version
            mXmlWriter.writeElement("Ver", "1.0.1.1");

            mXmlWriter.openElement("Display");
            // Integers are written in decimal, e.g. the default lastPtCount 100 becomes "100",
            // matching the parseInt calls in load. Code is written as the raw string.
            mXmlWriter.writeElement("Content", String.valueOf(getContent()));
            mXmlWriter.writeElement("Type", String.valueOf(getType()));
            mXmlWriter.writeElement("Code", getCode());
            mXmlWriter.writeElement("LastPtCount",
                    String.valueOf(getLastPtCount()));
            mXmlWriter.closeElement("Display");

            mXmlWriter.closeElement("View_Config");
            mXmlWriter.closeElement("HEAD");
            // endDocument and flush must run before writer.close so the buffered XML reaches the
            // file.
            mXmlSerializer.endDocument();
            mXmlSerializer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the two indexing calls below, so they run only after a
            // successful write.
            return false;
        }
        // The directory is passed with true, the file with false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        return true;
    }
}
