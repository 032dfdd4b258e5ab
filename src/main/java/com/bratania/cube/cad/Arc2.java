/*
 * Defines a CAD entity, named AR plus its id, that accepts only vertex type 0, requires no
 * vertices, stores at most three and reports three as the count to build it.
 */
package com.bratania.cube.cad;

import java.util.Locale;

import com.bratania.format.Formats;

public class Arc2 extends CadEntity {
	public Arc2(CadDatabase document) {
		super(document);
	}
	
	@Override
	public String getDefaultName(){
		return Formats.format(Locale.ENGLISH, "AR%d", id); //$NON-NLS-1$
	}
	
	@Override
	public int getKind() {
		return 4;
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
		return 3;
	}

	@Override
	public int getVertexCount() {
		return 3;
	}
}
