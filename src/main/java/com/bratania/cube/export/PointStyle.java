package com.bratania.cube.export;

/**
 * Holds a font name, index, color and size for a point style; it exposes only setters.
 */
public class PointStyle {
	private String fontName;
	private int index;
	private int color;
	private int size;

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setSize(int size) {
		this.size = size;
	}
}
