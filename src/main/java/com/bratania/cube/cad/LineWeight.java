/*
 * Stores a palette color index, defaulting to 7, and converts it to a color through ColorPalette.
 */
package com.bratania.cube.cad;

public final class LineWeight {
	public short colorIndex;
	
	public LineWeight() {
		colorIndex = 7;
	}
	
	public void setColorIndex(int val) {
		colorIndex = (short) val;
	}
	
	public int getColor() {
		return ColorPalette.indexToColor(colorIndex);
	}
}
