/*
 * Plain mutable parameter record whose constructor sets it to not valid, scale 1.0, mode 0 and
 * ellipsoidal heights.
 */
package com.bratania.geodesy;

import com.bratania.format.Vector3;

public class TransformParams implements Cloneable {
	public RasterDatumType status;
	public Vector3 translation;
	public Vector3 rotation;
	public double scale;
	public int mode;
	public HeightType heightType;
	
	public TransformParams() {
		status = RasterDatumType.rs_rastd_NotValid;
		translation = new Vector3();
		rotation = new Vector3();
		scale = 1.0;
		mode = 0;
		heightType = HeightType.rs_hgtt_Ellipsoidal;
	}
}
