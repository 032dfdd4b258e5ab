package com.bratania.gnss;

/** Navigation update period. */
public final class UpdateRate {
	public final int periodMs;

	private UpdateRate(int periodMs) {
		this.periodMs = periodMs;
	}

	/** Periods under 50 ms (20 Hz) are raised to 50 ms. */
	public static UpdateRate fromPeriodMs(int periodMs) {
		return new UpdateRate(Math.max(50, periodMs));
	}
}
