/*
 * Shared single instance of the stake-node controller used for temporary point stakeout, adding a
 * work mode and a pending flag to the node list. resetSession returns both to their defaults and
 * resets the nodes.
 */
package com.bratania.survey.stakeout;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.survey.WorkMode;

/**
 * 放样点会话。Singleton模式。
 * 
 * 用于管理临时放样点
 * 
 */
public class StakeoutSession extends StakeoutController {
	private static StakeoutSession instance = null;
	//工作模式
	private WorkMode       workMode = WorkMode.WORK_MODE_NULL;
	//待放样
	private boolean        pending = false;
	
	/*
	 * 获取StakeoutSession对象
	 * */
	public static StakeoutSession getInstance() {
		if(instance == null){
			instance = new StakeoutSession();
		}
		return instance;
	}
	
	//设置工作模式
	public void setWorkMode(WorkMode workMode) {
		this.workMode = workMode;
	}
	
	//获取工作模式
	public WorkMode getWorkMode(){
		return workMode;
	}
	
	/**
	 * reset runs before the node is added with no mileage set, and index 0 is then made current.
	 */
	public void addSingleStakeNode(String name,double north,double east,double height) {
		reset();
		tagStakeNode stkNode = new tagStakeNode();
		stkNode.setName(name);
		stkNode.setNorth(north);
		stkNode.setEast(east);
		stkNode.setHeight(height);
		AddStakeNodeItem(stkNode);
		setCurrentIndex(0);
	}
	
	public void resetSession(){
		workMode = WorkMode.WORK_MODE_NULL;
		pending = false;
		reset();
	}
	
	public void setPending(boolean pending){
		this.pending = pending;
	}
	
	public boolean isPending(){
		return this.pending;
	}
}
