/*
 * Describes one alignment element whose meaning depends on elementType: type 0 uses radius with
 * direction, type 1 uses length with direction. Any other type yields zero from both getters.
 */
package com.bratania.survey.activity_road;

public class RoadElement {
	public int index;//元素编号
	public int elementType;//元素的类型
	public double radius;//元素的设计半径
	public double direction;
	public double length;//元素的长度
	
	public RoadElement()
	{
		index = -1;
		elementType = 0;
		radius = 0.0;
		direction = 0.0;
		length = 0.0;
	}
	//区别左偏、右偏
	public double getSignedSize()
	{
		double value = 0.0;
		if (elementType == 0)
		{
			value = radius;
			if (direction < 0.0)
				value = -1.0 * radius;
		}
		else if (elementType == 1)
		{
			value = length * direction;
		}
		return value;
	}
	//只计算长度
	public double getLength()
	{
		double value = 0.0;
		if (elementType == 0)
		{
			// For type 0 the length is |direction * radius|, so the sign of direction does not
			// affect it.
			value = direction * radius;
			value = Math.abs(value);
		}
		else if (elementType == 1)
		{
			value = length;
		}
		return value;
	}
}
