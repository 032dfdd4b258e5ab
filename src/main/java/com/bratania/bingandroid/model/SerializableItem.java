/*
 * Contract for objects that produce their own string form through serialize(), as used by
 * SerializationManager.
 */
package com.bratania.bingandroid.model;

public interface SerializableItem {
    String serialize();
}
