package com.bratania.bingandroid;

/**
 * Represents an enabled flag.
 */
public class EnabledFlag {
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}
}
