/*
 * Marker type for the Molodensky transform that adds nothing to Transformation.
 */
package com.bratania.geodesy;

public interface MolodenskyHandle extends Transformation {
	
}
