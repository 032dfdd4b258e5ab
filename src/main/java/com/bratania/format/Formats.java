package com.bratania.format;

import java.util.Locale;

/**
 * Some utility functions for parsing/formatting/string buffering
 */
public final class Formats
{
    /**
     * Format using the default locale
     *
     * @param source Source string
     * @param params Format arguments
     * @return Formatted string, or the source string if formatting fails
     */
    public static String format(String source, Object...params)
    {
        // Any failure, such as a bad pattern or a mismatched argument, is swallowed, so callers
        // cannot tell a failure from a result.
        try
        {
            // Uses the default locale, so digits and separators can vary by device.
            return String.format(source, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return source;//return the unchanged string
        }
    }

    /**
     * Format type in the specified locale
     *
     * @param loc Application locale
     * @param source Source string
     * @param params Format arguments
     * @return Formatted string, or the source string if formatting fails
     */
    public static String format(Locale loc, String source, Object...params)
    {
        try
        {
            return String.format(loc, source, params);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return source;//return the unchanged string
        }
    }

    /**
     * Name under which a data file is shipped in the app's assets; one copy serves every language.
     */
    public static String resolveAssetName(String name)
    {
        return name;
    }
}
