/*
 * Keeps one shared set of point-recording limits and options, with one SurveySettings per survey
 * mode plus a point-name step and a code value type, and stores them as XML in Record.cfg in the
 * current project's config directory. getInstance builds the single instance and fills it through
 * resetDefaults, but it does not read the file, so callers must call load to get saved values.
 * Each setter replaces a field and then rewrites the whole file through save. load resets to
 * defaults first and then overwrites only the values it finds, taking the mode from the most
 * recent matching section start tag. The element names and nesting written by save and the
 * branches in load must therefore change together.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fields are protected and mutable, and the getters return the live objects. A caller that edits a
 * returned SurveySettings changes this configuration in memory at once, but the file changes only
 * on the next save.
 */
public class StoreConfig {
    /**
     * Null until the first getInstance call creates it.
     */
    private static StoreConfig ourInstance;

    /**
     * Each mode's object matches one StoreCondition_ section in the file: save writes that section
     * name, and load recognises it by its suffix.
     */
    protected SurveySettings continumCondition = new SurveySettings();
    protected SurveySettings landFormCondition = new SurveySettings();
    protected SurveySettings controlCondition = new SurveySettings();
    protected SurveySettings quickCondition = new SurveySettings();
    protected SurveySettings cornerCondition = new SurveySettings();
    protected SurveySettings gisCondition = new SurveySettings();
    /**
     * Only sampleCount of this mode goes to and comes back from the file; its other fields are
     * rebuilt by resetDefaults on every load.
     */
    protected SurveySettings stopAndGoCondition = new SurveySettings();
    protected SurveySettings tiltCondition = new SurveySettings();

    // 点名累加步长
    protected int pointNameAddStep = 1;
    // 编码属性类型
    protected int codeValueType = 0;

    /**
     * Returns the same instance on every call once it exists; later calls neither reset nor reload
     * it.
     */
    public static StoreConfig getInstance() {
        if (ourInstance == null) {
            ourInstance = new StoreConfig();
            // The new instance holds defaults only. It holds the file's values only after load has
            // run.
            ourInstance.resetDefaults();
        }
        return ourInstance;
    }

    /**
     * Writes values into the objects currently held, not into fresh ones. If a setter has stored a
     * caller's object, that object is changed too. Fields not named here for a mode, such as
     * groupSize outside control, keep whatever they already hold.
     */
    public void resetDefaults() {
        // Continuous, land-form, corner and tilt start from the same limits: corner differs only
        // in sampleCount, and tilt differs only in also setting fixedDelay.
        continumCondition.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        continumCondition.horizontalTolerance = 0.05;
        continumCondition.verticalTolerance = 0.10;
        continumCondition.pdopLimit = 3;
        continumCondition.diffAgeLimit = 5;
        // planeLimit and heightLimit reach the file only for control. For this and every other
        // mode they come back from these defaults on each load, whatever a setter stored.
        continumCondition.planeLimit = 0.05;
        continumCondition.heightLimit = 0.10;
        continumCondition.sampleCount = 1;
        continumCondition.samplingMode = 0;
        continumCondition.samplingInterval = 5;

        landFormCondition.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        landFormCondition.horizontalTolerance = 0.05;
        landFormCondition.verticalTolerance = 0.10;
        landFormCondition.pdopLimit = 3;
        landFormCondition.diffAgeLimit = 5;
        landFormCondition.planeLimit = 0.05;
        landFormCondition.heightLimit = 0.10;
        landFormCondition.sampleCount = 1;
        landFormCondition.samplingMode = 0;
        landFormCondition.samplingInterval = 5;

        // 拐角测量的默认条件
        cornerCondition.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        cornerCondition.horizontalTolerance = 0.05;
        cornerCondition.verticalTolerance = 0.10;
        cornerCondition.pdopLimit = 3;
        cornerCondition.diffAgeLimit = 5;
        cornerCondition.planeLimit = 0.05;
        cornerCondition.heightLimit = 0.10;
        // Twenty lies inside the 15 to 30 range that load enforces for corner, so a file written
        // from defaults reads back unchanged. A default outside that range would turn into 20
        // after a save and load.
        cornerCondition.sampleCount = 20;
        cornerCondition.samplingMode = 0;
        cornerCondition.samplingInterval = 5;

        controlCondition.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        controlCondition.horizontalTolerance = 0.03;
        controlCondition.verticalTolerance = 0.05;
        controlCondition.pdopLimit = 3;
        controlCondition.diffAgeLimit = 5;
        controlCondition.planeLimit = 0.03;
        controlCondition.heightLimit = 0.05;
        controlCondition.sampleCount = 30;
        controlCondition.samplingMode = 0;
        controlCondition.samplingInterval = 5;
        // groupSize, intervalEpochs and groupCount are set only for control, because save writes
        // them only in the control section and load sends them only to controlCondition.
        controlCondition.groupSize = 10;
        controlCondition.intervalEpochs = 2;
        controlCondition.groupCount = 2;
        controlCondition.fixedDelay = 15;

        // Quick mode uses its own solution status, looser tolerances and a diff-age limit of 30.
        // Its sampleCount of 1 reads back as written, since it has no range check.
        quickCondition.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
        quickCondition.horizontalTolerance = 0.20;
        quickCondition.verticalTolerance = 0.30;
        quickCondition.pdopLimit = 3;
        quickCondition.diffAgeLimit = 30;
        quickCondition.planeLimit = 0.20;
        quickCondition.heightLimit = 0.30;
        quickCondition.sampleCount = 1;
        quickCondition.samplingMode = 0;
        quickCondition.samplingInterval = 5;

        gisCondition.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
        gisCondition.horizontalTolerance = 0.30;
        gisCondition.verticalTolerance = 0.50;
        gisCondition.pdopLimit = 3;
        gisCondition.diffAgeLimit = 10;
        gisCondition.planeLimit = 0.30;
        gisCondition.heightLimit = 0.50;
        gisCondition.sampleCount = 1;
        gisCondition.samplingMode = 0;
        gisCondition.samplingInterval = 5;

        // Stop-and-go has no Limit section in the file, so these 99.99 limits and the diff-age
        // limit of 0 come back from here after every load. Only sampleCount is persisted for this
        // mode.
        stopAndGoCondition.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        stopAndGoCondition.horizontalTolerance = 99.99;
        stopAndGoCondition.verticalTolerance = 99.99;
        stopAndGoCondition.pdopLimit = 99.99;
        stopAndGoCondition.diffAgeLimit = 0;
        stopAndGoCondition.planeLimit = 99.99;
        stopAndGoCondition.heightLimit = 99.99;
        stopAndGoCondition.sampleCount = 30;
        stopAndGoCondition.samplingMode = 0;
        stopAndGoCondition.samplingInterval = 5;

        tiltCondition.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        tiltCondition.horizontalTolerance = 0.05;
        tiltCondition.verticalTolerance = 0.10;
        tiltCondition.pdopLimit = 3;
        tiltCondition.diffAgeLimit = 5;
        tiltCondition.planeLimit = 0.05;
        tiltCondition.heightLimit = 0.10;
        tiltCondition.sampleCount = 1;
        tiltCondition.samplingMode = 0;
        tiltCondition.samplingInterval = 5;
        // Tilt and control are the two modes whose fixedDelay goes to the file, both under the element
        // FixedDeleay.
        tiltCondition.fixedDelay = 3;

        // These are reset together with the modes, so a file that lacks PointNameAddStep or
        // CodeValueType loads as 1 and 0.
        pointNameAddStep = 1;
        codeValueType = 0;
    }

    public SurveySettings getContinumCondition() {
        return continumCondition;
    }

    /**
     * Keeps the given object itself rather than a copy of its values, then rewrites the whole
     * file. The field keeps rc even when save returns false. A null rc makes save throw
     * NullPointerException when it reads this section.
     */
    public boolean setContinumCondition(SurveySettings rc) {
        continumCondition = rc;
        return save();
    }

    public SurveySettings getLandFormCondition() {
        return landFormCondition;
    }

    /**
     * Same store-then-save as the continuous setter; rc.planeLimit and rc.heightLimit live only in
     * memory for this mode.
     */
    public boolean setLandFormCondition(SurveySettings rc) {
        landFormCondition = rc;
        return save();
    }
    public SurveySettings getStopAndGoCondition() {
        return stopAndGoCondition;
    }

    /**
     * Only rc.sampleCount reaches the file. The rest of rc lives only in memory and is replaced by
     * defaults on the next load.
     */
    public boolean setStopAndGoCondition(SurveySettings rc) {
        stopAndGoCondition = rc;
        return save();
    }

    public SurveySettings getTiltCondition() {
        return tiltCondition;
    }

    /**
     * rc.fixedDelay is saved for this mode, in its own FixedDeleay element inside the tilt
     * section.
     */
    public boolean setTiltCondition(SurveySettings rc) {
        tiltCondition = rc;
        return save();
    }

    public SurveySettings getCornerCondition() {
        return cornerCondition;
    }

    /**
     * A sampleCount outside 15 to 30 is saved as given but becomes 20 on the next load. For
     * example, 40 is written as "40" and read back as 20.
     */
    public boolean setCornerCondition(SurveySettings rc) {
        cornerCondition = rc;
        return save();
    }

    public SurveySettings getControlCondition() {
        return controlCondition;
    }

    /**
     * rc's groupSize, intervalEpochs, groupCount, planeLimit and heightLimit are persisted only
     * through this mode's section.
     */
    public boolean setControlCondition(SurveySettings rc) {
        controlCondition = rc;
        return save();
    }

    public SurveySettings getQuickCondition() {
        return quickCondition;
    }

    /**
     * rc.planeLimit and rc.heightLimit are not written for this mode and return to 0.20 and 0.30
     * on load.
     */
    public boolean setQuickCondition(SurveySettings rc) {
        quickCondition = rc;
        return save();
    }

    public int getPointNameAddStep() {
        return pointNameAddStep;
    }

    public int getCodeValueType() {
        return codeValueType;
    }

    /**
     * Both values are set before a single save, so the file gets them together. Neither value is
     * range-checked.
     */
    public boolean setPointNameAndCodeType(int addStep, int valueType) {
        pointNameAddStep = addStep;
        codeValueType = valueType;
        return save();
    }

    /**
     * Writes every mode on each call, so any setter rewrites the full file from the current
     * in-memory state. Returns true only after the document has been ended, flushed and closed.
     * Returns false if the file can't be obtained or an IOException is thrown. A RuntimeException,
     * such as a null settings object, is not caught here.
     */
    public boolean save() {
        try {
            // 保存测图数据的参数
            File file = FileUtils.ensureFile(ProjectManager.getInstance().getConfigPath() + "/Record.cfg");
            // No writing is attempted when ensureFile gives no file.
            if (file == null) {
                return false;
            }
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            // FileWriter opens the file for overwriting, so each save replaces the previous
            // contents instead of appending to them.
            FileWriter fw = new FileWriter(file);
            serializer.setOutput(fw);

            // Open and close calls must pair in this order, because load attributes each value to
            // whichever mode section start tag came before it.
            writer.writeHeader("UTF-8");
            writer.openElement("HEAD");
            writer.openElement("StoreCondition");
            // load has no branch for Ver, so this element is ignored when read.
            writer.writeElement("Ver", "1.0.1.1");

            writer.openElement("StoreCondition_Continum");
            writer.openElement("Limit");
            // PosState holds the enum's integer value, which load turns back into the enum with
            // swigToEnum.
            writer.writeElement("PosState", String.valueOf(continumCondition.solutionStatus.swigValue()));
            // Doubles are written with four decimals, so finer digits are lost on reload. For
            // example, 0.05 is written as "0.0500", and 0.12345 comes back as 0.1235.
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", continumCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", continumCondition.verticalTolerance));
            // This element holds pdopLimit. load() reads PDOP back into
            // pdopLimit, so the pairing must stay the same on both sides. For example, the
            // default 3 is written as "3.0000".
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", continumCondition.pdopLimit));
            // This element holds diffAgeLimit, and load() reads AgeOfDiff back as an integer into
            // diffAgeLimit.
            writer.writeElement("AgeOfDiff", String.valueOf(continumCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            // Integer fields are written with String.valueOf and read back with parseInt, so they
            // round-trip exactly.
            writer.writeElement("SmoothNumber", String.valueOf(continumCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(continumCondition.samplingMode));
            // samplingInterval is written as a double with four decimals and read with
            // parseDouble, so the default 5 is stored as "5.0000".
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", continumCondition.samplingInterval));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_Continum");

            // Land form uses the same Limit and Option layout as continuous, with no plane or
            // height limits.
            writer.openElement("StoreCondition_LandForm");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(landFormCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", landFormCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", landFormCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", landFormCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(landFormCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(landFormCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(landFormCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", landFormCondition.samplingInterval));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_LandForm");

            // Corner's SmoothNumber is written unchecked here; the 15 to 30 rule applies only when
            // loading.
            writer.openElement("StoreCondition_Corner");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(cornerCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", cornerCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", cornerCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", cornerCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(cornerCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(cornerCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(cornerCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", cornerCondition.samplingInterval));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_Corner");

            // Control writes the most elements of any section. load reads its extra ones without
            // checking the section.
            writer.openElement("StoreCondition_Control");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(controlCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", controlCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", controlCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", controlCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(controlCondition.diffAgeLimit));
            // Only control writes planeLimit and heightLimit. load() reads LimitPlane and LimitHight into
            // controlCondition whatever the section, so adding them to another section would
            // overwrite control's values.
            writer.writeElement("LimitPlane", Formats.format(Locale.CHINESE, "%.4f", controlCondition.planeLimit));
            writer.writeElement("LimitHight", Formats.format(Locale.CHINESE, "%.4f", controlCondition.heightLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(controlCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(controlCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", controlCondition.samplingInterval));
            // These three elements hold groupSize, intervalEpochs and groupCount. load() sends
            // them to controlCondition without checking the section.
            writer.writeElement("SmoothCount", String.valueOf(controlCondition.groupSize));
            writer.writeElement("SmoothInterval", String.valueOf(controlCondition.intervalEpochs));
            writer.writeElement("RepeatCount", String.valueOf(controlCondition.groupCount));
            // load copies this value into controlCondition.fixedDelay only while the current
            // section is control.
            writer.writeElement("FixedDeleay", String.valueOf(controlCondition.fixedDelay));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_Control");

            // Quick section: the same elements as continuous, read back into quickCondition.
            writer.openElement("StoreCondition_Quick");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(quickCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", quickCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", quickCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", quickCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(quickCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(quickCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(quickCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", quickCondition.samplingInterval));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_Quick");

            // GIS section: the same layout again. load routes it by the suffix GIS.
            writer.openElement("StoreCondition_GIS");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(gisCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", gisCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", gisCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", gisCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(gisCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(gisCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(gisCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", gisCondition.samplingInterval));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_GIS");

            // Stop-and-go writes no Limit element and only SmoothNumber under Option, so load can
            // restore nothing else for this mode.
            writer.openElement("StoreCondition_StopAndGo");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(stopAndGoCondition.sampleCount));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_StopAndGo");

            // Tilt is the last mode section, so on reading, the current section is still tilt when
            // the two trailing elements below are parsed.
            writer.openElement("StoreCondition_Tilt");
            writer.openElement("Limit");
            writer.writeElement("PosState", String.valueOf(tiltCondition.solutionStatus.swigValue()));
            writer.writeElement("HRMS", Formats.format(Locale.CHINESE, "%.4f", tiltCondition.horizontalTolerance));
            writer.writeElement("VRMS", Formats.format(Locale.CHINESE, "%.4f", tiltCondition.verticalTolerance));
            writer.writeElement("PDOP", Formats.format(Locale.CHINESE, "%.4f", tiltCondition.pdopLimit));
            writer.writeElement("AgeOfDiff", String.valueOf(tiltCondition.diffAgeLimit));
            writer.closeElement("Limit");
            writer.openElement("Option");
            writer.writeElement("SmoothNumber", String.valueOf(tiltCondition.sampleCount));
            writer.writeElement("AutoMode", String.valueOf(tiltCondition.samplingMode));
            writer.writeElement("StepLength", Formats.format(Locale.CHINESE, "%.4f", tiltCondition.samplingInterval));
            // This is the tilt counterpart of control's FixedDeleay, and it holds
            // tiltCondition.fixedDelay.
            writer.writeElement("FixedDeleay", String.valueOf(tiltCondition.fixedDelay));
            writer.closeElement("Option");
            writer.closeElement("StoreCondition_Tilt");

            // These two sit after the last section has closed. load reads them without a section
            // check, so their place in the file does not affect how they are read.
            writer.writeElement("PointNameAddStep", String.valueOf(pointNameAddStep));           // 点名累加步长
            writer.writeElement("CodeValueType", String.valueOf(codeValueType));                    // 编码属性类型
            writer.closeElement("StoreCondition");
            writer.closeElement("HEAD");

            // endDocument closes any tags still open. flush then pushes the buffered text to the
            // FileWriter before it is closed.
            serializer.endDocument();
            serializer.flush();
            fw.close();

            // Runs only after the file has been fully written and closed.
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns true when the whole file parses. Returns false when the file is missing or parsing
     * or reading fails. Defaults are applied in every case, and values parsed before a failure
     * stay in place.
     */
    public boolean load() {
        resetDefaults();
        // Same path that save writes to, so both must change together.
        String filePathAndName = ProjectManager.getInstance().getConfigPath() + "/Record.cfg";
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(filePathAndName);

        try {
            InputStream input = null;
            // A missing file leaves every field at its default and returns false.
            if (!file.exists()) {
                return false;
            }
            input = new FileInputStream(file);
            parser.setInput(input, "UTF-8");
            int tag = parser.getEventType();
            // cnodeName holds the latest start tag, value the latest text and pname the latest
            // mode section. None of them is cleared on an end tag, so each keeps its content
            // across later events.
            String cnodeName = "";
            String value = "";
            String pname = "";
            // Handles one parse event per pass, advancing with parser.next until END_DOCUMENT.
            while (tag != XmlPullParser.END_DOCUMENT) {
                switch (tag) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        cnodeName = parser.getName();
                        // Mode sections are told apart by their suffix. Nested Limit and Option
                        // tags don't match, so pname stays the enclosing section: inside
                        // StoreCondition_Corner, Limit and HRMS, pname is StoreCondition_Corner.
                        // HEAD and StoreCondition don't match either.
                        if (cnodeName.endsWith("Continum") ||
                                cnodeName.endsWith("Control") ||
                                cnodeName.endsWith("GIS") ||
                                cnodeName.endsWith("LandForm") ||
                                cnodeName.endsWith("Corner") ||
                                cnodeName.endsWith("Quick") ||
                                cnodeName.endsWith("StopAndGo") ||
                                cnodeName.endsWith("Tilt")) {
                            pname = cnodeName;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // Text that is exactly a newline leaves value unchanged. Because cnodeName
                        // is still the last start tag, such text after a closing tag runs that
                        // element's branch again with the same value. An element with no text
                        // produces no TEXT event and keeps its default.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }

                        // Xml节点的名称
                        if (cnodeName.equals("PosState")) {
                            // Each element branch uses pname to pick the mode. A section with no
                            // matching branch, such as stop-and-go for PosState, is skipped, so
                            // its field keeps its default.
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.solutionStatus = GnssSolutionStatus.swigToEnum(NumberUtils.parseInt(value));
                            }
                        } else if (cnodeName.equals("HRMS")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.horizontalTolerance = NumberUtils.parseDouble(value);
                            }
                        } else if (cnodeName.equals("VRMS")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.verticalTolerance = NumberUtils.parseDouble(value);
                            }
                        } else if (cnodeName.equals("PDOP")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.pdopLimit = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.pdopLimit = NumberUtils.parseDouble(value);
                            }
                        } else if (cnodeName.equals("AgeOfDiff")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.diffAgeLimit = NumberUtils.parseInt(value);
                            }
                        } else if (cnodeName.equals("LimitPlane")) {
                            // LimitPlane and LimitHight always go to controlCondition, whatever
                            // section they appear in.
                            controlCondition.planeLimit = NumberUtils.parseDouble(value);
                        } else if (cnodeName.equals("LimitHight")) {
                            controlCondition.heightLimit = NumberUtils.parseDouble(value);
                        } else if (cnodeName.equals("SmoothNumber")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.sampleCount = NumberUtils.parseInt(value);
                                // A corner sample count outside 15 to 30 falls back to 20. Values
                                // of 15 and 30 are kept, while 14 or 31 become 20.
                                if (cornerCondition.sampleCount < 15 || cornerCondition.sampleCount > 30)
                                    cornerCondition.sampleCount = 20;
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_StopAndGo")) {
                                // This is the only field loaded for stop-and-go, matching the only
                                // one save writes.
                                stopAndGoCondition.sampleCount = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.sampleCount = NumberUtils.parseInt(value);
                            }
                        } else if (cnodeName.equals("AutoMode")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.samplingMode = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.samplingMode = NumberUtils.parseInt(value);
                            }
                        } else if (cnodeName.equals("StepLength")) {
                            if (pname.equals("StoreCondition_Continum")) {
                                continumCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Control")) {
                                controlCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_GIS")) {
                                gisCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_LandForm")) {
                                landFormCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Corner")) {
                                cornerCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Quick")) {
                                quickCondition.samplingInterval = NumberUtils.parseDouble(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.samplingInterval = NumberUtils.parseDouble(value);
                            }
                        } else if (cnodeName.equals("SmoothCount")) {
                            // SmoothCount, SmoothInterval and RepeatCount fill controlCondition
                            // regardless of pname.
                            controlCondition.groupSize = NumberUtils.parseInt(value);
                        } else if (cnodeName.equals("SmoothInterval")) {
                            controlCondition.intervalEpochs = NumberUtils.parseInt(value);
                        } else if (cnodeName.equals("RepeatCount")) {
                            controlCondition.groupCount = NumberUtils.parseInt(value);
                        } else if (cnodeName.equals("FixedDeleay")) {
                            // FixedDeleay in any section other than control or tilt is ignored.
                            if (pname.equals("StoreCondition_Control")) {
                                controlCondition.fixedDelay = NumberUtils.parseInt(value);
                            } else if (pname.equals("StoreCondition_Tilt")) {
                                tiltCondition.fixedDelay = NumberUtils.parseInt(value);
                            }
                        } else if (cnodeName.equals("PointNameAddStep")) {
                            // No section check here. If the element appears more than once, the
                            // last occurrence wins.
                            pointNameAddStep = NumberUtils.parseInt(value);
                        } else if (cnodeName.equals("CodeValueType")) {
                            codeValueType = NumberUtils.parseInt(value);
                        }
                        break;

                    default:
                        break;
                }

                // 获取下一个解析事件
                tag = parser.next();
            }
            // 关闭输入流，释放资源
            input.close();
            // Reached only when the loop has run to END_DOCUMENT.
            return true;
        } catch (XmlPullParserException e) {
            // Malformed XML ends the parse with false. Fields set before the error keep their
            // parsed values, and the rest keep their defaults.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            // A read error also returns false, with the same partly loaded state as a parse error.
            e.printStackTrace();
            return false;
        }
    }
}
