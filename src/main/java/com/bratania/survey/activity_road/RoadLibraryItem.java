/*
 * One road library entry: a display name, a file path and an easting/northing pair.
 */
package com.bratania.survey.activity_road;

public class RoadLibraryItem {
	public String filePath = "";//可能为标准路径，也可能为@开头的路径
	public String name = "";
	public double easting = 0.0;
	public double northing = 0.0;
}
