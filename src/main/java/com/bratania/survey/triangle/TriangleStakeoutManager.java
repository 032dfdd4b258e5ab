/*
 * Keeps the single stakeout selection: select loads a TriangleStore entry into the inherited
 * slope-stakeout engine, either as triangles (one item or a whole file) or as one datum plane, and
 * stake runs the engine's StakeCalculate at a search position. The last search position is kept so
 * that a later select recomputes at once. The last result drives drawOverlay, which draws the
 * loaded triangles and highlights the target triangle. Calls must go reset, select, stake, because
 * stake returns null until a select succeeds.
 */
package com.bratania.survey.triangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.CStakeSlopeManage;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.roadlib.tagTriangleItem;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyController;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;

/**
 * 三角网校验放样与坡度放样管理器
 * 操作流程：初始化（reset）->选择（select）->放样（stake）
 */
public class TriangleStakeoutManager extends CStakeSlopeManage implements OverlayDrawer, PanoramaOverlayDrawer {
    private static TriangleStakeoutManager instance = null;
    tagStakeResult result = null;
    private int index = -1;
    /**
     * These hold the last search coordinates. reset does not clear them, so a select after reset
     * restakes at the old position.
     */
    private double targetNorth = 0.0;
    private double targetEast = 0.0;
    private double targetHeight = 0.0;
    private TriangleRecord selected = null;

    public static TriangleStakeoutManager getInstance() {
        if (instance == null) {
            instance = new TriangleStakeoutManager();
        }
        return instance;
    }

    /**
     * 重置所选中项
     */
    public void reset() {
        index = -1;
        result = null;
        selected = null;
    }

    /**
     * 放样计算
     */
    public tagStakeResult stake(double searchN, double searchE, double searchZ) {
        // The result object is reused and filled in place by StakeCalculate. On failure it is
        // dropped and null is returned.
        if (index < 0) return null;
        if (result == null) result = new tagStakeResult();

        targetNorth = searchN;
        targetEast = searchE;
        targetHeight = searchZ;

        if (!StakeCalculate(searchN, searchE, searchZ, result)) {
            result = null;
        }

        return result;
    }

    /**
     * 放样时所选中的对象
     */
    public TriangleRecord getSelected() {
        return selected;
    }

    /**
     * 返回最后放样计算后的结果，与selected对应
     */
    public tagStakeResult getResult() {
        return result;
    }

    /**
     * 点选待放样目标，可以是：三角网/坡度放样对象/平面（处理比较简单）/条形控制放样（一个面，一个点）
     * @param index 在库中的编号
     */
    public void select(int index) {
        selected = TriangleStore.getInstance().get(index);
        if (selected == null) {
            this.index = -1;
            result = null;
            return;
        }

        this.index = index;
        result = null;

        switch (selected.type) {
            case 1: // 三角网条目
                clearTriangle();
                addTriangleItem(selected.triangleItem);
                break;
            case 0: // 库文件类型
                // A type 0 name is a triangle file in the project data directory, and the engine
                // loads that file itself.
                loadTriangleFile(ProjectManager.getInstance().getDataDir() + "/" + selected.name);
                break;
            case 2: // 条形控制
                // Type 2 turns its two points into a plane direction: the azimuth in degrees from
                // the datum point to the second point. A second point 10 due west gives atan2(-10,
                // 0) = -90, which becomes 270. The cross slope is set to 0 and control falls
                // through into the type 3 case.
                double azi = Math.atan2(selected.offset.getDy() - selected.datum.getDatumEast(), selected.offset.getDx() - selected.datum.getDatumNorth()) * 180 / Math.PI;
                if (azi < 0) azi += 360;
                selected.datum.setAzimuth(azi);
                selected.datum.setSlope(0.0);
                // 继续按平面处理
            case 3: // 平面
                clearTriangle();
                setDatumPalne(selected.datum);
                break;
        }

        // 当放样参数发生变化，且放样坐标有效，立即重新计算放样
        if (Math.abs(targetNorth) + Math.abs(targetEast) > 0.0001d) {
            stake(targetNorth, targetEast, targetHeight);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, xyhCoord targetCoord, double searchRadius, float scale) {
        MapViewport counect = MapViewport.getInstance();
        // A non-positive scale falls back to the canvas width divided by 240, so a 480-pixel
        // canvas gives a scale of 2.0 and 5-pixel text.
        if (scale <= 0) {
            scale = (float) (canvas.getWidth() / 240d);
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(scale * 2.5f);

        double[] coord = new double[6];
        tagTriangleItem item = new tagTriangleItem();
        // Each triangle except the result's target is drawn in blue as three edges. If the engine
        // cannot return an item, the method returns at once and also skips the highlight below.
        for (int i = 0; i < getTriangleCount(); i++) {
            if (result != null && i == result.getTargetIndex()) {
                continue;
            } else if (!getTriangleItem(i, item)) {
                return;
            }

            coord[0] = item.getPt1North();
            coord[1] = item.getPt1East();
            coord[2] = item.getPt2North();
            coord[3] = item.getPt2East();
            coord[4] = item.getPt3North();
            coord[5] = item.getPt3East();
            float[] pointsXY = counect.toScreenArray(coord);
            canvas.drawLine(pointsXY[0], pointsXY[1], pointsXY[2], pointsXY[3], paint);
            canvas.drawLine(pointsXY[2], pointsXY[3], pointsXY[4], pointsXY[5], paint);
            canvas.drawLine(pointsXY[0], pointsXY[1], pointsXY[4], pointsXY[5], paint);
        }

        if (result != null) {
            paint.setColor(Color.rgb(255, 0, 255));
            if (getTriangleItem(result.getTargetIndex(), item)) {
                coord[0] = item.getPt1North();
                coord[1] = item.getPt1East();
                coord[2] = item.getPt2North();
                coord[3] = item.getPt2East();
                coord[4] = item.getPt3North();
                coord[5] = item.getPt3East();
                float[] pointsXY = counect.toScreenArray(coord);
                canvas.drawLine(pointsXY[0], pointsXY[1], pointsXY[2], pointsXY[3], paint);
                canvas.drawLine(pointsXY[2], pointsXY[3], pointsXY[4], pointsXY[5], paint);
                canvas.drawLine(pointsXY[0], pointsXY[1], pointsXY[4], pointsXY[5], paint);
            }

            // While |DetalH| stays at 0.02 or less, for example -0.015, every redraw calls the
            // controller's stakeout hook again.
            if (Math.abs(result.getDetalH()) <= 0.02) {
                SurveyController.getInstance().stakeoutIfEnabled(10);
            }
        }
    }

    public boolean hasSelection() {
        return getSelected() != null;
    }

    @Override
    public void drawPanoramaOverlay(StreetViewPanorama panorama, TopocentricConverter conversion, Canvas canvas, xyhCoord targetCoord, double searchRadius, float scale) {

    }
}
