package com.bratania.survey.stakeout;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.format.Vector2;
import com.bratania.cube.cad.Line;

/**
 * tagStakeResult plus side offset, sunAzimuth, gridAzimuth and stake-line geometry used for drawing;
 * sunAzimuth and gridAzimuth hold NaN until set.
 */
public class StakeResultDetail extends tagStakeResult {
	//辅助信息,左右状态
	private double sideX = 0.0;
	private double sideY = 0.0;
	
	private double sunAzimuth = Double.NaN;
	private double gridAzimuth = Double.NaN;
	
	private Line line = null;
	private Vector2 startPoint = null; 
	private Vector2 endPoint = null; 
	
	public void reset() {
		sideX = 0.0;
		sideY = 0.0;
		
		sunAzimuth = Double.NaN;
		gridAzimuth = Double.NaN;
		
		line = null;
		startPoint = null;
		endPoint = null;
	}
	
	/**
	 * Copies only the base result fields; reset then clears sideX, sideY, sunAzimuth, gridAzimuth and the
	 * line, so the copy never carries geometry from an earlier result.
	 */
	public void copyFrom(tagStakeResult other) {
		this.setName(other.getName());
		this.setTargetIndex(other.getTargetIndex());
		this.setMileage(other.getMileage());
		this.setVertical(other.getVertical());
		this.setHorizontal(other.getHorizontal());
		this.setDetalN(other.getDetalN());
		this.setDetalE(other.getDetalE());
		this.setDetalH(other.getDetalH());
		this.setDistance(other.getDistance());
		this.setAzimuth(other.getAzimuth());
		this.setStationMileage(other.getStationMileage());
		this.setMileageDiff(other.getMileageDiff());
		this.setDesignHgt(other.getDesignHgt());
		this.setSlopeDistance(other.getSlopeDistance());
		this.setSlopeBottom(other.getSlopeBottom());
		this.setAfterMileage(other.getAfterMileage());
		this.setStartDistance(other.getStartDistance());
		this.setEndDistance(other.getEndDistance());
		this.reset();
	}
	
	/*
	 * 获取点位到线的距离
	 * 
	 * 当返回值为正为右
	 * 当返回值为负为左
	 * */
	public double getSideX() {
		return sideX;
	}
	public void setSideX(double sideX) {
		this.sideX = sideX;
	}

	public double getSideY() {
		return sideY;
	}
	public void setSideY(double sideY) {
		this.sideY = sideY;
	}
	public void setSunAzimuth(double sunAzimuth) {
		this.sunAzimuth = sunAzimuth;
	}
	public void setGridAzimuth(double gridAzimuth) {
		this.gridAzimuth = gridAzimuth;
	}
	
	public double getSunAzimuth() {
		return sunAzimuth;
	}
	
	public Vector2 getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(Vector2 startPoint) {
		this.startPoint = startPoint;
	}
	public Vector2 getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(Vector2 endPoint) {
		this.endPoint = endPoint;
	}
	public Line getLine() {
		return line;
	}
	public void setLine(Line ln) {
		line = ln;
	}
}
