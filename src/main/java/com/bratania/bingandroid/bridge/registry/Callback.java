package com.bratania.bingandroid.bridge.registry;

// Marker for listeners that are looked up through a ServiceLocator.
public interface Callback {

}
