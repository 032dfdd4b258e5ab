package com.bratania.gnss;

/** Platform model of the navigation engine (CFG-NAV5 dynModel). */
public enum DynamicModel {
	Pedestrian(3);

	final int code;

	DynamicModel(int code) {
		this.code = code;
	}
}
