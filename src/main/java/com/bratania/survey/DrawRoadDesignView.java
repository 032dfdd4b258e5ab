/*
 * Draws road design data on a custom Android view in one of three modes chosen by setMode: a plan
 * map (0), a profile view (1), or the design, road and stakeout points around a mileage (2). Data
 * comes from the RoadDataManager singleton, and a MapViewport converts between world coordinates
 * and screen pixels for every draw. Touch gestures reach the viewport through touchHandler and
 * gestureListener, and every MapEvent from the viewport calls invalidate, so zoom and pan end in a
 * redraw. The viewport gets its screen rectangle on the first onDraw, which then fits it to the
 * current mode's data range through updateViewport. Only setMode(2) fills the three point lists,
 * and drawDesignPoints and computeBounds read them.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.map.GestureHandler;
import com.bratania.map.MapEvent;
import com.bratania.map.MapEventListener;
import com.bratania.map.MapTouchListener;
import com.bratania.map.MapViewport;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.survey.stakeout.PointCoord;

import java.util.ArrayList;
import java.util.Locale;

public class DrawRoadDesignView  extends View {
    /**
     * Installed as this view's touch listener in initListeners and forwards recognised gestures to
     * gestureListener.
     */
    private MapTouchListener touchHandler = new MapTouchListener();
    /**
     * Its screen bounds stay null until the first onDraw, which is how onDraw detects its first
     * call.
     */
    MapViewport viewport = new MapViewport();
    /**
     * -1 means no mode chosen yet: onDraw then draws only the north arrow, and updateViewport fits
     * nothing.
     */
    private int mode = -1;
    // 矢量查询范围内线路点集合
    ArrayList<PointCoord> roadPoints = new ArrayList<>(); // 当前道路上待查询的点串
    /**
     * All three lists are filled only by getSectionLines in setMode(2); only drawDesignPoints and
     * computeBounds read them.
     */
    ArrayList<PointCoord> designPoints = new ArrayList<>(); // 当前桩号对应设计点
    ArrayList<PointCoord> stakeoutPoints = new ArrayList<>(); // 推算出来的桩号点
    /**
     * This two-argument constructor is the one Android uses when the view is inflated from a
     * layout XML.
     */
    public DrawRoadDesignView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initListeners();
    }

    /**
     * Mode 2 always re-queries and refits, even when already in mode 2, so a new startMileage
     * takes effect; any other mode equal to the current one returns early and leaves the viewport
     * as the user zoomed it.
     */
    public void setMode(int mode, double startMileage) {
        // 模式为2时，进行数据获取
        if (mode == 2) {
            // 查询设计点及对应线路点、推算桩号点
            RoadDataManager.getInstance().getSectionLines(startMileage, roadPoints, designPoints, stakeoutPoints);
        } else if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        // onDraw calls updateViewport again once the viewport has screen bounds, so calling this
        // before the first draw is not enough on its own.
        updateViewport();
    }

    /**
     * Links the chain touch → touchHandler → gestureListener → viewport → viewChangeListener →
     * invalidate.
     */
    private void initListeners() {
        viewport.setListener(viewChangeListener);
        touchHandler.setListener(gestureListener);
        this.setOnTouchListener(touchHandler);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 第一次需要定义坐标视口
        if (viewport.getScreenBounds() == null) {
            // The clip bounds seen on the first draw become the viewport's screen rectangle; this
            // is the only place they are set.
            Rect bounds = canvas.getClipBounds();
            viewport.setScreenBounds(bounds);
            // Fits the mode's data range now that the screen size is known.
            updateViewport();
        }
        // 绘制指北针
        drawNorthArrow(canvas);
        // 根据视图类型，绘制不同内容
        if (mode == 0) {
            drawScaleBar(canvas);
            drawSurveyMap(canvas);
        } else if (mode == 1) {
            drawProfileView(canvas);
        } else if (mode == 2) {
            drawScaleBar(canvas);
            drawDesignPoints(canvas);
        }
    }

    // 绘制采集时地图
    private void drawSurveyMap(Canvas canvas) {
        // dr sizes everything against a 240-pixel-wide reference: a 720-pixel-wide canvas gives dr
        // = 3, so text is 24 px and the frame inset is 30 px on the left.
        float dr = (float) (canvas.getWidth() / 240.0);
        int i;
        Paint m_diagramPaint = new Paint();
        m_diagramPaint.setColor(Color.BLACK);
        m_diagramPaint.setAntiAlias(true);
        m_diagramPaint.setStyle(Style.STROKE);
        m_diagramPaint.setTextSize(8.0F * dr);
        Rect rect = canvas.getClipBounds();
        // Insets the axis frame by 10 units left and bottom and 15 units top and right, leaving
        // room for the axis letters and the corner label.
        rect.left += 10.0F * dr;
        rect.top += 15.0F * dr;
        rect.bottom -= 10.0F * dr;
        rect.right -= 15.0F * dr;
        // The vertical axis gets a two-stroke arrowhead at its top, the horizontal axis one at its
        // right end, labelled N and E.
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left + 2.0F * dr, rect.top + 2.0F * dr, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left - 2.0F * dr, rect.top + 2.0F * dr, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawLine(rect.right - 2.0F * dr, rect.bottom + 2.0F * dr, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawLine(rect.right - 2.0F * dr, rect.bottom - 2.0F * dr, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawText("E", rect.right + 2.0F * dr, rect.bottom + 2.0F * dr, m_diagramPaint);
        canvas.drawText("N", rect.left - 2.0F * dr, rect.top - 2.0F * dr, m_diagramPaint);
        //左下坐标
        m_diagramPaint.setColor(Color.RED);
        // World coordinate of the frame's bottom-left corner, printed 8 units below that corner as
        // (getDx, getDy).
        xyhCoord pt = this.viewport.toCoord(rect.left, rect.bottom);
        canvas.drawText(Formats.format(Locale.CHINESE, "(%.3f,%.3f)", pt.getDx(), pt.getDy()), rect.left, rect.bottom + 8.0F * dr, m_diagramPaint);
        //矢量数据
        // 矢量重绘制逻辑
        double[] bounds = this.viewport.rectToCoords(canvas.getClipBounds());
        tagRect m_MapBounds = new tagRect();
        m_MapBounds.setDMinN(bounds[0]);
        m_MapBounds.setDMinE(bounds[1]);
        m_MapBounds.setDMaxN(bounds[2]);
        m_MapBounds.setDMaxE(bounds[3]);
        VectorNodeNE m_NodeNE = new VectorNodeNE();
        // Five screen pixels converted to a world length at the current zoom, passed with the
        // visible bounds to GetNodeList, so the value follows the zoom level.
        float minCoordLen = 5.0f;
        double minCoordLen2 = this.viewport.toCoordLength(minCoordLen);
        RoadDataManager.getInstance().GetNodeList(m_MapBounds, minCoordLen2,  m_NodeNE);
        if (m_NodeNE.size()>0){
            //绘制线路
            m_diagramPaint.setColor(Color.BLACK);
            // Nodes are packed as north, east pairs in node order; the converted array lpt is then
            // read as consecutive x, y pairs.
            double[] buffer = new double[(int) (m_NodeNE.size()*2)];
            int bufPos = 0;
            for (int j = 0; j < m_NodeNE.size(); j++) {
                tagNodeNE node = m_NodeNE.get(j);
                buffer[bufPos++] = node.getNorth();
                buffer[bufPos++] = node.getEast();
            }
            float[] lpt = this.viewport.toScreenArray(buffer);
            // Each segment joins the previous pair to the current one, so n nodes give n − 1
            // segments: 3 nodes give length 6, i = 2 and 4, two lines.
            for (i = 2; i < lpt.length; i += 2) {
                canvas.drawLine(lpt[(i - 2)], lpt[(i - 2 + 1)], lpt[i], lpt[(i + 1)], m_diagramPaint);
            }
        }
        // 绘制线路节点
        m_diagramPaint.setColor(Color.RED);
        // One two-element array is refilled and converted for each node label.
        double[]  Position = new double[2];//桩号位置
        VectorNodeText GetNodeTextList = new VectorNodeText();
        RoadDataManager.getInstance().GetNodeTextList(GetNodeTextList, true, false, false);
        for (i = 0; i < GetNodeTextList.size(); i++){
            tagNodeText nodetext = GetNodeTextList.get(i);
            Position[0] = nodetext.getNorth();
            Position[1] = nodetext.getEast();
            float [] Pt = viewport.toScreenArray(Position);
            // The 2-pixel radius is not scaled by dr, so the dots keep the same size on any screen
            // width.
            canvas.drawCircle(Pt[0], Pt[1], 2.0F, m_diagramPaint);
            String s = Formats.format(Locale.CHINESE, "%s",nodetext.getName());
            // Only the first label gets the road's start mileage appended, formatted by the
            // configured mileage type.
            if (i == 0){
                s = s + SystemConfig.getInstance().getMileageType()
                        .formatMileage(RoadDataManager.getInstance().GetStartMileage());
            }
            canvas.drawText(s, Pt[0] + 2.0F * dr, Pt[1] + 2.0F * dr, m_diagramPaint);
        }
    }

    // 绘制剖面视图
    private void drawProfileView(Canvas canvas) {
        // Same frame and scale unit as the plan map, with the axes labelled L (horizontal) and H
        // (vertical).
        float dr = (float) (canvas.getWidth() / 240.0);
        Paint m_diagramPaint = new Paint();
        m_diagramPaint.setColor(Color.BLACK);
        m_diagramPaint.setAntiAlias(true);
        m_diagramPaint.setStyle(Style.STROKE);
        m_diagramPaint.setTextSize(8.0F * dr);
        Rect rect = canvas.getClipBounds();
        rect.left += 10.0F * dr;
        rect.top += 15.0F * dr;
        rect.bottom -= 10.0F * dr;
        rect.right -= 15.0F * dr;
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left + 2.0F * dr, rect.top + 2.0F * dr, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left - 2.0F * dr, rect.top + 2.0F * dr, rect.left, rect.top, m_diagramPaint);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawLine(rect.right - 2.0F * dr, rect.bottom + 2.0F * dr, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawLine(rect.right - 2.0F * dr, rect.bottom - 2.0F * dr, rect.right, rect.bottom, m_diagramPaint);
        canvas.drawText("L", rect.right + 2.0F * dr, rect.bottom + 2.0F * dr, m_diagramPaint);
        canvas.drawText("H", rect.left - 2.0F * dr, rect.top - 2.0F * dr, m_diagramPaint);
        //纵轴下端坐标
        m_diagramPaint.setColor(Color.RED);
        // The vertical axis is labelled with getDx, read 20 px inside its bottom and top ends; the
        // horizontal axis is labelled with getDy at its left end and 20 px short of its right end.
        xyhCoord pt = this.viewport.toCoord(rect.left, rect.bottom - 20);
        canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", pt.getDx()), rect.left, rect.bottom - 20, m_diagramPaint);
        //纵轴上端坐标
        xyhCoord pt1 = this.viewport.toCoord(rect.left, rect.top + 20);
        canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", pt1.getDx()), rect.left, rect.top + 20, m_diagramPaint);
        //横轴左端坐标
        pt1 = this.viewport.toCoord(rect.left, rect.bottom);
        canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", pt1.getDy()),  rect.left, rect.bottom + 8.0F * dr, m_diagramPaint);
        //横轴右端坐标
        pt1 = this.viewport.toCoord(rect.right - 20, rect.bottom);
        canvas.drawText(Formats.format(Locale.CHINESE, "%.2f", pt1.getDy()),  rect.right - 20, rect.bottom + 8.0F * dr, m_diagramPaint);
        //获取矢量
        double[] bounds = this.viewport.rectToCoords(canvas.getClipBounds());
        VectorNodeNE m_NodeNE = new VectorNodeNE();
        float minCoordLen = 5.0f;
        double minCoordLen2 = this.viewport.toCoordLength(minCoordLen);
        RoadDataManager.getInstance().getNodeListByBounds(minCoordLen2,m_NodeNE,bounds[1],bounds[3]);
        if (m_NodeNE.size()>0){
            //绘制线路
            m_diagramPaint.setColor(Color.BLACK);
            double[] buffer = new double[(int) (m_NodeNE.size()*2)];
            int bufPos = 0;
            for (int j = 0; j < m_NodeNE.size(); j++) {
                tagNodeNE node = m_NodeNE.get(j);
                buffer[bufPos++] = node.getNorth();
                buffer[bufPos++] = node.getEast();
            }
            float[] lpt = this.viewport.toScreenArray(buffer);
            for (int i = 2; i < lpt.length; i += 2) {
                canvas.drawLine(lpt[(i - 2)], lpt[(i - 2 + 1)], lpt[i], lpt[(i + 1)], m_diagramPaint);
            }
        }
    }

    // 显示设计点位
    private void drawDesignPoints(Canvas canvas) {
        // Returning here also skips roadPoints and stakeoutPoints, so those draw only when
        // designPoints has at least one point.
        if(designPoints == null || designPoints.size()<=0){//为null或者为空时返回
            return;
        }
        float dr = (float) (canvas.getWidth() / 240.0);
        Paint m_diagramPaint = new Paint();
        m_diagramPaint.setColor(Color.RED);
        m_diagramPaint.setAntiAlias(true);
        m_diagramPaint.setStyle(Style.STROKE);
        m_diagramPaint.setTextSize(8.0F * dr);
        // Each list is drawn only with two or more points: a red polyline, then a blue circle at
        // each vertex labelled (north, east) with two decimals. Points are packed east first, then
        // north.
        if (designPoints.size() >= 2) {
            // 绘制桩号线路
            double[] buffer = new double[designPoints.size() * 2];
            int bufPos = 0;
            for (int k = 0; k < designPoints.size(); k++) {
                PointCoord pt = designPoints.get(k);
                buffer[bufPos++] = pt.east;
                buffer[bufPos++] = pt.north;
            }
            float[] lpt = this.viewport.toScreenArray(buffer);
            for (int i = 2; i < lpt.length; i += 2) {
                canvas.drawLine(lpt[(i - 2)], lpt[(i - 2 + 1)], lpt[i], lpt[(i + 1)], m_diagramPaint);
            }
            // 绘制桩号点
            m_diagramPaint.setColor(Color.BLUE);
            for (int k = 0; k < designPoints.size(); k++) {
                canvas.drawCircle(lpt[k * 2], lpt[k * 2 + 1], 2.0F, m_diagramPaint);
                String str = Formats.format(Locale.CHINESE, "(%.2f,%.2f)", designPoints.get(k).north, designPoints.get(k).east);
                // The label starts dr pixels right of the dot at the dot's y.
                canvas.drawText(str, lpt[k * 2] + dr, lpt[k * 2 + 1], m_diagramPaint);
            }
        }
        // Checked on its own, so road points draw even when designPoints has a single point and
        // its block was skipped.
        if (roadPoints.size() >= 2)  {
            double[] buffer = new double[roadPoints.size() * 2];
            int bufPos = 0;
            for (int k = 0; k < roadPoints.size(); k++) {
                PointCoord pt = roadPoints.get(k);
                buffer[bufPos++] = pt.east;
                buffer[bufPos++] = pt.north;
            }
            float[] lpt = this.viewport.toScreenArray(buffer);
            // The paint was left blue by the block above, so red is set again before the lines.
            m_diagramPaint.setColor(Color.RED);
            for (int i = 2; i < lpt.length; i += 2) {
                canvas.drawLine(lpt[(i - 2)], lpt[(i - 2 + 1)], lpt[i], lpt[(i + 1)], m_diagramPaint);
            }
            // 绘制线路点
            m_diagramPaint.setColor(Color.BLUE);
            for (int k = 0; k < roadPoints.size(); k++) {
                canvas.drawCircle(lpt[k * 2], lpt[k * 2 + 1], 2.0F, m_diagramPaint);
                String str = Formats.format(Locale.CHINESE, "(%.2f,%.2f)", roadPoints.get(k).north, roadPoints.get(k).east);
                canvas.drawText(str, lpt[k * 2] + dr, lpt[k * 2 + 1], m_diagramPaint);
            }
        }
        // Same drawing as the two blocks above, with the same colours and labels, for the stakeout
        // points.
        if (stakeoutPoints.size() >= 2) {
            // 绘制桩号线路
            double[] buffer = new double[stakeoutPoints.size() * 2];
            int bufPos = 0;
            for (int k = 0; k < stakeoutPoints.size(); k++) {
                PointCoord pt = stakeoutPoints.get(k);
                buffer[bufPos++] = pt.east;
                buffer[bufPos++] = pt.north;
            }
            float[] lpt = this.viewport.toScreenArray(buffer);
            m_diagramPaint.setColor(Color.RED);
            for (int i = 2; i < lpt.length; i += 2) {
                canvas.drawLine(lpt[(i - 2)], lpt[(i - 2 + 1)], lpt[i], lpt[(i + 1)], m_diagramPaint);
            }
            // 绘制桩号点
            m_diagramPaint.setColor(Color.BLUE);
            for (int k = 0; k < stakeoutPoints.size(); k++) {
                canvas.drawCircle(lpt[k * 2], lpt[k * 2 + 1], 2.0F, m_diagramPaint);
                String str = Formats.format(Locale.CHINESE, "(%.2f,%.2f)", stakeoutPoints.get(k).north, stakeoutPoints.get(k).east);
                canvas.drawText(str, lpt[k * 2] + dr, lpt[k * 2 + 1], m_diagramPaint);
            }
        }
    }

    /**
     * Single-element arrays act as out parameters for the range sources; the viewport is fitted
     * only when the chosen source returns true.
     */
    public void updateViewport() {
        double[] minX = new double[1];
        double[] minY = new double[1];
        double[] maxX = new double[1];
        double[] maxY = new double[1];
        boolean bFitBounds = false;
        boolean isPlannerWorkState = false;
        switch (mode) {
            case 0:
                // isPlannerWorkState is still false here, so GetMapRange and the later fitBounds
                // both receive false.
                bFitBounds = RoadDataManager.getInstance().GetMapRange(minX, minY, maxX, maxY, isPlannerWorkState);
                break;
            case 1: // 显示左右桩号范围区间
                bFitBounds = RoadDataManager.getInstance().getRange(minX, minY, maxX, maxY);
                // Set after getRange, so it only changes the flag passed to fitBounds for the
                // profile view.
                isPlannerWorkState = true;
                break;
            case 2: // 实际待查询的线路范围
                bFitBounds =  computeBounds(minX, minY, maxX, maxY);
                break;
            default:
                break;
        }
        // With no mode or with fewer than two design points, nothing is fitted and the viewport
        // keeps its current state.
        if (bFitBounds)
            viewport.fitBounds(minX[0], maxX[0], minY[0], maxY[0], isPlannerWorkState);
    }

    // 点串最大外包矩形
    private  boolean computeBounds(double[] minX, double[] minY, double[] maxX, double[] maxY) {
        // Bounding box of designPoints only, with x taken from east and y from north; points (E
        // 10, N 5) and (E 14, N 2) give x 10–14 and y 2–5.
        if (designPoints == null || designPoints.size()<2)
            return false;
        for (int k = 0; k < designPoints.size(); k++) {
            PointCoord pt = designPoints.get(k);
            // The first point seeds both minimum and maximum, so no sentinel start values are
            // needed.
            if (k == 0) {
                minX[0] = maxX[0] = pt.east;
                minY[0] = maxY[0] = pt.north;
            }
            else {
                minX[0] = Math.min(minX[0], pt.east);
                maxX[0] = Math.max(maxX[0], pt.east);
                minY[0] = Math.min(minY[0], pt.north);
                maxY[0] = Math.max(maxY[0], pt.north);
            }
        }
        return true;
    }


    /**
     * Redraws on any viewport event, which is how zoom and pan become visible.
     */
    MapEventListener viewChangeListener = new MapEventListener() {
        @Override
        public void onMapEvent(MapEvent event) {
            invalidate();
        }
    };

    /**
     * Scale and fling change the viewport; onGestureStart and onScroll do nothing, and onMove only
     * redraws.
     */
    GestureHandler gestureListener = new GestureHandler() {
        @Override public boolean onScale(float refx, float refy, float scale) {
            // The profile view zooms only horizontally and keeps its vertical scale.
            if (mode == 1) // 剖面中仅X向缩放
                viewport.zoomAtX(refx, scale);
            else {
                viewport.zoomAt(refx, refy, scale);
            }
            return true;
        }

        @Override public void onGestureStart() {}
        @Override public void onScroll(float screenDx, float screenDy) {}

        @Override
        public void onFling(float screenDx, float screenDy) { // 剖面中仅X向平移
            // Dropping the vertical component keeps the profile's vertical position fixed while
            // panning.
            if (mode == 1)
                screenDy = 0;
            viewport.scrollBy(screenDx, screenDy);
        }

        @Override public void onMove(float x, float y) {
            invalidate();
        }
    };
    /**
     * 绘制正北方向箭头
     */
    public void drawNorthArrow(Canvas canvas) {
        // Arrow tip sits 22.5 units left of the right edge and 5 units down; the shaft ends 17.5
        // units below it, with two base corners 6.25 units either side at 22.5 units down. With
        // scale 3 the tip is at y 15 and the shaft ends at y 67.
        float scale = (float) (canvas.getWidth() / 240.0);
        Paint m_diagramPaint = new Paint();
        m_diagramPaint.setColor(Color.BLUE);
        m_diagramPaint.setAntiAlias(true);
        m_diagramPaint.setStyle(Style.STROKE);

        Paint m_diagramPaint1 = new Paint();
        m_diagramPaint1.setColor(Color.BLUE);
        m_diagramPaint1.setAntiAlias(true);
        m_diagramPaint1.setStyle(Style.FILL);

        Point ptArrowCenter = new Point();
        ptArrowCenter.x = canvas.getClipBounds().right - (int) (22.5 * scale);

        ptArrowCenter.y = (int) (5.0F * scale);

        Point ptArrowEndNorth = new Point();
        ptArrowEndNorth.x = ptArrowCenter.x;

        ptArrowEndNorth.y = ptArrowCenter.y + (int) (17.5 * scale);

        Point ptArrowEndSourth = new Point();
        ptArrowEndSourth.x = ptArrowCenter.x + (int) (6.25 * scale);
        ptArrowEndSourth.y = ptArrowCenter.y + (int) (22.5 * scale );

        Point ptArrowEndSourth2 = new Point();
        ptArrowEndSourth2.x = ptArrowCenter.x - (int) (6.25 * scale);
        ptArrowEndSourth2.y = ptArrowCenter.y + (int) (22.5 * scale );

        Path pathNorth = new Path();

        pathNorth.moveTo(ptArrowCenter.x, ptArrowCenter.y);
        pathNorth.lineTo(ptArrowEndNorth.x, ptArrowEndNorth.y);
        pathNorth.lineTo(ptArrowEndSourth.x, ptArrowEndSourth.y);
        pathNorth.lineTo(ptArrowCenter.x, ptArrowCenter.y);
        pathNorth.close();

        // The right half is filled and the left half outlined, giving the two-tone arrow.
        canvas.drawPath(pathNorth, m_diagramPaint1);

        Path  pathSource = new Path();
        pathSource.moveTo(ptArrowCenter.x, ptArrowCenter.y);
        pathSource.lineTo(ptArrowEndNorth.x, ptArrowEndNorth.y);
        pathSource.lineTo(ptArrowEndSourth2.x, ptArrowEndSourth2.y);
        pathSource.lineTo(ptArrowCenter.x, ptArrowCenter.y);
        pathSource.close();

        canvas.drawPath(pathSource, m_diagramPaint);
    }

    // 绘制比例尺
    public void drawScaleBar(Canvas canvas) {
        // Draws two ticks joined by a line, then labels the world length of the gap between the
        // ticks at the current zoom.
        float scale = (float) (canvas.getWidth() / 240.0);
        Paint m_diagramPaint = new Paint();
        m_diagramPaint.setAntiAlias(true);
        m_diagramPaint.setColor(Color.RED);
        m_diagramPaint.setStrokeWidth(scale);
        m_diagramPaint.setStyle(Style.STROKE);

        Point ptFrom = new Point();
        // Each offset is truncated to an int before doubling: with scale 3, 17.5 × 3 = 52.5 → 52 →
        // 104 px between ticks.
        ptFrom.y = canvas.getClipBounds().top + (int) (18.5 * scale) * 2;
        ptFrom.x = canvas.getClipBounds().right - (int) (20.0F * scale) * 2;

        Point ptTo = new Point();
        ptTo.x = ptFrom.x;
        ptTo.y = ptFrom.y + (int) (1.5 * scale) * 2;
        canvas.drawLine(ptFrom.x, ptFrom.y, ptTo.x, ptTo.y, m_diagramPaint);

        Point ptFrom1 = new Point();
        ptFrom1.x = ptFrom.x + (int) (17.5 * scale) * 2;
        ptFrom1.y = ptFrom.y;

        Point ptTo1 = new Point();
        ptTo1.x = ptFrom1.x;
        ptTo1.y = ptFrom.y + (int) (1.5 * scale) * 2;
        canvas.drawLine(ptFrom1.x, ptFrom1.y, ptTo1.x, ptTo1.y, m_diagramPaint);

        Point ptStart2 = new Point();
        ptStart2.x = ptFrom.x;
        // Adding 0.5 before the cast rounds the tick midpoint to the nearest pixel.
        ptStart2.y = (int) (0.5 + (ptFrom.y + ptTo.y) / 2.0);

        Point ptEnd2 = new Point();
        ptEnd2.x = ptFrom1.x;
        ptEnd2.y = ptStart2.y;

        canvas.drawLine(ptStart2.x, ptStart2.y, ptEnd2.x, ptEnd2.y, m_diagramPaint);

        double width = this.viewport.toCoordLength(ptFrom1.x - ptFrom.x);
        String str_width = null;
        // Unit 0 uses metres: below 1 two decimals, below 5 one decimal, below 1000 truncated
        // whole metres, else kilometres; 2.345 → "2.3m", 123.9 → "123m", 1500 → "1.50km". Any
        // other unit shows NumberUtils.toDisplayUnit(width) with two decimals and "ft".
        if (SystemConfig.getInstance().getLengthUnit() == 0) {
            if (width < 1.0)
                str_width = Formats.format(Locale.CHINESE, "%.2fm", width);
            else if (width < 5.0)
                str_width = Formats.format(Locale.CHINESE, "%.1fm", width);
            else if (width < 1000.0)
                str_width = String.valueOf((int) width) + "m";
            else
                str_width = Formats.format(Locale.CHINESE, "%.2fkm", width / 1000.0);
        }
        else {
            str_width = Formats.format(Locale.CHINESE, "%.2f", NumberUtils.toDisplayUnit(width)) + "ft";

        }

        Paint textPaint = new Paint();
        textPaint.setTextSize((int) (6.0F * scale));
        textPaint.setColor(Color.RED);
        textPaint.setTextAlign(Align.CENTER);

        // The label is centred over the bar by Align.CENTER and raised 2 units above the line.
        if (str_width == null)
            return;
        // 字符居中显示
        canvas.drawText(str_width, (ptFrom1.x + ptFrom.x) / 2, ptStart2.y - (int) (scale * 2), textPaint);
    }
}
