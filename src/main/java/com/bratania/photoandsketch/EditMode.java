/*
 * Declares four edit-mode constants; TextElement tags itself with setText through its base
 * constructor.
 */
package com.bratania.photoandsketch;

public enum EditMode {
	setPhoto, setText, setPolyline, setArrow
}
