/*
 * Holds a name, a note and an integer type; note has a setter but no getter.
 */
package com.bratania.cube.export;

public class TypedItem {
	private String name;
	private String note;
	private int type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
