/*
 * Runs road stakeout on top of the road data inherited from RoadDataManager. It chooses a target,
 * turns each measured position into a stake result, and draws the road and guidance on the plan
 * map and in a cross-section view. setStakeMode, selectBridge, nextStake and previousStake pick
 * the target and its node, then refreshStake saves the settings and reruns computeStake with the
 * last stored position. drawOverlay and drawExclusive read the same shared fields: stakeNode,
 * stakeResult and the last north/east/height. Settings round-trip through Stakeout_Roadway.cfg in
 * the project config directory; loadSettings runs on reset, and saveSettings runs on every
 * refresh.
 */
package com.bratania.survey.activity_road;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Xml;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.config.StakeoutRoadSettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.config.XmlWriter;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyController;
import com.bratania.survey.road.PegRecord;
import com.bratania.survey.road.PegRecordStore;
import com.bratania.survey.road.RoadParams;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;
import com.bratania.survey.stakeout.PointCoord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The capitalised calls (SetStakeMode, StakeCalculate, GetRoadNodeItem, GetNodeList and the like)
 * come from the parent road manager. This class adds target selection, node stepping, settings
 * persistence and both overlay drawers; its panorama drawer draws nothing.
 */
public class RoadStakeoutActivity extends RoadDataManager implements OverlayDrawer, PanoramaOverlayDrawer {
    /**
     * Created lazily by getInstance and then shared, so every field below keeps its value across
     * callers until reset or resetStake clears it.
     */
    private static RoadStakeoutActivity instance = null;

    /**
     * Starts at -1 and changes only when selectBridge accepts an index; nextStake and
     * previousStake pass this value plus or minus one.
     */
    private int bridgeIndex = -1;// 斜交桥当前跳转到的桩队索引（第几个桩位）

    /**
     * Section-view viewport. drawExclusive builds it, and it is cleared on every mode change.
     */
    MapViewport mapper = null;

    /**
     * Construction cross-section widths and slopes, filled from the RoadConstruct* settings
     * elements and read by getConstructionNodes.
     */
    private RoadParams roadParams = new RoadParams();

    /**
     * Persisted as PegOffset. Unlike the other settings, loadSettings does not put it back to a
     * default before reading the file.
     */
    private double pegOffset = 0;

    /**
     * Persisted as PegCalInterval; loadSettings sets it back to 50 before reading the file.
     */
    private double pegInterval = 50;

    /**
     * Length handed to GetSkewBridgeNodeList when drawing the transect or skew-bridge line and the
     * prompt bands beside it.
     */
    private double transectLength = 25;

    /**
     * Current target station. Mode changes and node stepping keep it in sync; nextStake and
     * previousStake scan from it when there is no indexed node.
     */
    private double stakeoutMileage = 0;

    /**
     * When true in transect mode, computeStake moves the target to the road node nearest the
     * measured point on every call.
     */
    private boolean autoSelect = true;

    /**
     * Lateral offset of the grey assist line in drawOverlay; it is drawn only when its magnitude
     * is above 0.01.
     */
    private double assistLineOffset = 0;

    /**
     * Subtracted from the vertical-section design height in all modes except construction.
     */
    private double roadThicknessHeight = 0;

    public static RoadStakeoutActivity getInstance() {
        if (instance == null) {
            instance = new RoadStakeoutActivity();
        }
        return instance;
    }


    /**
     * Current target node. It is null in way and construction modes; in transect mode with
     * autoSelect it is replaced on each measurement.
     */
    private tagStakeNode stakeNode = null;

    /**
     * Last stake result. The object is reused between successful calls and set to null when a
     * calculation fails or the target changes.
     */
    private tagStakeResult stakeResult = null;

    /**
     * Last measured position, stored by computeStake. refreshStake replays it, and drawOverlay
     * uses it as the start of the line to the target.
     */
    private double north = 0, east = 0, height = 0;

    /**
     * True after the in-range prompt (code 6) has been given for the current approach. Target
     * changes clear it so the prompt can fire again.
     */
    private boolean alerted = false;

    /**
     * The position is stored before any check, so refreshStake can replay it even if no road was
     * loaded at the time. The result is null when the road has no elements, when no nearest node
     * exists, or when StakeCalculate does not succeed. Callers that kept an earlier returned
     * object see it overwritten, because the same instance is refilled.
     */
    public tagStakeResult computeStake(double north, double east, double height) {
        this.north = north;
        this.east = east;
        this.height = height;
        if (GetElementCount() <= 0) {
            return null;
        }
        if (autoSelect) {
            // In transect mode the nearest node becomes the target. The mode is set again at its
            // mileage with angle 0 and base 0, and stakeoutMileage follows it.
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
                stakeNode = nearestNode(north, east);
                if (stakeNode == null) {
                    return null;
                }
                SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 0, 0);
                stakeoutMileage = stakeNode.getMileage();
            }
        }
        // Allocated only after a failure or a reset has dropped the previous result.
        if (stakeResult == null) {
            stakeResult = new tagStakeResult();
        }
        // On failure the field is nulled, so getStakeResult and the drawers see no result and the
        // next call allocates a fresh object.
        if (eStakeErrorType.SUCCEED != StakeCalculate(north, east, height, stakeResult)) {
            stakeResult = null;
        }
        if (stakeResult != null) {
            double sMileage = stakeResult.getMileage();
            double sOffset = stakeResult.getOffset();
            // With a target node, the design height is taken at the node's station on the
            // centreline, not at the measured point's projection. For example, a point projecting
            // to 120.3 at offset 2.1 against a node at 120 is checked at 120, offset 0.
            if (stakeNode != null) {
                sMileage = stakeNode.getMileage();
                sOffset = 0;
            }
            double designHeight;
            // In construction mode the measured height feeds calculateDesignHeight, which also
            // returns the slope values stored below. Other modes use the vertical section height
            // less the road thickness: a section height of 105.40 with thickness 0.30 gives a
            // design height of 105.10.
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                // calculateDesignHeight fills param[0] with the slope distance and param[1]
                // with the slope bottom.
                double[] param = new double[2];
                designHeight = calculateDesignHeight(sMileage, height, sOffset, param);
                stakeResult.setSlopeDistance(param[0]);
                stakeResult.setSlopeBottom(param[1]);
            } else {
                designHeight = getVtcSectionDesignHeight(sMileage) - roadThicknessHeight;
            }
            stakeResult.setDesignHgt(designHeight);
            // Design minus measured: with design 105.10 and a measured height of 104.90, DetalH is
            // 0.20, positive when the point is below design.
            stakeResult.setDetalH(designHeight - height);
        }
        return stakeResult;
    }


    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public tagStakeNode getCurrentNode() {
        return stakeNode;
    }

    public boolean hasCurrentNode() {
        return getCurrentNode() != null;
    }

    /**
     * None of these setters writes the settings file; the values reach disk the next time
     * refreshStake or saveSettings runs.
     */
    public double getPegOffset() {
        return pegOffset;
    }

    public void setPegOffset(double pegOffset) {
        this.pegOffset = pegOffset;
    }

    public double getPegInterval() {
        return pegInterval;
    }

    public void setPegInterval(double pegInterval) {
        this.pegInterval = pegInterval;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public double getTransectLength() {
        return transectLength;
    }

    public void setTransectLength(double transectLength) {
        this.transectLength = transectLength;
    }

    public double getStakeoutMileage() {
        return stakeoutMileage;
    }

    public void setStakeoutMileage(double stakeoutMileage) {
        this.stakeoutMileage = stakeoutMileage;
    }

    public double getAssistLine() {
        return assistLineOffset;
    }

    public void setAssistLine(double assistLineOffset) {
        this.assistLineOffset = assistLineOffset;
    }

    public double getRoadThickness() {
        return roadThicknessHeight;
    }

    public void setRoadThickness(double roadThicknessHeight) {
        this.roadThicknessHeight = roadThicknessHeight;
    }

    public RoadParams getRoadParams() {
        return roadParams;
    }

    /**
     * Replaces the reference; loadSettings then writes its RoadConstruct* values into whichever
     * object is current.
     */
    public void setRoadParams(RoadParams roadParams) {
        this.roadParams = roadParams;
    }

    /**
     * Clears the road and the stake, and reads the project's road stakeout settings again.
     */
    public void reset() {
        super.reset();
        // loadSettings runs last, so the make type and mileage bound it applies are set after the
        // parent reset.
        resetStake();
        loadSettings();
    }

    /**
     * Forgets the stake node and result but keeps the road, so the next measurement picks the
     * target again.
     */
    public void resetStake() {
        stakeResult = null;
        stakeNode = null;
    }

    public boolean hasCurrentRoad() {
        return GetElementCount() > 0;
    }

    /**
     * Name of what is being staked: the stake node's name, else the station of the last result.
     */
    public String getCurrentName() {
        if (stakeNode != null) {
            return stakeNode.getName();
        }
        // An offset of 1e9 or more is treated as having no usable station, the same test
        // drawExclusive uses. The mileage is converted to display units and formatted with the
        // configured mileage type.
        if (stakeResult != null && stakeResult.getOffset() < 1e9) {
            return SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
        }
        return "";
    }

    /**
     * Reads the peg record at the index and switches to skew-bridge mode at its mileage, with its
     * azimuth as the offset angle and its height in the baseHeight slot. An out-of-range index
     * changes nothing; for example, stepping past the last record leaves bridgeIndex where it was.
     * The return value is false in both cases.
     */
    public boolean selectBridge(int index) {
        if (index >= 0 && index < PegRecordStore.getInstance().count()) {
            PegRecord record = PegRecordStore.getInstance().get(index);
            setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE, record.mileage, record.azimuth, record.height);
            bridgeIndex = index;
        }
        return false;
    }

    /**
     * In skew-bridge mode the baseHeight slot carries the record's height, so the created node
     * gets offset 0. In the other node modes, baseHeight is used as the node's lateral offset. Way
     * and construction modes fit the map to the road range and clear the node instead. All modes
     * clear the result and the section viewport, so drawExclusive rebuilds it centred on the new
     * mileage.
     */
    public void setStakeMode(eRoadStakeMode stakeMode, double targetMileage, double offsetAngle, double baseHeight) {
        SetStakeMode(stakeMode, targetMileage, offsetAngle, baseHeight);
        // A new target restarts the in-range prompt cycle used by drawOverlay.
        alerted = false;
        double targetOffset = baseHeight;
        if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            targetOffset = 0;
        }
        MapViewport viewport = MapViewport.getInstance();
        switch (stakeMode) {
            case ROAD_STAKE_TYPE_WAY:
            case ROAD_STAKE_TYPE_CONSTRUCTION: {
                double[] minN = new double[1], minE = new double[1], maxN = new double[1], maxE = new double[1];
                // When the range is found, the map is fitted to it with a 0.8 zoom factor.
                if (GetMapRange(minN, minE, maxN, maxE, false)) {
                    // 如果中心点也在一条线上，那么必须前后各向上扩一米，否则画出来的范围无面积
                    if (Math.abs(maxN[0] - minN[0]) < 1e-8) {
                        // For example, a road running due east at north 1000 gives minN = maxN =
                        // 1000, which becomes 999 to 1001.
                        minN[0] -= 1;
                        maxN[0] += 1;
                    }
                    if (Math.abs(maxE[0] - minE[0]) < 1e-8) {
                        minE[0] -= 1;
                        maxE[0] += 1;
                    }
                    viewport.fitBoundsWithZoom(minN[0], maxN[0], minE[0], maxE[0], 0.8, false);
                }
                // These modes have no discrete target. computeStake then uses the result's own
                // mileage and offset for the design height.
                stakeNode = null;
            }
            break;
            default:
                // Other modes target a single node: createNode finds an existing node at this
                // station and offset or inserts one, and refreshStake centres the map on it.
                stakeoutMileage = targetMileage;
                stakeNode = createNode(targetMileage, targetOffset);
                refreshStake();
                break;
        }
        // Clearing the mapper forces drawExclusive to recentre on the new mileage.
        stakeResult = null;
        mapper = null;
    }

    /**
     * Makes a linear scan over every road node, reading each one into a single reused buffer.
     * Because the buffer holds the last node read once the loop ends, the closest index is read
     * again. Strict comparison keeps the first of equally distant nodes, and an empty node list
     * gives null.
     */
    private tagStakeNode nearestNode(double targetN, double targetE) {
        tagStakeNode stakeNode = new tagStakeNode();
        double minGap = 1e9;
        int index = -1;
        for (int i = 0; i < GetRoadNodeCount(); i++) {
            GetRoadNodeItem(i, stakeNode);
            double dis = NumberUtils.distance(stakeNode.getNorth(), stakeNode.getEast(), targetN, targetE);
            if (minGap > dis) {
                minGap = dis;
                index = i;
            }
        }
        if (index >= 0) {
            GetRoadNodeItem(index, stakeNode);
        } else {
            stakeNode = null;
        }
        return stakeNode;
    }

    /**
     * Returns an existing node whose mileage and offset are both within 0.01 of the target.
     * Otherwise it builds a node at the target with angle 90, types it NODE_TYPE_NONE and inserts
     * it at an index that keeps stations in order. Returns null when GetNodeformMileage fails, and
     * then nothing is inserted.
     */
    private tagStakeNode createNode(double targetMileage, double targetOffset) {
        int index = -1;
        tagStakeNode stakeNode = new tagStakeNode();
        // With broken-chain after-mileage in use, the scan runs backwards. The first node more
        // than 0.01 below the target gives the insert position right after it.
        if (isUseBrokenChainAfterMileage()) {
            for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                GetRoadNodeItem(i, stakeNode);
                if (Math.abs(targetMileage - stakeNode.getMileage()) < 0.01 && Math.abs(targetOffset - stakeNode.getOffset()) < 0.01) {
                    return stakeNode;
                }
                if (targetMileage - 0.01 > stakeNode.getMileage()) {
                    index = i + 1;
                    break;
                }
            }
        } else {
            // Forward scan comparing on after-mileage for flagged nodes. With nodes at 100, 150
            // and 200 and a target of 160, the node at 200 is the first beyond 160.01, so the new
            // node goes in at index 2, before it.
            for (int i = 0; i < GetRoadNodeCount(); i++) {
                GetRoadNodeItem(i, stakeNode);
                double mileage = stakeNode.getMileage();
                if (stakeNode.getAfterMileage()) {
                    mileage = getAfterMileage(stakeNode.getMileage());
                }
                if (Math.abs(targetMileage - mileage) < 0.01 && Math.abs(targetOffset - stakeNode.getOffset()) < 0.01) {
                    return stakeNode;
                }
                if (targetMileage + 0.01 < mileage) {
                    index = i;
                    break;
                }
            }
        }
        if (GetNodeformMileage(targetMileage, targetOffset, 90, stakeNode)) {
            stakeNode.setType(tagStakeNode.eStakeNodeType.NODE_TYPE_NONE);
            // If neither scan finds a bound, index stays -1, and that value is both stored in the
            // node and passed to AddRoadNodeItem.
            stakeNode.setIndex(index);
            AddRoadNodeItem(stakeNode, index);
            return stakeNode;
        }
        return null;
    }

    /**
     * Writes the settings file on every call, then centres the map on the stake node. A stored
     * position of (0, 0) counts as "not measured yet", so computeStake is rerun only after a real
     * measurement.
     */
    private void refreshStake() {
        // Clears the in-range prompt flag, so a changed target prompts again.
        alerted = false;
        saveSettings();
        if (stakeNode != null) {
            MapViewport viewport = MapViewport.getInstance();
            xyhCoord tempCoord = new xyhCoord();
            // xyhCoord carries north in dx and east in dy.
            tempCoord.setDx(stakeNode.getNorth());
            tempCoord.setDy(stakeNode.getEast());
            viewport.moveCenterTo(tempCoord, true, true);
            if (Math.abs(north) + Math.abs(east) > 0.0001)
                computeStake(north, east, height);
        }
    }


    /**
     * Skew-bridge mode moves to the next peg record, and way mode changes nothing. In other modes,
     * a target with a list index steps to index + 1 and stays on the last node at the end. Without
     * an index, a scan picks the first node past stakeoutMileage. For example, with nodes at 0, 50
     * and 100 and stakeoutMileage 50, the forward scan stops at 100. If no node lies beyond, the
     * buffer is left holding the last node read.
     */
    public void nextStake() {
        if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()) {
            selectBridge(bridgeIndex + 1);
            return;
        }
        if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == GetStakeMode()) {

        } else {
            if (stakeNode == null || stakeNode.getIndex() < 0) {
                stakeNode = new tagStakeNode();
                // The backward scan finds the last node more than 0.01 below the station, then
                // takes the one after it when there is one.
                if (isUseBrokenChainAfterMileage()) {
                    for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            if (i < GetRoadNodeCount() - 1) {
                                GetRoadNodeItem(i + 1, stakeNode);
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < GetRoadNodeCount(); i++) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage()) {
                            break;
                        }
                    }
                }
            } else if (stakeNode.getIndex() < GetRoadNodeCount() - 1) {
                GetRoadNodeItem(stakeNode.getIndex() + 1, stakeNode);
            }
            stakeResult = null;
            // The after-mileage flag is taken from the chosen node so later scans compare on the
            // same chainage. The node offset is passed in the baseHeight slot, as in
            // setStakeMode.
            setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 90, stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();
            refreshStake();
        }
    }

    /**
     * Mirrors nextStake. A target with index 0 also falls into the scan, and a node with a higher
     * index steps to index - 1. For example, with nodes at 0, 50 and 100 and stakeoutMileage 60,
     * the forward scan meets 100 first and steps back to the node at 50.
     */
    public void previousStake() {
        if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()) {
            selectBridge(bridgeIndex - 1);
            return;
        }
        if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == GetStakeMode()) {

        } else {
            if (stakeNode == null || stakeNode.getIndex() <= 0) {
                stakeNode = new tagStakeNode();
                // The backward scan stops at the first node, counting from the end, that lies more
                // than 0.01 below the station. If none does, the buffer holds node 0.
                if (isUseBrokenChainAfterMileage()) {
                    for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < GetRoadNodeCount(); i++) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage()) {
                            if (i > 0) {
                                GetRoadNodeItem(i - 1, stakeNode);
                            }
                            break;
                        }
                    }
                }
            } else if (stakeNode.getIndex() > 0) {
                GetRoadNodeItem(stakeNode.getIndex() - 1, stakeNode);
            }
            // The same finishing steps as nextStake: drop the result, align the chainage flag and
            // mode, and refresh.
            stakeResult = null;
            setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 90, stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();
            refreshStake();
        }
    }

    /**
     * Builds at most one node on each side of the station, at road width plus shoulder plus the
     * horizontal run |offset / slope| from the centreline. Left nodes get negative offsets. An
     * empty list means the road width is about zero. A side is skipped when its slope is about
     * zero, which also avoids dividing by it.
     */
    public ArrayList<tagStakeNode> getConstructionNodes(double mileage, double offset) {
        ArrayList<tagStakeNode> nodes = new ArrayList<>();
        if (roadParams.roadWidth < 0.0001) {
            return nodes;
        }
        if (Math.abs(roadParams.leftSlope) > 0.0001) {
            tagStakeNode node = new tagStakeNode();
            double left = roadParams.roadWidth + roadParams.leftShoulderWidth;
            // For example, road width 7.5, shoulder 0.75, offset 2 and slope 1.5 give 7.5 + 0.75 +
            // 1.333 = 9.583, placed at -9.583.
            left = -(left + Math.abs(offset / roadParams.leftSlope));
            GetNodeformMileage(mileage, left, 90, node);
            // Named by the formatted station plus a side suffix, so both nodes share the station
            // text.
            node.setName(SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(mileage)) + "_Left");
            nodes.add(node);
        }
        if (Math.abs(roadParams.rightSlope) > 0.0001) {
            tagStakeNode node = new tagStakeNode();
            double left = roadParams.roadWidth + roadParams.rightShoulderWidth;
            left = +(left + Math.abs(offset / roadParams.rightSlope));
            GetNodeformMileage(mileage, left, 90, node);
            node.setName(SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(mileage)) + "_Right");
            nodes.add(node);
        }
        return nodes;
    }


    /**
     * Only scrolls the section viewport, which does nothing until drawExclusive has created it.
     */
    public void onMapMoved(float dx, float dy) {
        if (mapper != null) {
            mapper.scrollBy(dx, dy);
        }
    }

    /**
     * Draws the cross-section only in construction mode with a result that has a usable offset. It
     * returns true only after getSectionLines has supplied lines and all of them have been drawn,
     * and false otherwise.
     */
    public boolean drawExclusive(Canvas canvas) {
        if (GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
            return false;
        }
        if (stakeResult == null || stakeResult.getOffset() >= 1e9) {
            return false;
        }
        MapViewport viewport = MapViewport.getInstance();
        // The section viewport is built once per target and centred on the design height at the
        // result's station. Its first coordinate slot carries that height and its second carries
        // 0.
        if (mapper == null) {
            mapper = new MapViewport();
            mapper.setScreenBounds(canvas.getClipBounds());
            xyhCoord coord = mapper.getCenter();
            coord.setDx(getVtcSectionDesignHeight(stakeResult.getMileage()));
            coord.setDy(0);
            mapper.setCenter(coord);
        }
        // Zoom follows the main map on every frame, while panning comes only through onMapMoved.
        mapper.setScale(viewport.getScaleX());
        ArrayList<PointCoord> leftPoints = new ArrayList<>();
        ArrayList<PointCoord> middlePoints = new ArrayList<>();
        ArrayList<PointCoord> rightPoints = new ArrayList<>();
        // Each of the three polylines is drawn red with blue vertex labels, and only when it has
        // at least two points.
        if (getSectionLines(stakeResult.getMileage(), leftPoints, middlePoints, rightPoints)) {
            // Text scales with canvas width: a 720-pixel canvas gives rate 3 and 24-pixel text.
            float rate = (float) (canvas.getWidth() / 240.0);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(rate * 8);
            if (middlePoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] coords = new double[middlePoints.size() * 2];
                for (int i = 0, i2 = 0; i < middlePoints.size(); i++) {
                    PointCoord p = middlePoints.get(i);
                    // Section points go in as (east, north) pairs, matching the slot order of the
                    // centre above.
                    coords[i2++] = p.east;
                    coords[i2++] = p.north;
                }
                float[] points = mapper.toScreenArray(coords);
                for (int i = 2; i < points.length; i += 2) {
                    canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
                }
                paint.setColor(Color.BLUE);
                for (int i = 0; i < middlePoints.size(); i++) {
                    // Vertices whose north value is about zero get no marker or label.
                    if (Math.abs(middlePoints.get(i).north) < 0.0001) {
                        continue;
                    }
                    canvas.drawCircle(points[i * 2 + 0], points[i * 2 + 1], 2.0f, paint);
                    canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", middlePoints.get(i).north), points[i * 2 + 0] + rate, points[i * 2 + 1], paint);
                }
            }
            if (leftPoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] coords = new double[leftPoints.size() * 2];
                int i2 = 0;
                for (int i = 0; i < leftPoints.size(); i++) {
                    PointCoord p = leftPoints.get(i);
                    coords[i2++] = p.east;
                    coords[i2++] = p.north;
                }
                float[] points = mapper.toScreenArray(coords);
                for (int i = 2; i < points.length; i += 2) {
                    canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
                }
                paint.setColor(Color.BLUE);
                for (int i = 0; i < leftPoints.size(); i++) {
                    if (Math.abs(leftPoints.get(i).north) < 0.0001) {
                        continue;
                    }
                    canvas.drawCircle(points[i * 2 + 0], points[i * 2 + 1], 2.0f, paint);
                    canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", leftPoints.get(i).north), points[i * 2 + 0] + rate, points[i * 2 + 1], paint);
                }
            }
            if (rightPoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] coords = new double[rightPoints.size() * 2];
                int i2 = 0;
                for (int i = 0; i < rightPoints.size(); i++) {
                    PointCoord p = rightPoints.get(i);
                    coords[i2++] = p.east;
                    coords[i2++] = p.north;
                }
                float[] points = mapper.toScreenArray(coords);
                for (int i = 2; i < points.length; i += 2) {
                    canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
                }
                paint.setColor(Color.BLUE);
                for (int i = 0; i < rightPoints.size(); i++) {
                    if (Math.abs(rightPoints.get(i).north) < 0.0001) {
                        continue;
                    }
                    canvas.drawCircle(points[i * 2 + 0], points[i * 2 + 1], 2.0f, paint);
                    canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", rightPoints.get(i).north), points[i * 2 + 0] + rate, points[i * 2 + 1], paint);
                }
            }

            // A reusable two-slot buffer. Text nodes fill it as (north, east), and the centre
            // marker as (design height, 0).
            double[] coords = new double[2];

            paint.setColor(Color.BLACK);
            ArrayList<tagNodeText> textNodes = getSectionTexts(stakeResult.getMileage());
            for (int i = 0; i < textNodes.size(); i++) {
                tagNodeText node = textNodes.get(i);
                coords[0] = node.getNorth();
                coords[1] = node.getEast();
                float[] point = mapper.toScreenArray(coords);
                canvas.drawText(node.getName(), point[0] - 4 * rate, point[1] + rate, paint);
            }

            coords[0] = getVtcSectionDesignHeight(stakeResult.getMileage());
            coords[1] = 0;
            float[] point = mapper.toScreenArray(coords);
            paint.setColor(Color.RED);
            canvas.drawCircle(point[0], point[1], 2.0f, paint);
            canvas.drawText(SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage())), point[0] - 6 * rate, point[1] - 3 * rate, paint);

            // The magenta segment runs from the measured height (design minus DetalH) to the
            // design height at the measured offset. For example, design 105.10 with DetalH 0.20
            // starts at 104.90.
            Point startPoint = mapper.toScreenPoint(stakeResult.getDesignHgt() - stakeResult.getDetalH(), stakeResult.getOffset());
            Point endPoint = mapper.toScreenPoint(stakeResult.getDesignHgt(), stakeResult.getOffset());
            paint.setColor(Color.rgb(255, 0, 255));
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(startPoint.x, startPoint.y, 2, paint);
            canvas.drawCircle(startPoint.x, startPoint.y, 5 * rate, paint);
            return true;
        }
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas, xyhCoord center, double orientation, float rate) {
        if (GetElementCount() < 0) {
            return;
        }
        MapViewport viewport = MapViewport.getInstance();
        // A non-positive rate falls back to canvas width / 240, the same scale drawExclusive uses.
        if (rate <= 0) {
            rate = (float) (canvas.getWidth() / 240.0);
        }

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(rate * 8);
        // The visible screen rectangle in map coordinates, read as min north, min east, max north,
        // max east, limits which road nodes are fetched.
        double[] bound = viewport.rectToCoords(canvas.getClipBounds());
        tagRect graph = new tagRect();
        graph.setDMinN(bound[0]);
        graph.setDMinE(bound[1]);
        graph.setDMaxN(bound[2]);
        graph.setDMaxE(bound[3]);

        VectorNodeNE nodes = new VectorNodeNE();
        if (Math.abs(assistLineOffset) > 0.01) {
            // Five screen pixels, converted to map units, are passed with the visible rectangle
            // when fetching the offset line.
            GetAssistRoadNodeList(graph, assistLineOffset, viewport.toCoordLength(5), nodes);
            if (nodes.size() > 0) {
                paint.setColor(Color.GRAY);
                double[] coords = new double[(int) (nodes.size() * 2)];
                for (int i = 0, i2 = 0; i < nodes.size(); i++) {
                    tagNodeNE node = nodes.get(i);
                    coords[i2++] = node.getNorth();
                    coords[i2++] = node.getEast();
                }
                float[] points = viewport.toScreenArray(coords);
                for (int i = 2; i < points.length; i += 2) {
                    canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
                }
            }
        }
        // The same node vector is refilled for the road line, which is drawn red over the assist
        // line.
        GetNodeList(graph, viewport.toCoordLength(5), nodes);
        if (nodes.size() > 0) {
            paint.setColor(Color.RED);
            double[] coords = new double[(int) (nodes.size() * 2)];
            for (int i = 0, i2 = 0; i < nodes.size(); i++) {
                tagNodeNE node = nodes.get(i);
                coords[i2++] = node.getNorth();
                coords[i2++] = node.getEast();
            }
            float[] points = viewport.toScreenArray(coords);
            for (int i = 2; i < points.length; i += 2) {
                canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
            }
        }
        paint.setColor(Color.RED);

        double[] coords = new double[2];

        VectorNodeText textNodes = new VectorNodeText();
        GetNodeTextList(textNodes, true, false, false);
        for (int i = 0; i < textNodes.size(); i++) {
            tagNodeText node = textNodes.get(i);
            // Labels matching the current stake node's name are skipped here because that node is
            // drawn and labelled further down.
            if (stakeNode == null || stakeNode.getName().compareTo(node.getName()) != 0) {
                coords[0] = node.getNorth();
                coords[1] = node.getEast();
                float[] point = viewport.toScreenArray(coords);
                canvas.drawCircle(point[0], point[1], 2.0f, paint);
                MileageType type = SystemConfig.getInstance().getMileageType();
                String name = Formats.format(Locale.CHINESE, "%s", node.getName());
                // The first text node also shows the road's start mileage.
                if (i == 0) {
                    name += Formats.format(Locale.CHINESE, "(%s)", type.formatMileage(NumberUtils.toDisplayUnit(GetStartMileage())));
                }
                canvas.drawText(name, point[0] + rate * 2, point[1] + rate * 2, paint);
            }
        }

        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            paint.setColor(Color.BLACK);
            GetSkewBridgeNodeList(GetTargetMileage(), transectLength, GetOffsetAngle(), nodes);
            double[] points = new double[(int) (nodes.size() * 2)];
            for (int i = 0, i2 = 0; i < nodes.size(); i++) {
                tagNodeNE node = nodes.get(i);
                points[i2++] = node.getNorth();
                points[i2++] = node.getEast();
            }
            float[] orgPoint = viewport.toScreenArray(points);
            // The transect line is drawn only when exactly two points came back.
            if (orgPoint != null && orgPoint.length == 4) {
                canvas.drawLine(orgPoint[0], orgPoint[1], orgPoint[2], orgPoint[3], paint);
            }
        } else if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION && stakeResult != null) {
            stakeResult.getOffset();
        }
        if (stakeNode != null) {
            Point point = viewport.toScreenPoint(stakeNode.getNorth(), stakeNode.getEast());
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point.x, point.y, 3, paint);
            String name = stakeNode.getName();
            paint.setColor(Color.rgb(255, 0, 0));
            paint.setTextSize(2.5f*rate);
            // Names starting with an uppercase ASCII letter are shown as "mileage(name)". Other
            // names, such as formatted stations, are shown as they are.
            if (!name.isEmpty() && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z') {
                String mVal = SystemConfig.getInstance().getMileageType().formatMileage(stakeNode.getMileage());
                name = Formats.format(Locale.CHINESE, "%s(%s)", mVal, stakeNode.getName());
            }
            canvas.drawText(name, point.x + 2 * rate, point.y + 2 * rate, paint);
        }
        if (stakeResult != null) {
            // The target point is the measured position plus the result's north and east
            // differences.
            Point point = viewport.toScreenPoint(north + stakeResult.getDetalN(), east + stakeResult.getDetalE());
            paint.setColor(Color.rgb(255, 0, 0));
            Bitmap directionBitmap = BitmapFactory.decodeResource(AppHelper.getActiveGeoActivity().getResources(), R.drawable.red_48);
            int rate1 = (int) (rate / 2);
            // The marker bitmap is shifted by multiples of half the rate so that it sits over the
            // target point.
            canvas.drawBitmap(directionBitmap, point.x - rate1 * 5, point.y - directionBitmap.getHeight() + rate1 * 7, paint);
            paint.setColor(Color.rgb(255, 0, 255));
            Point myPoint = viewport.toScreenPoint(north, east);
            canvas.drawLine(myPoint.x, myPoint.y, point.x, point.y, paint);
            OverlayPainter.drawHeadingArrow(canvas, center, orientation);

            // The prompt zone extends to three times the prompt range. For example, a range of 0.5
            // gives rings or bands at 0.5, 1.0 and 1.5 and a zone of 1.5.
            double outX = StakeoutRoadSettings.getInstance().getPromptRange();
            if ((3 * outX - stakeResult.getDistance()) > 0.0001) {
                if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    drawBridge(canvas);
                } else {
                    float rds = viewport.toPixelY(outX);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(point.x, point.y, rds, paint);
                    canvas.drawCircle(point.x, point.y, rds * 2, paint);
                    canvas.drawCircle(point.x, point.y, rds * 3, paint);
                }
                // Code 6 fires once on entering the zone, and code 10 on every frame while the
                // distance is at most 0.02. Code 7 fires once on leaving, and only after an entry.
                if (!alerted) {
                    SurveyController.getInstance().stakeoutIfEnabled(6);
                    alerted = true;
                }
                if (stakeResult.getDistance() <= 0.02) {
                    SurveyController.getInstance().stakeoutIfEnabled(10);
                }
            } else {
                if (alerted) {
                    SurveyController.getInstance().stakeoutIfEnabled(7);
                    alerted = false;
                }
            }

            // The raw mileage with three decimals appears under the marker.
            String name = Formats.format(Locale.CHINESE, "(%.3f)", stakeResult.getMileage());
            canvas.drawText(name, point.x, point.y + rate1 * 16, paint);
        }
    }

    /**
     * Draws three parallel lines on each side of the transect, at 1, 2 and 3 times the prompt
     * range. Nothing is drawn when the range is below 0.01 or the node list cannot be built.
     */
    private void drawBridge(Canvas canvas) {
        double binOutX = StakeoutRoadSettings.getInstance().getPromptRange();

        if (binOutX < 0.01) {
            return;
        }
        MapViewport viewport = MapViewport.getInstance();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 158, 219));
        paint.setAntiAlias(true);
        VectorNodeNE nodes = new VectorNodeNE();
        if (!GetSkewBridgeNodeList(GetTargetMileage(), transectLength, GetOffsetAngle(), nodes)) {
            return;
        }
        tagNodeNE startNode = nodes.get(0);
        tagNodeNE endNode = nodes.get(1);
        // atan2(dE, dN) gives the azimuth from north, and ±π/2 turns it perpendicular. For a
        // transect running north with range 0.5, the left lines sit 0.5, 1.0 and 1.5 west and the
        // right lines the same distances east.
        double angle = Math.atan2(endNode.getEast() - startNode.getEast(), endNode.getNorth() - startNode.getNorth());
        double leftAngle = angle - Math.PI / 2;
        double rightAngle = angle + Math.PI / 2;
        Point leftStartPoint = new Point();
        Point leftEndPoint = new Point();
        Point rightStartPoint = new Point();
        Point rightEndPoint = new Point();
        for (int i = 0; i < 3; i++) {
            double ls_n = startNode.getNorth() + Math.cos(leftAngle) * ((i + 1) * binOutX);
            double ls_e = startNode.getEast() + Math.sin(leftAngle) * ((i + 1) * binOutX);
            double le_n = endNode.getNorth() + Math.cos(leftAngle) * ((i + 1) * binOutX);
            double le_e = endNode.getEast() + Math.sin(leftAngle) * ((i + 1) * binOutX);
            leftStartPoint = viewport.toScreenPoint(ls_n, ls_e);
            leftEndPoint = viewport.toScreenPoint(le_n, le_e);
            canvas.drawLine(leftStartPoint.x, leftStartPoint.y, leftEndPoint.x, leftEndPoint.y, paint);

            double rs_n = startNode.getNorth() + Math.cos(rightAngle) * ((i + 1) * binOutX);
            double rs_e = startNode.getEast() + Math.sin(rightAngle) * ((i + 1) * binOutX);
            double re_n = endNode.getNorth() + Math.cos(rightAngle) * ((i + 1) * binOutX);
            double re_e = endNode.getEast() + Math.sin(rightAngle) * ((i + 1) * binOutX);
            rightStartPoint = viewport.toScreenPoint(rs_n, rs_e);
            rightEndPoint = viewport.toScreenPoint(re_n, re_e);
            canvas.drawLine(rightStartPoint.x, rightStartPoint.y, rightEndPoint.x, rightEndPoint.y, paint);
        }
    }

    /**
     * Every persisted value except pegOffset, autoSelect and roadParams is put back to its default
     * first, and the mileage bound is turned off. So a missing file returns false with defaults in
     * place. Parse errors are printed and whatever was read stays, with true still returned.
     */
    public boolean loadSettings() {
        pegInterval = 50;
        transectLength = 25;
        stakeoutMileage = 0;
        assistLineOffset = 0;
        roadThicknessHeight = 0;
        double minMileage = 0, maxMileage = 0;
        boolean useMinMax = false;
        SetMileageBound(useMinMax, minMileage, 100);
        String filename = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Roadway.cfg";
        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            return false;
        }
        int eventType;
        // Holds the most recently opened element. Each text event is applied to it, so the file's
        // nesting does not matter and unknown element names are ignored.
        String tagName = "";
        String recvStr = "";
        try {
            parser.setInput(inputStream, "UTF-8");
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n")) {
                            recvStr = parser.getText();
                        }
                        if (tagName.equals("PegCalculateMode")) {
                            eMakeType mode = eMakeType.swigToEnum(NumberUtils.parseInt(recvStr));
                            SetMakeType(mode);
                        } else if (tagName.equals("PegCalInterval")) {
                            pegInterval = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("PegOffset")) {
                            pegOffset = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("TransectNormalLength")) {
                            transectLength = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("AutoSelectedStakeoutNode")) {
                            autoSelect = (NumberUtils.parseInt(recvStr) == 1);
                        } else if (tagName.equals("StakeoutMileage")) {
                            stakeoutMileage = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("AssistLineOffset")) {
                            assistLineOffset = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadThicknessHeight")) {
                            roadThicknessHeight = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("UseMileageBound")) {
                            useMinMax = (NumberUtils.parseInt(recvStr) == 1);
                        } else if (tagName.equals("UseMinMileage")) {
                            minMileage = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("UseMaxMileage")) {
                            maxMileage = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadConstructRoadWidth")) {
                            roadParams.roadWidth = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadConstructLeftShoulderWidth")) {
                            roadParams.leftShoulderWidth = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadConstructRightShoulderWidth")) {
                            roadParams.rightShoulderWidth = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadConstructLeftSlope")) {
                            roadParams.leftSlope = NumberUtils.parseDouble(recvStr);
                        } else if (tagName.equals("RoadConstructRightSlope")) {
                            roadParams.rightSlope = NumberUtils.parseDouble(recvStr);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bound is applied once after parsing because its flag and limits come from three
        // separate elements.
        SetMileageBound(useMinMax, minMileage, maxMileage);
        return true;
    }

    /**
     * Deletes any existing file, or creates its parent directories when the file is missing, then
     * writes every setting again. Each element name matches a tag loadSettings reads, apart from
     * Ver. An IOException leaves the file partly written or empty, and the method still returns
     * true.
     */
    public boolean saveSettings() {
        {
            String filename = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Roadway.cfg";
            File file = new File(filename);
            if (file.exists())
                file.delete();
            else {
                File parent = file.getParentFile();
                parent.mkdirs();
            }
            try {
                file.createNewFile();
                XmlSerializer serializer = Xml.newSerializer();
                XmlWriter ser = new XmlWriter(serializer);
                //生成xml文件
                FileWriter fileWriter = new FileWriter(file);
                serializer.setOutput(fileWriter);//创建一个存储数据的xml文件
                ser.writeHeader("UTF-8");//写入头
                ser.openElement("HEAD");
                ser.openElement("Stakeout_RoadwayConfig");
                ser.writeElement("Ver", "1.0.1.1");
                ser.openElement("StakeoutSetting");
                ser.writeElement("PegCalculateMode", String.valueOf(GetMakeType().swigValue()));
                ser.writeElement("PegCalInterval", String.valueOf(pegInterval));
                ser.writeElement("PegOffset", String.valueOf(pegOffset));
                ser.writeElement("AutoSelectedStakeoutNode", (autoSelect ? "1" : "0"));
                ser.writeElement("TransectNormalLength", String.valueOf(transectLength));
                ser.writeElement("StakeoutMileage", String.valueOf(stakeoutMileage));
                ser.writeElement("AssistLineOffset", String.valueOf(assistLineOffset));
                ser.writeElement("RoadThicknessHeight", String.valueOf(roadThicknessHeight));

                double[] min = new double[1];
                double[] max = new double[1];
                // The bound's flag and limits come from the parent manager, not from fields here.
                ser.writeElement("UseMileageBound", (GetMileageBound(min, max) ? "1" : "0"));
                ser.writeElement("UseMinMileage", String.valueOf(min[0]));
                ser.writeElement("UseMaxMileage", String.valueOf(max[0]));

                ser.writeElement("RoadConstructRoadWidth", String.valueOf(roadParams.roadWidth));
                ser.writeElement("RoadConstructLeftShoulderWidth", String.valueOf(roadParams.leftShoulderWidth));
                ser.writeElement("RoadConstructRightShoulderWidth", String.valueOf(roadParams.rightShoulderWidth));
                ser.writeElement("RoadConstructLeftSlope", String.valueOf(roadParams.leftSlope));
                ser.writeElement("RoadConstructRightSlope", String.valueOf(roadParams.rightSlope));

                ser.closeElement("StakeoutSetting");
                ser.closeElement("Stakeout_RoadwayConfig");
                ser.closeElement("HEAD");
                //写完生成xml文件
                serializer.endDocument();
                serializer.flush();
                fileWriter.close();
                // After writing, the file path is passed to AppHelper.setFileIndexed with false.
                AppHelper.setFileIndexed(file.getAbsolutePath(), false);
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * The panorama overlay draws nothing for road stakeout.
     */
    @Override
    public void drawPanoramaOverlay(StreetViewPanorama panorama, TopocentricConverter converter, Canvas canvas, xyhCoord center, double orientation, float rate) {
    }
}
