/*
 * Keeps a singleton list of geology lines, saved to GeologyLineLibrary.SL in the project data
 * directory, with a selection index that StakeNodeBuilder reads to build stake nodes. Lines can be
 * added as parallel copies of a given line. onSelectionChanged clears StakeNodeBuilder's nodes,
 * while selectPrevious and selectNext only move the index and leave the rebuild to the caller.
 * drawOverlay draws every line, with the selected one in red.
 */
package com.bratania.survey.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagPolylineItem;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.Locale;

/*
 * 地质线放样存储类
 */
public class GeologyLineStakeout extends StakeLineFileManager implements OverlayDrawer, PanoramaOverlayDrawer {
	/**
	 * Created lazily by getInstance; mileageOption is switched off once, at creation.
	 */
	private static GeologyLineStakeout _this = null;
	
	/**
	 * -1 means none; getSelectedItem returns null for any index outside the list.
	 */
	private int currentIndex = -1;
	
	public static GeologyLineStakeout getInstance() {
		if (_this == null) {
			_this = new GeologyLineStakeout();
			_this.mileageOption = false;
		}
		
		return _this;
	}
	
	/**
	 * 按间距在所给线两侧添加平行线
	 */
	public void addParallelLines(tagPolylineItem item, double gap, int left, int right) {
		// A null line or a gap under 0.0001 adds nothing, and a zero or negative count skips its
		// loop.
		if (item == null || gap <0.0001) {
			return;
		}
		
		// The first loop offsets by (-sin, +cos) of the azimuth, the side clockwise of the line
		// direction, and names the copies _R1, _R2 and so on. The second loop uses the opposite
		// side with _L names. For azimuth 0 and gap 5, the first loop puts copies 5 and then 10
		// east of the line.
		double azimuth = item.getAzimuth() * Math.PI / 180;
		int i = 0;
		for (i = 0; i < left; ++ i) {
			tagPolylineItem _item = new tagPolylineItem();
			_item.setName(Formats.format(Locale.CHINESE, "%s_R%d", item.getName(), i+1));
			// The copies keep the source mileage, azimuth and heights, and are appended at the end
			// of the list.
			_item.setMileage(item.getMileage());
			_item.setAzimuth(item.getAzimuth());
			_item.setStartNorth(item.getStartNorth() - Math.sin(azimuth) * gap * (i+1));
			_item.setStartEast(item.getStartEast() + Math.cos(azimuth) * gap * (i+1));
			_item.setStartHeight(item.getStartHeight());
			_item.setEndNorth(item.getEndNorth() - Math.sin(azimuth) * gap * (i+1));
			_item.setEndEast(item.getEndEast() + Math.cos(azimuth) * gap * (i+1));
			_item.setEndHeight(item.getEndHeight());
			
			AddPolylineItem(_item);
		}
		
		for (i = 0; i < right; ++ i) {
			tagPolylineItem _item = new tagPolylineItem();
			_item.setName(Formats.format(Locale.CHINESE, "%s_L%d", item.getName(), i+1));
			_item.setMileage(item.getMileage());
			_item.setAzimuth(item.getAzimuth());
			_item.setStartNorth(item.getStartNorth() + Math.sin(azimuth) * gap * (i+1));
			_item.setStartEast(item.getStartEast() - Math.cos(azimuth) * gap * (i+1));
			_item.setStartHeight(item.getStartHeight());
			_item.setEndNorth(item.getEndNorth() + Math.sin(azimuth) * gap * (i+1));
			_item.setEndEast(item.getEndEast() - Math.cos(azimuth) * gap * (i+1));
			_item.setEndHeight(item.getEndHeight());
			
			AddPolylineItem(_item);
		}
	}

	@Override
	public void onSelectionChanged(int index) {
		// There is no range check here; the nodes are cleared so that they get rebuilt for the new
		// line.
		currentIndex = index;
		StakeNodeBuilder.getInstance().ClearFile();	// 选中项目发生变化时，通知StakeNodeBuilder清空
	}

	/**
	 * Returns true only when the index moved; StakeNodeBuilder.stepBack and stepForward rebuild
	 * nodes only on true.
	 */
	public boolean selectPrevious() {
		if (currentIndex > 0) {
			currentIndex -= 1;
			return true;
		}
		return false;
	}

	public boolean selectNext() {
		if (currentIndex < GetPolylineCount()-1) {
			currentIndex += 1;
			return true;
		}
		return false;
	}

	/**
	 * Each call reads a new copy from the list, so changes to the returned object do not alter the
	 * stored line.
	 */
	public tagPolylineItem getSelectedItem() {
		if (currentIndex < 0 || currentIndex >= GetPolylineCount()) {
			return null;
		}
		
		tagPolylineItem item = new tagPolylineItem();
		GetPolylineItem(currentIndex, item);
		return item;
	}
	
	public void reloadLibrary() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/GeologyLineLibrary.SL";
		loadFromFile(fileName);
	}
	
	@Override
	public void onDataChanged() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/GeologyLineLibrary.SL";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		
		saveToFile(fileName);
	}
	
	@Override
	public void drawOverlay(Canvas canvas, xyhCoord current, double heading, float scale) {
		MapViewport _map = MapViewport.getInstance();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		// Same fallback as elsewhere: a non-positive scale becomes canvas width / 240.
		if (scale <= 0) {
			scale = (float) (canvas.getWidth() / 240.0);
		}
		
		tagPolylineItem item = new tagPolylineItem();	
		for (int i = 0; i < GetPolylineCount(); ++ i) {
			if (i == currentIndex) {
				paint.setColor(Color.RED);	//选中的线
				paint.setTextSize(2.5f * scale);
			}
			else {
				paint.setColor(Color.BLUE);
				paint.setTextSize(2.5f * scale);
			}
			
			// A failed read stops drawing the remaining lines.
			if (!GetPolylineItem(i, item)) {
				return;
			}
			
			Point startPoint = _map.toScreenPoint(item.getStartNorth(), item.getStartEast());
			Point endPoint = _map.toScreenPoint(item.getEndNorth(), item.getEndEast());
			
			canvas.drawLine((float)(startPoint.x), (float)(startPoint.y), (float)(endPoint.x), (float)(endPoint.y), paint);
			
			// Both ends are labelled with the line name, offset 2 scale units right and down.
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", item.getName()), startPoint.x + 2.0f * scale, startPoint.y + 2.0f * scale, paint);
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", item.getName()), endPoint.x + 2.0f * scale, endPoint.y + 2.0f * scale, paint);
		}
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
