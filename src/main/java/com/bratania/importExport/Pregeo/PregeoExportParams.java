/*
 * Holds the Pregeo export settings edited by ActivityPregeoExportParams and passed between screens
 * as JSON. Only @Expose fields are serialized. The constructor seeds today's date and fixed sample
 * values. Precision settings are stored as codes and converted to and from spinner indexes by the
 * get and set pairs.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.Calendar;

public final class PregeoExportParams {
	// Calendar section
	@Expose public int year;
	/**
	 * Zero-based, as Calendar.MONTH returns it; the screen adds 1 for display.
	 */
	@Expose public int month;
	@Expose public int day;

	@Expose public int protocolNumber;
	@Expose public String technicianName;
	@Expose public String qualification;

	// Province of the technician
	@Expose public String technicianProvince;

	// Cadastralid section
	@Expose public String catastralProvince;
	@Expose public String catastralComune;
	/**
	 * Returns the text between "(<" and ">)": in "MILANO (<F205>)", start 7 becomes 9 and end is
	 * 13, which gives "F205". It returns "" when "(<" is missing, or when ">)" is missing, since
	 * end is then -1.
	 */
	public String getComuneCode () {
		String res = "";
		String comuneAndCode = this.catastralComune;
		int start = comuneAndCode.indexOf("(<");
		int end = comuneAndCode.indexOf(">)");
		if (start >= 0) {
			start += 2;
			if (start <= end)
				res = (comuneAndCode.substring(start, end));
		}
		return (res);
	}
	/**
	 * Returns the text before "(<", trimmed, so "MILANO (<F205>)" gives "MILANO".
	 */
	public String getComuneName () {
		int start = this.catastralComune.indexOf("(<");
		return (start >= 0 ? this.catastralComune.substring(0, start) : this.catastralComune).trim();
	}
	@Expose public String sheetNumber;
	@Expose public String mapIds;

	@Expose public int avgZ;
	@Expose public int avgX;

	// Accuratezza - precisione
	@Expose public int linearPrecCode; //10, 100
	@Expose public int angularPrecCode; //200, 20

	/**
	 * Code 10 gives index 0 and any other code gives 1; this is the inverse of setLinearPrec for
	 * valid codes.
	 */
	public int getLinearPrecIndex () {
		return (this.linearPrecCode == 10 ? 0 : 1);
	}

	public int getAngularPrecIndex () {
		return (this.angularPrecCode == 200 ? 0 : 1);
	}

	/**
	 * Returns false and leaves the code unchanged for any index other than 0 or 1.
	 */
	public boolean setLinearPrec (int index) {
		if (index == 0)
			this.linearPrecCode = 10;
		else if (index == 1)
			this.linearPrecCode = 100;
		else
			return (false);
		return (true);
	}

	/**
	 * Index 0 is the larger code, 200, and index 1 is 20, the reverse of the linear mapping.
	 */
	public boolean setAngularPrec (int index) {
		if (index == 0)
			this.angularPrecCode = 200;
		else if (index == 1)
			this.angularPrecCode = 20;
		else
			return (false);
		return (true);
	}

	@Expose public String updateType;
	@Expose public String note;
	@Expose public int mergeIndex; //below 1 means no merge, 1..499999 a name entry, 500000+ a split line entry
	/**
	 * The merge spinner's value: a point name, or the value part of a "value|label" line; it is
	 * empty when there is no merge.
	 */
	@Expose public String mergeBaseCode;
	@Expose public boolean hiddenPtAsArtifact;

	/**
	 * The context argument is not read; every default is set here, so a new object is complete
	 * before validation fills it.
	 */
	public PregeoExportParams (Context context) {
		Calendar cal = Calendar.getInstance();

		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.day = cal.get(Calendar.DAY_OF_MONTH);

		this.protocolNumber = 1;
		this.technicianName = "ROSSI MARIO";
		this.qualification = "GEOMETRA";
		this.technicianProvince = "MILANO";
		this.catastralProvince = "MILANO";
		this.catastralComune = "MILANO (<F205>)";
		this.sheetNumber = "1";
		this.mapIds = "1";
		this.avgZ = 0;
		this.avgX = 0;

		this.linearPrecCode = 10;
		this.angularPrecCode = 20;
		this.updateType = "FR";
		this.note = "Nota: ";
		this.mergeIndex = 0;
		this.mergeBaseCode = "";
		this.hiddenPtAsArtifact = false;
	}
}
