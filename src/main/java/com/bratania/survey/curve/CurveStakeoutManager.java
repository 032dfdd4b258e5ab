/*
 * Keeps one shared stakeout state on top of the inherited curve engine: the selected road node,
 * the last measured position and the last stake result. selectNode or selectByMileage picks the
 * target. It then sets point stake mode at that node's mileage and offset, recenters the map and
 * recomputes the stake from the last measured position. calculateStake is fed each new measured
 * position. drawOverlay reads all of this state on every frame to draw the alignment, node labels,
 * the selected node and the target marker, and to raise prompts once on entering or leaving the
 * prompt range.
 */
package com.bratania.survey.curve;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.cube.config.StakeoutRoadSettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.survey.SurveyController;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;

import java.util.Locale;

public class CurveStakeoutManager extends CurveDesigner implements OverlayDrawer, PanoramaOverlayDrawer
{
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static CurveStakeoutManager instance = null;

	private tagStakeNode currentNode = null;
	private tagStakeResult stakeResult = null;

	private int currentIndex = -1;
	/**
	 * Last position passed to calculateStake; refreshStake reuses it to recompute after the target
	 * changes, and drawOverlay draws the measured point from it. All three at zero means no
	 * position has been received yet.
	 */
	private double calcNorth = 0, calcEast = 0, calcHeight = 0;
	/**
	 * Set once drawOverlay has issued the entering-range prompt so it fires only once; cleared on
	 * leaving the range and whenever the target is refreshed.
	 */
	private boolean rangeAlerted = false;

	public static CurveStakeoutManager getInstance()
	{
		if (instance == null)
			instance = new CurveStakeoutManager();
		return instance;
	}

	/**
	 * Returns null when there is no alignment element or the engine reports failure; on failure
	 * the stored result is cleared too, so drawOverlay stops drawing the target. The result object
	 * is reused between calls. DetalH is design height minus measured height, e.g. design 12.50
	 * and measured 12.30 give 0.20.
	 */
	public tagStakeResult calculateStake(double north, double east, double height)
	{
		if (GetElementCount() <= 0)
			return null;
		// Stored before calculating, so a later target change can recompute even if this call
		// fails.
		calcNorth = north;
		calcEast = east;
		calcHeight = height;

		if (stakeResult == null)
			stakeResult = new tagStakeResult();

		eStakeErrorType type = StakeCalculate(north, east, height, stakeResult);

		if (eStakeErrorType.SUCCEED == type)
		{
			stakeResult.setDetalH(stakeResult.getDesignHgt() - height);
		}
		else
		{
			stakeResult = null;
		}
		return stakeResult;
	}

	public tagStakeResult getStakeResult()
	{
		return stakeResult;
	}

	public tagStakeNode getCurrentNode()
	{
		return currentNode;
	}

	public boolean hasCurrentNode()
	{
		return (getCurrentNode() != null);
	}

	/**
	 * Loads the node at index into the reused currentNode; an index the engine rejects clears the
	 * selection and the index. For a node named "JD", mileage and offset are re-derived by
	 * projecting its coordinates through StakeCalculate; if that fails, the stored mileage and
	 * zero offset are kept.
	 */
	public void selectNode(int index)
	{
		if (currentNode == null)
			currentNode = new tagStakeNode();

		if (GetRoadNodeItem(index, currentNode) == false)
		{
			currentIndex = -1;
			currentNode = null;
			return;
		}

		double mileage = currentNode.getMileage();
		double offset = 0;
		if (currentNode.getName().compareTo("JD") == 0)
		{
			// This local shadows the field, so the shared stake result is not touched here.
			tagStakeResult stakeResult = new tagStakeResult();
			if (eStakeErrorType.SUCCEED == StakeCalculate(
					currentNode.getNorth(), currentNode.getEast(),
					currentNode.getHeight(), stakeResult))
			{
				mileage = stakeResult.getMileage();
				offset = stakeResult.getOffset();
			}
		}

		currentIndex = index;
		SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 0f, offset);
		refreshStake();

	}

	/**
	 * Builds a node for the mileage, then scans the node list, which it expects in mileage order.
	 * A node matching within 0.0001 in mileage, north and east is selected instead of adding a
	 * copy. Otherwise the new node goes after the last node with smaller mileage: with nodes at
	 * 100, 200 and 300 and a new one at 250, index stops at 1 and the node is inserted at 2. With
	 * no smaller node, index goes from -1 to 0. Returns false only when the engine cannot build
	 * the node.
	 */
	public boolean selectByMileage(double mileage)
	{

		tagStakeNode node = new tagStakeNode();
		if (GetNodeformMileage(mileage, 0d, 90d, node))
		{
			// 判断是否有重复的对象，若有则选中，没有则按桩号顺序新增
			int index = -1;
			for (int i = 0; i < GetRoadNodeCount(); i++)
			{
				tagStakeNode node1 = new tagStakeNode();
				GetRoadNodeItem(i, node1);

				boolean equal = Math.abs(node1.getMileage() - node.getMileage()) < 0.0001;
				equal &= Math.abs(node1.getNorth() - node.getNorth()) < 0.0001;
				equal &= Math.abs(node1.getEast() - node.getEast()) < 0.0001;
				if (equal)
				{
					selectNode(i);
					return true;
				}

				if (node1.getMileage() < node.getMileage())
				{
					index = i;
					continue;
				}
				// The first node at or beyond the new mileage ends the scan, so later nodes are
				// not checked for duplicates.
				break;
			}

			index++;
			AddRoadNodeItem(node, index);
			selectNode(index);
			return true;
		}

		return false;
	}

	/**
	 * Drops the target and result but keeps the last measured position and the alert flag.
	 */
	public void clear()
	{
		currentIndex = -1;
		stakeResult = null;
		currentNode = null;
	}

	/**
	 * Resets the alert flag so the new target prompts afresh, centers the map on the node and, if
	 * a measured position exists, recomputes the stake against the new mode.
	 */
	private void refreshStake()
	{
		rangeAlerted = false;

		if (currentNode != null)
		{
			MapViewport mapViewport = MapViewport.getInstance();
			xyhCoord coord = new xyhCoord();
			coord.setDx(currentNode.getNorth());
			coord.setDy(currentNode.getEast());
			mapViewport.moveCenterTo(coord, true, true);

			if (Math.abs(calcNorth) + Math.abs(calcEast) > 0.0001)
			{
				calculateStake(calcNorth, calcEast, calcHeight);
			}
		}

	}

	/**
	 * From no selection (-1) this selects the first node; at the last node it does nothing.
	 */
	public void nextNode()
	{
		if (currentIndex < GetRoadNodeCount() - 1)
		{
			currentIndex++;
			selectNode(currentIndex);
		}
	}
	/**
	 * At the first node or with no selection it does nothing.
	 */
	public void previousNode()
	{
		if (currentIndex > 0)
		{
			currentIndex--;
			selectNode(currentIndex);
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, xyhCoord center, double direction, float pixelSize)
	{
		if (GetElementCount() < 0)
			return;

		MapViewport mapViewport = MapViewport.getInstance();
		// 画笔
		float scale = pixelSize <= 0f ? (float) (canvas.getWidth() / 240.0) : pixelSize;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(8f * scale);
		// 可视区域
		double[] pts = mapViewport.rectToCoords(canvas.getClipBounds());
		tagRect rect = new tagRect();
		rect.setDMinN(pts[0]);
		rect.setDMinE(pts[1]);
		rect.setDMaxN(pts[2]);
		rect.setDMaxE(pts[3]);
		double size = mapViewport.toCoordLength(5f);

		VectorNodeNE vectorNodeNE = new VectorNodeNE();
		GetNodeList(rect, size, vectorNodeNE);
		Point point;
		if (vectorNodeNE.size() > 0)
		{
			paint.setColor(Color.BLACK);

			pts = new double[(int) (vectorNodeNE.size() * 2)];
			int k = 0; // 计数器
			for (int i = 0; i < vectorNodeNE.size(); i++)
			{
				tagNodeNE nodeNE = vectorNodeNE.get(i);
				pts[k++] = nodeNE.getNorth();
				pts[k++] = nodeNE.getEast();
			}
			float[] screen = mapViewport.toScreenArray(pts);
			// Each point is joined to the previous one; with fewer than two points nothing is
			// drawn.
			for (int i = 2; i < screen.length; i += 2)
			{
				canvas.drawLine(screen[i - 2], screen[i - 1], screen[i + 0], screen[i + 1], paint);
			}
		}

		paint.setColor(Color.BLUE);
		pts = new double[2];
		VectorNodeText vectornode = new VectorNodeText();
		GetNodeTextList(vectornode, true, true, true);
		for (int i = 0; i < vectornode.size(); i++)
		{
			// 交点 直缓点 缓圆点 圆直点 缓直点 直缓点
			tagNodeText labelInfo = vectornode.get(i);
			// The label matching the selected node's name is skipped here because that node is
			// drawn separately in red below.
			if (currentNode == null
					|| (currentNode != null && currentNode.getName().compareTo(
					labelInfo.getName()) != 0))
			{
				// 画点和标注
				pts[0] = labelInfo.getNorth();
				pts[1] = labelInfo.getEast();
				float[] spt = mapViewport.toScreenArray(pts);

				canvas.drawCircle(spt[0], spt[1], 2f, paint);
				String m = Formats.format(Locale.CHINESE,"%s", labelInfo.getName());
				canvas.drawText(m, spt[0] + 2f * scale, spt[1] + 2f * scale, paint);
			}
		}
		// 画当前中桩点位——红色
		tagStakeNode nodeNE = currentNode;

		if (currentNode != null)
		{
			point = mapViewport.toScreenPoint(nodeNE.getNorth(), nodeNE.getEast());
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawCircle(point.x, point.y, 3f, paint);
			paint.setColor(Color.rgb(255, 0x00, 0x00));
			// 验证是否正确的桩号形式
			paint.setTextSize(2.5f * scale);
			String nodename = nodeNE.getName();
			// Names not starting with an uppercase A–Z letter, including empty names, are drawn as
			// they are; the others are shown as formatted mileage followed by the name in
			// brackets.
			if (nodename.isEmpty() || nodename.charAt(0) < 'A' || nodename.charAt(0) > 'Z')
			{
				canvas.drawText(nodename, point.x + 3f * scale, point.y + 2f * scale, paint);
			}
			else
			{
				// 桩号显示方式
				String mileage = SystemConfig.getInstance().getMileageType().formatMileage(nodeNE.getMileage());

				nodename = Formats.format(Locale.CHINESE,"%s(%s)", mileage, nodeNE.getName());

				canvas.drawText(nodename, point.x + 3f * scale, point.y + 2f * scale, paint);
			}
		}

		// 计算点
		if (stakeResult != null)
		{
			Activity activity = AppHelper.getActiveGeoActivity();
			// The target is the measured position plus the stake deltas; the marker bitmap is
			// offset so its point sits on the target.
			point = mapViewport.toScreenPoint(
					calcNorth + stakeResult.getDetalN(),
					calcEast + stakeResult.getDetalE());

			paint.setColor(Color.rgb(0xFF, 0x00, 0x00));
			Bitmap ptBm = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.red_48);
			canvas.drawBitmap(ptBm,
					point.x - (int) (scale / 2f) * 5,
					point.y - ptBm.getHeight() + (int) (scale / 2f) * 7, paint);

			// 画当前点到放样点的连线
			paint.setColor(Color.rgb(0xFF, 0x00, 0xFF));
			Point ptTmp = mapViewport.toScreenPoint(calcNorth, calcEast);
			canvas.drawLine(ptTmp.x, ptTmp.y, point.x, point.y, paint);
			OverlayPainter.drawHeadingArrow(canvas, center, direction);

			// 画提示范围圆
			StakeoutRoadSettings roadSettings = StakeoutRoadSettings.getInstance();
			double range = roadSettings.getPromptRange();
			double distance = stakeResult.getDistance();
			// Circles at one, two and three times the prompt range appear while the distance is
			// under three ranges, e.g. range 1.0 and distance 2.5. The first such frame sends
			// prompt 6 once, every frame within 0.02 sends prompt 10, and leaving the zone sends
			// prompt 7 and re-arms the flag.
			if (range * 3 - distance > 0.0001) {
				float ptRange = mapViewport.toPixelY(range);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(point.x, point.y, ptRange, paint);
				canvas.drawCircle(point.x, point.y, 2f * ptRange, paint);
				canvas.drawCircle(point.x, point.y, 3f * ptRange, paint);
				if (!rangeAlerted) {
					SurveyController.getInstance().stakeoutIfEnabled(6);
					rangeAlerted = true;
				}
				if (distance <= 0.02) {
					SurveyController.getInstance().stakeoutIfEnabled(10);
				}
			} else if (rangeAlerted) {
				SurveyController.getInstance().stakeoutIfEnabled(7);
				rangeAlerted = false;
			}
		}
	}

	/**
	 * Nothing is drawn over the panorama for curve stakeout.
	 */
	@Override
	public void drawPanoramaOverlay(StreetViewPanorama streetViewPanorama, TopocentricConverter topocentric, Canvas canvas, xyhCoord center, double direction, float pixelSize) {

	}
}
