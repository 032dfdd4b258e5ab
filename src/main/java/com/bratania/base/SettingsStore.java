package com.bratania.base;

import java.util.HashMap;

/**
 * Screen settings kept for the life of the process, by key. The survey screen stores its map mode,
 * follow-me and e-compass choices here.
 */
public class SettingsStore {
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/** The stored value, or defaultValue when the key holds none. */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object value = values.get(key);
		return (value == null) ? defaultValue : (T) value;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return get(key, Boolean.valueOf(defaultValue)).booleanValue();
	}
}
