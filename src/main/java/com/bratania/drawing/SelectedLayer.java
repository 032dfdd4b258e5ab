/*
 * Holds the type and file path of a layer chosen for hit testing, plus the numeric type codes
 * stored in the config.
 */
package com.bratania.drawing;

public class SelectedLayer {
	public enum LayerType
	{
		ldtInvalid(-1),
		ldtSHP(1),
		ldtDXF(2);

		private int code;
		private LayerType(int value)
		{
			code = value;
		}
		public int getCode()
		{
			return code;
		}
		
		/**
		 * Unknown codes, including -1, map to ldtInvalid.
		 */
		public static LayerType fromCode(int value)
		{
			switch (value) {
			case 1:
				return ldtSHP;
			case 2:
				return ldtDXF;
			default:
				return ldtInvalid;
			}
		}
	}
	public LayerType layerType;
	public String path;
}
