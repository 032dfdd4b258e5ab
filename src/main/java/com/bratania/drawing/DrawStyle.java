package com.bratania.drawing;

import android.graphics.Color;

public class DrawStyle 
{
	public DrawStyle()
	{
		lineType = SelectedLayer.LayerType.ldtInvalid;
		label = "";
		remark = "";
		fillType = EntityKind.EntityKindCode.deltInvalid;
		visible = true;
		enabled = true;
		lineWidth = 0;
		// Color.rgb always sets full alpha, so all three default colours are opaque.
		textColor = Color.rgb(0xff, 0x66, 0x33); // 浅褐色
		lineColor = Color.rgb(0x66, 0xff, 0x66); // 浅绿色
		planeColor = Color.rgb(0x66, 0xcc, 0xff); // 蓝色
		editable = true;
	}

	public SelectedLayer.LayerType lineType;
	public String label;  
	public String remark;
	public EntityKind.EntityKindCode fillType;
	public boolean visible;
	public boolean enabled;
	public int lineWidth;
	public int textColor;
	public int lineColor; 
	public int planeColor;
	public boolean editable;
}
