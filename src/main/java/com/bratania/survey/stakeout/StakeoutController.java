/*
 * Guides point stakeout by keeping a stake node list (through the inherited CStakePointManage
 * calls), tracking which node is current, and working out guidance from the surveyor's position to
 * that node. computeResult stores the position from a SurveyPointState as the origin, then
 * calculateStakeOut runs the base StakeCalculate and builds a reference line chosen by the
 * configured reference direction. From that line it derives along-line and across-line offsets and
 * a bearing, written into one reused StakeResultDetail. Navigation methods change currentIndex and
 * go through updateCurrentNode, which clears the result, recentres the map and may recompute.
 * drawOverlay paints from the cached result and the alertShown flag, so every call shares the
 * fields of the lazily created singleton.
 */
package com.bratania.survey.stakeout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.roadlib.CStakePointManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.astro.SolarCalc;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.format.Vector2;
import com.bratania.util.GeoMath;
import com.bratania.cube.cad.Line;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.survey.SurveyController;
import com.bratania.survey.record.SurveyPointState;

public class StakeoutController extends CStakePointManage implements OverlayDrawer, PanoramaOverlayDrawer {

    // 点放样控制器保持单例
    private static StakeoutController instance = null;
    /**
     * Creates the shared controller on the first call and returns that same object on every later
     * call.
     */
    public static StakeoutController getInstance(){
        if (instance == null){
            instance = new StakeoutController();
        }
        return instance;
    }

    // 当前放样点编号
    private int currentIndex = -1;

    // 当前放样节点的信息
    private tagStakeNode currentNode = null;

    // 放样结果保存
    StakeResultDetail stakeResult = null;

    /**
     * Last position passed to computeResult: originX is the north value (Dx), originY the east
     * value (Dy). Points are built as Vector2(originY, originX), that is (east, north), to match
     * node coordinates. updateCurrentNode treats |X| + |Y| <= 0.005 as "no position yet".
     */
    private double originX = 0.0;
    private double originY = 0.0;
    private double originH = 0.0;

    /**
     * Replaced by each computeResult call and reused by later recomputes from updateCurrentNode
     * and the start and end setters.
     */
    private SurveyPointState surveyRecord = new SurveyPointState();
    /**
     * Set after prompt 6 plays inside the 3× prompt-range ring, cleared after prompt 7 when
     * leaving it, and also cleared on every node change by updateCurrentNode.
     */
    private boolean alertShown = false; // 输出一个提示点位较近的语音和报警之后, 需要远离放样点再靠近放样点时才能重复声音提示

    // 辅助变量
    private int startNodeIndex = -1;
    /**
     * Node indices used by the Line and Point reference modes; a negative or out-of-range value
     * means unset, and calculateStakeOut checks the range before reading a node.
     */
    private int endNodeIndex = -1;

    /**
     * 清除所有的放样设置信息, 重置控制器
     */
    public void reset(){
        // Clears the selection and cached result before calling the base-class ClearFile; the
        // start and end indices and the origin values are left as they are.
        currentIndex = -1;
        currentNode = null;
        stakeResult = null;
        ClearFile();
    }

    /**
     * Pass-through to the base calculation; calculateStakeOut calls the superclass version
     * directly.
     */
    @Deprecated
    @Override
    public eStakeErrorType StakeCalculate(int StakeIndex, double x, double y, double h, tagStakeResult stakeresult)
    {
        return super.StakeCalculate(StakeIndex, x, y, h, stakeresult);
    }

    /**
     * 放样核心计算
     * @param pointCode 放样点编号
     */
    protected eStakeErrorType calculateStakeOut(int pointCode, StakeResultDetail result)
    {
        // The result object is reused between calls, so it is cleared before being filled again.
        result.reset();
        // The corrected latitude and longitude are used only for the solar position in the Sun and
        // Shadow modes.
        BLHCoord blhPos = surveyRecord.getBlhCorrected();
        double lat = blhPos.getDLatitude();
        double lon = blhPos.getDLongitude();

        // 基于当前点位位置和基准, 去执行点放样
        double x = originX;
        double y = originY;
        double h = originH;

        // 1. 自由放样, 仅有近远指引和偏移信息
        eStakeErrorType errorType = eStakeErrorType.SUCCEED;

        try {
            // The base calculation fills the result's base values, such as distance and the DetalN
            // and DetalE offsets used by drawOverlay. A failure returns at once, before any
            // reference line is built.
            errorType = super.StakeCalculate(pointCode, x, y, h, result);
            if (errorType != eStakeErrorType.SUCCEED){
                return errorType;
            }

            // 2. 应用到基于放样直线的模式
            SystemConfig.ReferenceDirection refDir = SystemConfig.getInstance().getStakeoutReference();
            Line line = null;
            boolean side = false;
            boolean reverse = false;
            switch (refDir){
                // Sun and Shadow share one path; Shadow differs only by setting reverse, which
                // flips the offset signs.
                case Sun: // 放样方向为太阳方向
                case Shadow: {// 放样方向沿阴影方向
                    // 4. 根据当前条件, 计算太阳方位角
                    reverse = (refDir == SystemConfig.ReferenceDirection.Shadow);
                    // 计算太阳放向角
                    GnssDataTime time = surveyRecord.getLastTime();
                    // The time of the last GNSS fix is copied field by field into the solar
                    // calculator's UTC structure.
                    SolarCalc.UtcDateTime dateTime = new SolarCalc.UtcDateTime();
                    dateTime.year = time.getYear();
                    dateTime.month = time.getMonth();
                    dateTime.day = time.getDay();
                    dateTime.hour = time.getHour();
                    dateTime.minute = time.getMinute();
                    dateTime.second = time.getSecond();
                    SolarCalc.GeoPoint2 pos = new SolarCalc.GeoPoint2();
                    pos.longitude = lon;
                    pos.latitude = lat;
                    SolarCalc.SolarResult solarResult = new SolarCalc.SolarResult();
                    boolean succ = SolarCalc.calculateSolarPosition(dateTime, pos, solarResult);
                    // A failed solar computation breaks with line still null, so the check after
                    // the switch returns this error.
                    if (!succ){
                        errorType = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                        break;
                    }
                    // 计算太阳射线方位角Az
                    double sunAz = Math.toRadians(solarResult.azimuth);
                    // sunAzimuth keeps the raw sun azimuth in radians, and drawOverlay reads it back
                    // for the compass marker. gridAzimuth keeps the grid-corrected value.
                    result.setSunAzimuth(sunAz); // 以Az进行指示
                    // The coordinate system's azimuth offset is added only when it is not NaN, and
                    // the sum is wrapped by 2π. Example: sunAz 6.2 and offset 0.2 give 6.4 %
                    // 6.2832 ≈ 0.117.
                    double eastNorth = AppHelper.getApplication().getCoordSystem().getAzimuthOffset();
                    double gridAz = sunAz;
                    if (!Double.isNaN(eastNorth)) gridAz = (sunAz + eastNorth) % (Math.PI * 2.0);
                    result.setGridAzimuth(gridAz); // 以Az+E-N进行计算

                    // 建立直线
                    double halfPi = Math.PI * 0.5;
                    // Converts a compass azimuth (clockwise from north) into a math angle
                    // (counterclockwise from east). Example: sunAz = π/2, which is due east, gives
                    // az = 0, cos = 1 and sin = 0. Only the raw sun azimuth feeds the line; gridAz
                    // is stored but not used here.
                    double az = halfPi - sunAz;
                    double cos = Math.cos(az);
                    double sin = Math.sin(az);
                    Vector2 startPoint = new Vector2(y, x);
                    // The second point is the current position offset by GeoMath.rotateX/rotateY
                    // of (1000, 0), using the cos and sin of az.
                    Vector2 endPoint = new Vector2(startPoint.x + GeoMath.rotateX(1000.0, 0.0, 0.0, 0.0, cos, sin),
                            startPoint.y + GeoMath.rotateY(1000.0, 0.0, 0.0, 0.0, cos, sin));
                    line = new Line();
                    if (!line.setFromPoints(startPoint, endPoint)){
                        errorType = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                        break;
                    }
                    result.setStartPoint(startPoint);
                    result.setEndPoint(endPoint);
                    result.setLine(line);
                    break;
                }
                // Four cases, tried in order. If both node indices are valid, the line runs from
                // the start node to the end node. If only the start node is valid, the line runs
                // 1000 north from it. If only the end node is valid, the line runs from 1000 south
                // of it up to it, so the end node stays the line's end. If neither is valid, a
                // north axis runs through the current position. side is set only in the three node
                // cases.
                case Line: {
                    if ((startNodeIndex >= 0) && (startNodeIndex < GetStakeNodeCount()) &&
                            (endNodeIndex >= 0) && (endNodeIndex < GetStakeNodeCount())) {
                        MapViewport viewport = MapViewport.getInstance();
                        tagStakeNode startNode = new tagStakeNode();
                        GetStakeNodeItem(startNodeIndex, startNode);
                        tagStakeNode endNode = new tagStakeNode();
                        GetStakeNodeItem(endNodeIndex, endNode);
                        // 建立放样直线
                        Vector2 startPoint = new Vector2(startNode.getEast(), startNode.getNorth());
                        Vector2 endPoint = new Vector2(endNode.getEast(), endNode.getNorth());
                        line = new Line();
                        line.setFromPoints(startPoint, endPoint);
                        result.setStartPoint(startPoint);
                        result.setEndPoint(endPoint);
                        result.setLine(line);
                        side = true;
                        break;
                    }
                    if ((startNodeIndex >= 0) && (startNodeIndex < GetStakeNodeCount())) {
                        // only the start node is ready: line along Y axis through the start node
                        tagStakeNode startNode = new tagStakeNode();
                        GetStakeNodeItem(startNodeIndex, startNode);
                        Vector2 startPoint = new Vector2(startNode.getEast(), startNode.getNorth());
                        Vector2 endPoint = new Vector2(startPoint.x, startPoint.y + 1000.0);
                        line = new Line();
                        line.setFromPoints(startPoint, endPoint);
                        result.setStartPoint(startPoint);
                        result.setEndPoint(endPoint);
                        result.setLine(line);
                        side = true;
                        break;
                    }
                    // The points are passed in reverse order, so the line still points north and
                    // ends at the end node.
                    if ((endNodeIndex >= 0) && (endNodeIndex < GetStakeNodeCount())) {
                        // start node is not ready, but end node is ready.
                        tagStakeNode endNode = new tagStakeNode();
                        GetStakeNodeItem(endNodeIndex, endNode);
                        // 建立放样直线
                        Vector2 startPoint = new Vector2(endNode.getEast(), endNode.getNorth());
                        Vector2 endPoint = new Vector2(startPoint.x, startPoint.y - 1000.0);
                        line = new Line();
                        line.setFromPoints(endPoint, startPoint);
                        result.setStartPoint(endPoint);
                        result.setEndPoint(startPoint);
                        result.setLine(line);
                        side = true;
                        break;
                    }
                    //  default mode: line Y axis and through (x, y)
                    Vector2 startPoint = new Vector2(y, x);
                    Vector2 endPoint = new Vector2(y, x + 1000.0);
                    line = new Line();
                    line.setFromPoints(startPoint, endPoint);
                    result.setStartPoint(startPoint);
                    result.setEndPoint(endPoint);
                    result.setLine(line);
                    break;
                }
                case Point: {
                    // Without a valid start node, Point mode uses a north axis through the current
                    // position. Otherwise the line runs from the current position to the start
                    // node. side stays false in both cases.
                    if((startNodeIndex < 0) || (startNodeIndex >= GetStakeNodeCount())){
                        // 建立放样直线
                        Vector2 startPoint = new Vector2(y, x);
                        Vector2 endPoint = new Vector2(y, x + 1000.0);
                        line = new Line();
                        line.setFromPoints(startPoint, endPoint);
                        result.setStartPoint(startPoint);
                        result.setEndPoint(endPoint);
                        result.setLine(line);
                        break;
                    }
                    MapViewport viewport2 = MapViewport.getInstance();
                    tagStakeNode firstNode = new tagStakeNode();
                    GetStakeNodeItem(startNodeIndex, firstNode);
                    // 建立放样直线
                    Vector2 startPoint2 = new Vector2(y, x);
                    Vector2 endPoint2 = new Vector2(firstNode.getEast(), firstNode.getNorth());
                    line = new Line();
                    line.setFromPoints(startPoint2, endPoint2);
                    result.setStartPoint(startPoint2);
                    result.setEndPoint(endPoint2);
                    result.setLine(line);
                    break;
                }
                default: {
                    // Any other direction uses a northward line through the current position;
                    // South uses the same line but sets reverse to flip the offset signs.
                    reverse = (refDir == SystemConfig.ReferenceDirection.South);
                    // 基本方向: 正北方向
                    // 建立放样直线
                    Vector2 startPoint2 = new Vector2(y, x);
                    Vector2 endPoint2 = new Vector2(startPoint2.x, startPoint2.y + 1000.0);
                    line = new Line();
                    if (!line.setFromPoints(startPoint2, endPoint2)){
                        errorType = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                        break;
                    }
                    result.setStartPoint(startPoint2);
                    result.setEndPoint(endPoint2);
                    result.setLine(line);
                    break;
                }
            }
            // line is null only when a branch broke on an error.
            if(errorType != eStakeErrorType.SUCCEED || line == null){
                return errorType;
            }

            // 3. 直线指向点的计算, 以及一些方向角等参数的保存
            double sideY = Double.NaN;
            Line measureLine = line;
            if (!side){
                // 3.1 放样直线是实际存在的直线
                Vector2 endPoint = new Vector2(currentNode.getEast(), currentNode.getNorth());
                Vector2 straightEndPoint = new Vector2();
                // The target must project onto the line; a failed projection aborts with the
                // length error.
                if (!line.projectPoint(endPoint, straightEndPoint)){
                    return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                }
                Vector2 startPoint = new Vector2(y, x);
                Vector2 straightStartPoint = new Vector2();
                if (!line.projectPoint(startPoint, straightStartPoint)){
                    return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                }

                double dx = straightStartPoint.x - straightEndPoint.x;
                double dy = straightStartPoint.y - straightEndPoint.y;
                sideY = Math.sqrt(dx * dx + dy * dy);
                // Below 1 mm the magnitude stays unsigned. Otherwise its sign follows whether the
                // parameter from intersectionParam is non-negative.
                if (sideY > 0.001){
                    double[] param = {0.0};
                    if (line.intersectionParam(straightStartPoint, straightEndPoint, param)){
                        sideY *= (param[0] >= 0.0) ? 1.0 : -1.0;
                    }
                }
            } else {
                // 3.2 放样直线是虚拟延长的直线
                Vector2 startPoint = new Vector2(y, x);
                // The stored line is copied so that parallelThrough does not alter the line kept in
                // the result. Measurements then use the copy.
                Line straightLine = new Line(line);
                // Shifting the copy through the current position makes the current position's
                // projection fall on itself, so sideY is measured along a line through the
                // surveyor.
                straightLine.parallelThrough(startPoint);
                Vector2 endPoint = new Vector2(currentNode.getEast(), currentNode.getNorth());
                Vector2 straightEndPoint = new Vector2();
                if (!straightLine.projectPoint(endPoint, straightEndPoint)){
                    return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                }
                Vector2 straightStartPoint = new Vector2();
                if (!straightLine.projectPoint(startPoint, straightStartPoint)){
                    return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                }

                double dx = straightStartPoint.x - straightEndPoint.x;
                double dy = straightStartPoint.y - straightEndPoint.y;
                sideY = Math.sqrt(dx * dx + dy * dy);
                if (sideY > 0.001){
                    double[] param = {0.0};
                    if (straightLine.intersectionParam(straightStartPoint, straightEndPoint, param)){
                        sideY *= (param[0] >= 0.0) ? 1.0 : -1.0;
                    }
                }
                // The across-line offset below is then taken from the shifted copy as well.
                measureLine = straightLine;
            }
            // reverse negates the along-line value for Shadow and South.
            result.setSideY(sideY * (reverse ? -1 : 1));

            double[] param = {0.0};
            // sideX is the parameter returned by sideOf for the target against the measuring line,
            // negated when the target is on the left and negated again by reverse.
            Line.Side relativeSide = measureLine.sideOf(new Vector2(currentNode.getEast(), currentNode.getNorth()), param);
            if (relativeSide == Line.Side.atLeft){
                param[0] *= -1.0;
            } else {
                param[0] *= 1.0;
            }
            result.setSideX(param[0] * (reverse ? -1 : 1));
            // Bearing from the current position to the target, both given as (east, north).
            result.setAzimuth(GeoMath.bearing(new Vector2(y, x), new Vector2(currentNode.getEast(), currentNode.getNorth())));
        } catch (Exception e){
            e.printStackTrace();
            errorType = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
        }

        return errorType;
    }

    /**
     * 基于当前的点放样信息和设置, 计算放样结果
     * @return 返回放样结果数据类, 如果未成功计算为null
     */
    public StakeResultDetail computeResult(SurveyPointState record) {
        // The record is kept so that later recomputes from updateCurrentNode and the start and end
        // setters reuse it. The origin is updated even when there are no nodes.
        this.surveyRecord = record;
        // 获取参考点坐标
        xyhCoord xyhPos = this.surveyRecord.getXyhPosition();
        double xx = xyhPos.getDx();
        double yy = xyhPos.getDy();
        double hh = xyhPos.getDh();

        originX = xx;
        originY = yy;
        originH = hh;

        // With an empty node list, null is returned and any cached stakeResult is left unchanged.
        if (GetStakeNodeCount() <= 0){
            return null;
        }

        if (stakeResult == null){
            stakeResult = new StakeResultDetail();
        }

        // On failure the cached result is dropped, so drawOverlay draws no guidance until a later
        // call succeeds.
        if (eStakeErrorType.SUCCEED != calculateStakeOut(currentIndex, stakeResult)){
            stakeResult = null;
        }

        return stakeResult;
    }

    public tagStakeNode getCurrentNode(){
        return currentNode;
    }

    public boolean hasCurrentNode(){
        return getCurrentNode() != null;
    }

    public StakeResultDetail getStakeResult(){
        return stakeResult;
    }

    /**
     * 向控制器的放样设置文件中添加一个点位
     * @param newNode 点位
     * @return 点位添加后的index值
     */
    public int addStakeNode(tagStakeNode newNode) {
        // Keeps the list ordered by mileage. A node whose mileage, north and east all match within
        // 0.0001 returns the existing index without adding anything. posIndex tracks the last node
        // with a smaller mileage, and the scan stops at the first node that is neither smaller nor
        // a duplicate. Example: mileages [0, 10, 20] and a new node at 15 give posIndex 1, so it
        // is inserted at 2. A new 10 with different coordinates is inserted at 1, before the
        // existing 10.
        int posIndex = -1;
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode node = new tagStakeNode();
            GetStakeNodeItem(i, node);
            // 判断节点信息是否已经添加
            if ((Math.abs(node.getMileage() - newNode.getMileage()) < 0.0001) &&
                    (Math.abs(node.getNorth() - newNode.getNorth()) < 0.0001) &&
                    (Math.abs(node.getEast() - newNode.getEast()) < 0.0001)) {
                return i;
            } else if (node.getMileage() < newNode.getMileage()) {
                posIndex = i;
            } else {
                break;
            }
        }
        posIndex++;
        this.AddStakeNodeItem(newNode, posIndex);

        return posIndex;
    }

    /**
     * 设置当前的放样点号
     * @param index 放样点号
     */
    public void setCurrentIndex(int index){
        // The index is not range-checked here; an out-of-range value makes updateCurrentNode set
        // currentNode to null.
        currentIndex = index;
        updateCurrentNode();
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }

    /**
     * 直接用点名进行点位的选择
     * @param pointName 点位名
     * @return 如果查找到了则为true, 否则为false
     */
    public boolean selectNodeByName(int start, String pointName){
        // Matches names case-insensitively and selects the first match in list order; one node
        // object is reused for every read while the controller's lock is held.
        synchronized (this) {
            tagStakeNode node = new tagStakeNode();
            for (int i = 0; i < GetStakeNodeCount(); i++){
                GetStakeNodeItem(i, node);
                if (pointName.equalsIgnoreCase(node.getName())){
                    setCurrentIndex(i);
                    return true;
                }
            }
        }

        return false;
    }

    public void nextNode(){
        // Wraps from the last node to index 0. With an empty list, the index becomes 0 and
        // updateCurrentNode sets currentNode to null.
        currentIndex++;
        if (currentIndex >= GetStakeNodeCount()){
            currentIndex = 0; // jump to the first
        }
        updateCurrentNode();
    }

    public void previousNode(){
        // Wraps from index 0 to the last node. With an empty list, this gives -1 and no current
        // node.
        currentIndex--;
        if (currentIndex < 0){
            currentIndex = GetStakeNodeCount() - 1; // jump to the last
        }
        updateCurrentNode();
    }

    /**
     * 获取某个点位的名称和编码字段
     * @param index 点位编号
     * @param circular 是否需要循环引用
     * @param nameCode 返回点位名称和编码字段
     * @return true 成功获取, false则相反
     */
    public boolean getNodeNameAndCode(int index, boolean circular, String[] nameCode){
        int nodeCount = GetStakeNodeCount();
        // Wrapping applies only with more than one node. A negative index has nodeCount added
        // once, and any other index is taken modulo nodeCount. Example with 3 nodes: -1 becomes 2,
        // 4 becomes 1, but -5 becomes -2 and fails.
        if (circular && (nodeCount > 1)){
            if (index < 0){
                index += nodeCount;
            } else {
                index = index % nodeCount;
            }
        }

        if ((index >= 0) && (index < nodeCount)){
            tagStakeNode node = new tagStakeNode();
            GetStakeNodeItem(index, node);

            nameCode[0] = node.getName();
            nameCode[1] = node.getCode();
            return true;
        }

        // On failure both slots are set to empty strings; the caller must pass an array of at
        // least two entries.
        nameCode[0] = "";
        nameCode[1] = "";
        return false;
    }

    /**
     * 根据设置的加载索引号, 更新当前放样点号信息
     */
    private void updateCurrentNode(){
        // Any node change clears the alert state and the cached result, so stale guidance is never
        // drawn for the new node.
        alertShown = false;
        stakeResult = null;
        if((currentIndex >= 0) && (currentIndex < GetStakeNodeCount())) {
            MapViewport viewport = MapViewport.getInstance();
            currentNode = new tagStakeNode();
            GetStakeNodeItem(currentIndex, currentNode);
            xyhCoord pointPosition = new xyhCoord();
            // The map takes north as Dx and east as Dy, matching how the origin is read from the
            // survey record.
            pointPosition.setDx(currentNode.getNorth());
            pointPosition.setDy(currentNode.getEast());
            pointPosition.setDh(currentNode.getHeight());
            viewport.moveCenterTo(pointPosition, true, true); // 移动到当前放样点的位置
            // Recomputes right away only once a position has been stored, that is when |originX| +
            // |originY| > 0.005.
            if (Math.abs(originX) + Math.abs(originY) > 0.005) {
                computeResult(surveyRecord); // 自主计算一次放样结果
            }
        } else {
            currentNode = null;
        }
    }

    public void moveToNearestNode(){
        // Marks the node being left as staked before switching to the node closest to the current
        // GNSS position (Dx north, Dy east).
        SetAlreadyStakeMask(currentIndex, true);

        // 切换到下一个点进行放样
        int nearestIndex = findNearestNodeIndex(GnssLocationInfo.getInstance().getXyhCoord().getDx(), GnssLocationInfo.getInstance().getXyhCoord().getDy());
        if (nearestIndex >= 0){
            currentIndex = nearestIndex;
            updateCurrentNode(); // 切换到下一点
        }
    }

    /**
     * Returns -1 for an empty list. The first node seeds the minimum, and because of the <= test
     * the later of two equally near nodes wins.
     */
    private int findNearestNodeIndex(double northBase, double eastBase){
        int nearestIndex = -1;
        double nearestDeltaAngle = 0.0;
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode node = new tagStakeNode();
            GetStakeNodeItem(i, node);
            double delta = NumberUtils.distance(node.getNorth(), node.getEast(), northBase, eastBase);
            if ((i == 0) || (Math.abs(delta) <= Math.abs(nearestDeltaAngle))){
                nearestDeltaAngle = delta;
                nearestIndex = i;
            }
        }

        return nearestIndex;
    }

    public void moveToFarthestNode(){
        SetAlreadyStakeMask(currentIndex, true);

        // 切换到下一个点进行放样
        int farIndex = findFarthestNodeIndex(GnssLocationInfo.getInstance().getXyhCoord().getDx(), GnssLocationInfo.getInstance().getXyhCoord().getDy());
        if (farIndex >= 0){
            currentIndex = farIndex;
            updateCurrentNode(); // 切换到下一点
        }
    }

    /**
     * The running maximum starts at 0, so the first node is always taken. With <=, the later of
     * two equally far nodes wins, and -1 is returned only for an empty list.
     */
    private int findFarthestNodeIndex(double northBase, double eastBase) {
        int farthestIndex = -1;
        double farthestDeltaAngle = 0.0;
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode node = new tagStakeNode();
            GetStakeNodeItem(i, node);
            double delta = NumberUtils.distance(node.getNorth(), node.getEast(), northBase, eastBase);
            if (Math.abs(farthestDeltaAngle) <= Math.abs(delta)) {
                farthestDeltaAngle = delta;
                farthestIndex = i;
            }
        }

        return farthestIndex;
    }

    @Override
    public void drawOverlay(Canvas canvas, xyhCoord position, double heading, float scale) {
        // 点位资料没有更新前, 不绘制
        if (currentNode == null){
            return;
        }

        float scaleOffset = scale;
        // A non-positive scale falls back to canvas width / 240; for example, 1080 px gives 4.5.
        // This value sets the stake circle radius and 2.5× the text size.
        if (scaleOffset <= 0.0){
            scaleOffset = (float) (canvas.getWidth() / 240.0);
        }
        // 准备数据
        MapViewport viewport = MapViewport.getInstance();
        Rect screenRect = canvas.getClipBounds();
        // The viewport takes the current clip bounds before any coordinate is turned into pixels.
        viewport.setScreenBounds(screenRect);
        viewport.rectToCoords(screenRect);

        // 创建画笔
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(2.5f * scaleOffset);

        // 1. 放样点
        Point pointStakePoint = viewport.toScreenPoint(currentNode.getNorth(), currentNode.getEast());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, scaleOffset, paint);

        // 2. 绘制细节信息
        paint.setColor(Color.rgb(255, 0, 0));

        // 显示放样的信息
        Activity activity = AppHelper.getActiveGeoActivity();

        if (stakeResult != null){
            SystemConfig.ReferenceDirection refDir = SystemConfig.getInstance().getStakeoutReference();
            Vector2 startPoint = stakeResult.getStartPoint();
            Vector2 endPoint = stakeResult.getEndPoint();
            Line line = stakeResult.getLine();

            if (startPoint != null && line != null){
                // In Sun mode the line is redrawn from the start point at an angle of minus the
                // device heading, or 0 when heading is NaN. Other modes draw the stored segment
                // between its two points.
                if (refDir == SystemConfig.ReferenceDirection.Sun) {
                    // 绘制放样直线
                    double compassHeading = 0.0;
                    if (!Double.isNaN(heading)) {
                        compassHeading += -heading;
                    }
                    Line lineParallel = line.lineAtAngle(startPoint, compassHeading);
                    OverlayPainter.drawSegment(canvas, startPoint, null, lineParallel, true, true);
                } else{
                    // 绘制放样直线
                    OverlayPainter.drawSegment(canvas, startPoint, endPoint, line, true, true);
                }
            }

            if (refDir == SystemConfig.ReferenceDirection.Sun || refDir == SystemConfig.ReferenceDirection.Shadow){
                double sunAz = stakeResult.getSunAzimuth();
                // The sun marker needs both the stored raw sun azimuth and a heading. It is placed
                // at north for Sun and at south for Shadow.
                if (!Double.isNaN(sunAz) && !Double.isNaN(heading)){
                    OverlayPainter.drawCompassMarker(canvas, sunAz, heading, (refDir == SystemConfig.ReferenceDirection.Sun) ? OverlayPainter.CompassMode.atNorth : OverlayPainter.CompassMode.atSouth);
                }
            }

            // 当前位置到放样点的连线
            paint.setColor(Color.rgb(255, 0, 255));
            // The current position is rebuilt as the target minus the base result's DetalN and
            // DetalE offsets.
            Point pointCurrentPoint = viewport.toPixelPoint(currentNode.getNorth() - stakeResult.getDetalN(), currentNode.getEast() - stakeResult.getDetalE());
            paint.setStrokeWidth(3.0f);
            canvas.drawLine(pointCurrentPoint.x, pointCurrentPoint.y, pointStakePoint.x, pointStakePoint.y, paint);

            // 显示点位范围箭头
            OverlayPainter.drawHeadingArrow(canvas, position, heading);

            // 仅当点位足够相近的, 即接受范围内的点才需要绘制相关范围的信息
            double promptRange = StakeoutPointSettings.getInstance().getPromptRange();
            // Rings and prompts appear only while the distance is under three prompt ranges, with
            // a 1e-4 margin. Example: a prompt range of 1 m and a distance of 2.5 m give 0.5, so
            // they are drawn.
            double distanceVal = 3 * promptRange - stakeResult.getDistance();
            if (distanceVal > 1e-4d){
                // 距离已经靠近放样点
                float promptRangeRadius = viewport.toPixelY(promptRange);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3.0f);
                paint.setAlpha(64);
                canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, promptRangeRadius, paint);
                canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, promptRangeRadius * 2, paint);
                canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, promptRangeRadius * 3, paint);
                paint.setStrokeWidth(1.0f);
                canvas.drawLine(pointStakePoint.x - 3 * promptRangeRadius, pointStakePoint.y, pointStakePoint.x + 3 * promptRangeRadius, pointStakePoint.y, paint);
                canvas.drawLine(pointStakePoint.x, pointStakePoint.y - promptRangeRadius, pointStakePoint.x, pointStakePoint.y + promptRangeRadius, paint);

                double range2D = StakeoutPointSettings.getInstance().getRecordRange2D();
                double rangeZ = StakeoutPointSettings.getInstance().getRecordRangeZ();
                // The pixel size of range2D is found from a corner offset by range2D in both axes.
                // The larger pixel difference gives n, and filled discs are drawn at n, 2n and 3n.
                Point pointCorner = viewport.toScreenPoint(currentNode.getNorth() + range2D, currentNode.getEast() + range2D);
                int n = Math.max(Math.abs(pointCorner.x - pointStakePoint.x), Math.abs(pointCorner.y - pointStakePoint.y));
                if (n > 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(255, 165, 0));
                    paint.setAlpha(64);
                    canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, n * 3, paint);
                    paint.setColor(Color.YELLOW);
                    paint.setAlpha(64);
                    canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, n * 2, paint);
                    paint.setColor(Color.GREEN);
                    paint.setAlpha(64);
                    canvas.drawCircle(pointStakePoint.x, pointStakePoint.y, n, paint);
                }
                paint.setAlpha(255);

                // Inside range2D, code 10 is requested on every draw. Otherwise code 6 is
                // requested once, until alertShown is cleared by leaving the ring area (code 7) or
                // by a node change.
                if (stakeResult.getDistance() <= range2D) {
                    // 提示已经处于测量接受范围内
                    SurveyController.getInstance().stakeoutIfEnabled(10);
                } else if (!alertShown) {
                    SurveyController.getInstance().stakeoutIfEnabled(6);
                    alertShown = true;
                }
            } else if (alertShown) {
                SurveyController.getInstance().stakeoutIfEnabled(7);
                alertShown = false;
            }
        }

        // 显示点放样的ICON到屏幕上
        Bitmap pointTarget = BitmapFactory.decodeResource(activity.getResources(), R.drawable.stk_target_pt_64);
        canvas.drawBitmap(pointTarget, pointStakePoint.x - (pointTarget.getWidth() * 0.5f), pointStakePoint.y - (pointTarget.getHeight() * 0.5f), paint);

        StakeoutPointSettings.getInstance().isShowTrack();
    }

    /**
     * Each setter recomputes at once with the last survey record, so the drawn line follows the
     * new end.
     */
    public void setStartNodeIndex(int index){
        startNodeIndex = index;
        computeResult(surveyRecord);
    }

    public void setEndNodeIndex(int index){
        endNodeIndex = index;
        computeResult(surveyRecord);
    }

    /**
     * Checks only that both indices are non-negative; calculateStakeOut still checks the upper
     * bound against the node count.
     */
    public boolean hasLineEnds(){
        return (startNodeIndex >= 0) && (endNodeIndex >= 0);
    }

    /**
     * 直线设置时, 直接用点名进行点位的选择
     * @param which 起点 or 终点
     * @param pointName 点位名
     * @return 如果查找到了则为true, 否则为false
     */
    public boolean selectStartOrEndByName(int which, int start, String pointName){
        // which == 1 sets the start node, and any other value sets the end node. The first
        // case-insensitive name match is used.
        synchronized (this) {
            tagStakeNode node = new tagStakeNode();
            for (int i = 0; i < GetStakeNodeCount(); i++){
                GetStakeNodeItem(i, node);
                if (pointName.equalsIgnoreCase(node.getName())){
                    if (which == 1){
                        setStartNodeIndex(i);
                    } else {
                        setEndNodeIndex(i);
                    }
                    computeResult(surveyRecord);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void drawPanoramaOverlay(StreetViewPanorama streetViewPanorama, TopocentricConverter converter, Canvas canvas, xyhCoord position, double heading, float scale) {
    }
}
