/*
 * Holds one shared set of electric-survey settings in memory and stores them as XML in
 * Electric.cfg inside the project's config directory. Callers get the single object through
 * getInstance, change fields through the accessors, then call saveElectricConfig to write every
 * stored field inside HEAD/ElectricSurvey elements. loadElectricConfig first restores the
 * point-naming defaults, then overwrites each field whose element appears in the file, so the
 * reset fields that are missing from the file keep those defaults. The enabled flag is never
 * written or read, so it lasts only as long as the process.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricConfig {
    private static ElectricConfig instance;

    /**
     * Created on the first call; every later call returns this same object, so all callers read
     * and write one shared set of fields.
     */
    public static ElectricConfig getInstance() {
        if (instance == null) {
            instance = new ElectricConfig();
        }

        return instance;
    }

    /**
     * Saved and loaded as an integer. resetDefaults leaves it alone, so loading a file without
     * SurveyType keeps the value held before the load.
     */
    private int surveyType;
    public int getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(int surveyType) {
        this.surveyType = surveyType;
    }

    /**
     * Package-private and held only in memory; neither save nor load includes it.
     */
    boolean enabled = false;
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * resetDefaults repeats these starting values, along with those of ptType, surveyPtIndex and
     * the two selection strings, so a change to a default has to be made in both places.
     */
    private String ptJName = "J0";
    private String ptZName = "Z0";
    private String ptFName = "0";

    public String getPtJName() {
        return ptJName;
    }

    public void setPtJName(String ptJName) {
        this.ptJName = ptJName;
    }
    public String getPtZName() {
        return ptZName;
    }

    public void setPtZName(String ptZName) {
        this.ptZName = ptZName;
    }
    public String getPtFName() {
        return ptFName;
    }

    public void setPtFName(String ptFName) {
        this.ptFName = ptFName;
    }

    private int ptType = 2;
    public int getPtType() {
        return ptType;
    }

    public void setPtType(int ptType) {
        this.ptType = ptType;
    }

    private int surveyPtIndex = 0;
    public int getSurveyPtIndex() {
        return surveyPtIndex;
    }

    public void setSurveyPtIndex(int surveyPtIndex) {
        this.surveyPtIndex = surveyPtIndex;
    }

    private String ptAfterSel = "";
    public String getPtAfterSel() {
        return ptAfterSel;
    }

    public void setPtAfterSel(String ptAfterSel) {
        this.ptAfterSel = ptAfterSel;
    }

    private String ptBeforSel = "";
    public String getPtBeforSel() {
        return ptBeforSel;
    }

    public void setPtBeforSel(String ptBeforSel) {
        this.ptBeforSel = ptBeforSel;
    }

    /**
     * Has no accessor here; it is only saved and loaded, and resetDefaults does not touch it.
     */
    private int selectPegType = 0;

    /**
     * Runs at the start of loadElectricConfig, before the file-existence check, so even a missing
     * file returns the point settings to these values. surveyType, selectPegType,
     * electricLineFileName and enabled keep what they held.
     */
    private void resetDefaults() {
        ptJName = "J0";
        ptZName = "Z0";
        ptFName = "0";
        ptType = 2;
        surveyPtIndex = 0;
        ptAfterSel = "";
        ptBeforSel = "";
    }




    /**
     * Like selectPegType, it is reached only through save and load, and it survives resetDefaults.
     */
    private String electricLineFileName = "";
    
    
    
    /**
     * Returns false when FileUtils.ensureFile yields null or when any IOException occurs, and true
     * once the writer is closed.
     */
    public boolean saveElectricConfig() {
        try {
            String absPath = ProjectManager.getInstance().getConfigDir() + "Electric.cfg";
            File file = FileUtils.ensureFile(absPath);
            if (file == null)
                return false;

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter sw = new java.io.FileWriter(file);
            serializer.setOutput(sw);

            writer.writeHeader("UTF-8");
            writer.openElement("HEAD");
            writer.openElement("ElectricSurvey");
            // Format version tag. loadElectricConfig has no branch for Ver, so it is skipped on
            // read.
            writer.writeElement("Ver", String.format("%s", "1.0.1.1"));
            writer.writeElement("SurveyType", String.valueOf(surveyType));
            writer.writeElement("PtJName", ptJName);
            writer.writeElement("PtZName", ptZName);
            writer.writeElement("PtFName", ptFName);
            writer.writeElement("PtType", String.valueOf(ptType));
            writer.writeElement("SurveyPtIndex", String.valueOf(surveyPtIndex));
            writer.writeElement("SelectPegType", String.valueOf(selectPegType));
            writer.writeElement("PtAfterSel", ptAfterSel);
            writer.writeElement("PtBeforSel", ptBeforSel);
            writer.writeElement("ElectricLineFileName", electricLineFileName);
            writer.closeElement("ElectricSurvey");
            writer.closeElement("HEAD");
            // endDocument and flush must run before sw.close so that output held by the serializer
            // reaches the file.
            serializer.endDocument();
            serializer.flush();
            sw.close();
            // Called only after the writer is closed, with the full file path.
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean loadElectricConfig() {
        String cfgfile = ProjectManager.getInstance().getConfigDir() + "Electric.cfg";
        XmlPullParser parser = Xml.newPullParser();

        File file = new File(cfgfile);
        try {
            resetDefaults();

            if (!file.exists())
                return false;

            FileInputStream inStream = new FileInputStream(file);
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            String name = "";
            String value = "";
            // Each START_TAG records the element name and clears value, and the TEXT event inside
            // that element sets the matching field. Text that is exactly one newline leaves value
            // empty, and the name branch still runs with that empty string. Example:
            // <PtType>3</PtType> gives START_TAG PtType, then TEXT "3", so ptType becomes
            // NumberUtils.parseInt("3").
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        value = "";
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n"))
                            value = parser.getText();
                        if (!parser.getText().equals("\n"))
                            value = parser.getText();
                        if (name.equals("SurveyType")) {
                            surveyType = NumberUtils.parseInt(value);
                        } else if (name.equals("PtJName")) {
                            ptJName = value;
                        } else if (name.equals("PtZName")) {
                            ptZName = value;
                        } else if (name.equals("PtFName")) {
                            ptFName = value;
                        } else if (name.equals("PtType")) {
                            ptType = NumberUtils.parseInt(value);
                        } else if (name.equals("SurveyPtIndex")) {
                            surveyPtIndex = NumberUtils.parseInt(value);
                        } else if (name.equals("SelectPegType")) {
                            selectPegType = NumberUtils.parseInt(value);
                        } else if (name.equals("PtAfterSel")) {
                            ptAfterSel = value;
                        } else if (name.equals("PtBeforSel")) {
                            ptBeforSel = value;
                        } else if (name.equals("ElectricLineFileName")) {
                            electricLineFileName = value;
                        }
                        break;
                }

                eventType = parser.next();
            }

            inStream.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
