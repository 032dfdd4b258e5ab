package com.bratania.survey.electric;

/**
 * A point measured in tower stakeout, stored as one row of Electric_Data_TG: the point (name,
 * code, x north, y east, h height), the tower peg it was staked from (pegName, pegX/Y/H, its
 * distance and height difference to the point), the segment index and the segment end (midX/Y/H).
 */
public class ElectricPoint {
	public String name = "";
	public String code = "";
	public double x;
	public double y;
	public double h;
	public String pegName = "";
	public double pegDistance;
	public double heightDiff;
	public double pegX;
	public double pegY;
	public double pegH;
	public int subIndex;
	public double midX;
	public double midY;
	public double midH;
	public String gpsId = "";
	public String hostImei = "";
}
