/*
 * Mutable record of transform parameters whose copy() clones it and gives the three Vector3 fields
 * copy3D() results instead of sharing the cloned references.
 */
package com.bratania.geodesy;

import com.bratania.format.Vector3;

public class FullTransformParams implements Cloneable {
	public RasterDatumType status;
	public Vector3 translation;
	public Vector3 rotation;
	public Vector3 rotationRadians;
	public double scalePpm;
	public double scale;
	public HeightType heightType;
	public int mode;
	
	/**
	 * Starts as not valid, with scale 1.0 and 0 ppm, mode 0 and ellipsoidal heights; nothing here
	 * derives either scale field from the other.
	 */
	public FullTransformParams() {
		status = RasterDatumType.rs_rastd_NotValid;
		translation = new Vector3();
		rotation = new Vector3();
		rotationRadians = new Vector3();
		scale = 1.0;
		scalePpm = 0.0;
		mode = 0;
		heightType = HeightType.rs_hgtt_Ellipsoidal;
	}
	
	public FullTransformParams copy() {
		try {
			FullTransformParams obj = (FullTransformParams) super.clone();
			obj.translation = this.translation.copy3D();
			obj.rotation = this.rotation.copy3D();
			obj.rotationRadians = this.rotationRadians.copy3D();
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
