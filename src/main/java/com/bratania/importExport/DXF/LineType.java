/*
 * Describes the five DXF line types that the exporter writes to the LTYPE table: code 2 dashed, 3
 * dot, 4 dash-dot, 5 divide, and code 1 or any other code solid. ofCode builds a new instance on
 * each call, and values() returns the five types in code order.
 */
package com.bratania.importExport.DXF;

public class LineType {

	private String name = "";
	private int flags = 0;
	private String description = "";
	private double patternLength = 0.0;
	private double[] dashPattern = null;

	public static final LineType ofCode(int typeId) {
		LineType type = new LineType();

		switch (typeId) {
		case 2: // Dashed
			type.name           = "HIDDEN";
			type.flags          = 0;
			type.description    = "Hidden __ __ __ __ __ __";
			// Pattern length is the sum of the absolute element lengths: 0.25 + 0.125 = 0.375.
			type.patternLength  = 0.375;
			// In a DXF dash pattern a positive value is a dash, a negative value is a gap and 0 is
			// a dot.
			type.dashPattern    = new double[] {0.25, -0.125};
			break;
		case 3: // Point
			type.name           = "DOT";
			type.flags          = 0;
			type.description    = "Dot . . . . . . . . . . ";
			type.patternLength  = 0.25;
			type.dashPattern    = new double[] {0.00, -0.25};
			break;
		case 4: // Dash-dot
			type.name           = "DASHDOT";
			type.flags          = 0;
			type.description    = "Dash dot __ . __ . __ . ";
			type.patternLength  = 1.0;
			type.dashPattern    = new double[] {0.50, -0.25, 0.0, -0.25};
			break;
		case 5: // Divide
			type.name           = "DIVIDE";
			type.flags          = 0;
			type.description    = "Divide ____ . . ____ . .";
			type.patternLength  = 1.25;
			// Six elements whose absolute lengths add up to 0.5 + 3 × 0.25 = 1.25.
			type.dashPattern    = new double[] {0.50, -0.25, 0.0, -0.25, 0.0, -0.25};
			break;
		default: // Solid
			type.name           = "CONTINUOUS";
			type.flags          = 0;
			type.description    = "Solid line";
			type.patternLength  = 0.0;
			// A null pattern makes the exporter write zero elements and no group 49 values.
			type.dashPattern    = null;
			break;
		}
		return type;
	}

	public static LineType[] values() {
		return new LineType[]{
				LineType.ofCode(1),
				LineType.ofCode(2),
				LineType.ofCode(3),
				LineType.ofCode(4),
				LineType.ofCode(5)
		};
	}

	public final String getName() {
		return name;
	}

	public int getFlags() {
		return flags;
	}

	public String getDescription() {
		return description;
	}

	public double getPatternLength() {
		return patternLength;
	}

	public double[] getDashPattern() {
		return dashPattern;
	}

}
