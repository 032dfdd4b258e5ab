/*
 * Drives line stakeout: it selects one segment from the inherited polyline library, generates
 * stake nodes along it, computes the station's stakeout result against it and draws the map
 * overlay. Selection changes through onSelectionChanged, moveNext and movePrevious all go through
 * refreshCurrent, which reloads currentPolyline, rebuilds the nodes in the StakeoutController and
 * recomputes the result from the last stored station position. computeStakeResult stores the
 * station position and the result that drawOverlay later reads, so each draw shows the most recent
 * computation. In stake mode the controller supplies and draws the target node; otherwise the
 * target is the foot of the perpendicular from the station onto the segment.
 */
package com.bratania.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.Vector2;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.cad.Line;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyController;
import com.bratania.survey.record.SurveyPointState;

import java.io.File;
import java.util.Locale;

/**
 * 放样控制器
 * 
 * 用于控制放样相关业务
 * 
 */
public class StakeoutManager extends StakeLineFileManager implements
                                                         OverlayDrawer,
                                                         PanoramaOverlayDrawer {  	
	/**
	 * Created lazily by getInstance and shared afterwards.
	 */
	private static StakeoutManager instance = null;
	
	//当前线索引
	private int currentIndex = -1;
	/**
	 * Records whether the last drawn result was inside the prompt range, so drawOverlay fires the
	 * enter (6) and leave (7) events once per crossing; it starts true, so a first result outside
	 * the range fires event 7.
	 */
	private boolean notified = true;
	//放样线路
	private tagPolylineItem currentPolyline = null;
	//放样结果
	private StakeResultDetail stakeResult = null;
	
	//当前仪器所在位置(北坐标)
	private double   stationNorth = 0.0;
    //当前仪器所在位置(东坐标)
    private double   stationEast = 0.0;
    //当前仪器所在位置(高程)
    private double   stationHeight = 0.0;
    //测量结果
    private SurveyPointState surveyRecord = new SurveyPointState();
    
    //节点控制器
    private StakeoutController store = new StakeoutController();
	
	//里程选点参数
	//是否选点模式
	private boolean stakeMode = false;
	//选点类型
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	//间隔里程
	private double   interval = 50.0;

	public static StakeoutManager getInstance() {
		if(instance == null){
			instance = new StakeoutManager();
		}
		return instance;
	}
	
	/**
	 * 计算放样结果
	 * @param surveyRecord	测量结果
	 * */
	public tagStakeResult computeStakeResult(SurveyPointState surveyRecord){
		// The record is kept so refreshCurrent can recompute the result for a newly selected
		// segment without a new measurement.
		this.surveyRecord = surveyRecord;
		//当前仪器所在位置
		xyhCoord coord = surveyRecord.getXyhPosition();
	    // The coordinate's dx, dy and dh are taken as north, east and height; the station fields
	    // are updated even when the method returns null just below.
	    double pos_x = coord.getDx();
		double pos_y = coord.getDy();
		double pos_z = coord.getDh();
		
		this.stationNorth = pos_x;
		this.stationEast = pos_y;
		this.stationHeight = pos_z;
		
		// Null when nothing is selected or the library is empty.
		if (currentIndex < 0 || GetPolylineCount() <= 0)
		    return null;
		
		// In stake mode the controller computes the node-based result, and the code below then
		// overwrites its mileage and offset from the segment geometry.
		if (stakeMode) {
			this.stakeResult = store.computeResult(surveyRecord);
		} else {
			// Outside stake mode a fresh result named "?" is filled entirely from the segment
			// below.
			this.stakeResult = new StakeResultDetail();
			stakeResult.setName("?");
		}
		
		if (stakeResult == null) {
		    return stakeResult;
		}
		
		// With no current segment the result is returned without mileage, offset or end distances.
		if (null == currentPolyline) {
		    return stakeResult;
		}
		//当前方位角
		double azi = NumberUtils.azimuth(currentPolyline.getStartNorth(), currentPolyline.getStartEast(), currentPolyline.getEndNorth(), currentPolyline.getEndEast());
		//转角
		double ang = NumberUtils.azimuth(currentPolyline.getStartNorth(), currentPolyline.getStartEast(), pos_x, pos_y) - azi;
		// Shifting a zero or negative difference up by 360 degrees leaves its sine and cosine
		// unchanged, so only the value of ang changes, not the offset or mileage.
		if (ang <= 0)
		    ang += 360;
		//偏距
		double newoffset = 
		        Math.sqrt((currentPolyline.getStartNorth()- pos_x)*(currentPolyline.getStartNorth()- pos_x)
		        +(currentPolyline.getStartEast()-pos_y)*(currentPolyline.getStartEast()-pos_y));
		double offset = 0.0;
		// Splits the start-to-station distance into a signed cross-line offset and an along-line
		// distance; e.g. a station 14.142 m from the start whose bearing is 45 degrees more than
		// the segment azimuth gives offset = 10 and mile_des = 10.
		offset = newoffset * Math.sin(ang * Math.PI / 180.0);
		
		//里程
		double mile_des = 0.0;
		mile_des = newoffset * Math.cos(ang * Math.PI / 180.0);
		// Mileage is the segment start mileage plus the along-line distance; a station behind the
		// start has a negative cosine, so mile_des is negative and the mileage falls below the
		// start.
		stakeResult.setMileage(currentPolyline.getMileage() + mile_des);
		stakeResult.setOffset(offset);
		
		// Only outside stake mode is the target taken as the foot point on the segment.
		if (!stakeMode) {
		    // N
			double baseSpaceDis = currentPolyline.getStartNorth() 
			                        + mile_des * Math.cos(azi * Math.PI / 180.0);
		    // The foot point's north is start north plus mile_des times cos(azimuth); detalN is
		    // the move from the station to it, so station plus delta gives the target drawOverlay
		    // marks.
		    stakeResult.setDetalN(baseSpaceDis - pos_x);
		    // E
		    baseSpaceDis = currentPolyline.getStartEast()
		            													+ mile_des
		            														* Math.sin(azi * Math.PI / 180.0);    		
		    stakeResult.setDetalE(baseSpaceDis - pos_y);
		    // H
		    baseSpaceDis = currentPolyline.getStartHeight()
		            																						+ (currentPolyline.getEndHeight()
		            																								-currentPolyline.getStartHeight())
		            		*mile_des/currentPolyline.getLength();    		
		    // Design height at the foot is interpolated linearly between the end heights by
		    // mile_des over the length; e.g. heights 10 and 20 over 100 m with mile_des 25 give
		    // 12.5.
		    stakeResult.setDetalH(baseSpaceDis - pos_z);
			// Distance and azimuth describe the move vector from the station to the foot point.
			stakeResult.setDistance(NumberUtils.distance(0.0, 0.0, stakeResult.getDetalN(), stakeResult.getDetalE()));
			stakeResult.setAzimuth(NumberUtils.azimuth(0.0, 0.0, stakeResult.getDetalN(), stakeResult.getDetalE()));
		    // Vector2 points are built as (east, north).
		    Vector2 startPoint = new Vector2(currentPolyline.getStartEast(), currentPolyline.getStartNorth());
		    Vector2 endPoint = new Vector2(currentPolyline.getEndEast(), currentPolyline.getEndNorth());
		    Line line = new Line();
		    // Geometry and sideX are stored only when setFromPoints accepts the two points;
		    // otherwise the fresh result keeps a null line, which drawOverlay checks before
		    // drawing the segment.
		    if (line.setFromPoints(startPoint, endPoint)) {
		        stakeResult.setStartPoint(startPoint);
		        stakeResult.setEndPoint(endPoint);
		        stakeResult.setLine(line);
		        Vector2 currentPoint = new Vector2(stationEast, stationNorth);
		        double[] dist = new double[]{0.0};
		        // The distance sideOf writes into dist[0] is negated when the station is left of
		        // the line, so sideX is negative on the left.
		        if (line.sideOf(currentPoint, dist) == Line.Side.atLeft) {
		            dist[0] *= -1;
		        } else {
		            dist[0] *= 1;
		        }
		        stakeResult.setSideX(dist[0]);
		    }
		    
		}
	    
		// Distances from the station to both segment ends are set in both modes.
		stakeResult.setStartDistance(NumberUtils.distance(pos_x, pos_y, 
				currentPolyline.getStartNorth(), currentPolyline.getStartEast()));
		stakeResult.setEndDistance(NumberUtils.distance(pos_x, pos_y, 
				currentPolyline.getEndNorth(), currentPolyline.getEndEast()));
		
		return stakeResult;
	}

	public tagPolylineItem getCurrentPolyline() {
		return currentPolyline;
	}
	
	/**
	 * Null outside stake mode, where no node list drives the result.
	 */
	public tagStakeNode getCurrentStakeNode() {
		if (!stakeMode) {
			return null;
		} else {
			return store.getCurrentNode();
		}
	}
	
	public boolean hasCurrentPolyline() {
		return getCurrentPolyline() != null;
	}
	public StakeResultDetail getStakeResult() {
		return stakeResult;
	}
	
	/**
	 * A new selection rebuilds the nodes and the result through refreshCurrent.
	 */
	@Override
	public void onSelectionChanged(int currentIndex) {
		this.currentIndex = currentIndex;
		refreshCurrent();
	}
	
	/**
	 * The controller's return value becomes the current index unless it is -1.
	 */
	public void addStakeNode(String name,double mileage,double north,double east,double height){
		tagStakeNode stkNode = new tagStakeNode();
		stkNode.setMileage(mileage);
		stkNode.setName(name);
		stkNode.setNorth(north);
		stkNode.setEast(east);
		stkNode.setHeight(height);
		int len = store.addStakeNode(stkNode);
		//新点设为当前点
		if (len != -1) {
			store.setCurrentIndex(len);
		}
	}
	
	/**
	 * From -1 this moves to segment 0; at the last segment, or with an empty library, it does
	 * nothing.
	 */
	public void moveNext() {
		
		if (currentIndex >= GetPolylineCount() - 1)
			return;
		
		currentIndex++;
		refreshCurrent();
	}

	/**
	 * At index 0 or below it does nothing.
	 */
	public void movePrevious() {
		
		if (currentIndex <= 0)
			return;
		
		currentIndex--;
		refreshCurrent();
	}
	
	public void clearStakeNodes() {
		store.nextNode();
	}

	public void clearStakeData() {
		store.previousNode();
	}
	
	/**
	 * Order matters: the old result and controller file are dropped first, currentPolyline must be
	 * loaded before generateStakeNodes reads it, and the current node is chosen only once the
	 * nodes exist.
	 */
	private void refreshCurrent() {
		stakeResult = null;
		store.ClearFile();
		//到达尽头
		if(currentIndex<0 || currentIndex>= GetPolylineCount()){
			currentPolyline = null;
			return;
		}
	
		// Used below to fit the map to the min/max north and east of the segment's two ends.
		MapViewport viewPort = MapViewport.getInstance();
		currentPolyline = new tagPolylineItem();
		// The item is fetched into a fresh object, so references to the previous currentPolyline
		// keep their values.
		GetPolylineItem(currentIndex, currentPolyline);
		
		//生成放样节点
		generateStakeNodes();
		// The starting node is picked by the controller from the last stored station position.
		int nodeIndex = store.GetLatestStakeNode(stationNorth, stationEast);
		store.setCurrentIndex(nodeIndex);
		
		//根据线元调整地图至适当大小
		viewPort.fitBoundsWithZoom(
				Math.min(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()),
				Math.max(currentPolyline.getStartNorth(), currentPolyline.getEndNorth()),
				Math.min(currentPolyline.getStartEast(), currentPolyline.getEndEast()),
				Math.max(currentPolyline.getStartEast(), currentPolyline.getEndEast()),
				0.8, false);
		
		//自动计算一次放样结果
		if(Math.abs(stationNorth) + Math.abs(stationEast) > 0.0001){
			// Recomputes only once a position has been stored: the station fields start at 0, so
			// |N|+|E| at or below 0.0001 is treated as no position yet.
			computeStakeResult(surveyRecord);
		}
	}
	
	/*
	 * 移动到任意里程
	 * 
	 * @param mileage	要移动到的里程数
	 * */
	public void addStakeNodeAtMileage(double mileage) {
		// Without a segment no node can be placed.
		if (null == currentPolyline) {
			return;
		}
		tagStakeNode stkNode = new tagStakeNode();
		// Relies on ascending mileage order, as generateStakeNodes builds it: a match within
		// 0.0001 becomes current, otherwise a node is inserted before the first larger mileage; a
		// mileage past the last node, or an empty list, changes nothing.
		for (int i = 0; i < store.GetStakeNodeCount(); i ++) {
			store.GetStakeNodeItem(i, stkNode);
			if (Math.abs(stkNode.getMileage() - mileage) < 0.0001) {
				// 已有节点
				store.setCurrentIndex(i);
				break;
			} else if (mileage < stkNode.getMileage()) {
				//add new stakenode at i
				double azi = currentPolyline.getAzimuth() * Math.PI / 180.0f;
				// E.g. start mileage 100 and a request of 120 give offset 20, inserted between
				// nodes 100 and 150 at interval 50; a mileage below the first node goes in at
				// index 0 with a negative offset, extrapolated back from the start.
				double horOffset = mileage - currentPolyline.getMileage();
				tagStakeNode newStkNode = new tagStakeNode();
				newStkNode.setMileage(mileage);
				newStkNode.setAzimuth(currentPolyline.getAzimuth());
				// n
				newStkNode.setNorth(currentPolyline.getStartNorth() 
						+ horOffset * Math.cos(azi));
				// e
				newStkNode.setEast(currentPolyline.getStartEast()
						+ horOffset * Math.sin(azi));
				// h
				double hei = (currentPolyline.getEndHeight() 
								- currentPolyline.getStartHeight())
								* horOffset
								/ currentPolyline.getLength();
				// Height is interpolated linearly along the segment, as generateStakeNodes does.
				newStkNode.setHeight(currentPolyline.getStartHeight() + hei);
				
				newStkNode.setName(SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(newStkNode.getMileage())));
				
				// Inserting at i shifts the larger-mileage node and those after it up one index,
				// so i now refers to the new node.
				store.AddStakeNodeItem(newStkNode, i);
				//将此节点设为当前点
				store.setCurrentIndex(i);
				break;
			}
		}
	}
	
	//选点相关函数
	
	/*
	 * 设置是否选点模式
	 * 
	 * @param stakeMode	选点模式
	 * */
	public void setStakeMode(boolean stakeMode) {
		this.stakeMode = stakeMode;
	}
	/*
	 * 获取是否选点模式
	 * */
	public boolean isStakeMode() {
		return stakeMode;
	}
	/*
	 * 设置选点模式
	 * */
	public void setMakeType(eMakeType type) {
		makeType = type;
	}
	/*
	 * 设置选点间隔
	 * */
	public void setInterval(double interval) {
		// Changing the type or interval takes effect only at the next generateStakeNodes, which
		// runs on a selection change.
		this.interval = interval;
	}
	/*
	 * 获取选点模式
	 * */
	public eMakeType getMakeType() {
		return makeType;
	}
	/*
	 * 获取选点间隔
	 * */
	public double getInterval() {
		return interval;
	}
	
	//生成放样节点
	
	public void generateStakeNodes() {
		// Requires currentPolyline to be set; after the controller reset, nodes are added in
		// ascending mileage: start, intermediate marks, then end.
		store.reset();
	    boolean isAlign = false;	   
	    double march = interval;
	    eMakeType m_type = makeType;
	    MileageType mileageType = SystemConfig.getInstance().getMileageType();
	    
	    tagStakeNode stkNode = new tagStakeNode();
		stkNode.setMileage(currentPolyline.getMileage());
		stkNode.setAzimuth(currentPolyline.getAzimuth());
	    // N
	    stkNode.setNorth(currentPolyline.getStartNorth());
	    // E
	    stkNode.setEast(currentPolyline.getStartEast());
	    // H
	    stkNode.setHeight(currentPolyline.getStartHeight());
	    //名称
	    stkNode.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(stkNode.getMileage())));
	    
	    store.AddStakeNodeItem(stkNode);
	    
		// Only MAKE_TYPE_INTEGRAL_MARK aligns marks to multiples of the interval; every other type
		// spaces them from the segment start.
		if(m_type == eMakeType.MAKE_TYPE_INTEGRAL_MARK){
			isAlign = true;
		}
		if (isAlign) {
			march = interval; 
			
			// Whole stations: the first mark is the next multiple of the interval past the start.
			double offset = (Math.floor(currentPolyline.getMileage() / march) + 1) * march - currentPolyline.getMileage();
			//计算方位角
			double azi = currentPolyline.getAzimuth() * Math.PI / 180.0f;
			// E.g. start 1234.5, interval 50: floor(24.69)+1 = 25, first offset 1250 - 1234.5 =
			// 15.5; a start on a multiple such as 1200 gets offset 50, so the start is not
			// repeated. Marks within 0.0001 of the end are skipped because the end node follows
			// the loop.
			while(offset < currentPolyline.getLength() - 0.0001)
			{				
				tagStakeNode stkNodeItem = new tagStakeNode();
				//里程
				stkNodeItem.setMileage(currentPolyline.getMileage() + offset);
				//方位角
				stkNodeItem.setAzimuth(currentPolyline.getAzimuth());
				// N
				stkNodeItem.setNorth(currentPolyline.getStartNorth() 
						+ offset * Math.cos(azi));
				// E
				stkNodeItem.setEast(currentPolyline.getStartEast()
						+ offset * Math.sin(azi));
				
				// H
				double hei = (currentPolyline.getEndHeight() 
									- currentPolyline.getStartHeight())
									* offset
									/ currentPolyline.getLength();
				
				stkNodeItem.setHeight(currentPolyline.getStartHeight() + hei);
				
				stkNodeItem.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(stkNodeItem.getMileage())));
			    store.AddStakeNodeItem(stkNodeItem);
			    offset += march;
			}
		}
		else {
			// Marks fall at one interval, two intervals and so on from the start; e.g. length 120
			// and interval 50 give nodes at offsets 0, 50, 100 and 120.
			double offset = march;
			//计算方位角
			double azi = currentPolyline.getAzimuth() * Math.PI / 180.0f;
			while(offset < currentPolyline.getLength() - 0.0001)
			{
				
				tagStakeNode stkNodeItem = new tagStakeNode();
				//里程
				stkNodeItem.setMileage(currentPolyline.getMileage() + offset);
				//方位角
				stkNodeItem.setAzimuth(currentPolyline.getAzimuth());
				// N
				stkNodeItem.setNorth(currentPolyline.getStartNorth() 
						+ offset * Math.cos(azi));
				// E
				stkNodeItem.setEast(currentPolyline.getStartEast()
						+ offset * Math.sin(azi));
				
				// H
				double hei = (currentPolyline.getEndHeight() 
									- currentPolyline.getStartHeight())
									* offset
									/ currentPolyline.getLength();
				
				stkNodeItem.setHeight(currentPolyline.getStartHeight() + hei);
				
				stkNodeItem.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(stkNodeItem.getMileage())));
				store.AddStakeNodeItem(stkNodeItem);
				offset += march;		
			}
		}
		
	    // The end node uses the stored end coordinates rather than a projection, so it coincides
	    // with the segment end.
	    stkNode = new tagStakeNode();
		stkNode.setMileage(currentPolyline.getMileage() + currentPolyline.getLength());
		stkNode.setAzimuth(currentPolyline.getAzimuth());
	    // N
	    stkNode.setNorth(currentPolyline.getEndNorth());
	    
	    // E
	    stkNode.setEast(currentPolyline.getEndEast());
	    
	    // H
	    stkNode.setHeight(currentPolyline.getEndHeight());
	    //名称
	    stkNode.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(stkNode.getMileage())));
	    store.AddStakeNodeItem(stkNode);
	}

	@Override
	public void drawPanoramaOverlay(
			StreetViewPanorama pano,
			TopocentricConverter converter,
			Canvas canvas,
			xyhCoord currentPosition, 
			double currentHeading,
			float winScale) {
	}
	@Override
	public void drawOverlay(Canvas canvas, xyhCoord currentPosition,
			double currentHeading, float winScale) {
		
		// Draws nothing without a current segment.
		if (currentPolyline == null)
			return;
		
		MapViewport viewPort = MapViewport.getInstance();
		
		// A non-positive scale falls back to canvas width over 240, e.g. 720 px gives 3.0; text
		// size, label offsets and radius all scale from it.
		if (winScale <= 0.0f) {
			winScale = (float)(canvas.getWidth() / 240.0);
		}
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(2.5f * winScale);
		
		tagPolylineItem polyline = new tagPolylineItem();
		
		Point pt = null, pt1 = null;
		//所有线
		for (int i=0; i<GetPolylineCount(); i++) {
		    
			// The current segment is skipped here and drawn afterwards in red on top.
			if (i == currentIndex)
				continue;
			
			// A failed fetch ends the whole draw, so the current segment and result are not drawn
			// either.
			if (!GetPolylineItem(i, polyline))
				return;
			
			pt = viewPort.toScreenPoint(polyline.getStartNorth(), polyline.getStartEast());
			pt1 = viewPort.toScreenPoint(polyline.getEndNorth(), polyline.getEndEast());
			paint.setColor(Color.BLACK);
			canvas.drawLine(pt.x, pt.y, pt1.x, pt1.y, paint);
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", polyline.getStartName()), pt.x + 2 * winScale, pt.y + 2 * winScale, paint);
			canvas.drawText(Formats.format(Locale.CHINESE, "%s", polyline.getEndName()), 
					pt1.x + 2 * winScale, pt1.y + 2 * winScale, paint);
		}
		//当前线
		pt = viewPort.toScreenPoint(
				currentPolyline.getStartNorth(),
				currentPolyline.getStartEast());
		pt1 = viewPort.toScreenPoint(
				currentPolyline.getEndNorth(), 
				currentPolyline.getEndEast());
		
		// Half the scale truncated, at least 2 px; e.g. scale 3 gives r = 1 and radius 2.
		int r = (int)(winScale / 2);
		int radius = r < 2 ? 2 : r;
		
		// The paint is still black if any other segment was drawn, blue otherwise; only the line
		// after the circles is red.
		canvas.drawCircle(pt.x, pt.y, radius, paint);
		canvas.drawCircle(pt1.x, pt1.y, radius, paint);
		
		paint.setColor(Color.RED);		
		canvas.drawLine(pt.x, pt.y, pt1.x, pt1.y, paint);
		if (stakeResult != null) {
			Vector2 ptSp = stakeResult.getStartPoint();
			Vector2 ptEp = stakeResult.getEndPoint();
			Line line = stakeResult.getLine();
			// The geometry is filled in by computeStakeResult's non-stake branch; a result without
			// it is skipped.
			if (ptSp != null && line != null) { 
				OverlayPainter.drawSegment(
								canvas, 
								ptSp, 
								ptEp, 
								line, 
								true, 
								true);
			}
		}
		
		//画放样信息比例尺
		if (stakeMode) {			
			// In stake mode the controller draws its own nodes and the labels and target below are
			// skipped.
			store.drawOverlay(canvas, currentPosition, currentHeading, winScale);
		} else {
			MileageType mileageType = SystemConfig.getInstance().getMileageType();
			
			// The end label's mileage is start mileage plus length, the same value as the last
			// generated node.
			canvas.drawText(Formats.format(Locale.CHINESE, "%s(%s)", currentPolyline.getStartName(), mileageType.formatMileage(NumberUtils.toDisplayUnit(currentPolyline.getMileage()))),
					pt.x + 2 * winScale, pt.y + 2 * winScale, paint);
			canvas.drawText(Formats.format(Locale.CHINESE, "%s(%s)", currentPolyline.getEndName(), mileageType.formatMileage(NumberUtils.toDisplayUnit(currentPolyline.getMileage()+currentPolyline.getLength()))),
					pt1.x + 2 * winScale, pt1.y + 2 * winScale, paint);
			
			//画放样结果
			{
				if (stakeResult != null) {
					// Station plus move vector gives the target, the foot point computed outside
					// stake mode.
					double n = stationNorth + stakeResult.getDetalN();
					double e = stationEast + stakeResult.getDetalE();
					
					Point tgtPt = viewPort.toScreenPoint(n, e);
					paint.setColor(Color.rgb(255, 0, 0));
					//画桩
			        Bitmap map = BitmapFactory.decodeResource(AppHelper.getActiveGeoActivity().getResources(), R.drawable.stk_target_pt_64);
			        canvas.drawBitmap(map, tgtPt.x - map.getWidth()*0.5f, tgtPt.y - map.getHeight()*0.5f, paint);
			        
					paint.setColor(Color.rgb(255, 0, 255));
					// Magenta line from the station to the target.
					Point psPt = viewPort.toScreenPoint(stationNorth, stationEast);
					Path path = new Path();
					path.moveTo(psPt.x, psPt.y);
					path.lineTo(tgtPt.x, tgtPt.y);
					canvas.drawPath(path, paint);
					
					
					OverlayPainter.drawHeadingArrow(canvas, currentPosition, currentHeading);
					
					// Three prompt ranges, the same width as the outermost lines
					// drawPerpendicularTicks draws.
					double notifyDist = StakeoutLineConfig.getInstance().getPromptRange()*3;
					//在提示范围内,显示垂线
					if (notifyDist - stakeResult.getDistance() > 0.0001) {
						drawPerpendicularTicks(canvas);
						// Event 6 fires once on entry; notified stays true until the result leaves
						// the range.
						if (!notified) { //进入提示范围
							SurveyController.getInstance().stakeoutIfEnabled(6);
							notified = true;
						}
						//判断是否到达正确点位
						if (stakeResult.getDistance() <= 0.02) {
							// Event 10 fires on every draw while within 0.02 of the target, not
							// just once.
							SurveyController.getInstance().stakeoutIfEnabled(10);
						}
					} else if (notified) { //离开提示范围
						// Leaving the range fires event 7 once and rearms the entry event.
						SurveyController.getInstance().stakeoutIfEnabled(7);
						notified = false;
					} 					
					
					// The label sits 16 × r px below the target, with r taken before its 2 px
					// minimum.
					canvas.drawText(Formats.format(Locale.CHINESE, "(%.3f)", stakeResult.getMileage()),
							tgtPt.x, tgtPt.y + r * 16, paint);
				}
			
				StakeoutPointSettings.getInstance().isShowTrack();
				//偏距在提示范围内时绘制垂线
				if (stakeResult != null) {
					double notifyDist = StakeoutLineConfig.getInstance().getPromptRange()*3;
					// Guide lines are also drawn when the absolute cross-line offset is within
					// three prompt ranges, separately from the distance test above.
					if (notifyDist - Math.abs(stakeResult.getOffset()) > 0.0001) {
						drawPerpendicularTicks(canvas);
					}
				}
			}
		}
	}

	/**
	 * Draws three lines parallel to the segment on each side, at 1, 2 and 3 prompt ranges, each
	 * spanning the segment's full length; nothing is drawn without a segment or with a prompt
	 * range under 0.01.
	 */
	private void drawPerpendicularTicks(Canvas canvas) {
		if (currentPolyline == null) {
			return;
		}
		
		double promptRange = StakeoutLineConfig.getInstance().getPromptRange();
		if (promptRange < 0.01)
			return;
	    
	    Paint paint = new Paint();
	    paint.setColor(Color.rgb(0, 158, 219));
	    paint.setAntiAlias(true);	    
	    
	    //draw a line on the perpendicular line of stakeline
	    double deltaE = currentPolyline.getEndEast() - currentPolyline.getStartEast();
	    double deltaN = currentPolyline.getEndNorth() - currentPolyline.getStartNorth();
	    // atan2(dE, dN) measures the azimuth in radians from north toward east, so minus and plus
	    // 90 degrees give the two perpendiculars; e.g. a segment pointing east has azimuth π/2 and
	    // its left side points north.
	    double azimuth = Math.atan2(deltaE, deltaN);
	    double leftAzimuth = azimuth - Math.PI / 2;
	    double rightAzimuth = azimuth + Math.PI / 2;
	    
	    MapViewport viewPort = MapViewport.getInstance();
	    	    
	    Point startPoint = new Point();
	    Point endPoint = new Point();
	    	    
	    for (int i = 0; i < 3; i++) {
	      double startNorth = 
	    		  currentPolyline.getStartNorth() + (i+1)*promptRange*Math.cos(leftAzimuth);
	      double startEast = 
	    		  currentPolyline.getStartEast() + (i+1)*promptRange*Math.sin(leftAzimuth);
	      double endNorth = 
	    		  currentPolyline.getEndNorth() + (i+1)*promptRange*Math.cos(leftAzimuth);
	      double endEast = 
	    		  currentPolyline.getEndEast() + (i+1)*promptRange*Math.sin(leftAzimuth);
	      
	      startPoint = viewPort.toScreenPoint(startNorth, startEast);
	      endPoint = viewPort.toScreenPoint(endNorth, endEast);
	      canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

	      startNorth = 
	    		  currentPolyline.getStartNorth() + (i+1)*promptRange*Math.cos(rightAzimuth);
	      startEast = 
	    		  currentPolyline.getStartEast() + (i+1)*promptRange*Math.sin(rightAzimuth);
	      endNorth = 
	    		  currentPolyline.getEndNorth() + (i+1)*promptRange*Math.cos(rightAzimuth);
	      endEast = 
	    		  currentPolyline.getEndEast() + (i+1)*promptRange*Math.sin(rightAzimuth);
	      
	      startPoint = viewPort.toScreenPoint(startNorth, startEast);
	      endPoint = viewPort.toScreenPoint(endNorth, endEast);
	      canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
	    }
	}
	
	@Override
	public void onDataChanged() {
		// Any existing library file is deleted before saveToFile writes the current data to the
		// same path.
		String path = ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL";
		File f = new File(path);
		if (f.exists())
			f.delete();
		saveToFile(path);
	}
	
	public void loadDefaultFile() {
		// Same path onDataChanged writes to.
		String path = ProjectManager.getInstance().getDataDir() + "/LineLibrary.SL";
		loadFromFile(path);		
	}
	
	public StakeoutController getStakeNodeList(){
		return store;
	}
	
	/*
	 * 获取当前放样点索引
	 * */
	public int getLatestNodeIndex() {
		// -1 outside stake mode, where the node list does not drive stakeout.
		if (!isStakeMode()) {
			return -1;
		} else {
			return getStakeNodeList().getCurrentIndex();
		}
	}
	
	/*
	 * 获取放样点名称与编码
	 * */
	public boolean findStakeNode(int index, boolean stakeMode, String[] out) {
		// The guard uses the manager's own mode; the stakeMode argument is only passed on to the
		// controller, which fills out.
		if (!isStakeMode()) {
			return false;
		} else {
			return getStakeNodeList().getNodeNameAndCode(index, stakeMode, out);
		}
	}
}
