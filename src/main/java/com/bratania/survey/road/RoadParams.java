package com.bratania.survey.road;

/**
 * Road shape for construction stakeout: road width and shoulder widths from the centre line, and
 * the left and right side slopes (horizontal run per unit of height).
 */
public class RoadParams {
	public double roadWidth;
	public double leftSlope;
	public double rightSlope;
	public double leftShoulderWidth;
	public double rightShoulderWidth;
}
