package com.bratania.survey.activity_road;

import java.util.ArrayList;

/**
 * 道路平面线型参数的分组
 */
public class ElementGroup {
	public int index;//元素组的索引号
	public double mileage;//里程
	public boolean rightSide;//右侧 (written as LeftRight 1)
	public int cutOrFill;//0 挖方 (rises outward), 1 填方 (falls outward)

	public ArrayList<RoadElement> elements;
	
	public ElementGroup() {
		index = -1;
		mileage = 0.0;
		rightSide = false;
		cutOrFill = 0;
		elements = new ArrayList<RoadElement>();
	}
	
	/**
	 * Counts type 0 elements, the ones RoadElement sizes from radius and direction.
	 */
	public int countTypeZeroElements()
	{
		int n = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.get(i).elementType == 0)
				n++;
		}
		return n;
	}
}
