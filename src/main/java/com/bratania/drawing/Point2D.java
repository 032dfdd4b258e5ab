/*
 * Mutable coordinate pair in which extendBounds reads x as the east-west value and y as the
 * north-south value.
 */
package com.bratania.drawing;

public class Point2D
{

	public double x;
	public double y;

}
