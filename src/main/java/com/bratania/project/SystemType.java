/*
 * Lists the three coordinate-system kinds with fixed integer values; fromValue turns a stored
 * number back into a constant.
 */
package com.bratania.project;

public enum SystemType {
	SYSTEM_TYPE_LOCAL(0),
	SYSTEM_TYPE_NETWORD_ZHD(1),
	SYSTEM_TYPE_RTCM(2)
	;
	private final int value;
	private SystemType(int value) {
			this.value = value;
			ValueHolder.nextValue = value + 1;
	}
	public int getValue(){ return value;}
	/**
	 * Tries the constant at index value first, then scans all constants; an unmatched number such
	 * as 7 falls back to SYSTEM_TYPE_LOCAL.
	 */
	public static SystemType fromValue(int value) {
			SystemType []array = SystemType.class.getEnumConstants();
			if( value < array.length && value >= 0 )
				if( array[value].value == value )
						return array[value];
			for( SystemType type : array )
				if(type.value == value)
							return type;
			return SYSTEM_TYPE_LOCAL;
	}
	private static class ValueHolder {
			private static int nextValue = 0;
	}

}
