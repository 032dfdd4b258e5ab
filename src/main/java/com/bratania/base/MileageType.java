/*
 * Defines five mileage display styles, each carrying an integer code, and turns a mileage number
 * into text in the chosen style. Codes come from a counter that each constructor advances, so they
 * run 0 to 4 in declaration order.
 */
package com.bratania.base;

import com.bratania.format.Formats;

public enum MileageType {
	Mileage_TYPE_0(0),
	Mileage_TYPE_K,
	Mileage_TYPE_KD,
	Mileage_TYPE_000,
	Mileage_TYPE_00;

	private final int value;

	private MileageType() {
		value = OrdinalCounter.nextOrdinal++;
	}

	private MileageType(int value) {
		this.value = value;
		OrdinalCounter.nextOrdinal = value + 1;
	}

	/**
	 * The counter sits in a nested class because an enum constructor may not read or write the
	 * enum's own non-constant static fields.
	 */
	private static class OrdinalCounter {
		private static int nextOrdinal = 0;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Tries the constant at index value first, then searches by code, and falls back to
	 * Mileage_TYPE_0 for any unknown code.
	 */
	public static MileageType fromValue(int value) {
		MileageType[] values = MileageType.class.getEnumConstants();
		if ((value < values.length) && (value >= 0) && (values[value].value == value)) {
			return values[value];
		}
		for (MileageType member : values) {
			if (member.getValue() == value) {
				return member;
			}
		}

		return Mileage_TYPE_0;
	}

	/**
	 * Example: 12345.678 in Mileage_TYPE_K gives "K12+" followed by the remainder 345.678
	 * formatted with "%.3f".
	 */
	public String formatMileage(double mileageValue) {
		switch (this) {
		case Mileage_TYPE_0:
			return Formats.format("%.3f", mileageValue);
		case Mileage_TYPE_K:
			return "K" + (int) (mileageValue / 1000.0f) + "+"
					+ Formats.format("%.3f", mileageValue % 1000.0f);
		case Mileage_TYPE_KD:
			return "DK" + (int) (mileageValue / 1000.0f) + "+" + Formats.format("%.3f", mileageValue % 1000.0f);
		case Mileage_TYPE_000:
			return (int) (mileageValue / 1000.0f) + "+"
					+ Formats.format("%.3f", mileageValue % 1000.0f);
		case Mileage_TYPE_00:
			return (int) (mileageValue / 100.0f) + "+"
					+ Formats.format("%.3f", mileageValue % 100.0f);
		}
		return Formats.format("%.3f", mileageValue);
	}
}
