package com.bratania.cube.cad;

public final class LineWeight {
	public short weight;
	
	public LineWeight() {
		weight = 7;
	}
	
	public void setWeight(int val) {
		// The cast keeps only the low 16 bits, so values outside short range wrap.
		weight = (short) val;
	}
	
	public int getWeight() {
		return ColorPalette.indexToColor(weight);
	}
}
