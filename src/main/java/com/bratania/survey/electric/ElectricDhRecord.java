package com.bratania.survey.electric;

/**
 * A power line section point, stored as one row of Electric_Data_DH. Each coded field has its
 * display text beside it (typeNote, linkCodeNote, poleTypeNote, gouTypeNote).
 */
public class ElectricDhRecord {
	public String name = "";
	public int type;
	public String typeNote = "";
	public int index;
	public int linkCode;
	public String linkCodeNote = "";
	public int poleType;
	public String poleTypeNote = "";
	public double addHeight;
	public String glAngleOrLength = "";
	public String glWidth = "";
	public int gouType;
	public String gouTypeNote = "";
	public String startJ = "";
	public String endJ = "";
	public String ptAfterSel = "";
	public String ptBeforSel = "";
	public String gpsId = "";
	public String hostImei = "";
}
