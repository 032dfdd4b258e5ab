/*
 * Drives overhead-line stakeout against the polylines held by StakeLineFileManager, using one
 * shared instance. With sectionMode true, the measured position is staked against the current
 * segment through StakeCalculate. With sectionMode false, a one-point StakeoutController is built
 * at the segment's end point and used instead. onSelectionChanged, nextPolyline and
 * previousPolyline all go through refreshPolyline, which resets the result, rebuilds
 * currentPolyline and recomputes if a position has been measured. calculateStake caches the
 * measured xyh so that switching segments can recompute it. drawOverlay paints the segments, the
 * offset line and the direction marks, and fires prompts by comparing the distance with three
 * times the prompt range.
 */
package com.bratania.survey.electric;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.survey.SurveyController;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;
import com.bratania.survey.stakeout.StakeLineFileManager;
import com.bratania.survey.stakeout.StakeoutController;

import java.util.Locale;

/**
 * 架空线测设
 */
public class ElectricStakeout extends StakeLineFileManager implements OverlayDrawer, PanoramaOverlayDrawer {

	private static ElectricStakeout instance;
	
	/**
	 * 当前杆塔
	 */
	private FeatureInfo currentPoint = null;
	
	/**
	 * 当前线段号。 为-1时，未选择
	 */
	private int polylineIndex = -1;
	
	/**
	 * 断面测设状态下为true， 导线测设状态下为false
	 */
	private boolean sectionMode = false;
	
	/**
	 * 当前点对应的多义线
	 */
	private tagPolylineItem currentPolyline = null;
	
	/**
	 * 导线测设状态下，以当前线段终点建立的点测设，不存在时为空。
	 */
	StakeoutController fileStakeout = null;
	
	/**
	 * 测设结果
	 */
	private tagStakeResult stakeResult = null;

	/**
	 * 测点xyh坐标，用于切换线段后重新计算stakeResult
	 */
	private double stakeX = 0.0, stakeY=0.0, stakeH=0.0;
	
	/**
	 * Replaced on each calculateStake call; refreshPolyline passes it back in to recompute after a
	 * segment change.
	 */
	private SurveyPointState pointState = new SurveyPointState();
	
	/**
	 * Set on entering the 3× prompt range and cleared on leaving it or on any segment change, so
	 * the entry prompt fires once per approach.
	 */
	private boolean reachedNotified = false; //是否已经提示到达偏差距离
	
	public static ElectricStakeout getInstance() {
		if(instance == null) {
			instance = new ElectricStakeout();
		}
		return instance;
	}
	
	/**
	 * 设置电力测设模式
	 * @param mode true:断面测设 false:导线测设
	 */
	public void setSectionMode(boolean mode) {
		// Clearing the segment state means drawOverlay draws nothing and calculateStake returns
		// null until a segment is chosen again. A null fileStakeout makes non-section mode build a
		// fresh controller on the next refresh.
		sectionMode = mode;
		polylineIndex = -1; //复位
		fileStakeout = null; //复位
		currentPolyline = null; //复位
		stakeResult = null; //复位
	}
	
	public boolean isSectionMode() {
		return sectionMode;
	}
	
	/**
	 * 获取当前多义线序号
	 */
	public int getPolylineIndex() {
		return polylineIndex;
	}
	
	
	public void setCurrentPoint(FeatureInfo point) {
		currentPoint = point;
	}
	
	public FeatureInfo getCurrentPoint() {
		return currentPoint;
	}
	
	/**
	 * Stores the state and its xyh position before any checks, so the position is cached even when
	 * no segment is selected. Returns null when no segment is selected or there are no polylines.
	 * Otherwise it delegates to fileStakeout when present, or fills stakeResult through
	 * StakeCalculate and nulls it on any result other than SUCCEED.
	 */
	public tagStakeResult calculateStake(SurveyPointState state) {
		this.pointState = state;
		BLHCoord blh = this.pointState.getBlhCorrected();
		
		blh.getDLatitude();
		blh.getDLongitude();
		
		//测点xyh
		xyhCoord xyh = this.pointState.getXyhPosition();
		
		// Dx is used as north and Dy as east, the order StakeCalculate and the map calls take.
		double n = xyh.getDx();
		double e = xyh.getDy();
		double h = xyh.getDh();
		
		this.stakeX = n;
		this.stakeY = e;
		this.stakeH = h;
    	
		if(polylineIndex < 0 || GetPolylineCount()<=0) {
			return null;
		}
		
		// fileStakeout is non-null only after refreshPolyline has run with sectionMode false.
		if(fileStakeout != null) {
			stakeResult = fileStakeout.computeResult(pointState);
			return stakeResult;
		} 
		else {
			// The same result object is reused across calls and filled in place by StakeCalculate.
			if(stakeResult == null) {
				stakeResult = new tagStakeResult();
			}
			if(eStakeErrorType.SUCCEED != StakeCalculate(polylineIndex, n, e, h, stakeResult,true) ) {
				stakeResult = null;
			}
			return stakeResult;
		}
	}
	
	/**
	 * 获取当前多义线线段
	 */
	public tagPolylineItem getCurrentPolyline() {
		return currentPolyline;
	}
	
	public boolean hasCurrentPolyline() {
		return getCurrentPolyline()!=null;
	}
	
	public tagStakeResult getStakeResult() {
		return stakeResult;
	}
	
	@Override
	public void onSelectionChanged(int idx) {
		// idx is taken as is; an out-of-range value leaves currentPolyline null after the refresh.
		polylineIndex = idx;
		refreshPolyline();
	}
	
	
	/**
	 * 转到下一段测设
	 */
	public void nextPolyline() {
		// With 3 segments, index 2 stays at 2 and index -1 moves to 0. With no segments, -1 >= -1
		// holds, so nothing changes.
		if(polylineIndex >= GetPolylineCount()-1 ) {
			return;
		}
		else {
			++polylineIndex;
			
			refreshPolyline();
		}
	}
	
	/**
	 * 转到上一段测设
	 */
	public void previousPolyline() {
		// A no-op at the first segment or when nothing is selected (-1).
		if(polylineIndex <= 0) {
			return;
		}
		
		--polylineIndex;
		
		refreshPolyline();
	}
	
	private void refreshPolyline() {
		// Both are reset first so a prompt state or result from the old segment never carries
		// over.
		reachedNotified = false;
		stakeResult = null;
		
		MapViewport map = MapViewport.getInstance();
		if(polylineIndex >= 0 && polylineIndex < GetPolylineCount()) {
			currentPolyline = new tagPolylineItem();
			GetPolylineItem(polylineIndex, currentPolyline);
			if(sectionMode) {
				// Section mode fits the map to the segment's north/east bounding box.
				map.fitBoundsWithZoom(Math.min(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()), Math.max(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()),
						Math.min(currentPolyline.getStartEast(), currentPolyline.getEndEast()), Math.max(currentPolyline.getStartEast(), currentPolyline.getEndEast()),0.8, false);
			} else {
				// The controller is reused but its file is cleared, and only the segment's end
				// point is added and selected. Its result is therefore a point stakeout toward
				// that end.
				if(fileStakeout == null) {
					fileStakeout = new StakeoutController();
				}
				fileStakeout.ClearFile();
				tagStakeNode item = new tagStakeNode();
				item.setName(currentPolyline.getEndName());
				item.setNorth(currentPolyline.getEndNorth());
				item.setEast(currentPolyline.getEndEast());
				item.setHeight(currentPolyline.getEndHeight());
				fileStakeout.AddStakeNodeItem(item);
				fileStakeout.setCurrentIndex(0); //选择唯一项
			}
			// stakeX and stakeY start at 0.0, so a sum of absolute values above 0.0001 is taken to
			// mean a position has been measured. Before the first calculateStake, no recompute
			// happens.
			if( Math.abs(stakeX)+Math.abs(stakeY) > 0.0001 ) {
				calculateStake(pointState); //重新计算
			}
		} else {
			// fileStakeout is kept here; only setSectionMode clears it.
			currentPolyline = null;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, xyhCoord p, double q, float r) {
		if(currentPolyline == null) return;
		
		Activity context = AppHelper.getActiveGeoActivity();
		MapViewport map = MapViewport.getInstance();
		
		// A non-positive r falls back to canvas width / 240; for example, 1080 px gives 4.5.
		if(r <= 0) {
			r = (float) (canvas.getWidth()/240.0);
		}
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setTextSize(2.5f*r);
		tagPolylineItem item = new tagPolylineItem();
		for(int i=0; i<GetPolylineCount(); ++i) {	
			// In section mode the current segment is skipped here and drawn in red below. In
			// non-section mode every segment is drawn green.
			if(i == polylineIndex && fileStakeout==null) continue;

			// If any segment cannot be read, drawing of the whole overlay stops.
			if(!GetPolylineItem(i,item)) return;
			
			Point start   = map.toScreenPoint(item.getStartNorth(), item.getStartEast());
			Point end     = map.toScreenPoint(item.getEndNorth(), item.getEndEast());
			paint.setColor(Color.GREEN);
			canvas.drawLine(start.x, start.y, end.x, end.y, paint);
			
			String str = Formats.format(Locale.CHINESE, "%s", item.getEndName());
			canvas.drawText(str, end.x+2*r, end.y+2*r, paint);
		}
		
		// Non-section mode hands the rest of the drawing to the point stakeout and skips the red
		// segment, markers and prompts.
		if(fileStakeout != null) {
			fileStakeout.drawOverlay(canvas, p, q, r);
			return;
		}
		
		Point start = map.toScreenPoint(currentPolyline.getStartNorth(), currentPolyline.getStartEast());
	    Point end   = map.toScreenPoint(currentPolyline.getEndNorth(), currentPolyline.getEndEast());
		
		// half is r/2 truncated, and the circle radius is at least 2 px; r = 4.5 gives half 2 and
		// radius 2.
		int half = (int) (r/2);
		int width = half;
		if(width < 2) width = 2;
		
	    canvas.drawCircle(start.x, start.y, width, paint);
	    canvas.drawCircle(end.x, end.y, width, paint);
	    
		Bitmap mark1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.blue_48);
		// The marker is shifted left by half*5 and placed so its bottom sits half*7 below the
		// point; with half 2 that is x-10 and y-height+14.
		canvas.drawBitmap(mark1, start.x-half*5, start.y-mark1.getHeight()+half*7, paint);
		
		Bitmap mark2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.red_48);
		canvas.drawBitmap(mark2, end.x-half*5, end.y-mark2.getHeight()+half*7, paint);
		
		paint.setColor(Color.RED);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);
		
		canvas.drawText(Formats.format(Locale.CHINESE,"%s",currentPolyline.getStartName()),start.x+2*r, start.y+2*r, paint);
		canvas.drawText(Formats.format(Locale.CHINESE,"%s",currentPolyline.getEndName()),end.x+2*r, end.y+2*r, paint);
		
		
		if(stakeResult == null) return;

		// The target is the measured position plus the result's north/east deltas; the magenta
		// line runs from the measured point to that target.
		Point p1   = map.toScreenPoint(stakeX + stakeResult.getDetalN(), stakeY + stakeResult.getDetalE());
		paint.setColor(Color.rgb(255,0,255));
		
		Point pt = map.toScreenPoint(stakeX, stakeY);
		canvas.drawLine(pt.x, pt.y, p1.x, p1.y, paint);
		
		OverlayPainter.drawHeadingArrow(canvas, p, q);
		
		//进入三倍提示范围后，绘制方向标线并提示
		if(StakeoutLineConfig.getInstance().getPromptRange()*3-stakeResult.getDistance()>0.0001) {
			drawDirectionMarks(canvas);
			
			if(!reachedNotified) {
				SurveyController.getInstance().stakeoutIfEnabled(6);
				reachedNotified = true;
			}
			
			//20mm内，再次提示
			if(stakeResult.getDistance()<=0.02) {
				SurveyController.getInstance().stakeoutIfEnabled(10);
			}
		} else {
			// Fires once on leaving the range and re-arms the entry prompt.
			if(reachedNotified) {
				SurveyController.getInstance().stakeoutIfEnabled(7);
				reachedNotified = false;
			}
		}
	}

	/*
	 *根据 提示范围 绘制断面测设，到达指定距离后的区域
	 */
	private void drawDirectionMarks(Canvas canvas) {
		// Draws three lines on each side of the current segment, parallel to it at 1, 2 and 3
		// times the prompt range, each spanning from the offset start to the offset end.
		if(currentPolyline == null) return;
		
		double step = StakeoutLineConfig.getInstance().getPromptRange();
		// A range below 0.01 would put the lines almost on the segment, so nothing is drawn.
		if(step<0.01) return;
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 158, 219));
		paint.setAntiAlias(true);
		
		// alpha is the segment azimuth from north, atan2(dE, dN). For a segment pointing north,
		// alpha is 0 and alphaL is -90°, so the left lines sit step metres to the west.
		double alpha = Math.atan2(currentPolyline.getEndEast()-currentPolyline.getStartEast(), 
				currentPolyline.getEndNorth()-currentPolyline.getStartNorth());
		double beta  = Math.PI / 2.0;
		double alphaL = alpha - beta;
		double alphaR = alpha + beta;
		
		final MapViewport map = MapViewport.getInstance();
		Point p1 = new Point();
		Point p2 = new Point();
		for(int i=0; i < 3; ++i) {
			// 左侧
			double n1 = currentPolyline.getStartNorth() + (double)(i+1)*step*Math.cos(alphaL);
			double e1 = currentPolyline.getStartEast() + (double)(i+1)*step*Math.sin(alphaL);
			
			double n2 = currentPolyline.getEndNorth() + (double)(i+1)*step*Math.cos(alphaL);
			double e2 = currentPolyline.getEndEast() + (double)(i+1)*step*Math.sin(alphaL);
			
			p1 = map.toScreenPoint(n1,e1);
			p2 = map.toScreenPoint(n2,e2);
					
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
			
			// 右侧
			n1 = currentPolyline.getStartNorth() + (double)(i+1)*step*Math.cos(alphaR);
			e1 = currentPolyline.getStartEast() + (double)(i+1)*step*Math.sin(alphaR);
			
			n2 = currentPolyline.getEndNorth() + (double)(i+1)*step*Math.cos(alphaR);
			e2 = currentPolyline.getEndEast() + (double)(i+1)*step*Math.sin(alphaR);
			
			p1 = map.toScreenPoint(n1,e1);
			p2 = map.toScreenPoint(n2,e2);
			
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		}
	}
	
	
	/**
	 * No panorama overlay is drawn for this stakeout.
	 */
	@Override
	public void drawPanoramaOverlay(StreetViewPanorama panorama,
			TopocentricConverter topocentricConverter,
			Canvas canvas, xyhCoord p, double q, float r) {
	}
}
