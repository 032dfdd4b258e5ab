/*
 * Holds the settings of one work file (header data, coordinate system options and data options)
 * and moves them to and from an XML file. loadFromFile walks the pull-parser events and fills each
 * field from the text of the element whose leaf name matches, whatever its parent. saveToFile
 * writes every field back under WORK in HEAD, WorkOption and DataOption sections. Fields with no
 * accessor are kept only so that a load followed by a save carries them through.
 */
package com.bratania.project;

import android.util.Log;
import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class WorkSettings {
    private String version = "";
    private String name = "";
    private String operator = "";
    private String instrument = "";
    private String remark = "";
    private String createDateTime = "";

    // WorkOption
    private String zone = "";
    /**
     * zone, arithmeticType and stakeoutPlaySound have no getters or setters here; they get values
     * only from loadFromFile and are otherwise saved as empty strings.
     */
    private String arithmeticType = "";
    private String stakeoutPlaySound = "";
    // 文件用到的坐标系相关的设置
    // 坐标系参数是否加密
    private boolean coordinateSystemParEncrypt = false;
    /**
     * Starts as the local system; loadFromFile may change it through UseRtcm1021_1027 or
     * UseCoordSystemType, and saveToFile stores it as its numeric value.
     */
    private SystemType coordinateSystemType = SystemType.SYSTEM_TYPE_LOCAL;
    /**
     * The RTCM input strings are treated as opaque text, copied to and from same-named elements
     * without being parsed.
     */
    private String rtcmInputEllipsoid = "";
    private String rtcmInputProjectPar = "";
    private String rtcmInputSevenPar = "";
    private String rtcmInputFourPar = "";
    private String rtcmInputHeightFitting = "";
    private String rtcmInputVerticalPar = "";
    private String rtcmInputCorrectPar = "";
    private String rtcmInputGeoidPar = "";

    // DataOption
    private String dataFileName = "";
    /**
     * mode, modeSub and dictionaryFileName, like the WorkOption fields above, have no accessors
     * and only travel from loadFromFile to saveToFile.
     */
    private String mode = "";
    private String modeSub = "";
    private String dictionaryFileName = "";

    public WorkSettings() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getInstrument() {
        return this.instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDateTime() {
        return this.createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public boolean isCoordinateSystemParEncrypt() {
        return this.coordinateSystemParEncrypt;
    }

    public void setCoordinateSystemParEncrypt(
            boolean coordinateSystemParEncrypt) {
        this.coordinateSystemParEncrypt = coordinateSystemParEncrypt;
    }

    public SystemType getCoordinateSystemType() {
        return this.coordinateSystemType;
    }

    public void setCoordinateSystemType(SystemType coordinateSystemType) {
        this.coordinateSystemType = coordinateSystemType;
    }

    public String getRtcmInputEllipsoid() {
        return this.rtcmInputEllipsoid;
    }

    public void setRtcmInputEllipsoid(String rtcmInputEllipsoid) {
        this.rtcmInputEllipsoid = rtcmInputEllipsoid;
    }

    public String getRtcmInputProjectPar() {
        return this.rtcmInputProjectPar;
    }

    public void setRtcmInputProjectPar(String rtcmInputProjectPar) {
        this.rtcmInputProjectPar = rtcmInputProjectPar;
    }

    public String getRtcmInputSevenPar() {
        return this.rtcmInputSevenPar;
    }

    public void setRtcmInputSevenPar(String rtcmInputSevenPar) {
        this.rtcmInputSevenPar = rtcmInputSevenPar;
    }

    public String getRtcmInputFourPar() {
        return this.rtcmInputFourPar;
    }

    public void setRtcmInputFourPar(String rtcmInputFourPar) {
        this.rtcmInputFourPar = rtcmInputFourPar;
    }

    public String getRtcmInputHeightFitting() {
        return this.rtcmInputHeightFitting;
    }

    public void setRtcmInputHeightFitting(String rtcmInputHeightFitting) {
        this.rtcmInputHeightFitting = rtcmInputHeightFitting;
    }

    public String getRtcmInputVerticalPar() {
        return this.rtcmInputVerticalPar;
    }

    public void setRtcmInputVerticalPar(String rtcmInputVerticalPar) {
        this.rtcmInputVerticalPar = rtcmInputVerticalPar;
    }

    public String getRtcmInputCorrectPar() {
        return this.rtcmInputCorrectPar;
    }

    public void setRtcmInputCorrectPar(String rtcmInputCorrectPar) {
        this.rtcmInputCorrectPar = rtcmInputCorrectPar;
    }

    public String getRtcmInputGeoidPar() {
        return this.rtcmInputGeoidPar;
    }

    public void setRtcmInputGeoidPar(String rtcmInputGeoidPar) {
        this.rtcmInputGeoidPar = rtcmInputGeoidPar;
    }

    public String getDataFileName() {
        return this.dataFileName;
    }

    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    /**
     * Returns false when the file is missing, cannot be opened, or the parser fails at any step,
     * and true after END_DOCUMENT. Only coordinateSystemParEncrypt is reset first, so every other
     * field whose element is absent keeps the value it had before the call.
     */
    public boolean loadFromFile(String path) {

        // Reset so that a file without CoordinateSystemParEncrypt reads as unencrypted instead of
        // keeping an earlier true.
        coordinateSystemParEncrypt = false;
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        {
            XmlPullParser xmlParser = Xml.newPullParser();
            InputStream is = null;
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            // The FileInputStream constructor throws rather than returning null, so this branch is
            // taken only after the exception above was logged.
            if (is == null)
                return false;
            try {
                xmlParser.setInput(is, "UTF-8");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            }
            int evtType = 0;
            try {
                evtType = xmlParser.getEventType();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            }
            // name_path holds the dotted element path used for logging, for example WORK.HEAD.Ver.
            // path_dot is the segment added for the latest tag (WORK alone, every other tag
            // prefixed with a dot), and tag is the current leaf name, cleared at each end tag.
            String name_path = "";
            String path_dot = "";
            String content = "";
            String tag = "";
            String current_path="";

            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 文件开始标志
                        break;
                    case XmlPullParser.START_TAG:
                        tag = xmlParser.getName();
                        // Example: opening WORK, then HEAD, then Ver grows name_path from WORK to
                        // WORK.HEAD to WORK.HEAD.Ver.
                        path_dot = tag.equals("WORK") ? tag : ("." + tag);
                        name_path = name_path + path_dot;
                        break;
                    case XmlPullParser.TEXT:
                        content = xmlParser.getText();
                        // current_path is name_path without the leaf segment; it is used only to
                        // rebuild name_path below, which ends up unchanged.
                        current_path = name_path.replace(path_dot,"");
                        // Logs only when text appears directly inside HEAD, such as the whitespace
                        // before its first child.
                        if(tag.equalsIgnoreCase("HEAD")) {
                            String strdebug = tag;
                            Log.i("TAG", strdebug);
                        }
                        // Fields are matched by leaf name alone, so a same-named element under any
                        // parent would also be assigned. Whitespace between elements reaches none
                        // of these branches because tag is emptied at each end tag: after </Ver>
                        // the newline text sees an empty tag.
                        if(tag.equals("Ver") ) {
                            version = content;
                        }
                        else if(tag.equals("Name") ) {
                            name = content;
                        }
                        else if(tag.equals("Operator") ) {
                            operator = content;
                        }
                        else if(tag.equals("Instrument") ) {
                            instrument = content;
                        }
                        else if(tag.equals("Remark") ) {
                            remark = content;
                        }
                        else if(tag.equals("CreateDateTime") ) {
                            createDateTime = content;
                        }
                        else if(tag.equals("Zone") ) {
                            zone = content;
                        }
                        else if(tag.equals("ArithmeticType") ) {
                            arithmeticType = content;
                        }
                        else if(tag.equals("StakeoutPlaySound") ) {
                            stakeoutPlaySound = content;
                        }
                        else if(tag.equals("CoordinateSystemParEncrypt") ) {
                            // Only the value 1 counts as encrypted, matching the 1 or 0 that
                            // saveToFile writes.
                            coordinateSystemParEncrypt = NumberUtils.parseInt(content)==1;
                        }
                        else if(tag.equals("UseRtcm1021_1027") ) {
                            // This flag switches to RTCM when its value is above zero and never
                            // switches back; if UseCoordSystemType also appears, whichever element
                            // comes later in the file decides.
                            if(NumberUtils.parseInt(content) > 0){
                                coordinateSystemType = SystemType.SYSTEM_TYPE_RTCM;
                            }
                        }
                        else if(tag.equals("UseCoordSystemType") ) {
                            // Turns the stored number back into a SystemType with fromValue, the
                            // reverse of the getValue call in saveToFile.
                            coordinateSystemType = SystemType.fromValue(NumberUtils.parseInt(content));
                        }
                        else if(tag.equals("RtcmInputEllipsoid") ) {
                            rtcmInputEllipsoid = content;
                        }
                        else if(tag.equals("RtcmInputProjectPar") ) {
                            rtcmInputProjectPar = content;
                        }
                        else if(tag.equals("RtcmInputSevenPar") ) {
                            rtcmInputSevenPar = content;
                        }
                        else if(tag.equals("RtcmInputFourPar") ) {
                            rtcmInputFourPar = content;
                        }
                        else if(tag.equals("RtcmInputHeightFitting") ) {
                            rtcmInputHeightFitting = content;
                        }
                        else if(tag.equals("RtcmInputVerticalPar") ) {
                            rtcmInputVerticalPar = content;
                        }
                        else if(tag.equals("RtcmInputCorrectPar") ) {
                            rtcmInputCorrectPar = content;
                        }
                        else if(tag.equals("RtcmInputGeoidPar") ) {
                            rtcmInputGeoidPar = content;
                        }
                        else if(tag.equals("DataFileName") ) {
                            dataFileName = content;
                        }
                        else if(tag.equals("Mode") ) {
                            mode = content;
                        }
                        else if(tag.equals("Mode_Sub") ) {
                            modeSub = content;
                        }
                        else if(tag.equals("DictionaryFileName") ) {
                            dictionaryFileName = content;
                        }
                        // Restores name_path so that it still ends with the leaf segment until the
                        // matching end tag removes it.
                        name_path = current_path + path_dot;
                        break;

                    case XmlPullParser.END_TAG:
                        tag = xmlParser.getName();
                        // The segment is recomputed from the closing tag because path_dot may have
                        // been cleared by an earlier end tag, for example when HEAD closes right
                        // after </CreateDateTime>.
                        path_dot = tag.equals("WORK") ? tag : ("." + tag);
                        // content is not cleared between elements, so the logged text is whatever
                        // text event came last.
                        if (content != null && !content.equals("") && !content.equals("\n")) {
                            Log.i ("Path_GSW", name_path + "  :   " + content);
                        }
                        // Removes the closing segment, turning WORK.HEAD.Ver into WORK.HEAD;
                        // String.replace drops every occurrence of the segment, not only the
                        // trailing one.
                        name_path = name_path.replace(path_dot,"");
                        current_path = "";
                        tag = "";
                        path_dot = "";
                        break;
                }
                try {
                    // Any parser or read error while advancing returns false, and fields assigned
                    // so far keep their new values.
                    evtType = xmlParser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Replaces any existing file: deletes it, creates it empty and writes the full XML tree.
     * Returns false if the file cannot be created or opened, or if an IOException occurs while
     * writing; otherwise returns true.
     */
    public boolean saveToFile(String path) {

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }

        XmlSerializer serializer = Xml.newSerializer();
        XmlWriter cxml = new XmlWriter(serializer);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
        } catch (IOException e) {
            return false;
        }
        try {
            // Leaves are grouped under WORK as HEAD, WorkOption and DataOption; loadFromFile reads
            // them by leaf name only, so moving a leaf to another section would not change how it
            // is read.
            serializer.setOutput(writer);

            cxml.writeHeader("UTF-8");
            cxml.openElement("WORK");
            {
                cxml.openElement("HEAD");
                {
                    cxml.writeElement("Ver", version);
                    cxml.writeElement("Name", name);
                    cxml.writeElement("Operator", operator);
                    cxml.writeElement("Instrument", instrument);
                    cxml.writeElement("Remark", remark);
                    cxml.writeElement("CreateDateTime", createDateTime);
                }
                cxml.closeElement("HEAD");
                cxml.openElement("WorkOption");
                {
                    cxml.writeElement("Zone", zone);
                    cxml.writeElement("ArithmeticType", arithmeticType);
                    cxml.writeElement("StakeoutPlaySound",
                            stakeoutPlaySound);
                    // Stored as 1 or 0 so that the parseInt(content)==1 test in loadFromFile reads
                    // it back.
                    cxml.writeElement("CoordinateSystemParEncrypt", this.coordinateSystemParEncrypt ? "1" : "0");
                    // Only UseCoordSystemType is written; UseRtcm1021_1027 is read by loadFromFile
                    // but never produced here.
                    cxml.writeElement("UseCoordSystemType",
                            String.valueOf(coordinateSystemType.getValue()));
                    cxml.writeElement("RtcmInputEllipsoid", rtcmInputEllipsoid);
                    cxml.writeElement("RtcmInputProjectPar", rtcmInputProjectPar);
                    cxml.writeElement("RtcmInputSevenPar", rtcmInputSevenPar);
                    cxml.writeElement("RtcmInputFourPar", rtcmInputFourPar);
                    cxml.writeElement("RtcmInputHeightFitting",
                            rtcmInputHeightFitting);
                    cxml.writeElement("RtcmInputVerticalPar", rtcmInputVerticalPar);
                    cxml.writeElement("RtcmInputCorrectPar", rtcmInputCorrectPar);
                    cxml.writeElement("RtcmInputGeoidPar", rtcmInputGeoidPar);
                }
                cxml.closeElement("WorkOption");
                cxml.openElement("DataOption");
                {
                    cxml.writeElement("DataFileName", dataFileName);
                    cxml.writeElement("Mode", mode);
                    cxml.writeElement("Mode_Sub", modeSub);
                    cxml.writeElement("DictionaryFileName", dictionaryFileName);
                }
                cxml.closeElement("DataOption");
            }
            cxml.closeElement("WORK");
            // endDocument and flush must come before close so that the serializer's buffered
            // output reaches the writer before the file is closed.
            serializer.endDocument();
            serializer.flush();
            writer.close();

            // Runs after close, so the file is complete when its path is passed on.
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        } catch (IOException e) {

            return false;
        }

        return true;
    }

}
