/*
 * Keeps a singleton list of existing-line segments, loaded from and saved to
 * ExistingLineLibrary.SL in the project data directory, and stakes against one selected segment.
 * Every selection change (onSelectionChanged, selectNext, selectPrevious, appendLineToLatestPoint)
 * goes through updateSelection. updateSelection copies the segment into selectedItem, zooms the
 * map to it and restakes the last known target. computeStake stores the target position and fills
 * stakeResult from StakeCalculate, plus offsets measured at the segment's end point. drawOverlay
 * then renders the lines and that result on the map canvas.
 */
package com.bratania.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ExistingLineStakeout extends StakeLineFileManager implements OverlayDrawer, PanoramaOverlayDrawer {

	/**
	 * Created lazily by getInstance without locking, so every caller shares one list, one
	 * selection and one result.
	 */
	private static ExistingLineStakeout _this = null;
	
	/**
	 * Index of the selected segment in the polyline list; -1 means none, and updateSelection
	 * treats any index outside 0..count-1 the same way.
	 */
	private int currentIndex = -1;
	/**
	 * Copy read from the list when the selection is updated; edits to the list do not reach it
	 * until updateSelection runs again.
	 */
	private tagPolylineItem selectedItem = null;
	private tagStakeResult stakeResult = null;
	/**
	 * Last position passed to computeStake, kept so that a new selection can be restaked at once;
	 * all three stay 0 until the first call.
	 */
	private double targetNorth = 0.0f;
	private double targetEast = 0.0f;
	private double targetHeight = 0.0f;
	protected boolean stakeDirty = false;	//将要放样的点是否变化，当点位变化时需要重新计算放样信息
	
	public static ExistingLineStakeout getInstance() {
		if (_this == null) {
			_this = new ExistingLineStakeout();
		}
		return _this;
	}
	
	/**
	 * Returns null when nothing is selected, the list is empty or StakeCalculate fails; otherwise
	 * it reuses and returns the same stakeResult object, so a caller holding an earlier result
	 * sees it overwritten.
	 */
	public tagStakeResult computeStake(double north, double east, double height) {
		if (currentIndex < 0 || GetPolylineCount() <= 0) {
			return null;
		}
		
		// Stored before any failure check, so even a failed call changes the target that
		// updateSelection restakes and drawOverlay draws from.
		targetNorth = north;
		targetEast = east;
		targetHeight = height;
		
		if (stakeResult == null) {
			stakeResult = new tagStakeResult();
		}
		
		// A failed calculation drops the cached object, so getStakeResult returns null and
		// drawOverlay skips the stake marker until a later call succeeds.
		if (eStakeErrorType.SUCCEED != StakeCalculate(currentIndex, north, east, height, stakeResult)) {
			stakeResult = null;
		}
		
		if (stakeResult == null) {
			return null;
		}
		
		// The result is named by the end mileage, mileage plus length, with two decimals; for
		// example 120 + 35.5 gives 155.50.
		stakeResult.setName(Formats.format(Locale.CHINESE, "%.2f", selectedItem.getMileage() + selectedItem.getLength()));
		
		double iliAngle = selectedItem.getAzimuth();	//线的方位角
		// bAngle is 90 minus the bearing from the end point to the position, taken relative to the
		// line, and one wrap each way brings it back into 0..360. For a line at azimuth 0, a
		// position due north of the end gives bAngle 90, so vertical gets the whole distance and
		// horizontal gets 0; a position due east gives bAngle 0 and the reverse.
		double bAngle = 90 - (NumberUtils.azimuth(selectedItem.getEndNorth(), selectedItem.getEndEast(), north, east) - iliAngle);
		if (bAngle < 0) {
			bAngle += 360;
		}
		if (bAngle > 360) {
			bAngle -= 360;
		}
		
		double dBEB = NumberUtils.distance(selectedItem.getEndNorth(), selectedItem.getEndEast(), north, east);
		//终点到推算点的距离在线方向和垂直方向上的分量
		stakeResult.setVertical(Math.sin(bAngle * Math.PI / 180) * dBEB);
		stakeResult.setHorizontal(Math.cos(bAngle * Math.PI / 180) * dBEB);
		
		// alpha is the direction at right angles to the line, clockwise of it, wrapped the same
		// way; for example azimuth 300 gives 390, which wraps to 30.
		double alpha = iliAngle + 90;
		if (alpha < 0) {
			alpha += 360;
		}
		if (alpha > 360) {
			alpha -= 360;
		}
		//求解垂足点坐标
		double fN = selectedItem.getEndNorth() + Math.cos(alpha * Math.PI / 180) * stakeResult.getHorizontal();
		double fE = selectedItem.getEndEast() + Math.sin(alpha * Math.PI / 180) * stakeResult.getHorizontal();
		stakeResult.setDetalN(fN - north);
		stakeResult.setDetalE(fE - east);
		// The distance is the along-line component, so it is 0 when the position stands on the
		// cross line through the end point.
		stakeResult.setDistance(stakeResult.getVertical());
		
		return stakeResult;
	}

	/**
	 * Returns the cached copy, not a fresh read of the list.
	 */
	public tagPolylineItem getSelectedItem() {
		return selectedItem;
	}
	
	public boolean hasSelectedItem() {
		return getSelectedItem() != null;
	}

	public tagStakeResult getStakeResult() {
		return stakeResult;
	}

	/**
	 * Any index is accepted here; updateSelection clears the selection when the index is out of
	 * range.
	 */
	@Override
	public void onSelectionChanged(int index) {
		currentIndex = index;
		updateSelection();
	}
	
	/**
	 * Stops at the last segment. From -1 it moves to 0, so with nothing selected and a non-empty
	 * list this selects the first segment.
	 */
	public void selectNext() {
		if (currentIndex >= GetPolylineCount()-1) {
			return;
		}
		
		currentIndex += 1;
		updateSelection();
	}
	
	/**
	 * Does nothing at index 0 or when nothing is selected.
	 */
	public void selectPrevious() {
		if (currentIndex <= 0) {
			return;
		}
		
		currentIndex -= 1;
		updateSelection();
	}
	
	/**
	 * Extends the line from the end of the last segment to the newest survey point and selects the
	 * new segment. Returns false when there is no segment to extend or no survey point. Also
	 * returns false when the point is within 0.1 of that end in both north and east, which counts
	 * as a duplicate.
	 */
	public boolean appendLineToLatestPoint() {
		if (GetPolylineCount() <= 0) {
			return false;
		}
		
		ArrayList<SurveyPoint> points = SurveyPointManager.getInstance().getPoints();
		if (points.size() <= 0) {
			return false;
		}
		
		// Only the last entry of the survey point list is used.
		SurveyPoint last = points.get(points.size()-1);
		tagPolylineItem pitem = new tagPolylineItem();
		GetPolylineItem(GetPolylineCount()-1, pitem);
		
		if (Math.abs(pitem.getEndNorth() - last.getNorthing()) < 0.1 && Math.abs(pitem.getEndEast() - last.getEasting()) < 0.1) {
			return false;	//重复
		}
		
		tagPolylineItem ppitem = new tagPolylineItem();
		// The new segment continues the mileage from the previous end; for example mileage 100 and
		// length 40 give 140.
		ppitem.setMileage(pitem.getMileage() + pitem.getLength());
		ppitem.setStartName(pitem.getEndName());
		ppitem.setStartNorth(pitem.getEndNorth());
		ppitem.setStartEast(pitem.getEndEast());
		ppitem.setStartHeight(pitem.getEndHeight());
		ppitem.setEndName(last.getName());
		ppitem.setEndNorth(last.getNorthing());
		ppitem.setEndEast(last.getEasting());
		ppitem.setEndHeight(last.getElevation());
		// Named L plus the count after adding, for example L4 when three segments exist.
		ppitem.setName(Formats.format(Locale.CHINESE, "L%d", GetPolylineCount()+1));
		AddPolylineItem(ppitem);
		// Selecting through onSelectionChanged also zooms the map to the new segment and restakes
		// any known target.
		onSelectionChanged(GetPolylineCount() - 1);
		
		return true;
	}
	
	private void updateSelection() {
		// Both are cleared first, so no result from the previous segment survives, even when the
		// new index is out of range.
		stakeDirty = false;
		stakeResult = null;
		
		if (currentIndex < 0 || currentIndex >= GetPolylineCount()) {
			selectedItem = null;
			return;
		}
		
		MapViewport _map = MapViewport.getInstance();
		selectedItem = new tagPolylineItem();
		GetPolylineItem(currentIndex, selectedItem);
		// Zooms to the segment's bounding box in northing and easting.
		_map.fitBoundsWithZoom(
			Math.min(selectedItem.getStartNorth(), selectedItem.getEndNorth()), Math.max(selectedItem.getStartNorth(), selectedItem.getEndNorth()), 
			Math.min(selectedItem.getStartEast(), selectedItem.getEndEast()), Math.max(selectedItem.getStartEast(), selectedItem.getEndEast()),
			0.8, false);
		
		// A target at exactly the origin counts as not yet set, since the stored coordinates start
		// at 0. Otherwise the last target is staked against the new segment.
		if (Math.abs(targetNorth) + Math.abs(targetEast) > 0.0001) {
			computeStake(targetNorth, targetEast, targetHeight);
		}
	}
	
	@Override
	public void drawOverlay(Canvas canvas, xyhCoord current, double heading, float scale) {
		// Draws nothing unless a segment is selected.
		if (selectedItem == null) {
			return;
		}
		
		MapViewport _map = MapViewport.getInstance();
		
		float markerSize = 2.5f;	//像素
		// A non-positive scale is replaced by canvas width / 240, for example 3 on a
		// 720-pixel-wide canvas; text size and label offsets are all multiplied by it.
		if (scale <= 0) {
			scale = (float) (canvas.getWidth() / 240.0);
		}
			
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(markerSize * scale);
		
		tagPolylineItem item = new tagPolylineItem();
		// Every other segment is drawn in black with its labels; the selected one is skipped here
		// and drawn last in red, so it sits on top.
		for (int i = 0; i < GetPolylineCount(); ++ i) {
			if (i == currentIndex) {
				continue;
			}
			
			// A failed read ends the whole method, so the selected segment and the stake marker
			// are not drawn in that frame.
			if (!GetPolylineItem(i, item)) {
				return;
			}
			
			Point sp = _map.toScreenPoint(item.getStartNorth(), item.getStartEast());
			Point ep = _map.toScreenPoint(item.getEndNorth(), item.getEndEast());
			
			paint.setColor(Color.BLACK);
			canvas.drawLine((float)(sp.x), (float)(sp.y), (float)(ep.x), (float)(ep.y), paint);
			
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", item.getStartName()), sp.x + 2.0f * scale, sp.y + 2.0f * scale, paint);
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", item.getStartName()), ep.x + 2.0f * scale, ep.y + 2.0f * scale, paint);
		}
		
		Point sp = _map.toScreenPoint(selectedItem.getStartNorth(), selectedItem.getStartEast());
		Point ep = _map.toScreenPoint(selectedItem.getEndNorth(), selectedItem.getEndEast());

		// r is half the scale, truncated, and sizes the marker offsets below. The circle radius is
		// at least 2 pixels; for example scale 3 gives r 1 and radius 2.
		int r = (int) (scale / 2);
		int radius = r;
		if (radius < 2) {
			radius = 2;
		}
		canvas.drawCircle(sp.x, sp.y, radius, paint);
		canvas.drawCircle(ep.x, ep.y, radius, paint);
		
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		paint.setColor(Color.RED);
		canvas.drawLine((float)(sp.x), (float)(sp.y), (float)(ep.x), (float)(ep.y), paint);
		// The labels show mileage in display units: the start mileage at the start point, and
		// mileage plus length at the end point.
		canvas.drawText(Formats.format(Locale.CHINESE, "%s(%s)", selectedItem.getStartName(), mileageType.formatMileage(NumberUtils.toDisplayUnit(selectedItem.getMileage()))), sp.x + 2.0f * scale, sp.y + 2.0f * scale, paint);
		canvas.drawText(Formats.format(Locale.CHINESE, "%s(%s)", selectedItem.getStartName(), mileageType.formatMileage(NumberUtils.toDisplayUnit(selectedItem.getMileage() + selectedItem.getLength()))), ep.x + 2.0f * scale, ep.y + 2.0f * scale, paint);
		
		if (stakeResult != null) {
			// The target point is the stored position plus the deltas, which is the foot computed
			// in computeStake.
			Point targetPoint = _map.toScreenPoint(targetNorth + stakeResult.getDetalN(), targetEast + stakeResult.getDetalE());
			
			// The bitmap is decoded from resources on every draw while a result exists.
			Bitmap bmp = BitmapFactory.decodeResource(AppHelper.getActiveGeoActivity().getResources(), R.drawable.red_48);
			canvas.drawBitmap(bmp, targetPoint.x - r * 5, targetPoint.y - bmp.getHeight() + r * 7, paint);
			
			//绘制目标点到待放桩点的连线
			paint.setColor(Color.rgb(0xff, 0x00, 0xff));
			Point tpoint = _map.toScreenPoint(targetNorth, targetEast);
			canvas.drawLine((float)(tpoint.x), (float)(tpoint.y), (float)(targetPoint.x), (float)(targetPoint.y), paint);
			
			//再绘制图标为标识方向
			OverlayPainter.drawHeadingArrow(canvas, current, heading);
			
			Point one = new Point();
			Point two = new Point();
			Point p = _map.toScreenPoint(selectedItem.getEndNorth(), selectedItem.getEndEast());
			one.x = p.x + (int) (Math.cos(selectedItem.getAzimuth() * Math.PI / 180) * 1000);
			one.y = p.y + (int) (Math.sin(selectedItem.getAzimuth() * Math.PI / 180) * 1000);
			two.x = p.x - (int) (Math.cos(selectedItem.getAzimuth() * Math.PI / 180) * 1000);
			two.y = p.y - (int) (Math.sin(selectedItem.getAzimuth() * Math.PI / 180) * 1000);
			paint.setColor(Color.rgb(0x00, 0x9e, 0xdb));
			canvas.drawLine((float)(one.x), (float)(one.y), (float)(two.x), (float)(two.y), paint);
			
			// The stake mileage from stakeResult is written 16r pixels below the target point.
			canvas.drawText(mileageType.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage())), targetPoint.x, targetPoint.y + r * 16, paint);
		}
	}
	
	public void reloadLibrary() {
		// This is the same file that onDataChanged writes, so a reload reads back the last save.
		String fileName = ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL";
		loadFromFile(fileName);
	}

	@Override
	public void onDataChanged() {
		// Any existing file is deleted before saveToFile writes the current list.
		String fileName = ProjectManager.getInstance().getDataDir() + "/ExistingLineLibrary.SL";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		
		saveToFile(fileName);
	}

	/**
	 * Draws nothing on the panorama.
	 */
	@Override
	public void drawPanoramaOverlay(StreetViewPanorama panorama,
			TopocentricConverter converter, Canvas canvas, xyhCoord current,
			double heading, float scale) {
		
	}
}
