/*
 * Numbers menu entries in bands. A constant given an explicit value fixes its own number, and each
 * following constant without one takes the next integer. The running counter sits in the nested
 * ValueCounter class because an enum constructor may not read or write the enum's own non-constant
 * static fields. fromValue maps a stored number back to its constant.
 */
package com.bratania.cube;

public enum MenuType
{
    //UNKONEW
    MENU_TYPE_NULL(0),
    //ONE_LEVEL
    MENU_TYPE_PROJECT(MENU_TYPE_NULL.getValue() + 1),
    /**
     * MENU_TYPE_PROJECT is set to 1, so the one-level entries run from MENU_TYPE_DEVICE = 2 to
     * MENU_TYPE_TOOLS = 6.
     */
    MENU_TYPE_DEVICE,
    MENU_TYPE_SURVEY,
    MENU_TYPE_SETTING,
    MENU_TYPE_ADJUST,
    MENU_TYPE_TOOLS,

    //TWO_LEVEL
    MENU_TYPE_PROJECT_MANAGE(50),
    /**
     * The band continues from 50: MENU_TYPE_PROJECT_DATA_VIEW is 51, and
     * MENU_TYPE_PROJECT_FTPSERVER ends the band at 61.
     */
    MENU_TYPE_PROJECT_DATA_VIEW,
    MENU_TYPE_PROJECT_FILE,
    MENU_TYPE_PROJECT_IMPORT_RASTER,
    MENU_TYPE_PROJECT_IMPORTRTKBACKUP,
    MENU_TYPE_PROJECT_IMPORT,
    MENU_TYPE_PROJECT_EXPORT,
    MENU_TYPE_PROJECT_TRANSECT_EXPORT,
    MENU_TYPE_PROJECT_INFO,
    MENU_TYPE_PROJECT_VERSION,
    MENU_TYPE_PROJECT_CODE,
    MENU_TYPE_PROJECT_FTPSERVER,

    /**
     * Each band's explicit start must stay above the previous band's last value; otherwise
     * fromValue's scan returns the earlier constant for a shared number. This band runs from 100
     * to 113.
     */
    MENU_TYPE_DEVICE_GPS_STATE(100),
    MENU_TYPE_DEVICE_DATALINK,
    MENU_TYPE_DEVICE_COMMUNICATION,
    MENU_TYPE_DEVICE_WORKING_MODE,
    MENU_TYPE_DEVICE_DATALINK_SETTING,
    MENU_TYPE_DEVICE_DATALINK_SETTING_M5,
    MENU_TYPE_DEVICE_INFO,
    MENU_TYPE_DEVICE_RESET,
    MENU_TYPE_DEVICE_REGISTER,
    MENU_TYPE_DEVICE_RADIO_STATION_SETTING,
    MENU_TYPE_DEVICE_WIFI_SETTING,
    MENU_TYPE_DEVICE_REMOTER_UPLOAD,
    MENU_TYPE_DEVICE_DIASTIMETER,
    MENU_TYPE_DEVICE_EXTANTENNATYPE,

    MENU_TYPE_SURVEY_POINT_SURVEY(200),
    /**
     * Inserting a constant inside a band shifts the value of every later constant in that band,
     * which changes which constant a stored number resolves to.
     */
    MENU_TYPE_SURVEY_POINT_STATEOUT,
    MENU_TYPE_SURVEY_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ROAD_STATEOUT,
    MENU_TYPE_SURVEY_ELEVATION_STATEOUT,
    MENU_TYPE_SURVEY_GEOLOGY_STATEOUT,
    MENU_TYPE_SURVEY_CURVE_STATEOUT,
    MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ELECTRIC,
    MENU_TYPE_SURVEY_SCANANDGO,
    MENU_TYPE_SURVEY_VIEWINGOOGLEEARTH,

    MENU_TYPE_SETTING_COORD_SYSTEM(250),
    MENU_TYPE_SETTING_RECORD,
    MENU_TYPE_SETTING_DISPLAY,
    MENU_TYPE_SETTING_SYSTEM,
    MENU_TYPE_SETTING_SURVEY_RCET,
    MENU_TYPE_SETTING_LAYERS,
    MENU_TYPE_SETTING_MAP,
    MENU_TYPE_SETTING_CLOUD,
    MENU_TYPE_SETTING_ADMIN,

    MENU_TYPE_ADJUST_CONVERT(300),
    MENU_TYPE_ADJUST_STATION,
    MENU_TYPE_ADJUST_SENSOR,
    MENU_TYPE_ADJUST_DIASTIMETER,
    MENU_TYPE_DISTO_SETUP,

    MENU_TYPE_TOOLS_INPUT(400),
    MENU_TYPE_TOOLS_COORD_CONVERSION,
    MENU_TYPE_TOOLS_ANGLE_CONVERSION,
    MENU_TYPE_TOOLS_AZIMUTH_DIST,
    MENU_TYPE_TOOLS_ANGLE_OFFSET,
    MENU_TYPE_TOOLS_DISTANCE,
    MENU_TYPE_TOOLS_INTERSECT_ANGLE,
    MENU_TYPE_TOOLS_AREA,
    MENU_TYPE_TOOLS_COORD_CALCULATE,
    MENU_TYPE_TOOLS_SURVEY_CALCULATE,
    MENU_TYPE_TOOLS_CALCULATOR,

    //THREE_LEVEL
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO(500),
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_UBLOX,
    MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION,

    MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY(600),
    MENU_TYPE_TOOLS_CAD_ENTITYLIST,
    MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY,
    MENU_TYPE_TOOLS_INPUT_ROAD_LIBRARY,
    MENU_TYPE_TOOLS_INPUT_CUTVE_LIBRARY,

    MENU_TYPE_TOOLS_COORD_CALCULATE_4PT(700),
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER,
    ;

    /**
     * Takes the counter's current value and then advances it. For example,
     * MENU_TYPE_SURVEY_POINT_SURVEY(200) leaves the counter at 201, so
     * MENU_TYPE_SURVEY_POINT_STATEOUT gets 201.
     */
    MenuType() {
        // Auto-increment value
        value = ValueCounter.nextOrdinalValue++;
    }

    /**
     * Moves the counter so that the next implicit constant follows this one.
     */
    MenuType(int value) {
        this.value = value;
        // Following constants continue after this value
        ValueCounter.nextOrdinalValue = value + 1;
    }

    public int getValue() {
        return value;
    }

    private final int value;

    // Utility method to enable conversion from integer to enum
    public static MenuType fromValue(int value) {
        MenuType[] s = MenuType.class.getEnumConstants();
        // The fast path indexes by ordinal, so it hits directly only for values 0 to 6, where
        // ordinal and value match. For 50, index 50 holds a setting constant whose value is 256,
        // so the scan runs and finds MENU_TYPE_PROJECT_MANAGE.
        if(value < s.length && value >= 0 && s[value].value == value) {
            return s[value];
        } else {
            for (MenuType item : s) {
                if(item.value == value) {
                    return item;
                }
            }
        }
        // Unused gaps such as 7 or 62 reach here, as do negative values.
        throw new IllegalArgumentException("No enum " + MenuType.class + " with value " + value);
    }

    private static class ValueCounter {
        /**
         * Starts at 0 and is changed only by the constructors, as the constants are created in
         * declaration order.
         */
        private static int nextOrdinalValue =  0;
    };
}
