/*
 * Lookup by class that every bridge uses to find its listener at delivery time; callers treat a
 * null result as no listener registered.
 */
package com.bratania.bingandroid.bridge.registry;

public interface ServiceLocator {
    Object getService(Class serviceClass);
}
