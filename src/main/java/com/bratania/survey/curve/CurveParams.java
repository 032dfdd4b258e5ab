package com.bratania.survey.curve;

import com.bratania.cube.export.FeatureInfo;

/**
 * 【类名】   CurveParams.java
 * 【功能】   计算曲线所需的所有参数
 */
public class CurveParams {

    /**
     * Every field except name is written to and read back from the library file in a fixed comma
     * order. A new field needs both saveToFile and loadFromFile in CurveLibrary.
     */
    public String	name;		// 曲线名称
    public int		curveType;		// 曲线类型  1->直线，2->圆曲线，3->缓和曲线
    public int      circleMethod;      // 圆曲线创建方式  0->交点法，1->两点法，2->三点法
    public FeatureInfo startPoint;	// 起点坐标  NEZ、描述
    public FeatureInfo	endPoint;		// 终点坐标  NEZ、描述

    public double	mileage;		// 已知里程
    public int		mileageType;		// 已知里程类型  0->起点里程，1->终点里程

    public double	radius;		// 半径
    public double	transitionLength;		// 缓和曲线长
    public double	offsetAngle;		// 偏角

    public int		offsetAngleType;		// 0->左偏角  1->右偏角
    public int		twoPointTurnRight;		// 两点法圆曲线转向  1->右转

    public int		refMode;		// 缓和曲线切线角计算所需方式  0->通过方位角 1->通过ZH点坐标
    public double	refAzimuth;		// 方位角参数

    public FeatureInfo refPoint;	// ZH点方位角 或 方位角所对应的点


    public double   startMileage;      // 计算后的起点里程
    public double   totalLength;      // 计算后的曲线总长

    /**
     * 【函数】   CurveParams
     * 【功能】   构造函数
     */
    public CurveParams() {
        // The point objects are created here so callers can write their coordinates directly.
        // curveType 0 matches no case in CurveDesigner.calculate, so calculate returns false until
        // the type is set.
        name = "";
        curveType = 0;
        circleMethod = 0;
        startPoint = new FeatureInfo();
        endPoint = new FeatureInfo();

        mileage = 0.0;
        mileageType = 0;

        radius = 0.0;
        transitionLength = 0.0;
        offsetAngle = 0.0;

        offsetAngleType = 0;
        twoPointTurnRight = 0;

        refMode = 0;
        refAzimuth = 0.0;
        refPoint = new FeatureInfo();

        startMileage = 0.0;
        totalLength = 0.0;
    }
}
