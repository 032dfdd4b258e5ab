/*
 * Serializes an item by delegating to its own serialize() method, logging the result at info level
 * and returning it unchanged.
 */
package com.bratania.bingandroid.model;

import android.util.Log;

public class SerializationManager<T extends SerializableItem> {

    private String tag = "SerializationManager";

    public String serialize(T item) {
        // A null item throws NullPointerException here, before anything is logged.
        String result = item.serialize();

        Log.i(tag, "serialize() called with: iSerializable = [" + result + "]");
        return result;
    }

}
