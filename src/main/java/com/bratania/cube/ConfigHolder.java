/*
 * Plain data holder with public mutable label, icon id and menu type, defaulting to empty and
 * zero.
 */
package com.bratania.cube;

public class ConfigHolder
{
    public String label = "";
    public int iconId = 0;
    public int menuType = 0;
}
