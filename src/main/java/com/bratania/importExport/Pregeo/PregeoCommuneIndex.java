/*
 * Reads the commune table from the asset "Pregeo_Comunt.bin": a 128-byte header followed by fixed
 * 68-byte ASCII records. Records are filtered by province code while loading, and the entries for
 * one province are cached in static fields. listCommunes resolves a province name to a code,
 * reloads only when the province changes, and returns sorted "NAME (<CODE>)" strings. initialize
 * must run before getInstance, which otherwise returns null.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PregeoCommuneIndex {
	private class BinaryHeaderSkipper {
		final int headerLength;

		public BinaryHeaderSkipper () {
			this.headerLength = 128;
		}

		/**
		 * Returns false when skip moves fewer than 128 bytes.
		 */
		public boolean skipHeader (InputStream reader) throws IOException {
			long n = (long) this.headerLength;
			return (reader.skip(n) == n);
		}
	}

	public final class CommuneEntry {
		public String provinceName;
		public String provinceCode;
		public String comuneName;
		public String comuneCode;
	}

	public final class CommuneRecord {
		// Fixed-length ASCII fields, see the field offsets and lengths below

		public String provinceCode;
		public String comuneCode;
		public String provinceName;
		public String regionName;
		public String extraField;
		public String comuneName;

		public CommuneEntry toEntry() {
			CommuneEntry entry = new CommuneEntry();
			entry.provinceName = this.provinceName;
			entry.provinceCode = this.provinceCode;
			entry.comuneName = this.comuneName;
			entry.comuneCode = this.comuneCode;
			return (entry);
		}

	}

	/**
	 * Record layout in bytes: 0-1 not read, 2-6 commune code, 7-25 province name, 26-27 region,
	 * 28-29 province code, 30-63 commune name, 64-67 extra field.
	 */
	static int fieldOffset0 = 0;
	static int fieldLength0 = 2;

	static int fieldOffset1 = fieldOffset0 + fieldLength0; //2
	static int fieldLength1 = 5;

	static int fieldOffset2 = fieldOffset1 + fieldLength1; //7
	static int fieldLength2 = 19;

	static int fieldOffset3 = fieldOffset2 + fieldLength2; //26
	static int fieldLength3 = 2;

	static int fieldOffset4 = fieldOffset3 + fieldLength3; //28
	static int fieldLength4 = 2;

	static int fieldOffset5 = fieldOffset4 + fieldLength4; //30
	static int fieldLength5 = 34;

	static int fieldOffset6 = fieldOffset5 + fieldLength5; //64
	static int fieldLength6 = 4;

	static int recordLength = fieldOffset6 + fieldLength6; //68

	/**
	 * A single static buffer shared by every instance, overwritten on each record read.
	 */
	private static byte[] recordBuffer = new byte[recordLength];

	/**
	 * Reused for every record; toEntry copies its fields into a new entry, so stored entries stay
	 * unaffected by the next read.
	 */
	private CommuneRecord currentRecord;

	public static List<CommuneEntry> communes = null;
	public static PregeoCommuneIndex instance = null;

	/**
	 * While this is true the constructor loads nothing, and loading happens only through
	 * listCommunes.
	 */
	static boolean skipLoad = true;
	static boolean loaded = false;
	static String loadedProvince = "";

	/**
	 * Casts each byte to a char and trims the result, so space padding is removed, e.g. "AB"
	 * followed by two spaces gives "AB".
	 */
	private String readAscii (byte[] buffer, int offset, int n) {
		String value = "";
		while (n-- > 0)
			value += (char) buffer[offset++];
		return (value.trim());
	}

	private PregeoCommuneIndex (Context context) {
		this.currentRecord = new CommuneRecord();
		if (skipLoad == false)
			this.loadCommunes(context, "");
	}

	/**
	 * Returns -1 when fewer than 68 bytes remain or a read comes up short, 0 for a record of
	 * another province, and 1 with outRecord[0] filled. The province code is decoded first so that
	 * skipped records cost only one field.
	 */
	private int readNextRecord (InputStream reader, String provinceCode, CommuneEntry[] outRecord) throws IOException {
		if (reader.available() < recordLength)
			return (-1);

		if (reader.read(recordBuffer, 0, recordLength) != recordLength)
			return (-1);

		this.currentRecord.provinceCode = this.readAscii(recordBuffer, fieldOffset4, fieldLength4);

		// An empty provinceCode disables the filter, and the comparison ignores case.
		if (!provinceCode.isEmpty() && !this.currentRecord.provinceCode.equalsIgnoreCase(provinceCode)) {
			// This record will be skipped
			return (0);
		}

		this.currentRecord.comuneCode = this.readAscii(recordBuffer, fieldOffset1, fieldLength1);
		this.currentRecord.provinceName = this.readAscii(recordBuffer, fieldOffset2, fieldLength2);
		this.currentRecord.regionName = this.readAscii(recordBuffer, fieldOffset3, fieldLength3);
		this.currentRecord.comuneName = this.readAscii(recordBuffer, fieldOffset5, fieldLength5);
		this.currentRecord.extraField = this.readAscii(recordBuffer, fieldOffset6, fieldLength6);

		outRecord[0] = this.currentRecord.toEntry();

		return (1);
	}

	public static void initialize (Context context) {
		instance = new PregeoCommuneIndex(context);
	}

	public static PregeoCommuneIndex getInstance () {
		return (instance);
	}

	/**
	 * Returns early when the same province, ignoring case, is already loaded. Otherwise it resets
	 * the list and records the province before reading, so a failed read leaves loaded false. An
	 * exception shows a toast and may leave a partial list.
	 */
	private void loadCommunes (Context context, String provinceCode) {
		if (loaded == true && loadedProvince.equalsIgnoreCase(provinceCode))
			return;

		Exception error = null;

		loaded = false;
		communes = new ArrayList<CommuneEntry>();
		CommuneEntry[] entryRef = new CommuneEntry[1];
		loadedProvince = provinceCode;

		try {
			InputStream reader = context.getAssets().open("Pregeo_Comunt.bin");
			BinaryHeaderSkipper skipper = new BinaryHeaderSkipper();
			// When the header cannot be skipped, no records are read, yet the load still counts as
			// successful with an empty list.
			if (skipper.skipHeader(reader) == true) {
				for (;;) {
					int result = this.readNextRecord(reader, provinceCode, entryRef);
					if (result < 0)
						break;
					if (result == 1)
						communes.add(entryRef[0]);
				}
			}

			reader.close();
		}
		catch (Exception e) {
			error = e;
		}

		if (error != null) {
			Toast.makeText(context, "Could not load Pregeo_Comunt.bin\r\n" + error.toString(), Toast.LENGTH_SHORT).show();
		}
		else {
			loaded = true;
		}
	}

	/**
	 * With provinceNameIsACode false, the name is looked up in ProsigleCatalog, and an empty code
	 * yields an empty list. An entry named MILANO with code F205 becomes "MILANO (<F205>)", the
	 * form that getComuneCode and getComuneName parse.
	 */
	public ArrayList<String> listCommunes (Context context, String provinceNameOrCode, boolean provinceNameIsACode) {
		ArrayList<String> provinceCommunes = new ArrayList<String>();

		String provinceCode = provinceNameOrCode; //it IS a code
		if (!provinceNameIsACode) {
			provinceCode = ProsigleCatalog.getInstance().lookupName(context, provinceNameOrCode);
			if (provinceCode.isEmpty())
				return (provinceCommunes);
		}

		// Loads only when nothing is loaded or a different province is cached, and returns an
		// empty list if loading fails.
		if (loaded == false || !provinceCode.equalsIgnoreCase(loadedProvince)) {
			this.loadCommunes(context, provinceCode);
			if (loaded == false)
				return (provinceCommunes);
		}

		for (CommuneEntry entry : communes) {
			provinceCommunes.add(entry.comuneName + " (<" + entry.comuneCode + ">)");
		}

		// Sorts by plain string order over the full "NAME (<CODE>)" text.
		Collections.sort(provinceCommunes);

		return (provinceCommunes);
	}
}
