package com.bratania.format;

import com.bratania.common.format.ValueType;

import java.util.HashMap;

/**
 * Named, typed side results of a conversion (grid name, out-of-grid flags, grid limits).
 * Readers that need a consistent set synchronize on the store.
 */
public class KeyValueStore
{
    private final HashMap<String, StoredValue> values = new HashMap<String, StoredValue>();

    public synchronized void putBoolean(String key, boolean value)
    {
        values.put(key, new StoredValue(ValueType.eciidtBoolean, value));
    }

    public synchronized void putDouble(String key, double value)
    {
        values.put(key, new StoredValue(ValueType.eciidtFloat, value));
    }

    public synchronized void putString(String key, String value)
    {
        values.put(key, new StoredValue(ValueType.eciidtString, value));
    }

    /**
     * @return the value stored under key with the given type, or null
     */
    public synchronized StoredValue getValue(String key, ValueType type)
    {
        StoredValue stored = values.get(key);
        return (stored != null && stored.type == type) ? stored : null;
    }

    public synchronized void remove(String key)
    {
        values.remove(key);
    }

    public synchronized void clear()
    {
        values.clear();
    }

    /**
     * Replaces the content by that of other
     */
    public void copyFrom(KeyValueStore other)
    {
        HashMap<String, StoredValue> copy;
        synchronized (other)
        {
            copy = new HashMap<String, StoredValue>(other.values);
        }
        synchronized (this)
        {
            values.clear();
            values.putAll(copy);
        }
    }
}
