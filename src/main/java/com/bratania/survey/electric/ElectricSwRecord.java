package com.bratania.survey.electric;

/**
 * A power line survey point, stored as one row of Electric_Data_SW: name, type code, station,
 * the crossed object and its dimension text, the ground form and a note.
 */
public class ElectricSwRecord {
	public String name = "";
	public String code = "";
	public double mileage;
	public String object = "";
	public String objectNote = "";
	public String form = "";
	public String note = "";
	public String gpsId = "";
	public String hostImei = "";
}
