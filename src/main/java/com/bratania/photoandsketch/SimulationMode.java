/*
 * Declares four mode constants in a fixed order, so their ordinals run from 0 to 3.
 */
package com.bratania.photoandsketch;

public enum SimulationMode {
	simViewOnly, simArrangeElements, simDrawPolyline, simRotateElements
}
