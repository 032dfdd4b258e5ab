package com.bratania.cube.cad;

import java.util.Locale;

import com.bratania.format.Formats;

public class Circle extends CadEntity {
	
	public Circle(CadDatabase document) {
		super(document);
	}

	/**
	 * The mode also serves as the minimum vertex count, so mode 1 needs at least one point.
	 */
	private int mode = 1; //current construction mode, set through the vertex type
	@Override
	public int getMinVertices() {
		return mode;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public boolean supportsVertexType(int type) {
		// Any vertex type is taken as the new mode. The entity is marked dirty only when the mode
		// really changes.
		if (mode != type){
			mode = type;
			this.markDirty();
		}
		return true; //every vertex type is accepted and switches the mode
	}

	@Override
	public int getMaxVertices() {
		// Mode 0 stores 2 points. Every other mode stores 3.
		return (mode == 0) ? 2 : 3; //maximum points to store for the current mode
	}

	@Override
	public int getVertexCount() {
		return (mode == 0) ? 2 : 3; //number of points to build this entity
	}
	
	@Override
	public String getDefaultName(){
		return Formats.format(Locale.ENGLISH, "CR%d", id); //$NON-NLS-1$
	}
	
	@Override
	public int getKind() {
		return 3;
	}

}
