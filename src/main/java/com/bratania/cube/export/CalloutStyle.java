/*
 * Holds the outline and fill settings of an area symbol. Values are stored as given, with no range
 * checks, and nothing in this class reads them back.
 */
package com.bratania.cube.export;

/**
 * Area symbol settings read from ENTITY_STYLE_PLANE. It has setters only.
 */
public class CalloutStyle {
	private int outlineStyle;
	private int outlineColor;
	private int outlineWidth;
	private int fillStyle;
	private int fillColor;

	public void setOutlineStyle(int value) {
		this.outlineStyle = value;
	}
	public void setOutlineColor(int value) {
		this.outlineColor = value;
	}
	public void setOutlineWidth(int value) {
		this.outlineWidth = value;
	}
	public void setFillStyle(int value) {
		this.fillStyle = value;
	}
	public void setFillColor(int value) {
		this.fillColor = value;
	}
}
