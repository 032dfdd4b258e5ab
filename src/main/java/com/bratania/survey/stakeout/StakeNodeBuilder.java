/*
 * Singleton that builds stake nodes along the geology line selected in GeologyLineStakeout, and
 * adds to each stake result the position's mileage and offset on that line. generateNodes captures
 * the selected line in currentItem and fills the node list with the start node, evenly spaced
 * nodes and the end node. stepBack and stepForward move the geology selection and rebuild. After a
 * rebuild, stepBack picks the current node from the last position recorded by computeResult.
 */
package com.bratania.survey.stakeout;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.survey.record.SurveyPointState;

/*
 * 单例类, 实时计算地质放样点信息
 */
public class StakeNodeBuilder extends StakeoutController {
	/**
	 * Singleton, created lazily by getInstance.
	 */
	private static StakeNodeBuilder _this = null;
	
	/**
	 * Integral-mark mode places nodes at multiples of stepInterval in absolute mileage; any other
	 * mode spaces them stepInterval apart starting from the line start.
	 */
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	private double stepInterval = 50.0;	//按整数里程或按定距放样的间距
	/**
	 * Last position seen by computeResult, kept for picking the current node in stepBack; zero
	 * until the first call.
	 */
	private double coordDx = 0;
	private double coordDy = 0;
	private double coordDh = 0;
	private SurveyPointState surveyRecord = new SurveyPointState();
	/**
	 * Copy of the selected line taken by generateNodes. It is not updated when the geology
	 * selection changes until generateNodes runs again.
	 */
	private tagPolylineItem currentItem = null;
	
	public static StakeNodeBuilder getInstance() {
		if(_this == null) {
			_this = new StakeNodeBuilder();
		}
		
		return _this;
	}
	
	public tagPolylineItem getCurrentItem() {
		return currentItem;
	}
	
	@Override
	public StakeResultDetail computeResult(SurveyPointState record) {
		surveyRecord = record;
		xyhCoord xyh = surveyRecord.getXyhPosition();
		double dx = xyh.getDx();
		double dy = xyh.getDy();
		double dh = xyh.getDh();
		
		coordDx = dx;
		coordDy = dy;
		coordDh = dh;
		
		// A null base result is passed on; otherwise it is copied into the inherited stakeResult,
		// and the side values are then cleared.
		StakeResultDetail result = super.computeResult(surveyRecord);
		if (result == null) {
			return null;
		}
		stakeResult.copyFrom(result);
		
		stakeResult.setSideY(0);
		stakeResult.setSideX(0);
		
		// Without a built line, the base result is returned as is.
		if (stakeResult == null || currentItem == null) {
			return stakeResult;
		}
		
		double lineAzimuth = NumberUtils.azimuth(currentItem.getStartNorth(), currentItem.getStartEast(), currentItem.getEndNorth(), currentItem.getEndEast());
		// bAngle is the bearing from the line start to the position, relative to the line. A value
		// of 0 or less is raised by 360, which leaves its sine and cosine unchanged.
		double bAngle = NumberUtils.azimuth(currentItem.getStartNorth(), currentItem.getStartEast(), dx, dy) - lineAzimuth;
		if (!(bAngle > 0)) {
			bAngle += 360;
		}
		
		double startDistance = Math.sqrt((currentItem.getStartNorth() - dx)*(currentItem.getStartNorth() - dx) + (currentItem.getStartEast() - dy)*(currentItem.getStartEast() - dy));
		// horizontal is the distance along the line and vertical the perpendicular offset,
		// positive clockwise of the line direction. For a line heading north and a position 10
		// north and 3 east of its start, the distance is about 10.44 and bAngle about 16.7. That
		// gives horizontal 10 and vertical 3, so the mileage is the start mileage + 10 and the
		// offset is 3.
		double horizontal = Math.cos(bAngle * Math.PI / 180) * startDistance;
		double vertical = Math.sin(bAngle * Math.PI / 180) * startDistance;
		
		stakeResult.setMileage(currentItem.getMileage() + horizontal);
		stakeResult.setOffset(vertical);
		// Straight-line distances to both ends, independent of the projection above.
		stakeResult.setStartDistance(NumberUtils.distance(dx, dy, currentItem.getStartNorth(), currentItem.getStartEast()));
		stakeResult.setEndDistance(NumberUtils.distance(dx, dy, currentItem.getEndNorth(), currentItem.getEndEast()));
		
		return stakeResult;
	}
	
	@Override
	public boolean hasCurrentNode() {
		// True whenever a geology line is selected, whether or not nodes have been built.
		return GeologyLineStakeout.getInstance().getSelectedItem() != null;
	}
	
	/**
	 * Acts only when the selection actually moved: the nodes are rebuilt, and the current node is
	 * chosen by GetLatestStakeNode from the last recorded position.
	 */
	public void stepBack() {
		if (GeologyLineStakeout.getInstance().selectPrevious()) {
			generateNodes();
			setCurrentIndex(GetLatestStakeNode(coordDx, coordDy));
		}
	}
	
	/**
	 * Unlike stepBack, this does not choose the current node from the position after the rebuild.
	 */
	public void stepForward() {
		if (GeologyLineStakeout.getInstance().selectNext()) {
			generateNodes();
		}
	}
	
	public void setMakeType(eMakeType makeType) {
		this.makeType = makeType;
	}
	
	public void setStepInterval(double stepInterval) {
		this.stepInterval = stepInterval;
	}
	
	public eMakeType getMakeType() {
		return makeType;
	}
	
	public double getStepInterval() {
		return stepInterval;
	}
	
	public void generateNodes() {
		// The old nodes are cleared first, so with no selected line the list stays empty and
		// currentItem becomes null.
		reset();
		
		// The settings are read once, so the whole build uses one mode and one interval;
		// stepInterval must be positive or the spacing loops never end.
		eMakeType makeType = this.makeType;
		double stepInterval = this.stepInterval;
		currentItem = GeologyLineStakeout.getInstance().getSelectedItem();
		if (currentItem == null) {
			return;
		}

		MileageType mileageType = SystemConfig.getInstance().getMileageType();

		tagStakeNode snitem = new tagStakeNode();
		snitem.setMileage(currentItem.getMileage());
		snitem.setAzimuth(currentItem.getAzimuth());
		snitem.setNorth(currentItem.getStartNorth());
		snitem.setEast(currentItem.getStartEast());
		snitem.setHeight(currentItem.getStartHeight());
		snitem.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(snitem.getMileage())));
		// The start node always comes first, at the line's start mileage.
		AddStakeNodeItem(snitem);
		
		// In the other mode, the first interior node lies one interval past the start.
		double distance = stepInterval;
		// Finds the first multiple of stepInterval strictly above the start mileage and turns it
		// into a distance from the start. With mileage 120 and interval 50, distance goes 50, 100,
		// 150 and then becomes 30, giving nodes at 150, 200 and so on. A start mileage of exactly
		// 100 yields 150, so the start node is not repeated.
		if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			distance = 0;
			while (stepInterval < distance) {
				distance = distance - stepInterval;
			}
			
			while (distance <= currentItem.getMileage()) {
				distance = distance + stepInterval;
			}
			
			distance = distance - currentItem.getMileage();
		}
		
		// Positions follow the stored azimuth, and height is interpolated linearly by distance
		// between the start and end heights.
		double azimuth = currentItem.getAzimuth() * Math.PI / 180;

		// Nodes within 0.0001 of the line end are left out, so the end node added below is not
		// duplicated.
		while ( distance < currentItem.getLength() - 0.0001 ) {
			snitem = new tagStakeNode();
			snitem.setMileage(currentItem.getMileage() + distance);
			snitem.setAzimuth(currentItem.getAzimuth());
			snitem.setNorth(currentItem.getStartNorth() + Math.cos(azimuth) * distance);
			snitem.setEast(currentItem.getStartEast()  + Math.sin(azimuth) * distance);
			snitem.setHeight(currentItem.getStartHeight() + ((currentItem.getEndHeight() - currentItem.getStartHeight()) * distance / currentItem.getLength()));
			snitem.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(snitem.getMileage())));
			AddStakeNodeItem(snitem);
			
			distance += stepInterval;
		}
		
		// The end node always comes last, at mileage plus length.
		snitem = new tagStakeNode();
		snitem.setMileage(currentItem.getMileage() + currentItem.getLength());
		snitem.setAzimuth(currentItem.getAzimuth());
		snitem.setNorth(currentItem.getEndNorth());
		snitem.setEast(currentItem.getEndEast());
		snitem.setHeight(currentItem.getEndHeight());
		snitem.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(snitem.getMileage())));
		AddStakeNodeItem(snitem);
	}
	
	// 插入新的节点
	public void insertNodeAtMileage(double mileage) {
		// Needs a line captured by generateNodes.
		if (currentItem == null) {
			return;
		}
		
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		tagStakeNode snitem = new tagStakeNode();
		// Nodes are walked in list order, which generateNodes builds by rising mileage. A node
		// within 0.0001 of the mileage is selected instead of inserting a new one. Otherwise a new
		// node goes before the first node with a larger mileage and becomes current. A mileage
		// above every node adds nothing.
		for (int i = 0; i < GetStakeNodeCount(); ++ i) {
			GetStakeNodeItem(i, snitem);
			if (Math.abs(snitem.getMileage() - mileage) < 0.0001) {
				setCurrentIndex(i);	//刚好是这个点,不需要插入节点
				return;
			}
			
			if (mileage < snitem.getMileage()) {
				// For example, with line mileage 120 and a request of 175 between nodes 150 and
				// 200, the distance is 55 from the start and the new node takes the index of 200.
				double distance = mileage - currentItem.getMileage();
				double azimuth = currentItem.getAzimuth() * Math.PI / 180;
				tagStakeNode _item = new tagStakeNode();
				_item.setMileage(mileage);
				_item.setAzimuth(currentItem.getAzimuth());
				_item.setNorth(currentItem.getStartNorth() + Math.cos(azimuth) * distance);
				_item.setEast(currentItem.getStartEast() + Math.sin(azimuth) * distance);
				_item.setHeight(currentItem.getStartHeight() + ((currentItem.getEndHeight() - currentItem.getStartHeight()) * distance / currentItem.getLength()));
				_item.setName(mileageType.formatMileage(NumberUtils.toDisplayUnit(_item.getMileage())));
				
				AddStakeNodeItem(_item, i);
				setCurrentIndex(i);
				
				break;
			}
		}
	}
	
	public void addNode(String name, double mileage, double north, double east, double height) {
		tagStakeNode item = new tagStakeNode();
		item.setMileage(mileage);
		item.setName(name);
		item.setNorth(north);
		item.setEast(east);
		item.setHeight(height);
		
		// addStakeNode returns the new index, or -1, in which case the current node is left as it
		// was.
		int index = addStakeNode(item);
		if (index != -1) {
			setCurrentIndex(index);
		}
	}
}
