package com.bratania.survey.stakeout;

/**
 * One stakeout target of a recorded point (StakeoutData keeps the main one in stakeNodes and the
 * sub target in polylines): the work mode, target name, the north, east and height deltas, the
 * distance and station, plus the line settings stored with it.
 */
public class StakeNodeList {
	public int mode;
	public int type;
	public String name = "";
	public double deltaN;
	public double deltaE;
	public double deltaH;
	public double distance;
	public double horizontalDistance;
	public double mileage;
	public int sublineOffset;
	public double startNorthing;
	public double startEasting;
	public double startHeight;
	public double threshold;
	public double interval;
	public double offsetA;
	public double offsetB;
	public double offsetC;
	public double limit;
	public double step;
}
