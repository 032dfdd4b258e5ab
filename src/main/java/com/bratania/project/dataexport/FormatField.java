/*
 * Defines the point fields an export can carry, each with a numeric code and a label for display.
 * The codes are assigned while the constants are created. The no-argument constructor takes the
 * next number from a shared counter. The int constructor pins a code and moves the counter past
 * it, so codes run in declaration order with a jump wherever a number is given. fromValue maps a
 * stored code back to its constant, falling back to FORMAT_FIELD_NULL, and toString supplies the
 * label from string resources.
 */
package com.bratania.project.dataexport;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;

/**
  * 字段类型。
 */
public enum FormatField {

    /**
     * 空字段。按取值查找不到对应字段时返回该值。
     */
    FORMAT_FIELD_NULL(-1),

    /**
     * 点名字段。
     */
    FORMAT_FIELD_NAME,
    /**
     * 点编码字段。
     */
    FORMAT_FIELD_CODE,
    /**
     * 纬度字段。
     */
    FORMAT_FIELD_LATITUDE,
    /**
     * 经度字段。
     */
    FORMAT_FIELD_LONGITUDE,
    /**
     * 高度字段。
     */
    FORMAT_FIELD_ALTITUDE,
    /**
     * 北坐标字段。
     */
    FORMAT_FIELD_NORTH,
    /**
     * 东坐标字段。
     */
    FORMAT_FIELD_EAST,
    /**
     * 高程字段。
     */
    FORMAT_FIELD_ELEVATION,
    /**
     * 解算卫星数量字段。
     */
    FORMAT_FIELD_SOLUTION_NUM,
    /**
     * 跟踪卫星数量字段。
     */
    FORMAT_FIELD_TRACKED_SATE_NUM,
    /**
     * HRMS字段。水平精度。
     */
    FORMAT_FIELD_HRMS,
    /**
     * VRMS字段。垂直精度。
     */
    FORMAT_FIELD_VRMS,
    /**
     * PDOP字段。三维精度因子。
     */
    FORMAT_FIELD_PDOP,
    /**
     * HDOP字段。水平精度因子。
     */
    FORMAT_FIELD_HDOP,
    /**
     * VDOP字段。垂直精度因子。
     */
    FORMAT_FIELD_VDOP,
    /**
     * 解状态字段。
     */
    FORMAT_FIELD_SOLUTION_STATE,
    /**
     * 差分延迟字段。
     */
    FORMAT_FIELD_DIFF_DELAY,
    /**
     * 本地日期。
     */
    FORMAT_FIELD_LOCAL_DATE,
    /**
     * 本地时间。
     */
    FORMAT_FIELD_LOCAL_TIME,
    /**
     * UTC日期。
     */
    FORMAT_FIELD_UTC_DATE,
    /**
     * UTC时间。
     */
    FORMAT_FIELD_UTC_TIME,
    /**
     * 天线高字段。
     */
    FORMAT_FIELD_ANTENNA_HEIGHT,
    /**
     * 基准站距离字段。
     */
    FORMAT_FIELD_REF_DISTANCE,
    /**
     * 速度字段。
     */
    FORMAT_FIELD_SPEED,
    /**
     * 方向字段。
     */
    FORMAT_FIELD_HEADING,
    /**
     * 倾斜改正字段。
     */
    FORMAT_FIELD_INCLINATION_CORRECTION(40),
    /**
     * 倾斜角度字段。
     */
    FORMAT_FIELD_INCLINED_ANGLE,
    /**
     * 投影角度字段。
     */
    FORMAT_FIELD_PROJECTED_ANGLE,
    /**
     * X方向的改正数。
     */
    FORMAT_FIELD_CORRECTION_X,
    /**
     * Y方向的改正数。
     */
    FORMAT_FIELD_CORRECTION_Y,
    /**
     * 高程方向的改正数。
     */
    FORMAT_FIELD_CORRECTION_H,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CXX,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CXY,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CXZ,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CYX,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CYY,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CYZ,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CZX,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CZY,
    /**
     * 协方差矩阵。
     */
    FORMAT_FIELD_COVARIANCE_CZZ;

    /**
     * Takes the counter's current value as this constant's code and advances it, so each constant
     * declared without an argument gets one more than the one before it. FORMAT_FIELD_NAME gets 0
     * because FORMAT_FIELD_NULL left the counter at 0, and FORMAT_FIELD_HEADING ends up with 24.
     */
    FormatField() {
        this.value = OrdinalCounter.nextOrdinal++;
    }

    /**
     * Fixes the code explicitly and restarts the counter at v + 1 for the constants that follow.
     * FORMAT_FIELD_INCLINATION_CORRECTION(40) makes FORMAT_FIELD_INCLINED_ANGLE 41, and so on up
     * to FORMAT_FIELD_COVARIANCE_CZZ at 54, leaving codes 25 to 39 with no constant.
     */
    FormatField(int v) {
        this.value = v;
        OrdinalCounter.nextOrdinal = v + 1;
    }

    /**
     * The numeric code, which is not the same as ordinal(): FORMAT_FIELD_NAME has ordinal 1 but
     * code 0, and from FORMAT_FIELD_INCLINATION_CORRECTION on the gap is larger. Anything stored
     * or compared as a number should use this value.
     */
    private final int value;

    /**
     * Returns the code that fromValue accepts, so getValue and fromValue round-trip for every
     * constant.
     */
    public int getValue() {
        return value;
    }

    /**
     * Resolves a code to its constant. Unknown codes, including those in the 25 to 39 gap and
     * anything above 54, give FORMAT_FIELD_NULL rather than null, so callers need no null check.
     */
    public static FormatField fromValue(int value) {
        // getEnumConstants lists the constants in declaration order, with FORMAT_FIELD_NULL at
        // position 0.
        final FormatField[] enumConstants = FormatField.class.getEnumConstants();
        // Tries the position equal to the code first and accepts it only when that constant really
        // carries the code. The bounds check keeps negative codes such as -1, and codes past the
        // last position, away from the array index.
        if (value < enumConstants.length && value >= 0 && enumConstants[value].value == value) {
            return enumConstants[value];
        }
        // Otherwise scans every constant in order. For example, fromValue(41) walks to
        // FORMAT_FIELD_INCLINED_ANGLE, and fromValue(-1) finds FORMAT_FIELD_NULL itself.
        for (final FormatField e : enumConstants) {
            if (e.value == value) {
                return e;
            }
        }
        return FORMAT_FIELD_NULL;
    }

    /**
     * @brief 所有字段的描述信息。
     * @return 该值为界面中使用的字段名称。
     */
    @Override
    public String toString() {
        // FORMAT_FIELD_NULL is the only constant without a case below, so its label is this empty
        // string.
        String ret = "";
        // Looks the label up through AppHelper on every call instead of caching it, passing the
        // Android string resource id for each field. A new constant needs its own case here, or it
        // shows an empty label.
        switch (this) {
            case FORMAT_FIELD_NAME:
                ret = AppHelper.getResString(R.string.label_point_detail_name);
                break;
            case FORMAT_FIELD_CODE:
                ret = AppHelper.getResString(R.string.label_point_detail_code);
                break;
            case FORMAT_FIELD_LATITUDE:
                ret = AppHelper.getResString(R.string.label_point_detail_latitude);
                break;
            case FORMAT_FIELD_LONGITUDE:
                ret = AppHelper.getResString(R.string.label_point_detail_longitude);
                break;
            case FORMAT_FIELD_ALTITUDE:
                ret = AppHelper.getResString(R.string.label_point_detail_altitude);
                break;
            case FORMAT_FIELD_NORTH:
                ret = AppHelper.getResString(R.string.label_point_detail_north);
                break;
            case FORMAT_FIELD_EAST:
                ret = AppHelper.getResString(R.string.label_point_detail_east);
                break;
            case FORMAT_FIELD_ELEVATION:
                ret = AppHelper.getResString(R.string.label_point_detail_elevation);
                break;
            case FORMAT_FIELD_SOLUTION_NUM:
                ret = AppHelper.getResString(R.string.label_point_detail_solution_sate_num);
                break;
            case FORMAT_FIELD_TRACKED_SATE_NUM:
                ret = AppHelper.getResString(R.string.label_point_detail_tracked_sate_num);
                break;
            case FORMAT_FIELD_HRMS:
                ret = AppHelper.getResString(R.string.label_point_detail_hrms);
                break;
            case FORMAT_FIELD_VRMS:
                ret = AppHelper.getResString(R.string.label_point_detail_vrms);
                break;
            case FORMAT_FIELD_PDOP:
                ret = AppHelper.getResString(R.string.label_point_detail_pdop);
                break;
            case FORMAT_FIELD_HDOP:
                ret = AppHelper.getResString(R.string.label_point_detail_hdop);
                break;
            case FORMAT_FIELD_VDOP:
                ret = AppHelper.getResString(R.string.label_point_detail_vdop);
                break;
            case FORMAT_FIELD_SOLUTION_STATE:
                ret = AppHelper.getResString(R.string.label_point_detail_solution_state);
                break;
            case FORMAT_FIELD_DIFF_DELAY:
                ret = AppHelper.getResString(R.string.label_point_detail_diff_delay);
                break;
            case FORMAT_FIELD_LOCAL_DATE:
                ret = AppHelper.getResString(R.string.label_point_detail_localDate);
                break;
            case FORMAT_FIELD_LOCAL_TIME:
                ret = AppHelper.getResString(R.string.label_point_detail_localTime);
                break;
            case FORMAT_FIELD_UTC_DATE:
                ret = AppHelper.getResString(R.string.label_point_detail_utcDate);
                break;
            case FORMAT_FIELD_UTC_TIME:
                ret = AppHelper.getResString(R.string.label_point_detail_utcTime);
                break;
            case FORMAT_FIELD_ANTENNA_HEIGHT:
                ret = AppHelper.getResString(R.string.label_point_detail_antenna_height);
                break;
            case FORMAT_FIELD_REF_DISTANCE:
                ret = AppHelper.getResString(R.string.label_point_detail_ref_distance);
                break;
            case FORMAT_FIELD_SPEED:
                ret = AppHelper.getResString(R.string.label_point_detail_speed);
                break;
            case FORMAT_FIELD_HEADING:
                ret = AppHelper.getResString(R.string.label_point_detail_heading);
                break;
            case FORMAT_FIELD_INCLINATION_CORRECTION:
                ret = AppHelper.getResString(R.string.label_point_detail_inclination_correction);
                break;
            case FORMAT_FIELD_INCLINED_ANGLE:
                ret = AppHelper.getResString(R.string.label_point_detail_inclined_angle);
                break;
            case FORMAT_FIELD_PROJECTED_ANGLE:
                ret = AppHelper.getResString(R.string.label_point_detail_projected_angle);
                break;
            case FORMAT_FIELD_CORRECTION_X:
                ret = AppHelper.getResString(R.string.label_point_detail_correction_x);
                break;
            case FORMAT_FIELD_CORRECTION_Y:
                ret = AppHelper.getResString(R.string.label_point_detail_correction_y);
                break;
            case FORMAT_FIELD_CORRECTION_H:
                ret = AppHelper.getResString(R.string.label_point_detail_correction_h);
                break;
            case FORMAT_FIELD_COVARIANCE_CXX:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cxx);
                break;
            case FORMAT_FIELD_COVARIANCE_CXY:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cxy);
                break;
            case FORMAT_FIELD_COVARIANCE_CXZ:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cxz);
                break;
            case FORMAT_FIELD_COVARIANCE_CYX:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cyx);
                break;
            case FORMAT_FIELD_COVARIANCE_CYY:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cyy);
                break;
            case FORMAT_FIELD_COVARIANCE_CYZ:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_cyz);
                break;
            case FORMAT_FIELD_COVARIANCE_CZX:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_czx);
                break;
            case FORMAT_FIELD_COVARIANCE_CZY:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_czy);
                break;
            case FORMAT_FIELD_COVARIANCE_CZZ:
                ret = AppHelper.getResString(R.string.label_point_detail_covariance_czz);
                break;
        }
        return ret;
    }

    /**
     * 枚举构造函数不能访问枚举自身的静态字段，因此取值计数器放在嵌套类中。
     */
    private static class OrdinalCounter {
        /**
         * Starts at 0 and changes only while the constants are being created; once all are built
         * it holds 55, one past the last code.
         */
        private static int nextOrdinal = 0;
    }
}
