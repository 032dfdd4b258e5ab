package com.bratania.cube;

/**
 * Public fields with no checks. label starts as an empty string, not null.
 */
public class ConfigHolder
{
    public String label = "";
    public int indexA = 0;
    public int indexB = 0;
}
