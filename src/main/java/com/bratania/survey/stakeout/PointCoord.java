/*
 * Plain holder of a point's north and east coordinates, both zero initially.
 */
package com.bratania.survey.stakeout;

public class PointCoord {
	//北
	public double north = 0.0;
	//东
	public double east = 0.0;
	
	public PointCoord(){
		north = 0.0;
	    east = 0.0;
	}
}
