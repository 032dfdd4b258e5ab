/*
 * Keeps the settings for staking out a line in a shared object: a prompt range, a track display
 * flag, an info mode, and a mileage prompt step and range. It persists them as XML in the project
 * config directory. Defaults are set in both the constructor and reset. load overwrites only the
 * fields whose tags appear in the file and does not reset first, so a value from an earlier load
 * survives when a later file lacks that tag. save writes all five values flat under one root
 * element with a fixed version.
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

public class StakeoutLineConfig {

    private double promptRange;   // 提示范围
    private boolean showTrack;    // 显示运行轨迹
    /**
     * Has no accessor here; it travels only between the file and this object and defaults to 1.
     */
    private int showInfo;
    private double mileagePromptStep;   // 里程提示间距
    private double mileagePromptRange;  // 里程提示差值范围

    private static StakeoutLineConfig instance;

    /**
     * These values must match reset: prompt range 1, track off, info 1, mileage step 50, mileage
     * range 2.
     */
    public StakeoutLineConfig() {
        this.promptRange = 1;
        this.showTrack = false;
        this.showInfo = 1;
        this.mileagePromptStep = 50;
        this.mileagePromptRange = 2;
    }

    public static StakeoutLineConfig getInstance() {
        if (instance == null)
            instance = new StakeoutLineConfig();
        return instance;
    }

    /**
     * Restores the constructor defaults. load never calls it, so a caller that wants defaults for
     * tags missing from the file must call it first.
     */
    public void reset() {
        promptRange = 1;
        showTrack = false;
        showInfo = 1;
        mileagePromptStep = 50;
        mileagePromptRange = 2;
    }

    public double getPromptRange() {
        return promptRange;
    }

    public void setPromptRange(double promptRange) {
        this.promptRange = promptRange;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public double getMileagePromptStep() {
        return mileagePromptStep;
    }

    public void setMileagePromptStep(double mileagePromptStep) {
        this.mileagePromptStep = mileagePromptStep;
    }

    public double getMileagePromptRange() {
        return mileagePromptRange;
    }

    public void setMileagePromptRange(double mileagePromptRange) {
        this.mileagePromptRange = mileagePromptRange;
    }

    /**
     * Returns false when the file is missing or cannot be opened. Parse errors are printed and
     * true is returned with the fields read up to that point.
     */
    public boolean load() {
        // The name is appended to getConfigDir with no separator added, and save builds the same
        // path.
        String fileName = ProjectManager.getInstance().getConfigDir() + "Stakeout_Line.cfg";
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (stream == null) {
            return false;
        }

        try {
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            String value = "";
            String name = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n"))
                            value = parser.getText();
                        if (name.equals("PromptRange")) {
                            promptRange = NumberUtils.parseDouble(value);
                        } else if (name.equals("ShowTrack")) {
                            // Only a parsed value of 1 turns the track on, and save writes 1 or 0.
                            showTrack = NumberUtils.parseInt(value) == 1;
                        } else if (name.equals("ShowInfo")) {
                            showInfo = NumberUtils.parseInt(value);
                        } else if (name.equals("MileagePromptStep")) {
                            mileagePromptStep = NumberUtils.parseDouble(value);
                        } else if (name.equals("MileagePromptRang")) {
                            // The tag is MileagePromptRang, the same spelling save writes, so the
                            // two must change together.
                            mileagePromptRange = NumberUtils.parseDouble(value);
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
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes and rewrites the file; an IOException is printed and false is returned.
     */
    public boolean save() {
        String filePath = ProjectManager.getInstance().getConfigDir() + "Stakeout_Line.cfg";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        // ParenetFile
        file.getParentFile().mkdirs();
        try {
            // createNewFile leaves an empty file, and FileWriter then opens it for writing from
            // the start.
            file.createNewFile();
            XmlSerializer mXmlSerializer = Xml.newSerializer();
            XmlWriter mXmlWriter = new XmlWriter(mXmlSerializer);
            FileWriter writer = new FileWriter(file);
            mXmlSerializer.setOutput(writer);
            mXmlWriter.writeHeader("UTF-8");
            mXmlWriter.openElement("HEAD");
            mXmlWriter.openElement("Stakeout_LineConfig");
            mXmlWriter.writeElement("Ver", "1.0.1.1");
            // Doubles go through String.valueOf, e.g. the default step 50 becomes "50.0", which
            // parseDouble in load reads back.
            mXmlWriter.writeElement("PromptRange", String.valueOf(promptRange));
            mXmlWriter.writeElement("ShowTrack", showTrack ? "1" : "0");
            mXmlWriter.writeElement("ShowInfo", String.valueOf(showInfo));
            mXmlWriter.writeElement("MileagePromptStep", String.valueOf(mileagePromptStep));
            mXmlWriter.writeElement("MileagePromptRang", String.valueOf(mileagePromptRange));
            mXmlWriter.closeElement("Stakeout_LineConfig");
            mXmlWriter.closeElement("HEAD");
            mXmlSerializer.endDocument();
            // endDocument and flush must run before writer.close so the buffered XML reaches the
            // file.
            mXmlSerializer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the indexing calls below, so they run only after a successful
            // write.
            return false;
        }
        // The directory is passed with true, the file with false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        return true;
    }
}
