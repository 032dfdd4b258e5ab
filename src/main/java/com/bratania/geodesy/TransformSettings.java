/*
 * Mutable settings record whose copy() clones it and replaces translation and rotation with
 * copy3D() results. No constructor assigns the two vectors, so both must be set before copy().
 */
package com.bratania.geodesy;

import com.bratania.format.Vector3;

public class TransformSettings implements Cloneable {
	public boolean valid;
	public Vector3 translation;
	public Vector3 rotation;
	public double scale;
	public int mode;
	
	public TransformSettings copy() {
		try {
			TransformSettings obj = (TransformSettings) super.clone();
			obj.translation = this.translation.copy3D();
			obj.rotation = this.rotation.copy3D();
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
