/*
 * Holds a station, the value at that station and the curve type used to reach it.
 */
package com.bratania.survey.activity_road;

public class ProfilePoint {
	public double station;//距离
	public double elevation;
	public int curveType;//曲线类型
}
