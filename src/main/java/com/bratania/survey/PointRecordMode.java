/*
 * Maps survey point-recording modes to fixed integer codes and back; fromValue throws
 * IllegalArgumentException for a code no constant holds, such as 8 or -2.
 */
package com.bratania.survey;

public enum PointRecordMode
{
    POINT_RECORD_MODE_TOWERSURVEY	(-1),
    POINT_RECORD_MODE_LANDFORM		(0),	//地形测量模式,该模式下可能是测量某个点，点存储也可能是连续存点
    POINT_RECORD_MODE_CONTROL		(1),		//控制测量模式
    POINT_RECORD_MODE_QUICK			(2),		//快速测量模式
    POINT_RECORD_MODE_CONTINUUM		(3),		//连续测量模式
    POINT_RECORD_MODE_HOUSE_CORNER	(4),		//房角测量模式 = 连续测量+偏心测量
    POINT_RECORD_MODE_LAICA_OFFSET	(5),		//偏差计算
    POINT_RECORD_MODE_STOP_AND_GO	(6),		//STOP AND GO
    POINT_RECORD_MODE_TILT			(7);		//倾斜测量模式

    private final int m_value;

    private PointRecordMode(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }

    public static PointRecordMode fromValue (int value)
    {
        PointRecordMode[] allValues = PointRecordMode.class.getEnumConstants();
        if (value < allValues.length && value >= 0)
        {
            // The quick check tries the constant at index value, but each constant sits one index
            // after its code, so fromValue(2) finds CONTROL (1) there and the scan below returns
            // QUICK.
            if (allValues[value].getValue() == value)
                return allValues[value];
        }

        for (PointRecordMode v : allValues)
        {
            if (v.getValue() == value)
                return v;
        }

        throw new IllegalArgumentException("No enum " + PointRecordMode.class + " with value " + value);
    }
}
