/*
 * Lists radio protocol types, each with an integer code. A constant without an explicit code takes
 * the previous code plus one, so SATEL is 0 and UNKNOWN is 13.
 */
package com.bratania.device.data;

public enum RadioType {
	SATEL(0), PCC_4FSK, PCC_GMSK,TRIMTALK_450ST,SOUTH,TRIMTALK_450SP,HITARGET_9600,HITARGET_19200,
	TRIMTALK_II,TRIMTALK_III,SOUTH_19200,
	PC5,
	TRIMTALK_1,UNKNOWN;
	/**
	 * Holder class, because enum constructors cannot read the enum's own static fields.
	 */
	private static class IdCounter {
        private static int nextOrdinal = 0;
    }    
	private final int code;
    private RadioType() {
        code = IdCounter.nextOrdinal++;
    }	
    private RadioType(int _code) {
        code = _code;
        IdCounter.nextOrdinal=code+1;
    }
    public int getCode() {
        return code;
    }
}
