package com.bratania.survey;

public enum WorkMode
{
    WORK_MODE_NULL(0),							//no mode ,is null
    WORK_MODE_SURVEY(1),	 					//survey mode
    WORK_MODE_STAKEOUT_POINT(12),				//stakeout point
    WORK_MODE_STAKEOUT_LINE(13),				//stakeout line
    WORK_MODE_STAKEOUT_CURVE(14),				//stakeout curve
    WORK_MODE_STAKEOUT_ROAD(15),				//stakeout road point
    WORK_MODE_ELECTRIC_SURVEY(16),            	//电力测量模式
    WORK_MODE_ELECTRIC_TOWER(17),			//电力铁塔测量模式
    WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE(19),//电力测量模式放样直线
    WORK_MODE_STAKEOUT_GEOLOGYLINE(21), 		//geology stakeout line mode
    WORK_MODE_STAKEOUT_PEG_POINT(23), 		    //stakeout peg point
    WORK_MODE_STAKEOUT_EXISTINGLINE(26), 		//已存直线放样
    WORK_MODE_TRIANGLE(27),
    WORK_MODE_SCANSURVEY(100);

    private final int m_value;
    /**
     * Cached because values() returns a new copy on every call.
     */
    private static final WorkMode[] ALL_MODES = values();

    private WorkMode(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }

    /**
     * Values are sparse (18 is unused, for example), so the lookup scans by value. Unknown values
     * give WORK_MODE_NULL instead of throwing.
     */
    public static WorkMode fromValue (int value)
    {
        for (WorkMode v : ALL_MODES)
        {
            if (v.getValue() == value)
                return v;
        }

        return WORK_MODE_NULL;
    }
}
