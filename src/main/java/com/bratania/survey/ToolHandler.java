/*
 * Lets a map tool decide from its picked features whether it stays active, and be told when it
 * ends.
 */
package com.bratania.survey;

import com.bratania.cube.export.FeatureInfo;

import java.util.List;

/** 工具处理接口 */
public interface ToolHandler {
	
	public enum ToolResult {
		/** 继续使用当前工具 */
		ContinueWithTool,
		/** 解除当前工具操作 */
		DisableTool
	}
	
	public ToolResult decide(List<FeatureInfo> features);
	
	public void onToolFinished();
}
