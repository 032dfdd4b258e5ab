/*
 * Keeps four correction values in memory: height, distance difference, angle difference and raw
 * angle difference. It stores them as XML in the project config directory. getInstance hands out a
 * lazily created shared object, and load fills its parameter from the file. setParameter copies
 * new values in and saves at once. save writes a fixed version string that load ignores, along
 * with any tag it does not know.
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

public class CorrectConfig {

    /**
     * Owned instance that load, setParameter and save all work on. getParameter returns this same
     * object, so edits made through it stay in memory only until save runs.
     */
    private CorrectParameter2 parameter;
    /**
     * Created lazily by getInstance. The public constructor can still make separate objects that
     * do not share this one's state.
     */
    private static CorrectConfig instance;

    /**
     * A new instance starts from CorrectParameter2's own defaults and shares nothing with the
     * object from getInstance.
     */
    public CorrectConfig() {
        this.parameter = new CorrectParameter2();
    }

    public static CorrectConfig getInstance() {
        if (instance == null) {
            instance = new CorrectConfig();
        }
        return instance;
    }

    /**
     * Copies the four values field by field instead of keeping the caller's object, so later
     * changes to the argument do not reach this config. The boolean from save is discarded, so a
     * failed write is only printed.
     */
    public void setParameter(CorrectParameter2 parameter) {
        this.parameter.correctHeight = parameter.correctHeight;
        this.parameter.correctDiffDist = parameter.correctDiffDist;
        this.parameter.correctDiffAngle = parameter.correctDiffAngle;
        this.parameter.correctRawDiffAngle = parameter.correctRawDiffAngle;
        save();
    }

    public CorrectParameter2 getParameter() {
        return parameter;
    }

    /**
     * Returns false only when the file is missing or cannot be opened. Parse and read errors are
     * printed and it still returns true, keeping whatever fields were set before the error. Fields
     * absent from the file keep their current values, since nothing is reset first.
     */
    public boolean load() {
        String fileName = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";
        File correctParaFile = new File(fileName);
        if (!correctParaFile.exists()) {
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(correctParaFile);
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
                        if (tagName.endsWith("OriginalPoint")) {
                        } else if (tagName.endsWith("CurrectPoint")) {
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // Text that is exactly one newline is skipped so value keeps the last real
                        // text; tagName still holds the last start tag, so the same field may be
                        // set again with the same value.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        // Null or empty text is skipped here, so a blank value never overwrites a
                        // field.
                        if (value != null && !value.equals("")) {
                            if (tagName.equals("CorrectHeight")) {
                                parameter.correctHeight = NumberUtils.parseDouble(value);
                            } else if (tagName.equals("CorrectDiffDist")) {
                                parameter.correctDiffDist = NumberUtils.parseDouble(value);
                            } else if (tagName.equals("CorrectDiffAngle")) {
                                parameter.correctDiffAngle = NumberUtils.parseDouble(value);
                            } else if (tagName.equals("CorrectRawDiffAngle")) {
                                parameter.correctRawDiffAngle = NumberUtils.parseDouble(value);
                            }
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
     * Deletes and rewrites the whole file. Returns false when writing fails with an IOException.
     */
    public boolean save() {
        // Same path as load, so a save followed by a load reads back the values just written.
        String fileName = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";
        File correctParaFile = new File(fileName);
        if (correctParaFile.exists()) {
            correctParaFile.delete();
        }
        // The parent directory is created first so that createNewFile and FileWriter can open the
        // file in a fresh project.
        correctParaFile.getParentFile().mkdirs();
        boolean saved = true;
        try {
            correctParaFile.createNewFile();

            XmlSerializer mXmlSerializer = Xml.newSerializer();
            XmlWriter mXmlWriter = new XmlWriter(mXmlSerializer);
            FileWriter writer = new FileWriter(correctParaFile);
            mXmlSerializer.setOutput(writer);
            mXmlWriter.writeHeader("UTF-8");
            mXmlWriter.openElement("HEAD");
            mXmlWriter.openElement("LaicaCorrectConfig");
            // Version
            mXmlWriter.writeElement("Ver", "1.0.1.1");

            // Each value goes through String.valueOf, e.g. 1.5 becomes "1.5". load reads it back
            // with NumberUtils.parseDouble under the same tag name, so tag names here and in load
            // must change together.
            mXmlWriter.openElement("CorrectParameter");
            mXmlWriter.writeElement("CorrectHeight", String.valueOf(parameter.correctHeight));
            mXmlWriter.writeElement("CorrectDiffDist", String.valueOf(parameter.correctDiffDist));
            mXmlWriter.writeElement("CorrectDiffAngle", String.valueOf(parameter.correctDiffAngle));
            mXmlWriter.writeElement("CorrectRawDiffAngle", String.valueOf(parameter.correctRawDiffAngle));
            mXmlWriter.closeElement("CorrectParameter");

            mXmlWriter.closeElement("LaicaCorrectConfig");
            mXmlWriter.closeElement("HEAD");
            // endDocument and flush must run before writer.close so the serializer's buffered
            // output reaches the file.
            mXmlSerializer.endDocument();
            mXmlSerializer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        // Indexing runs even when writing failed, because saved only changes the return value. The
        // directory is passed with true, the file with false.
        AppHelper.setFileIndexed(correctParaFile.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(correctParaFile.getAbsolutePath(), false);
        return saved;
    }
}
