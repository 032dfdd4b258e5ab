/*
 * Computes the stakeout points around a tower centre from a radius, an offset and an azimuth.
 * Points A to D lie on the radius at ±phi about the azimuth+90° and azimuth+270° directions, and
 * with fiveToEight set, points 5 to 8 are added at 90° steps. computeTowerPoints must succeed
 * before isSamePoint or getTower are used, since it sets the centre and the complete flag.
 * ElectricLibrary stores only the parameters and calls computeTowerPoints again on load.
 */
package com.bratania.survey.electric;

import com.bratania.cube.export.FeatureInfo;

import java.util.ArrayList;

/**
 * 杆塔类
 *
 */
public class ElectricTower {
	
	/**
	 * 杆塔（立杆中心）
	 */
	private FeatureInfo tower = null;
	
	/**
	 * 测放点，顺时针A,B,C,D，启用5-8点时，再加顺时针5，6，7，8
	 */
	private ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();
	
	
	/**
	 * 杆塔立杆中心高程
	 */
	private double baseHeight = 0.0;

	/**
	 * 方位角
	 */
	private double azimuth = 0.0;
	
	/**
	 * 拉杆半径
	 */
	private double radius = 0.0;
	
	/**
	 * 立杆偏距
	 */
	private double offset = 0.0;
	
	/**
	 * 点位是否存在
	 */
	private boolean complete = false;
	
	/**
	 * Both flags are recorded so that save can write them and load can pass them back.
	 */
	private boolean fiveToEight = false;
	private boolean reverse = false;
	
	/**
	 * 判断传入的点是否与该杆塔点一致
	 */
	public boolean isSamePoint(FeatureInfo point) {
		// A match needs the same code and north/east within 0.0001. This is only usable after a
		// successful computeTowerPoints, since tower is null before that.
		return point.code.equals(tower.code) && Math.abs(tower.position.north-point.position.north)<0.0001 && Math.abs(tower.position.east-point.position.east)<0.0001;
	}
	
	/**
	 * 计算杆塔点的拉杆测放点
	 * @param tower 立杆中心
	 * @param baseheight 立杆底部高程
	 * @param radius 拉杆半径
	 * @param deviate 立杆偏距
	 * @param azimuth 方位角
	 * @return 0 如果计算成功 1 立杆点未指定 3 半径为0
	 */
	public int computeTowerPoints(FeatureInfo tower, double baseheight, double radius, double deviate, double azimuth, boolean fiveToEight,boolean reverse) {
		// complete is reset first, so any failed call leaves the tower incomplete, although points
		// from an earlier success remain.
		complete = false;
		
		if(tower == null) {
			return 1;
		}
		
		// Rejecting near-zero radii prevents division by radius below.
		if(radius<1e-6){//半径为0
			return 3;
		}
		
		this.tower = tower;
		this.fiveToEight = fiveToEight;
		this.reverse = reverse;
		this.baseHeight = baseheight;
		
		double phiDeg;
		if(reverse) { //直接使用偏距参数作为角度
			// In this mode the offset holds degrees.
			phiDeg = deviate;
		} else {
			double cosPhi;
			if(deviate<1e-6) { //若偏距为0，计算结果为45°
				// This gives cosPhi = sin 45° ≈ 0.7071, and acos of that is 45°.
				cosPhi = Math.sin(Math.PI/4.0)*radius / radius;
			} else {
				// The offset must not exceed the radius, or sqrt of a negative yields NaN
				// coordinates. Example: radius 5 and offset 3 give sqrt(16)/5 = 0.8, so phi ≈
				// 36.87°. A and B then each lie 3 from the azimuth+90° line.
				cosPhi = Math.sqrt(radius*radius-deviate*deviate) / radius;
			}

			phiDeg = Math.acos(cosPhi)*180.0 / Math.PI;
		}
		
		this.radius = radius;
		this.offset = deviate;
		this.azimuth = azimuth;
		
		// Azimuths increase from A to D, so the points run clockwise. With azimuth 0, radius 5 and
		// phi 36.87°, A, B, C and D are at N/E offsets (+3,+4), (-3,+4), (-3,-4) and (+3,-4).
		points.clear();
		FeatureInfo pt;
		// Every point takes the centre's height; baseHeight is stored but not used for
		// coordinates.
		pt = createPoint(tower.position.north, tower.position.east, tower.position.height, this.radius, azimuth+90.0-phiDeg);
		pt.name = "A";
		pt.code = tower.code;
		points.add(pt);
		
		pt = createPoint(tower.position.north, tower.position.east, tower.position.height, this.radius, azimuth+90.0+phiDeg);
		pt.name = "B";
		pt.code = tower.code;
		points.add(pt);
		
		pt = createPoint(tower.position.north, tower.position.east, tower.position.height, this.radius, azimuth+270.0-phiDeg);
		pt.name = "C";
		pt.code = tower.code;
		points.add(pt);

		pt = createPoint(tower.position.north, tower.position.east, tower.position.height, this.radius, azimuth+270.0+phiDeg);
		pt.name = "D";
		pt.code = tower.code;
		points.add(pt);
		
		if(fiveToEight) {
			pt = createPoint(tower.position.north, tower.position.east, tower.position.height, radius, azimuth+90.0);
			pt.name = "5";
			pt.code = tower.code;
			points.add(pt);
			
			pt = createPoint(tower.position.north, tower.position.east, tower.position.height, radius, azimuth+180.0);
			pt.name = "6";
			pt.code = tower.code;
			points.add(pt);
			
			pt = createPoint(tower.position.north, tower.position.east, tower.position.height, radius, azimuth+270.0);
			pt.name = "7";
			pt.code = tower.code;
			points.add(pt);
			
			// azimuth+360° points along the azimuth itself, so 5 to 8 lie at +90°, +180°, +270°
			// and 0°.
			pt = createPoint(tower.position.north, tower.position.east, tower.position.height, radius, azimuth+360.0);
			pt.name = "8";
			pt.code = tower.code;
			points.add(pt);
		}
		complete = true;
		return 0;
	}
	
	public FeatureInfo getTower() {
		return tower;
	}
	
	public int getPointCount() {
		return points!=null ? points.size() : 0;
	}
	
	public FeatureInfo getPoint(int index) {
		// Out-of-range indexes return null instead of throwing.
		if(index >= 0 && index < getPointCount()) {
			return points.get(index);
		}
		return null;
	}
	
	/**
	 * 获取方位角
	 */
	public double getAzimuth() {
		return azimuth;
	}
	
	/**
	 * 获取半径
	 */
	public double getRadius() {
		return radius;
	}
	
	/**
	 * 获取支距
	 */
	public double getOffset() {
		return offset;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public boolean isFiveToEight() {
		return fiveToEight;
	}
	
	public boolean isReverse() {
		return reverse;
	}
	
	public double getHeight() {
		return baseHeight;
	}
	
	/**
	 * deg is an azimuth in degrees from north: north gains r·cos and east gains r·sin. The point
	 * gets height h.
	 */
	private FeatureInfo createPoint(double x, double y, double h, double r, double deg) {
		FeatureInfo pt = new FeatureInfo();
		pt.position.north = x + r * Math.cos(deg*Math.PI/180.0);
		pt.position.east = y + r * Math.sin(deg*Math.PI/180.0);
		pt.position.height = h;
		
		return pt;
	}
};
