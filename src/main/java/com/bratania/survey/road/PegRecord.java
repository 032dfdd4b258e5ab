package com.bratania.survey.road;

import com.pellatec.coordconvert.xyhCoord;

/**
 * One peg row. Its fields are written and read by PegRecordStore as 17 comma-separated values in
 * this order.
 */
public class PegRecord {
    public double mileage = 0.0;//里程
    public double azimuth = 0.0;//坐标方位角
    public String pegName = "";//桩号名称
    public xyhCoord startCoord = new xyhCoord();//起点坐标
    public String designation = "";//指定
    public xyhCoord pegCoord = new xyhCoord();//桩坐标
    public xyhCoord endCoord = new xyhCoord();//终点坐标
    public double offset = 0;//偏距
    public String note = "";//注释
    public double height = 0.0;//高
    public int flags = 0;//标志
}
