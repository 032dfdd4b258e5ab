/*
 * Bundles a stake-node list and a polyline list with a file name and path, all given non-null
 * initial values by the constructor.
 */
package com.bratania.survey.stakeout;

/**
 * 放样数据
 * 
 * 用于存储放样数据
 * 
 */
public class StakeoutData{
	
	public StakeNodeList stakeNodes;
	public StakeNodeList polylines;
	public String        fileName;
	public String        filePath;
	
	public StakeoutData(){
		stakeNodes = new StakeNodeList();
		polylines = new StakeNodeList();
		fileName = "";
		filePath = "";
	}
}
