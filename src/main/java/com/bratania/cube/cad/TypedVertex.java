package com.bratania.cube.cad;

/**
 * Adds offsets, weight and scale to a Vertex, and reports vertex type 1. Offsets start at 0,
 * weight (as the dvLSWeight column) and scale at 1.
 */
public class TypedVertex extends Vertex {
	private double offsetX = 0;
	private double offsetY = 0;
	private double offsetZ = 0;
	private int weight = 1;
	private int dvFlags = 0;
	private float scale = 1;

	public TypedVertex(CadDatabase document, CadEntity shape) throws Exception {
		super(document, shape);
	}
	
	/**
	 * World position a control point maps to: (east, north), the vector form of posY and posX.
	 */
	public double getTargetX(){
		return this.getPosY();
	}

	public double getTargetY(){
		return this.getPosX();
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		if (this.offsetX != offsetX){
			this.offsetX = offsetX;
			this.shape.markDirty();
		}
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		if (this.offsetY != offsetY){
			this.offsetY = offsetY;
			this.shape.markDirty();
		}
	}

	public double getOffsetZ() {
		return offsetZ;
	}

	public void setOffsetZ(double offsetZ) {
		if (this.offsetZ != offsetZ){
			this.offsetZ = offsetZ;
			this.shape.markDirty();
		}
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		if (this.weight != weight){
			this.weight = weight;
			this.shape.markDirty();
		}
	}

	public int getDvFlags() {
		return dvFlags;
	}

	public void setDvFlags(int dvFlags) {
		if (this.dvFlags != dvFlags){
			this.dvFlags = dvFlags;
			this.shape.markDirty();
		}
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		if (this.scale != scale){
			this.scale = scale;
			this.shape.markDirty();
		}
	}

	@Override
	public int getVertexType() {
		return 1;
	}

}
