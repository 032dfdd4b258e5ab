/*
 * Keeps one CodeList-typed display holder per survey or stakeout screen and stores all of them in
 * StatusBarDispaly.cfg under the project's config path. getDisplayHolder picks which of the
 * fourteen holders applies to a WorkMode; for road stakeout and electric tower modes it also
 * checks the current stake mode or section mode. It returns the same instances that
 * saveStatusBarConfig serializes with toCsvString and loadStatusBarConfig fills with parseCodes,
 * so changes made through a returned holder are what the next save writes. On load, holders whose
 * element is absent from the file keep their current contents.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.AppHelper;
import com.bratania.project.ProjectManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.data.CodeList;
import com.bratania.survey.data.CurveStakeDisplay;
import com.bratania.survey.data.ElectricSurveyDisplay;
import com.bratania.survey.data.ElectricTowerLineDisplay;
import com.bratania.survey.data.ElectricTowerPointDisplay;
import com.bratania.survey.data.ExistingLineStakeDisplay;
import com.bratania.survey.data.GeologyLineStakeDisplay;
import com.bratania.survey.data.HeightStakeDisplay;
import com.bratania.survey.data.LineStakeDisplay;
import com.bratania.survey.data.PointStakeDisplay;
import com.bratania.survey.data.PointSurveyDisplay;
import com.bratania.survey.data.RoadConstructStakeDisplay;
import com.bratania.survey.data.RoadLineStakeDisplay;
import com.bratania.survey.data.RoadPointStakeDisplay;
import com.bratania.survey.data.RoadStakeDisplay;
import com.bratania.survey.electric.ElectricStakeout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StatusBarConfig {
    private static StatusBarConfig instance;

    /**
     * Created lazily. All the holders below are built with the instance and live as long as it
     * does.
     */
    public static StatusBarConfig getInstance() {
        if(instance == null) {
            instance = new StatusBarConfig();
        }

        return instance;
    }

    /**
     * Each holder is built once and never reassigned, only refilled through parseCodes, so
     * references handed out by getDisplayHolder still point at the live holders after a load.
     */
    private PointSurveyDisplay pointSurveyDisplay = new PointSurveyDisplay();
    private PointStakeDisplay pointStakeDisplay = new PointStakeDisplay();
    private LineStakeDisplay lineStakeDisplay = new LineStakeDisplay();
    private ExistingLineStakeDisplay existingLineStakeDisplay = new ExistingLineStakeDisplay();
    private GeologyLineStakeDisplay geologyLineStakeDisplay = new GeologyLineStakeDisplay();
    private RoadStakeDisplay roadStakeDisplay = new RoadStakeDisplay();
    private RoadPointStakeDisplay roadPointStakeDisplay = new RoadPointStakeDisplay();
    private RoadLineStakeDisplay roadLineStakeDisplay = new RoadLineStakeDisplay();
    private RoadConstructStakeDisplay roadConstructStakeDisplay = new RoadConstructStakeDisplay();
    private HeightStakeDisplay heightStakeDisplay = new HeightStakeDisplay();
    private ElectricSurveyDisplay electricSurveyDisplay = new ElectricSurveyDisplay();
    private ElectricTowerLineDisplay electricTowerLineDisplay = new ElectricTowerLineDisplay();
    private ElectricTowerPointDisplay electricTowerPointDisplay = new ElectricTowerPointDisplay();
    private CurveStakeDisplay curveStakeDisplay = new CurveStakeDisplay();

    /**
     * Several modes share a holder: both point stakeout modes use pointStakeDisplay, both electric
     * survey modes use electricSurveyDisplay, and any mode not listed falls back to
     * pointSurveyDisplay. The result depends on road and electric state read at call time, so a
     * holder fetched earlier may differ from the one a fresh call returns after that state
     * changes.
     */
    public CodeList getDisplayHolder(WorkMode mode) {
        CodeList holder;
        switch (mode) {
            case WORK_MODE_SURVEY:
                holder = pointSurveyDisplay;
                break;
            case WORK_MODE_TRIANGLE:
                holder = heightStakeDisplay;
                break;
            case WORK_MODE_STAKEOUT_POINT:
            case WORK_MODE_STAKEOUT_PEG_POINT:
                holder = pointStakeDisplay;
                break;
            case WORK_MODE_STAKEOUT_LINE:
                holder = lineStakeDisplay;
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                holder = existingLineStakeDisplay;
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                holder = geologyLineStakeDisplay;
                break;
            // Road stakeout chooses by RoadStakeoutActivity's current stake mode, read again for
            // each test. POINT gives roadPointStakeDisplay, CONSTRUCTION gives
            // roadConstructStakeDisplay, TRANSECT or SKEW_BRIDGE gives roadLineStakeDisplay, and
            // any other mode gives roadStakeDisplay.
            case WORK_MODE_STAKEOUT_ROAD:

                if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
                    holder = roadPointStakeDisplay;
                } else if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                    holder = roadConstructStakeDisplay;
                } else if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    holder = roadLineStakeDisplay;
                } else {
                    holder = roadStakeDisplay;
                }
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                holder = curveStakeDisplay;
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                holder = electricSurveyDisplay;
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                // Section mode in ElectricStakeout selects the tower line holder; otherwise the
                // tower point holder is used.
                if (ElectricStakeout.getInstance().isSectionMode()) {
                    holder = electricTowerLineDisplay;
                } else {
                    holder = electricTowerPointDisplay;
                }
                break;
            default:
                holder = pointSurveyDisplay;
                break;
        }
        return holder;
    }


    /**
     * Builds the path from getConfigPath, the same base loadStatusBarConfig reads from. Returns
     * false if ensureFile yields null or an IOException occurs.
     */
    public boolean saveStatusBarConfig() {
        try {
            String absPath = ProjectManager.getInstance().getConfigPath() + "StatusBarDispaly.cfg";
            File file = FileUtils.ensureFile(absPath);
            if (file == null)
                return false;

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter sw = new FileWriter(file);
            serializer.setOutput(sw);

            writer.writeHeader("UTF-8");
            writer.openElement("HEAD");
            writer.openElement("StatusBarDispaly");

            // Format version tag. The loader has no branch for Ver, so it is skipped on read.
            writer.writeElement("Ver", String.format("%s", "1.0.1.1"));
            // One element per holder, containing its toCsvString output. Each element name must
            // match a loader branch exactly, and the order of elements here does not matter on
            // read.
            writer.writeElement("PointSurveyDisplayString", pointSurveyDisplay.toCsvString());
            writer.writeElement("PointStakeDisplayString", pointStakeDisplay.toCsvString());
            writer.writeElement("LineStakeDisplayString", lineStakeDisplay.toCsvString());
            writer.writeElement("GeologyLineStakeDisplayString", geologyLineStakeDisplay.toCsvString());
            writer.writeElement("ExistingLineStakeDisplayString", existingLineStakeDisplay.toCsvString());
            writer.writeElement("RoadStakeDisplayString", roadStakeDisplay.toCsvString());
            writer.writeElement("RoadPointStakeDisplayString", roadPointStakeDisplay.toCsvString());
            writer.writeElement("RoadLineStakeDisplayString", roadLineStakeDisplay.toCsvString());
            writer.writeElement("RoadConstructStakeDisplayString", roadConstructStakeDisplay.toCsvString());
            writer.writeElement("HeightStakeDisplayString", heightStakeDisplay.toCsvString());
            writer.writeElement("ElectricSurveyDisplayString", electricSurveyDisplay.toCsvString());
            writer.writeElement("ElectricTowerPointDisplayString", electricTowerPointDisplay.toCsvString());
            writer.writeElement("ElectricTowerLineDisplayString", electricTowerLineDisplay.toCsvString());
            writer.writeElement("CurveStakeDisplayString", curveStakeDisplay.toCsvString());

            writer.closeElement("StatusBarDispaly");
            writer.closeElement("HEAD");

            serializer.endDocument();

            serializer.flush();
            sw.close();
            // Called only after the writer has been closed.
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns false when the file is missing or when a parse or read error occurs. Holders filled
     * before an error keep their new codes.
     */
    public boolean loadStatusBarConfig() {
        String configPath = ProjectManager.getInstance().getConfigPath();

        String cfgfile = configPath + "StatusBarDispaly.cfg";
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(cfgfile);
        try {
            if (!file.exists())
                return false;

            FileInputStream inStream = new FileInputStream(file);
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            String name = "";
            String value = "";
            // Each START_TAG records the element name and clears value, and the TEXT event inside
            // it passes value to the matching holder's parseCodes. Text that is exactly one
            // newline leaves value empty, and the branch still runs with that empty string. An
            // element with no text content produces no TEXT event, so its holder is left
            // unchanged. Example: text t inside LineStakeDisplayString reaches
            // lineStakeDisplay.parseCodes(t).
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
                        if (name.equals("PointSurveyDisplayString")) {
                            pointSurveyDisplay.parseCodes(value);
                        } else if (name.equals("PointStakeDisplayString")) {
                            pointStakeDisplay.parseCodes(value);
                        } else if (name.equals("LineStakeDisplayString")) {
                            lineStakeDisplay.parseCodes(value);
                        } else if (name.equals("GeologyLineStakeDisplayString")) {
                            geologyLineStakeDisplay.parseCodes(value);
                        } else if (name.equals("ExistingLineStakeDisplayString")) {
                            existingLineStakeDisplay.parseCodes(value);
                        } else if (name.equals("RoadStakeDisplayString")) {
                            roadStakeDisplay.parseCodes(value);
                        } else if (name.equals("RoadPointStakeDisplayString")) {
                            roadPointStakeDisplay.parseCodes(value);
                        } else if (name.equals("RoadLineStakeDisplayString")) {
                            roadLineStakeDisplay.parseCodes(value);
                        } else if (name.equals("RoadConstructStakeDisplayString")) {
                            roadConstructStakeDisplay.parseCodes(value);
                        } else if (name.equals("HeightStakeDisplayString")) {
                            heightStakeDisplay.parseCodes(value);
                        } else if (name.equals("ElectricSurveyDisplayString")) {
                            electricSurveyDisplay.parseCodes(value);
                        } else if (name.equals("ElectricTowerPointDisplayString")) {
                            electricTowerPointDisplay.parseCodes(value);
                        } else if (name.equals("ElectricTowerLineDisplayString")) {
                            electricTowerLineDisplay.parseCodes(value);
                        } else if (name.equals("CurveStakeDisplayString")) {
                            curveStakeDisplay.parseCodes(value);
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
