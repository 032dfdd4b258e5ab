package com.bratania.cube.export;

/**
 * Line symbol settings read from ENTITY_STYLE_LINE. It has setters only.
 */
public class LineStyle {
	private int style;
	private int color;
	private int width;

	public void setStyle(int style) {
		this.style = style;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
