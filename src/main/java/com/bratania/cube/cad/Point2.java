/*
 * Defines a CAD entity, named P plus its id, that accepts only vertex type 0, requires no
 * vertices, and stores and builds from at most one.
 */
package com.bratania.cube.cad;

import java.util.Locale;

import com.bratania.format.Formats;

public class Point2 extends CadEntity {
	public Point2(CadDatabase document) {
		super(document);
	}
	
	@Override
	public String getDefaultName(){
		return Formats.format(Locale.ENGLISH, "P%d", id); //$NON-NLS-1$
	}
	
	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public boolean supportsVertexType(int type) {
		return type == 0;
	}

	@Override
	public int getMinVertices() {
		return 0;
	}

	@Override
	public int getMaxVertices() {
		return 1;
	}

	@Override
	public int getVertexCount() {
		return 1;
	}
}
