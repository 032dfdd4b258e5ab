/*
 * Runs stakeout along electric line segments loaded from a line library file. One segment is
 * selected at a time, the offset of a measured position from it is computed with the roadlib stake
 * calculator, and the lines, the selected segment and that offset are drawn on the map. Changing
 * the selection index goes through refreshSelection, which fits the viewport to the segment and
 * reruns calculateStake with the last position. drawOverlay then reads the cached stakeResult and
 * raises prompts through SurveyController as the distance changes. When the separate
 * CStakeLineManage filled by loadPolyline holds a line, its first line replaces the inherited file
 * list for calculation and for the selected segment.
 */
package com.bratania.survey.electric;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.CStakeLineManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyController;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;
import com.bratania.survey.stakeout.StakeLineFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/*
 * 电力专用线放样
 */
public class ElectricLineStakeout extends StakeLineFileManager 
implements OverlayDrawer, PanoramaOverlayDrawer {

    /**
     * Lazily created shared instance; getInstance is not synchronized, so it is expected to be
     * called from one thread.
     */
    private static ElectricLineStakeout instance = null;
    /**
     * Index into the inherited polyline list; -1 means nothing is selected, and refreshSelection
     * treats any index outside 0..count-1 the same way.
     */
    private int selectedIndex = -1;

    public static ElectricLineStakeout getInstance() {
        if (instance == null) {
            instance = new ElectricLineStakeout();
        }
        return instance;
    }

    /**
     * True only when loadPolyline has filled the separate manager; in that case its item 0 takes
     * precedence over the file list.
     */
    private boolean hasPolylines() {
        if (stakeLineManager == null) {
            return false;
        }
        return stakeLineManager.GetPolylineCount() > 0;
    }

    /**
     * Created on the first loadPolyline and dropped by releaseManager; while it holds a line,
     * calculation and getSelectedPolyline use its item 0 instead of selectedIndex.
     */
    private CStakeLineManage stakeLineManager = null;
    private tagPolylineItem selectedPolyline = null;
    /**
     * Last successful calculation, or null after a failure or a selection change; drawOverlay
     * draws the offset only while this is non-null.
     */
    private tagStakeResult stakeResult = null;
    /**
     * Last measured position passed to calculateStake, kept so that refreshSelection can rerun the
     * calculation against a newly selected segment.
     */
    private double stakeNorth = 0;
    private double stakeEast = 0;
    private double stakeHeight = 0;
    /**
     * Set once the position comes within three prompt ranges of the line, so that prompt 6 fires
     * only once per approach; it is cleared on leaving and on every selection change.
     */
    private boolean alarmSent = false;

    /**
     * Computes the offset of the given position from the active segment and stores the position
     * for later reuse. Returns null when no segment is usable or when the calculator does not
     * report SUCCEED.
     */
    public tagStakeResult calculateStake(double north, double east, double height) {
        // Bails out only when the manager holds no lines and there is either no selection or no
        // file polyline. An index past the end is not caught here.
        if ((0 > selectedIndex || GetPolylineCount() <= 0) && !hasPolylines()) {
            return null;
        }
        stakeNorth = north;
        stakeEast = east;
        stakeHeight = height;
        if (stakeResult == null) {
            stakeResult = new tagStakeResult();
        }
        eStakeErrorType ret;
        // The manager's single line is always at index 0, because loadPolyline clears the manager
        // before adding the line.
        if (hasPolylines()) {
            ret = stakeLineManager.StakeCalculate(0, north, east, height, stakeResult);
        } else {
            ret = StakeCalculate(selectedIndex, north, east, height, stakeResult);
        }
        // On failure the cached result is discarded, so neither drawOverlay nor getStakeResult
        // will show stale offsets.
        if (eStakeErrorType.SUCCEED != ret) {
            stakeResult = null;
        }
        return stakeResult;
    }

    /**
     * Builds a fresh copy from the manager on each call when it holds a line; otherwise returns
     * the item cached by refreshSelection, which is null when nothing is selected.
     */
    public tagPolylineItem getSelectedPolyline() {
        if (hasPolylines()) {
            tagPolylineItem item = new tagPolylineItem();
            stakeLineManager.GetPolylineItem(0, item);
            return item;
        }
        return selectedPolyline;
    }

    public boolean hasSelectedPolyline() {
        return getSelectedPolyline() != null;
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    @Override
    public void onSelectionChanged(int selection) {
        selectedIndex = selection;
        refreshSelection();
    }

    /**
     * Replaces any previous content, so the manager never holds more than this one line.
     */
    public void loadPolyline(tagPolylineItem polylineItem) {
        if (stakeLineManager == null) {
            stakeLineManager = new CStakeLineManage();
        }
        stakeLineManager.ClearFile();
        stakeLineManager.AddPolylineItem(polylineItem);
    }

    /**
     * Dropping the manager makes hasPolylines false, which sends calculation and selection back to
     * the file list.
     */
    public void releaseManager() {
        stakeLineManager = null;
    }

    /**
     * 选择下一个直线段
     */
    public void selectNext() {
        // Stops at the last segment. From -1 with at least one segment, the first call selects
        // index 0.
        if (selectedIndex >= GetPolylineCount() - 1) {
            return;
        }
        selectedIndex++;
        refreshSelection();
    }

    /**
     * 选择上一个直线段
     */
    public void selectPrevious() {
        // Stops at the first segment. With nothing selected (-1), this does nothing.
        if (selectedIndex <= 0) {
            return;
        }
        selectedIndex--;
        refreshSelection();
    }

    /**
     * Resets the alarm and the cached result so that prompts and offsets from the previous segment
     * do not carry over.
     */
    private void refreshSelection() {
        alarmSent = false;
        stakeResult = null;
        if (selectedIndex < 0 || selectedIndex >= GetPolylineCount()) {
            selectedPolyline = null;
            return;
        }
        MapViewport viewport = MapViewport.getInstance();
        selectedPolyline = new tagPolylineItem();
        GetPolylineItem(selectedIndex, selectedPolyline);
        // Sorts the two endpoints into a bounding box; the segment may run in any direction.
        double minNorth = Math.min(selectedPolyline.getStartNorth(), selectedPolyline.getEndNorth());
        double maxNorth = Math.max(selectedPolyline.getStartNorth(), selectedPolyline.getEndNorth());
        double minEast = Math.min(selectedPolyline.getStartEast(), selectedPolyline.getEndEast());
        double maxEast = Math.max(selectedPolyline.getStartEast(), selectedPolyline.getEndEast());
        // Fits the box to 0.80 of the view.
        viewport.fitBoundsWithZoom(minNorth, maxNorth, minEast, maxEast, 0.80, false);
        // A sum of absolute coordinates near zero means that no position has been measured yet, so
        // calculateStake is skipped rather than run against the origin.
        if (Math.abs(stakeNorth) + Math.abs(stakeEast) > 0.0001) {
            calculateStake(stakeNorth, stakeEast, stakeHeight);
        }
    }

    /**
     * Draws all segments in black with their names, then the selected segment in red with pins and
     * mileages, then the offset from the measured position, and updates the prompts from the
     * distance.
     */
    @Override
    public void drawOverlay(Canvas canvas, xyhCoord dc, double mxyRatio, float unit) {
        Activity activity = AppHelper.getActiveGeoActivity();
        MapViewport viewport = MapViewport.getInstance();
        // With no unit from the caller, the unit is derived from the canvas width; for example, a
        // 720 px wide canvas gives a unit of 3 px and text of 7.5 px.
        if (unit <= 0) {
            unit = (float) (canvas.getWidth() / 240.0);
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(2.5f * unit);

        // 绘制所有放样中心线
        tagPolylineItem item = new tagPolylineItem();
        for (int i = 0; i < GetPolylineCount(); i++) {
            // Stops drawing the whole overlay at the first item that cannot be read, including the
            // selected-segment part below.
            if (!GetPolylineItem(i, item)) {
                return;
            }
            Point foreXY = viewport.toScreenPoint(item.getStartNorth(), item.getStartEast());
            Point endXY = viewport.toScreenPoint(item.getEndNorth(), item.getEndEast());
            paint.setColor(Color.BLACK);
            // The selected file segment is not drawn here because it is drawn in red further down.
            // Once the manager holds a line, every file segment is drawn in black.
            if (i != selectedIndex || stakeLineManager != null) {
                canvas.drawLine(foreXY.x, foreXY.y, endXY.x, endXY.y, paint);
            }

            String note = Formats.format(Locale.CHINESE, "%s", item.getStartName());
            canvas.drawText(note, foreXY.x + 2 * unit, foreXY.y + 2 * unit, paint);
            // Each start name is drawn at its segment's start, so only the last segment also needs
            // its end name drawn.
            if (i + 1 == GetPolylineCount()) {
                note = Formats.format(Locale.CHINESE, "%s", item.getEndName());
                canvas.drawText(note, endXY.x + 2 * unit, endXY.y + 2 * unit, paint);
            }
        }

        // 绘制选中线段
        tagPolylineItem selection = getSelectedPolyline();
        // Nothing further is drawn without a selected segment, so the stake offset is not shown
        // either.
        if (selection == null) {
            return;
        }
        Point foreXY = viewport.toScreenPoint(selection.getStartNorth(), selection.getStartEast());
        Point endXY = viewport.toScreenPoint(selection.getEndNorth(), selection.getEndEast());
        // r scales the pin offsets below, while the circle radius is kept at least 2 px. For
        // example, a unit of 3 gives r = 1 and a radius of 2.
        int r = (int) (unit / 2);
        int radius = r;
        if (radius < 2) {
            radius = 2;
        }
        canvas.drawCircle(foreXY.x, foreXY.y, radius, paint);
        canvas.drawCircle(endXY.x, endXY.y, radius, paint);
        // 画起点图片
        Bitmap bmpFore = BitmapFactory.decodeResource(activity.getResources(), R.drawable.blue_48);
        // Shifts the 48-px bitmap left by 5r and up by its height minus 7r, so that it sits above
        // the node.
        canvas.drawBitmap(bmpFore, foreXY.x - 5 * r, foreXY.y - bmpFore.getHeight() + 7 * r, paint);
        // 画终点图片
        Bitmap bmpEnd = BitmapFactory.decodeResource(activity.getResources(), R.drawable.red_48);
        canvas.drawBitmap(bmpEnd, endXY.x - 5 * r, endXY.y - bmpEnd.getHeight() + 7 * r, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(foreXY.x, foreXY.y, endXY.x, endXY.y, paint);

        // The start label carries the segment's start mileage and the end label carries mileage
        // plus length. For example, 1200 plus 350 gives 1550 in display units.
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        String mileage = mileageType.formatMileage(NumberUtils.toDisplayUnit(selection.getMileage()));
        String note = Formats.format(Locale.CHINESE, "%s(%s)", selection.getStartName(), mileage);
        canvas.drawText(note, foreXY.x + 2 * unit, foreXY.y + 2 * unit, paint);

        mileage = mileageType
                .formatMileage(NumberUtils.toDisplayUnit(selection.getMileage() + selection.getLength()));
        note = Formats.format(Locale.CHINESE, "%s(%s)", selection.getEndName(), mileage);
        canvas.drawText(note, endXY.x + 2 * unit, endXY.y + 2 * unit, paint);

        // 放样结果
        if (stakeResult != null) {
            // 画连线
            Point fore = viewport.toScreenPoint(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());
            // The line runs from the measured position to that position plus the calculated delta,
            // which is the target point on the segment.
            paint.setColor(Color.rgb(255, 0, 255));
            Point endd = viewport.toScreenPoint(stakeNorth, stakeEast);
            canvas.drawLine(endd.x, endd.y, fore.x, fore.y, paint);

            OverlayPainter.drawHeadingArrow(canvas, dc, mxyRatio);
            // The zone for the markers and prompts is three prompt ranges wide. For example, a
            // range of 0.5 gives 1.5, so a distance of 1.2 is inside.
            if (StakeoutLineConfig.getInstance().getPromptRange() * 3 - stakeResult.getDistance() > 0.0001) {
                // 绘制偏移提示线
                drawOffsetMarkers(canvas, selection);
                if (!alarmSent) {
                    SurveyController.getInstance().stakeoutIfEnabled(6);
                    alarmSent = true;
                }
                // Within 0.020 the prompt is sent again on every redraw, because no flag limits
                // it.
                if (stakeResult.getDistance() <= 0.020) {
                    SurveyController.getInstance().stakeoutIfEnabled(10);
                }
            } else if (alarmSent) {
                SurveyController.getInstance().stakeoutIfEnabled(7);
                alarmSent = false;
            }
        }
    }

    /**
     * Draws three guide lines on each side of the segment, parallel to it, at one, two and three
     * prompt ranges.
     */
    private void drawOffsetMarkers(Canvas canvas, tagPolylineItem selection) {
        if (selection == null) {
            return;
        }
        double promptOffset = StakeoutLineConfig.getInstance().getPromptRange();
        // Ranges below 0.01 skip the markers because the lines would sit on top of the segment.
        if (promptOffset < 0.01) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 158, 219));
        paint.setAntiAlias(true);

        // atan2(dEast, dNorth) gives the bearing from north. Subtracting or adding 90° gives the
        // perpendiculars; for a segment heading due north, leftAngle yields a negative east
        // offset, to the west.
        double straightAngle = Math.atan2(selection.getEndEast() - selection.getStartEast(),
                selection.getEndNorth() - selection.getStartNorth());
        double leftAngle = straightAngle - Math.PI / 2;
        double rightAngle = straightAngle + Math.PI / 2;

        MapViewport viewport = MapViewport.getInstance();
        Point left1 = new Point();
        Point left2 = new Point();
        for (int i = 0; i < 3; i++) {
            // 画左边线偏3倍
            double leftNorthOffset = selection.getStartNorth() + Math.cos(leftAngle)
                    * (promptOffset * (1 + i));
            double leftEastOffset = selection.getStartEast() + Math.sin(leftAngle) * (promptOffset * (1 + i));
            double leftNorthOffset1 = selection.getEndNorth() + Math.cos(leftAngle) * (promptOffset * (1 + i));
            double leftEastOffset1 = selection.getEndEast() + Math.sin(leftAngle) * (promptOffset * (1 + i));
            left1 = viewport.toScreenPoint(leftNorthOffset, leftEastOffset);
            left2 = viewport.toScreenPoint(leftNorthOffset1, leftEastOffset1);
            canvas.drawLine(left1.x, left1.y, left2.x, left2.y, paint);

            double rightNorthOffset = selection.getStartNorth() + Math.cos(rightAngle)
                    * (promptOffset * (1 + i));
            double rightNorthOffset1 = selection.getEndNorth() + Math.cos(rightAngle) * (promptOffset * (1 + i));
            double rightEastOffset = selection.getStartEast() + Math.sin(rightAngle) * (promptOffset * (1 + i));
            double rightEastOffset1 = selection.getEndEast() + Math.sin(rightAngle) * (promptOffset * (1 + i));
            Point right1 = viewport.toScreenPoint(rightNorthOffset, rightEastOffset);
            Point right2 = viewport.toScreenPoint(rightNorthOffset1, rightEastOffset1);
            canvas.drawLine(right1.x, right1.y, right2.x, right2.y, paint);
        }
    }

    /**
     * n segments yield n + 1 nodes: the first segment's start, then every segment's end. The code
     * holds the formatted mileage. An empty list yields an empty result.
     */
    public ArrayList<FeatureInfo> getStakeNodes() {
        SystemConfig sysConfig = SystemConfig.getInstance();
        MileageType mileageType = sysConfig.getMileageType();
        ArrayList<FeatureInfo> nodes = new ArrayList<FeatureInfo>();
        tagPolylineItem item = new tagPolylineItem();
        for (int i = 0; i < GetPolylineCount(); i++) {
            GetPolylineItem(i, item);
            if (i == 0) {
                FeatureInfo node = new FeatureInfo();
                node.name = item.getStartName();
                node.position.north = item.getStartNorth();
                node.position.east = item.getStartEast();
                node.position.height = item.getStartHeight();
                node.code = mileageType.formatMileage(NumberUtils.toDisplayUnit(item.getMileage()));
                nodes.add(node);
            }
            FeatureInfo node = new FeatureInfo();
            node.name = item.getEndName();
            node.position.north = item.getEndNorth();
            node.position.east = item.getEndEast();
            node.position.height = item.getEndHeight();
            node.code = mileageType.formatMileage(NumberUtils.toDisplayUnit(item.getMileage() + item.getLength()));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Uses a 30-pixel search radius around the touched point.
     */
    public FeatureInfo findNodeAt(PointF ptfPoint) {
        return findNodeAtWithRadius(ptfPoint, 30);
    }

    /**
     * Converts the corners of a square of side 2×pixelRadius into map coordinates and returns the
     * first stake node inside it, in node order, or null.
     */
    public FeatureInfo findNodeAtWithRadius(PointF ptfPoint, int pixelRadius) {
        MapViewport viewport = MapViewport.getInstance();
        double[] minN = new double[1];
        double[] minE = new double[1];
        double[] maxN = new double[1];
        double[] maxE = new double[1];
        // The corner at (x − r, y − r) is stored in minN/minE and the opposite corner in
        // maxN/maxE. The checks below keep a node whose north lies between maxN and minN and whose
        // east lies between minE and maxE.
        viewport.toCoordArrays(ptfPoint.x - pixelRadius, ptfPoint.y - pixelRadius, minN, minE);
        viewport.toCoordArrays(ptfPoint.x + pixelRadius, ptfPoint.y + pixelRadius, maxN, maxE);
        ArrayList<FeatureInfo> nodes = getStakeNodes();
        for (int i = 0; i < nodes.size(); i++) {
            FeatureInfo node = nodes.get(i);
            // 判断是否在范围内，在范围内则返回
            if (node.position.north < maxN[0]) {
                continue;
            }
            if (node.position.north > minN[0]) {
                continue;
            }
            if (node.position.east < minE[0]) {
                continue;
            }
            if (node.position.east > maxE[0]) {
                continue;
            }
            return node;
        }
        return null;
    }

    /**
     * Reads the fixed library file in the project data directory into the inherited list, using
     * loadFromFile.
     */
    public void saveDefault() {
        String path = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
        loadFromFile(path);
    }

    /**
     * Rewrites the library file after every change. The old file is deleted first, so saveToFile
     * writes a new file at the same path.
     */
    @Override
    public void onDataChanged() {
        String path = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        saveToFile(path);
    }
    
    /**
     * Nothing is drawn over the panorama view.
     */
    @Override
    public void drawPanoramaOverlay(StreetViewPanorama panorama,
            TopocentricConverter converter, Canvas canvas, xyhCoord dc,
            double mxyRatio, float unit) {
    }
}
