package com.bratania.bingandroid;

/**
 * Represents a rectangular zone given by its west, south, east and north bounds.
 */
public final class BoundingBox {
	public double west, south, east, north;
}
