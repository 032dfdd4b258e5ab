/*
 * Samples the vertical and horizontal profiles by station. Each list is searched for the first
 * point at or beyond the station, and the value is interpolated from the point before it using the
 * curve type of that later point. Before the first point the first value is returned, past the
 * last point the last value, and with an empty list the matching default. Both lists must be in
 * increasing station order for this search to give correct results.
 */
package com.bratania.survey.activity_road;

import java.util.ArrayList;

public class RoadAlignment {
	public String name;//名称
	public double defaultVertical;//缺省的竖曲线值，没有可用点时返回
	public double defaultHorizontal;//缺省的平曲线值，没有可用点时返回
	public double defaultCrossSlope;//缺省的横坡
	public boolean rightSide;//是否为右侧 (LeftOrRight 1)
	public ArrayList<ProfilePoint> horizontalPoints;//平曲线的点列表，桩号递增
	public ArrayList<ProfilePoint> verticalPoints;//竖曲线的点列表，桩号递增
	public RoadAlignment()
	{
		name = "";
		defaultVertical = 0.0;
		defaultHorizontal = 0.0;
		defaultCrossSlope = 0.0;
		rightSide = false;
		horizontalPoints = new ArrayList<>();
		verticalPoints = new ArrayList<>();
	}
	public double sampleVertical(double station)
	{
		double ret = defaultVertical;
		if (verticalPoints.size() < 0)
			return ret;
		
		ProfilePoint p1 = null, p2;
		for (int i = 0; i < verticalPoints.size(); i++)
		{
			p2 = verticalPoints.get(i);
			if (station <= p2.station)
			{
				if (i == 0)
					ret = p2.elevation;
				else
				{
					// The loop only reaches here after station has passed p1.station, so ratio
					// lies in (0, 1] and equal stations cannot give a zero divisor.
					double ratio = (station - p1.station) / (p2.station - p1.station);
					double value;
					switch (p2.curveType)
					{
					case 0: //直线
						value = (p2.elevation - p1.elevation) * ratio;
						ret = p1.elevation + value;
						break;
					case 1://三次过渡
						// This is the smooth cubic 3r^2 - 2r^3; e.g. with elevations 10 and 20 at
						// stations 0 and 100, station 50 gives r = 0.5, a factor of 0.5 and a
						// result of 15.
						value = 3.0 * Math.pow(ratio, 2.0) - 2.0 * Math.pow(ratio, 3.0);
						value = (p2.elevation - p1.elevation) * value;
						ret = p1.elevation + value;
						break;
					case 2://四次过渡
						// This is the quartic 4r^3 - 3r^4; in the same example r = 0.5 gives a
						// factor of 0.3125 and a result of 13.125.
						value = 4.0 * Math.pow(ratio, 3.0) - 3.0 * Math.pow(ratio, 4.0);
						value = (p2.elevation - p1.elevation) * value;
						ret = p1.elevation + value;
						break;
					default:
						value = (p2.elevation - p1.elevation) * ratio;
						ret = p1.elevation + value;
						break;
					}
				}
				break;
			}
			else if (i == verticalPoints.size() - 1)
			{
				if (station >= p2.station)
				{
					ret = p2.elevation;
					break;
				}
			}
			p1 = p2;
		}
		return ret;
	}
	public double sampleHorizontal(double station)
	{
		double ret = defaultHorizontal;
		if (horizontalPoints.size() < 0)
			return ret;
		
		ProfilePoint p1 = null, p2;
		for (int i = 0; i < horizontalPoints.size(); i++)
		{
			p2 = horizontalPoints.get(i);
			if (station <= p2.station)
			{
				if (i == 0)
					ret = p2.elevation;
				else
				{
					double ratio = (station - p1.station) / (p2.station - p1.station);
					double value;
					// Unlike sampleVertical there is no quartic case here, so curve type 2 falls
					// through to the linear default.
					switch (p2.curveType)
					{
					case 0: //直线
						value = (p2.elevation - p1.elevation) * ratio;
						ret = p1.elevation + value;
						break;
					case 1://三次过渡
						value = 3.0 * Math.pow(ratio, 2.0) - 2.0 * Math.pow(ratio, 3.0);
						value = (p2.elevation - p1.elevation) * value;
						ret = p1.elevation + value;
						break;
					default:
						value = (p2.elevation - p1.elevation) * ratio;
						ret = p1.elevation + value;
						break;
					}
				}
				break;
			}
			else if (i == horizontalPoints.size() - 1)
			{
				if (station >= p2.station)
				{
					ret = p2.elevation;
					break;
				}
			}
			p1 = p2;
		}
		return ret;
	}
}
