/*
 * Collects points picked on the map for one of several electric measurement modes. Once enough
 * points are gathered, it computes a formatted result and hands it to a weakly held listener.
 * setMode clears the points and sends the first hint; each addPoint appends a point and calls
 * processPoints, which either sends the next hint or, on reaching the mode's count, sends the
 * result and resets to no mode. Mode 0 takes two points, modes 1 and 2 take three, mode 3 takes
 * two nodes on the ElectricLineStakeout line, and mode 5 forwards one node. Pending points are
 * drawn as red dots.
 */
package com.bratania.survey.electric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;
import com.bratania.tools.DistanceResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/*
 * 电力专用的测量工具（平距高差、偏距、偏角偏距、路径长度、偏点计算）
 */
public class ElectricMeasureTool implements OverlayDrawer, PanoramaOverlayDrawer {

    // 测量计算结果及提示信息的回调
    public interface ResultListener {
        /**
         * Receives the formatted text of a finished measurement.
         */
        public void onResult(String result);
        /**
         * Receives a hint for the next point to pick; this can be an empty string when the mode
         * has no hint for the current count.
         */
        public void onMessage(String msg);
        /**
         * Used only by mode 5, which passes the single picked node on rather than computing
         * anything.
         */
        public void onPointsReady(FeatureInfo targetNode);
    }

    private static ElectricMeasureTool instance = null;

    public static ElectricMeasureTool getInstance() {
        if (null == instance) {
            instance = new ElectricMeasureTool();
        }
        return instance;
    }

    /**
     * -1 means no tool is active; in that state processPoints ignores points, but addPoint still
     * stores them.
     */
    private int mode;
    private ArrayList<FeatureInfo> pendingPoints;
    /**
     * Held weakly so that the shared instance does not keep a closed screen alive; once the
     * referent is collected, results and hints are dropped silently.
     */
    private WeakReference<ResultListener> listener;

    public ElectricMeasureTool() {
        mode = -1;
        pendingPoints = new ArrayList<FeatureInfo>();
        listener = null;
    }

    /**
     * A null argument leaves the previous listener in place, so this method cannot clear it.
     */
    public void setListener(ResultListener l) {
        if (null != l) {
            listener = new WeakReference<ResultListener>(l);
        }
    }

    public void reset() {
        mode = -1;
        pendingPoints.clear();
    }

    /**
     * Switching modes discards partly collected points, so a measurement never mixes points from
     * two tools.
     */
    public void setMode(int mode) {
        this.mode = mode;
        pendingPoints.clear();
        WeakReference<ResultListener> weakLinstener = listener;
        if (null != weakLinstener) {
            ResultListener realListener = weakLinstener.get();
            if (null != realListener) {
                String hintString = getHint(this.mode, 0);
                realListener.onMessage(hintString);
            }
        }
    }

    /**
     * A tool counts as active only while the survey work mode is the electric one, even if a mode
     * is set.
     */
    public boolean isModeActive() {
        if (mode < 0) {
            return false;
        }
        SurveyWorkModeManager manager = SurveyWorkModeManager.getInstance();
        if (manager.getWorkMode() != WorkMode.WORK_MODE_ELECTRIC_SURVEY) {
            return false;
        }
        return true;
    }

    //添加节点并计算
    public void addPoint(FeatureInfo node, int type) {
        if (null == node) {
            return;
        }
        // Path length (3) and offset point (5) refuse picks of type 0, so only other point types
        // can be added in these modes.
        if (5 == mode || 3 == mode) {
            if (0 == type) {
                return;
            }
        }

        // Adds the point before processing, so processPoints sees the new count. Without a
        // listener, the points pile up unprocessed.
        pendingPoints.add(node);
        processPoints();

    }
    
    @Override
    public void drawOverlay(Canvas canvas, xyhCoord dc, double mxyRatio, float unit) {
        MapViewport viewport = MapViewport.getInstance();
        if (unit <= 0) {
            // Without a unit from the caller, the dot radius is derived from the canvas width; for
            // example, 720 px gives 6 px.
            unit = (float) (canvas.getWidth() / 120.0);
        }
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pendingPoints.size(); i++) {
            FeatureInfo node = pendingPoints.get(i);
            Point nodePt = viewport.toScreenPoint(node.position.north, node.position.east);
            canvas.drawCircle(nodePt.x, nodePt.y, unit, paint);
        }
    }

    /**
     * Dispatches on the mode and the current point count. When the required count is reached, it
     * reports the result and calls reset, which also clears the mode, so the next measurement
     * needs a new setMode.
     */
    private void processPoints() {
        WeakReference<ResultListener> ref = listener;
        if (null == ref) {
            return;
        }
        ResultListener realListener = ref.get();
        if (null == realListener) {
            return;
        }
        int count = pendingPoints.size();
        switch (mode) {
            case 0:
                // Two points give the horizontal distance and the height difference.
                if (2 == count) {
                    FeatureInfo first = pendingPoints.get(0);
                    FeatureInfo second = pendingPoints.get(1);
                    String dispersionDistance = describeDispersion(first, second);
                    realListener.onResult(dispersionDistance);
                    reset();
                    return;
                }
                String msg = getHint(mode, count);
                realListener.onMessage(msg);
                break;
            case 1:
                // The first two points define the line and the third is the point whose offset is
                // wanted.
                if (3 == count) {
                    FeatureInfo first = pendingPoints.get(0);
                    FeatureInfo second = pendingPoints.get(1);
                    FeatureInfo third = pendingPoints.get(2);
                    String pointProjectPoint = describePointToLine(first, second, third);
                    realListener.onResult(pointProjectPoint);
                    reset();
                    return;
                }
                String projectMsg = getHint(mode, count);
                realListener.onMessage(projectMsg);
                break;
            case 2:
                // Start, end and the point to solve, in that order, as the hints ask.
                if (3 == count) {
                    FeatureInfo start = pendingPoints.get(0);
                    FeatureInfo end = pendingPoints.get(1);
                    FeatureInfo point = pendingPoints.get(2);
                    String offsetPointProjectPoint = describeLineOffset(start, end, point);
                    realListener.onResult(offsetPointProjectPoint);
                    reset();
                    return;
                }
                msg = getHint(mode, count);
                realListener.onMessage(msg);
                break;
            case 3:
                // Both points must be nodes of the stake line for calculatePathLength to find
                // them.
                if (2 == count) {
                    FeatureInfo first = pendingPoints.get(0);
                    FeatureInfo second = pendingPoints.get(1);
                    String allPath = calculatePathLength(first, second);
                    realListener.onResult(allPath);
                    reset();
                    return;
                }
                msg = getHint(mode, count);
                realListener.onMessage(msg);
                break;
            case 5:
                // Mode 5 sends no hints while collecting, since it finishes on the first point.
                if (1 == count) {
                    FeatureInfo node = pendingPoints.get(0);
                    realListener.onPointsReady(node);
                    reset();
                    return;
                }
                break;
            default:
                break;
        }

    }

    /*
     * 计算两个节点之间沿放样线的路径长度
     */
    private String calculatePathLength(FeatureInfo node1, FeatureInfo node2) {
        // Finds both picked nodes in the node list by mileage code and by position within 0.0001,
        // then sums the straight distances between consecutive nodes from the earlier index to the
        // later one. For example, picking the nodes at index 2 and then index 0, 100 and 150
        // apart, matches index 0 first and index 2 second, giving 250 in either pick order.
        ElectricLineStakeout stakeline = ElectricLineStakeout.getInstance();
        ArrayList<FeatureInfo> nodes = stakeline.getStakeNodes();
        int startPos = -1;
        int endPos = -1;
        for (int i = 0; i < nodes.size(); i++) {
            FeatureInfo node = nodes.get(i);
            if (node.code.equals(node1.code)
                    && Math.abs(node.position.north - node1.position.north) < 0.0001
                    && Math.abs(node.position.east - node1.position.east) < 0.0001) {
                // The first match in list order becomes the start and later matches the end. If
                // both picks are the same node, both indices equal i and the length is 0.
                if (startPos < 0) {
                    startPos = i;
                } else {
                    endPos = i;
                }
            }
            if (node.code.equals(node2.code)
                    && Math.abs(node.position.north - node2.position.north) < 0.0001
                    && Math.abs(node.position.east - node2.position.east) < 0.0001) {
                if (startPos < 0) {
                    startPos = i;
                } else {
                    endPos = i;
                }
            }
        }
        double length = 0;
        // If a node is not found, the loop is skipped and the reported length is 0.
        if (startPos >= 0 && endPos >= 0) {
            for (int i = startPos + 1; i <= endPos; i++) {
                length += NumberUtils.distance(nodes.get(i - 1).position.north,
                        nodes.get(i - 1).position.east,
                        nodes.get(i).position.north, nodes.get(i).position.east);
            }
        }
        String path = AppHelper.getResString(R.string.ellectric_tool_search_path_length);
        String allPath = Formats.format(Locale.CHINESE,
                path, NumberUtils.toDisplayUnit(length));
        return allPath;
    }

    /*
     * 计算待求点相对参考线的起终点距离、垂距、偏距及偏角
     */

    private String describeLineOffset(FeatureInfo start, FeatureInfo end,
            FeatureInfo point) {
        // Both helpers take the line from start to end and the point. The result is shown only if
        // both succeed; otherwise a calculation-error text is returned.
        double[] centerAngle = new double[1];
        DistanceResult centerOffsetDistance = new DistanceResult();
        boolean getResult = NumberUtils.pointToLineDistances(start.position.north, start.position.east,
                end.position.north, end.position.east, point.position.north, point.position.east,
                centerOffsetDistance);
        boolean isSuccess = NumberUtils.pointToLineAngle(start.position.north, start.position.east,
                end.position.north, end.position.east, point.position.north, point.position.east,
                centerAngle);
        String info = "";
        if (getResult && isSuccess) {
            String distanceFormat = AppHelper.getResString(R.string.textview_start_distance);
            String shortcut = Formats.format(Locale.CHINESE,
                    "%.3f", NumberUtils.toDisplayUnit(centerOffsetDistance.startDistance));
            info += distanceFormat + shortcut + "\r\n";

            distanceFormat = AppHelper.getResString(R.string.textview_end_distance);
            shortcut = Formats.format(Locale.CHINESE,
                    "%.3f", NumberUtils.toDisplayUnit(centerOffsetDistance.endDistance));
            info += distanceFormat + shortcut + "\r\n";

            distanceFormat = AppHelper.getResString(R.string.textview_start_vertical_distance);
            shortcut = Formats.format(Locale.CHINESE,
                    "%.3f", NumberUtils.toDisplayUnit(centerOffsetDistance.startVerticalDistance));
            info += distanceFormat + shortcut + "\r\n";

            distanceFormat = AppHelper.getResString(R.string.textview_end_vertical_distance);
            shortcut = Formats.format(Locale.CHINESE,
                    "%.3f", NumberUtils.toDisplayUnit(centerOffsetDistance.endVerticalDistance));
            info += distanceFormat + shortcut + "\r\n";

            distanceFormat = AppHelper.getResString(R.string.textview_offset_distance);
            shortcut = Formats.format(Locale.CHINESE,
                    "%.3f", NumberUtils.toDisplayUnit(centerOffsetDistance.offsetDistance));
            info += distanceFormat + shortcut + "\r\n";

            // The offset angle is appended with no trailing line break, because it is the last
            // entry.
            distanceFormat = AppHelper.getResString(R.string.textview_offset_angle)
                    + AngleConverter.format(centerAngle[0], 0, 6);
            info += distanceFormat;
        } else {
            info = AppHelper.getResString(R.string.string_calculation_error);
        }
        return info;
    }

    /*
     * 计算点到直线的距离及偏向
     */
    private String describePointToLine(FeatureInfo lineStart, FeatureInfo lineEnd, FeatureInfo point) {
        double[] direction = new double[1];
        DistanceResult pointToLineResult = new DistanceResult();
        boolean isDistanceCalc = NumberUtils.pointToLineDistances(lineStart.position.north, lineStart.position.east,
                lineEnd.position.north, lineEnd.position.east, point.position.north, point.position.east,
                pointToLineResult);
        boolean isDirectionCalc = NumberUtils.pointToLineAngle(lineStart.position.north, lineStart.position.east,
                lineEnd.position.north, lineEnd.position.east, point.position.north, point.position.east,
                direction);
        // The angle is formatted before the success check; on failure the text is replaced by the
        // error message below.
        String directionText = AngleConverter.format(direction[0], 2, 4);
        // Angles below 1e-6, including zero and negative values, are labelled as left (左偏) and all
        // others as right (右偏).
        if (direction[0] < 1e-6)
        {
            directionText = "左偏:" + directionText;
        } else {
            directionText = "右偏:" + directionText;
        }

        if (isDistanceCalc && isDirectionCalc) {
            directionText = Formats.format(Locale.CHINESE,
                    "点到直线的距离为：%.3f,%s\r\n",
                    NumberUtils.toDisplayUnit(pointToLineResult.offsetDistance),
                    directionText);
        } else {
            directionText = AppHelper.getResString(R.string.string_calculation_error);
        }
        return directionText;
    }

    private String describeDispersion(FeatureInfo first, FeatureInfo second) {
        // Uses plan coordinates only; for example, offsets of 3 m north and 4 m east give 5 m,
        // while the height difference is reported separately as an absolute value.
        double twoPointDistance = Math.sqrt(Math.pow(second.position.north - first.position.north, 2)
                + Math.pow(second.position.east - first.position.east, 2));
        double high = Math.abs(second.position.height - first.position.height);
        String resultString = AppHelper.getResString(R.string.ellectric_tool_caculate_dispersion);
        String formatedResult = Formats.format(Locale.CHINESE,
                resultString, NumberUtils.toDisplayUnit(twoPointDistance),
                NumberUtils.toDisplayUnit(high));
        return formatedResult;
    }

    /**
     * Returns the prompt for the next pick given how many points are already held; combinations
     * without a prompt, such as mode 5 after its first point, return an empty string.
     */
    private String getHint(int toolMode, int count) {
        String hintContent = "";
        switch (toolMode) {
            case 5:
                if (count == 0) {
                    hintContent = "偏点计算：请选择电力线的点";
                }
                break;
            case 0:
                if (count == 0) {
                    hintContent = "计算平距高差：请选择第一点";
                }
                if (count == 1) {
                    hintContent = "请选择第二点:";
                }
                break;
            case 2:
                if (count == 0) {
                    hintContent = "计算偏角偏距：请选择参考线起点";
                } else if (count == 1) {
                    hintContent = "请选择参考线终点";
                } else if (count == 2) {
                    hintContent = "请选择待求点";
                }
                break;
            case 1:
                if (count == 0) {
                    hintContent = "计算偏距：请选择第一点";
                }
                if (count == 1) {
                    hintContent = "请选择参数终点";
                }
                if (count == 2) {
                    hintContent = "请选择待求点";
                }
                break;
            case 3:
                if (count == 0) {
                    hintContent = "搜索路径长：请选择第一个点";
                }
                if (count == 1) {
                    hintContent = "请选择第二个点";
                }
                break;

            default:
                break;
        }
        return hintContent;
    }

	/**
	 * Nothing is drawn over the panorama view.
	 */
	@Override
	public void drawPanoramaOverlay(StreetViewPanorama panorama,
			TopocentricConverter converter, Canvas canvas, xyhCoord dc,
			double mxyRatio, float unit) {
		// 电测工具不需要绘制全景业务内容
	}
}
