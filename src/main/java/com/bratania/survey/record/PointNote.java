/*
 * Holds a point's name, remark, north and east; strings start empty.
 */
package com.bratania.survey.record;

public class PointNote {
    public String name = "";
    public String remark = "";
    public double north = 0.0;
    public double east = 0.0;
}
