/*
 * Transform methods, each with a fixed integer code. fromCode scans the values and maps any
 * unknown code to rs_transf_NotValid; for example, 7 gives rs_transf_NotValid.
 */
package com.bratania.geodesy;

public enum TransformType {
	rs_transf_NotValid(0),
	rs_transf_Helmert(1),
	rs_transf_StandardMolodensky(2),
	rs_transf_CS_Italy(3);
	
	private final int code;
	
	private TransformType(int code) {
		this.code = code;
	}
	
	public static TransformType fromCode(int code) {
		for (TransformType type : TransformType.values())
		{
			if (type.getCode() == code) return type;
		}
		return TransformType.rs_transf_NotValid;
	}

	public int getCode() {
		return this.code;
	}
}
