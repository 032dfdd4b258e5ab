/*
 * Gives each import/export format kind a fixed integer id, as kept in DataFileInfo.id, and turns
 * ids back into constants with fromValue.
 */
package com.bratania.project.dataexport;

public enum ExportFormatType {
	FormatType_NULL(-1),
	FormatType_CUSTOM(0),
	FormatType_SURVEY_NEH(1),
	FormatType_SURVEY_ENH(11),
	FormatType_SURVEY_BLH(2),
	FormatType_DXF(3),
	FormatType_KML(4),
	FormatType_CASS(5),
	FormatType_SURVEY_POINT_CSV(6),
	FormatType_DXF_HEIGHT(7),
	FormatType_GPX(8),
	FormatType_SURVEY_NEH_MILEAGE(9),
	FormatType_DXF_HEIGHT2(10),
	FormatType_PD(50),
	FormatType_DOL_CSV(51),
	FormatType_COT(52),
	FormatType_DOL_HTML(53),
	FormatType_CubeOnly_PregeoDAT(200),
	FormatType_CubeOnly_RW5(201),
	FormatType_CubeOnly_NEWDXF(202),
	FormatType_CubeOnly_NCN_NETCAD(203);

    private final int value;
    
    ExportFormatType(int value) {
        this.value = value;
        // Runs once per constant in declaration order. Once the enum is initialised, nextValue is
        // one above the last declared value: 204.
        CounterHolder.nextValue = value + 1;
    }
    
    public int getValue(){ return value;} 
    
    /**
     * Tries entries[value] first and accepts it only if its value matches, then scans all
     * constants. An unmatched id above 100 counts as a user format: 150 gives FormatType_CUSTOM,
     * while 99 or -5 give FormatType_NULL.
     */
    public static ExportFormatType fromValue(int value) {
    	ExportFormatType[] entries = ExportFormatType.class.getEnumConstants();

    	if (value < entries.length && value >= 0 && entries[value].value == value) {
    		return entries[value];
    	}

    	for (ExportFormatType entry : entries) {
    		if (entry.value == value) return entry;
    	}

    	if (value > 100) {
    		// custom
    		return FormatType_CUSTOM;
    	}

    	return FormatType_NULL;
    }    

    // Holds the value following the most recently constructed constant.
    private static class CounterHolder {
      private static int nextValue = 0;
    }
}
