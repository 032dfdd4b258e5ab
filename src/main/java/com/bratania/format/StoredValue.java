/*
 * Pairs a ValueType tag with an untyped value; both are public and fixed once constructed.
 */
package com.bratania.format;

import com.bratania.common.format.ValueType;

/**
 * One typed value of a KeyValueStore
 */
public class StoredValue
{
    public final ValueType type;
    public final Object value;

    public StoredValue(ValueType type, Object value)
    {
        this.type = type;
        this.value = value;
    }
}
