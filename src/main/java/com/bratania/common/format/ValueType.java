package com.bratania.common.format;

/**
 * Type of a value held in a com.bratania.format.KeyValueStore
 */
public enum ValueType
{
    eciidtBoolean, eciidtFloat, eciidtString
}
