/*
 * Layout item for text entry whose defaults are a maximum length of 5, empty input allowed and an
 * empty list of code entries.
 */
package com.bratania.cube.export;

import java.util.ArrayList;

public class FormItem extends LayoutItem
{
    public int maxLength = 5;
    public String placeholder;
    public boolean allowEmpty = true;
    public String format;
    public String unit;
    public String defaultValue;
    public String pattern;
    public ArrayList<CodeEntry> codes = new ArrayList<CodeEntry>();
}
