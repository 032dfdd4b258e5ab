/*
 * Converts angles between double degrees and text in six layouts: degree.minute-second digits,
 * colon-separated D:MM:SS, D°MM′SS″ with symbols, decimal degrees, total seconds and radians.
 * AngleFormat ties each layout to an integer code, and the int overloads resolve that code through
 * fromCode before delegating to the enum versions. format splits the absolute value into degrees,
 * minutes and seconds, carries rounding overflow upward, builds a printf-style pattern for the
 * chosen layout and prepends the sign last. parse reverses each layout, taking the sign from the
 * degree part.
 */
package com.bratania.base;

import com.bratania.format.Formats;
import java.util.Locale;

/**
 * 角度有关计算
 */
public final class AngleConverter {

    /**
     * 角度的显示格式
     */
    public enum AngleFormat {
        /**
         * 十进位分秒格式
         */
        FORMAT_ANGLE_DU_DECIMAL_DMS(0),
        /**
         * 冒号分隔分秒格式
         */
        FORMAT_ANGLE_DU_COLONSEP_DMS(1),
        /**
         * 工业标准分秒格式
         */
        FORMAT_ANGLE_DU_STANDARD_DMS(2),
        /**
         * 十进位度格式
         */
        FORMAT_ANGLE_DU_DECIMALDEGREES(3),
        /**
         * 秒的格式
         */
        FORMAT_ANGLE_DU_SECONDS(4),
        /**
         * 弧度格式
         */
        FORMAT_ANGLE_DU_RADIANS(5);

        /**
         * Numeric code used by the int overloads; each constant's code equals its position in the
         * declaration, 0 to 5.
         */
        private final int code;

        private AngleFormat(int code) {
            this.code = code;
            ValueHolder.value = code + 1;
        }

        public int getCode() {
            return code;
        }

        public static AngleFormat fromCode(int code) {
            AngleFormat[] values = AngleFormat.class.getEnumConstants();
            // Codes match declaration order, so the indexed lookup succeeds directly; the scan
            // below runs only if that stops holding, and an unknown code such as 6 or -1 ends in
            // IllegalArgumentException.
            if ((code < values.length) && (code >= 0) && values[code].code == code) {
                return values[code];
            }
            for (AngleFormat v : values) {
                if (v.code == code) {
                    return v;
                }
            }
            throw new IllegalArgumentException("No enum " + AngleFormat.class
                    + " with value " + code);
        }

        private static class ValueHolder {
            private static int value = 0;
        }
    }


    /**
     * 将double的角度转换成String输出
     *
     * @param Angle        被转换的角度
     * @param AngleFormat  输出格式
     * @param DecimalDigit 小数点位数
     * @return 当前角度的相应格式的String
     */
    public static String format(double Angle, AngleFormat AngleFormat, int DecimalDigit) {
        // 是否为负角
        boolean Minus = ((Angle < 1e-9) && (Math.abs(Angle) > 1e-9));
        // Each switch branch leaves the unsigned text here and the sign is added afterwards; Minus
        // above is set only for angles below -1e-9, so -1e-12 prints without a minus.
        String tmpStr;

        // 角度
        double Degree = Math.floor(Math.abs(Angle));

        // 角度的绝对值
        double AbsAngle = Math.abs(Angle);

        // Holds decimal minutes for now: for 30.5 degrees the fraction 0.5 times 60 gives 30, so
        // Minute becomes 30 and Second becomes 0.0 times 60, which is 0.
        double Second = (AbsAngle - (int) Degree) * 60.0;
        // 分
        double Minute = Math.floor(Second);
        // 秒
        Second = (Second - (int) Minute) * 60.0;

        // Carries seconds that round to 60 into the minute, and minutes that reach 60 into the
        // degree: 10.99999999 gives Minute 59 and Second about 59.999964, within 1e-4 of 60, so
        // the result becomes 11 degrees 0 minutes 0 seconds instead of showing 60 seconds.
        if (Math.abs(Second - 60) < 1e-4) {
            Minute = Minute + 1.0;
            Second = 0.0;

            if (Math.abs(Minute - 60) < 1e-4) {
                Degree = Degree + 1.0;
                Minute = 0.0;
            }
        }

        if (Math.abs(Second - 60.0) < 1e-5) {
            Minute = Minute + 1.0;
            Second = 0.0;
        }

        if (Math.abs(Minute - 60.0) < 1e-5) {
            Degree = Degree + 1.0;
            Minute = 0.0;
        }

        switch (AngleFormat) {
            // Seconds are padded to DecimalDigit+3 characters with DecimalDigit decimals (pattern
            // %05.2f for 2), so 30.5 with 2 digits becomes 30:30:00.00.
            case FORMAT_ANGLE_DU_COLONSEP_DMS:
                tmpStr = "";
                tmpStr += Formats.format(
                        Locale.CHINESE,
                        "%%0%d.%d",
                        (DecimalDigit + 3), DecimalDigit);

                tmpStr += "f";
                tmpStr = Formats.format(Locale.CHINESE, tmpStr, Second);
                tmpStr = Formats.format(Locale.CHINESE, "%d:%02d:%s", (int) Degree, (int) Minute, tmpStr);
                break;

            case FORMAT_ANGLE_DU_DECIMAL_DMS:
                tmpStr = "";
                tmpStr += Formats.format(
                        Locale.CHINESE,
                        "%%0%d.%d",
                        (DecimalDigit + 3), DecimalDigit);

                tmpStr += "f";
                tmpStr = Formats.format(Locale.CHINESE, tmpStr, Second);
                String tmpStr2 = "";

                // Drops the decimal point from the seconds text so minutes and seconds become
                // plain digits after the degree point: 30.5 with 2 digits gives seconds 00.00,
                // then 0000, then 30.300000, which parse splits back two digits at a time.
                for (int i = 0; i < tmpStr.length(); i++) {
                    char oneChar = tmpStr.charAt(i);
                    if (oneChar != '.')
                        tmpStr2 += oneChar;
                }

                tmpStr = tmpStr2;
                tmpStr = Formats.format(Locale.CHINESE, "%d.%02d%s", (int) Degree, (int) Minute, tmpStr);
                break;

            // Degree, minute and second values are each followed by the °, ′ and ″ characters,
            // e.g. 30°30′00.00″ for 30.5 with 2 digits.
            case FORMAT_ANGLE_DU_STANDARD_DMS:
                tmpStr = "%d%s%02d%s";
                tmpStr += Formats.format(Locale.CHINESE, "%%0%d.%d", (DecimalDigit + 3), DecimalDigit);
                tmpStr += "f%s";
                tmpStr = Formats.format(
                        Locale.CHINESE,
                        tmpStr,
                        (int) Degree, "\u00b0", (int) Minute, "\u2032", Second, "\u2033");
                break;

            // Prints four more decimals than DecimalDigit in a width of DecimalDigit+7: 2 digits
            // gives %09.6f, so 30.5 becomes 30.500000.
            case FORMAT_ANGLE_DU_DECIMALDEGREES:
                tmpStr = "";
                tmpStr += Formats.format(
                        Locale.CHINESE,
                        "%%0%d.%d",
                        (DecimalDigit + 7), (DecimalDigit + 4));

                tmpStr += "f";
                tmpStr = Formats.format(Locale.CHINESE,
                        tmpStr,
                        AbsAngle);
                break;

            // Always ten decimals; DecimalDigit is not used here.
            case FORMAT_ANGLE_DU_RADIANS:
                tmpStr = "%.10f";
                tmpStr = Formats.format(Locale.CHINESE, tmpStr, AbsAngle * Math.PI / 180.0);
                break;

            // Total seconds with DecimalDigit decimals: 30.5 gives 109800.00 for 2 digits.
            case FORMAT_ANGLE_DU_SECONDS:
                tmpStr = "%.";
                tmpStr += Formats.format(Locale.CHINESE, "%d", (DecimalDigit));
                tmpStr += "f";
                tmpStr = Formats.format(
                        Locale.CHINESE,
                        tmpStr,
                        AbsAngle * 3600);
                break;

            // Same degree.minute-second layout as FORMAT_ANGLE_DU_DECIMAL_DMS, with Locale.ENGLISH
            // in the final step.
            default:
                tmpStr = "";
                tmpStr += Formats.format(Locale.CHINESE, "%%0%d.%d", (DecimalDigit + 3), DecimalDigit);
                tmpStr += "f";
                tmpStr = Formats.format(Locale.CHINESE, tmpStr, Second);
                // tmpStr2 is the variable declared in the DECIMAL_DMS case; all cases share the
                // switch's scope, so it is only reassigned here.
                tmpStr2 = "";

                for (int i = 0; i < tmpStr.length(); i++) {
                    char oneChar = tmpStr.charAt(i);
                    if (oneChar != '.')
                        tmpStr2 += oneChar;
                }

                tmpStr = tmpStr2;
                tmpStr = Formats.format(Locale.ENGLISH, "%d.%02d%s", (int) Degree, (int) Minute, tmpStr);
                break;
        }

        // 当为负角度的时候...
        if (Minus)
            tmpStr = Formats.format(Locale.ENGLISH, "-%s", tmpStr);

        return tmpStr;
    }

    /**
     * 按格式代码将double的角度转换成String输出
     *
     * @param Angle        被转换的角度
     * @param AngleFormat  输出格式
     * @param DecimalDigit 小数点位数
     * @return 当前角度的相应格式的String
     */
    public static String format(double Angle, int AngleFormat, int DecimalDigit) {
        // Resolves the code through fromCode, so an unknown code throws IllegalArgumentException
        // before any formatting.
        return format(Angle, AngleConverter.AngleFormat.fromCode(AngleFormat), DecimalDigit);
    }

    /**
     * 将String的角度转换成double输出
     *
     * @param AngleStr    被转换的角度
     * @param AngleFormat 输入格式
     * @return 当前角度的相应格式的double
     */
    public static double parse(String AngleStr, AngleFormat AngleFormat) {
        // 是否为负角
        boolean Minus = false;
        double Degree, Angle;

        // Null or empty text yields 0.0 for every format.
        if ((AngleStr == null) || (AngleStr.isEmpty())) {
            return 0.0;
        }

        switch (AngleFormat) {

            case FORMAT_ANGLE_DU_COLONSEP_DMS:
                // Missing minute or second fields become empty strings, which are handed to
                // parseDouble with 0.0 as the fallback.
                String[] AngleStrs = AngleStr.split(":");
                // 度
                String DegreeStr = AngleStrs.length > 0 ? AngleStrs[0] : "";
                // 十进制的分
                String DecimalStrs = AngleStrs.length > 1 ? AngleStrs[1] : "";
                // 秒
                String SecondStrs = AngleStrs.length > 2 ? AngleStrs[2] : "";

                // a minus sign before the degrees applies to minutes and seconds too
                Minus = DegreeStr.trim().startsWith("-");
                // The sign is read from the degree text rather than its value, so -0:30:00 still
                // comes out negative; the magnitude is summed first and negated once.
                Angle = Math.abs(NumberUtils.parseDouble(DegreeStr, 0.0d));
                Angle += NumberUtils.parseDouble(DecimalStrs, 0.0d) / 60;
                Angle += NumberUtils.parseDouble(SecondStrs, 0.0d) / 3600;
                if (Minus) {
                    Angle = -Angle;
                }
                break;

            case FORMAT_ANGLE_DU_DECIMAL_DMS:
                Angle = NumberUtils.parseDouble(AngleStr, 0.0d);

                // '-' 是否在角度前面
                if (Angle < 1e-10) {
                    // Values below 1e-10, zero included, are flagged negative and flipped, so the
                    // digit splitting below works on the magnitude.
                    Minus = true;
                    Angle = -Angle;
                }
                if (Math.abs(Angle) > 1e-9) {
                    // Reads the digits as DDD.MMSSss: each step takes the integer part, then
                    // shifts the next two digits left by multiplying the remainder by 100; the
                    // added 1e-12 lifts products that land just below a whole number so the int
                    // cast keeps the intended digit.
                    Angle = Angle + 1e-12;
                    Degree = (int) Angle;
                    Angle = (Angle - Degree) * 100.0 + 1e-12;
                    double Minute = (int) Angle;
                    Angle = (Angle - Minute) * 100.0 + 1e-12;
                    double Second = (int) Angle;
                    Angle = (Angle - Second) * 100.0;
                    // Example: 30.300000 gives Degree 30, Minute 30, Second 0 and hundredths 0, so
                    // the result is 30 + 30/60 = 30.5; digits past the hundredths add fractions of
                    // a hundredth of a second.
                    Angle = (Degree) + (Minute) / 60.0 + (Second) / 3600.0 + (Angle) / 360000.0;
                } else {
                    // 过小的角度按0处理
                    Angle = 0.0;
                }
                if (Minus) {
                    Angle = -Angle;
                }
                break;

            case FORMAT_ANGLE_DU_STANDARD_DMS:
                int DegreeSymbolIndex = AngleStr.indexOf("\u00b0");
                // 度
                String DegreeStr1 = "";
                // 分
                String MinuteStr1 = "";
                // 秒
                String SecondStr1 = "";
                // Without a degree sign the whole text is degrees; without a minute sign
                // everything after the degree sign is read as minutes.
                if (DegreeSymbolIndex != -1) {
                    DegreeStr1 = AngleStr.substring(0, DegreeSymbolIndex);
                    MinuteStr1 = AngleStr.substring(DegreeSymbolIndex + 1);

                    int MinuteSymbolIndex = MinuteStr1.indexOf("\u2032");
                    if (MinuteSymbolIndex != -1) {
                        SecondStr1 = MinuteStr1.substring(MinuteSymbolIndex + 1);
                        MinuteStr1 = MinuteStr1.substring(0, MinuteSymbolIndex);
                        SecondStr1 = SecondStr1.replace("\u2033", "");
                    }
                } else {
                    DegreeStr1 = AngleStr;
                }

                // As in the colon layout, a leading minus on the degree part negates the whole
                // sum, so 30°30′00.00″ gives 30.5 and -30°30′00.00″ gives -30.5.
                Minus = DegreeStr1.trim().startsWith("-");
                Angle = Math.abs(NumberUtils.parseDouble(DegreeStr1, 0.0d));
                Angle += NumberUtils.parseDouble(MinuteStr1, 0.0d) / 60;
                Angle += NumberUtils.parseDouble(SecondStr1, 0.0d) / 3600;
                if (Minus) {
                    Angle = -Angle;
                }
                break;

            // Divides total seconds by 3600, so 109800 becomes 30.5; the sign carries through
            // unchanged.
            case FORMAT_ANGLE_DU_SECONDS:
                Angle = NumberUtils.parseDouble(AngleStr, 0.0d);
                Angle /= 3600.0;
                break;

            // Converts radians to degrees by multiplying by 180/π.
            case FORMAT_ANGLE_DU_RADIANS:
                Angle = NumberUtils.parseDouble(
                        AngleStr, 0.0d);
                Angle = Angle * 180.0 / Math.PI;
                break;
            case FORMAT_ANGLE_DU_DECIMALDEGREES:
            default:
                Angle = NumberUtils.parseDouble(AngleStr, 0.0d);
                break;
        }
        return Angle;
    }

    /**
     * 按格式代码将String的角度转换成double输出
     *
     * @param AngleStr    被转换的角度
     * @param AngleFormat 输入格式
     * @return 当前角度的相应格式的double
     */
    public static double parse(String AngleStr, int AngleFormat) {
        // Unknown codes throw IllegalArgumentException from fromCode before any parsing.
        return parse(AngleStr, AngleConverter.AngleFormat.fromCode(AngleFormat));
    }
}
