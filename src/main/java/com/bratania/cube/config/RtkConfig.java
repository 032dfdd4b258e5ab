/*
 * Keeps one process-wide timeout value, default 1200, and stores it as XML in aRTKConfig.cfg in
 * the project's config directory. getInstance creates and resets the single object. loadConfig
 * resets first and then applies any Timeout tag it reads. saveConfig writes the value back, and
 * only after a successful write does it pass the parent directory and the file to
 * AppHelper.setFileIndexed.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RtkConfig {
    //aRTK timeout
    private int timeout;
    public int getTimeout() {
        return timeout;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private static RtkConfig instance = null;
    /**
     * The object is created on the first call and reset at once, so timeout holds its default
     * before any load. Later calls return that same object.
     */
    public static RtkConfig getInstance() {
        if (instance == null) {
            instance = new RtkConfig();
            instance.reset();
        }
        return instance;
    }

    public void reset() {
        // This runs on first creation and again at the start of every loadConfig, so a file with
        // no Timeout tag leaves 1200.
        timeout = 1200;
    }

    public boolean saveConfig() {
        // The file name is appended directly to getConfigDir's result, with no separator added.
        String filePath = ProjectManager.getInstance().getConfigDir()
                        + "aRTKConfig.cfg";
                File file = new File(filePath);
                // The old file is deleted and its directory created, so the XML is written from
                // scratch.
                if (file.exists())
                    file.delete();
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                    XmlSerializer serializer = Xml.newSerializer();
                    XmlWriter writer = new XmlWriter(serializer);
                    FileWriter fileWriter = new FileWriter(file);
                    serializer.setOutput(fileWriter);
                    writer.writeHeader("UTF-8");
                    writer.openElement("HEAD");
                    writer.openElement("Config");
                    writer.writeElement("Ver", "1.0.0.0");
                    writer.openElement("aRTK");
                    writer.writeElement("Timeout", String.valueOf(timeout));
                    writer.closeElement("aRTK");
                    writer.closeElement("Config");
                    writer.closeElement("HEAD");
                    serializer.endDocument();
                    serializer.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // This is reached only when no IOException occurred. The directory is passed with
                // true and the file with false.
                AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
                AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        // Write errors return false from the catch above.
        return true;
    }

    /**
     * Returns false only when the file is missing or can't be opened. A parse or read error is
     * printed and the method still returns true, with timeout as set before the error.
     */
    public boolean loadConfig() {
        //Set default parameters
        reset();

        //Check for file existence
        String filePath = ProjectManager.getInstance().getConfigDir()
                        + "aRTKConfig.cfg";
        File file = new File(filePath);
        if(!file.exists()) {
            return false;
        }
        //Create xml parser
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fis == null)
            return false;

        try {
            //prepare parser
            parser.setInput(fis, "UTF-8");
            int evType = parser.getEventType();
            String qName = "";
            String text = "";
            while (evType != XmlPullParser.END_DOCUMENT) {
                switch(evType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    qName = parser.getName();
                    break;
                case XmlPullParser.TEXT:
                    //skip new lines
                    if (!parser.getText().equals("\n")) {
                        text = parser.getText();
                    }
                    // A Timeout tag at any depth is applied, and if there are several, the last
                    // one read wins.
                    if (qName.equals("Timeout"))
                        this.setTimeout(NumberUtils.parseInt(text));
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                }
                evType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
