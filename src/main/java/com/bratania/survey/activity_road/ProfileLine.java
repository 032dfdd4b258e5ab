/*
 * Holds a labelled list of profile points kept in increasing station order; insertPoint places
 * each new point in order, and replacePoint removes one by index and then re-inserts the new
 * point.
 */
package com.bratania.survey.activity_road;

import java.util.ArrayList;

public class ProfileLine {
	public String label;//线的标签
	public int level;
	public int kind;
	public ArrayList<ProfilePoint> points;
	
	public ProfileLine()
	{
		label = "";
		level = 0; 
		kind = 0; 
		points = new ArrayList<ProfilePoint>();
	}

	//插入，保持里程递增排序
	public void insertPoint(ProfilePoint pt)
	{
		// The loop stops at the first strictly greater station, so a point with an equal station
		// goes after the existing ones; e.g. for stations 0, 10, 20, inserting 10 puts it at index
		// 2.
		int i = 0;
		for (i = 0; i < points.size(); i++)
		{
			if (points.get(i).station > pt.station)
				break;
		}
		points.add(i, pt);
	}
	public void replacePoint(int oldPos, ProfilePoint pt)
	{
		// An out-of-range oldPos removes nothing, but the point is still inserted.
		if (oldPos >= 0 && oldPos < points.size())
		{
			points.remove(oldPos);
		}
		insertPoint(pt);
	}
}
