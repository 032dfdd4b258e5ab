/*
 * Holds the display settings for one layer or entity type as public fields that callers read and
 * set directly; the constructor starts with invalid kinds, an empty path and name, and everything
 * shown and selectable.
 */
package com.bratania.drawing;

import android.graphics.Color;

public class DrawStyle 
{
	public DrawStyle()
	{
		layerType = SelectedLayer.LayerType.ldtInvalid;
		path = "";
		name = "";
		entityType = EntityKind.EntityKindCode.deltInvalid;
		visible = true;
		showLabel = true;
		labelIndex = 0;
		textColor = Color.rgb(0xff, 0x66, 0x33); // 浅褐色
		lineColor = Color.rgb(0x66, 0xff, 0x66); // 浅绿色
		planeColor = Color.rgb(0x66, 0xcc, 0xff); // 蓝色
		selectable = true;
	}

	public SelectedLayer.LayerType layerType;
	public String path;  
	public String name;
	public EntityKind.EntityKindCode entityType;
	public boolean visible;
	public boolean showLabel;
	public int labelIndex;
	public int textColor;
	public int lineColor; 
	public int planeColor;
	public boolean selectable;
}
