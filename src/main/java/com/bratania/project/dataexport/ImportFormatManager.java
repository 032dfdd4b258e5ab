/*
 * Imports survey points into the current project's database from three kinds of source, chosen by
 * format id: another project database, a fixed-layout comma file, or a delimited text file laid
 * out by a DataFileInfo field list. A single lazily created instance holds the format list. That
 * list starts with six built-in formats and is extended by user formats read from
 * ImportFormatConfig.ded in the project config folder, which saveFormats writes back. importFile
 * picks the reader, and each reader turns lines or rows into points inserted into the Point table
 * of ProjectDataManager's database.
 */
package com.bratania.project.dataexport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.v4.R;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.SelectionFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImportFormatManager extends ExportFormatList {
	/**
	 * Built on the first getInstance call, which also runs initFormats and so reads the config
	 * file at that moment.
	 */
	private static ImportFormatManager instance;
	
	public static ImportFormatManager getInstance()
	{
		if (instance == null) {
			instance = new ImportFormatManager();
			instance.initFormats();
		}
		return instance;
	}
	
	public boolean importFile(int formatId, String fileName, int defaultCodeId)
	{
		// fromValue also resolves user ids. The first loaded user format gets id 53, which matches
		// FormatType_DOL_HTML and so goes to the text-file branch with findFormatById(53). Only
		// ids that resolve to FormatType_NULL are refused.
		ExportFormatType formatType = ExportFormatType.fromValue(formatId);
		if (formatType == ExportFormatType.FormatType_NULL) {
			return false;
		}
		if (formatType == ExportFormatType.FormatType_PD) {
			return importFromDatabase(fileName);
		} else if (formatType == ExportFormatType.FormatType_COT) {
			return importCsvFile(fileName, defaultCodeId);
		} else {
			// If no format has this id, format is null; importTextFile's first use of it throws,
			// and its catch turns that into false.
			DataFileInfo format = findFormatById(formatId);
			return importTextFile(fileName, format, defaultCodeId);
		}
	}
	
	/**
	 * Reads the whole file as UTF-8. The first seven comma fields of each line are name, north,
	 * east, elevation, latitude, longitude and altitude, and lines with fewer than 11 fields are
	 * skipped. Each point is inserted at once without a transaction, so an IO error returns false
	 * but leaves earlier points in place.
	 */
	public boolean importCsvFile(String fileName, int defaultCodeId)
	{
		fileName.trim();
		
		if (fileName.isEmpty()) {
			return false;
		}
		
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		
		FileInputStream input;
		try {
			input = new FileInputStream(fileName);
		
			// Copies the stream in 1024-byte chunks so the file can be decoded as one string.
			byte[] buffer = new byte[1024];
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
	        int nCount = 0;
	        while((nCount = input.read(buffer)) != -1) {
	        	bos.write(buffer, 0, nCount);
	        }
	        
	        input.close();
	        bos.close();
	        
	        String text = new String(bos.toByteArray(), "UTF-8");
	        // Splits on LF or CRLF, so both line endings work. Empty lines yield fewer than 11
	        // fields and are skipped.
	        String[] lines = text.split("\r?\n");
	        for (int i=0; i<lines.length; i++) {
	        	String[] values = lines[i].split(",");
	        	if (values == null || values.length < 11) {
	        		continue;
	        	}
	        	SurveyPoint point = new SurveyPoint();
	        	point.setName(values[0]);
	        	point.setNorthing(NumberUtils.parseDouble(values[1]));
	        	point.setEasting(NumberUtils.parseDouble(values[2]));
	        	point.setElevation(NumberUtils.parseDouble(values[3]));
	        	point.setLatitude(AngleConverter.parse(values[4], 0));
	        	point.setLongitude(AngleConverter.parse(values[5], 0));
	        	point.setAltitude(NumberUtils.parseDouble(values[6]));
	        	point.setPointType(defaultCodeId);
	        	
	        	// Skips points without a geodetic position: latitude 0.00004 plus longitude
	        	// 0.00005 gives 0.00009, below 0.0001.
	        	if ((Math.abs(point.getLatitude()) + Math.abs(point.getLongitude())) < 0.0001d) {
	        		continue;
	        	}
	        	
	        	PointTable.insertPoint(ProjectDataManager.getInstance().getDatabase(), point);
	        }
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
        return true;
	}
	
	/**
	 * Copies Point rows whose PointType is enabled in the secondary SelectionFlags from the
	 * database at fileName into the project database, column by column. Any exception returns
	 * false and rows inserted before it stay. The finally block closes the cursor and the source
	 * database in every case.
	 */
	private boolean importFromDatabase(String fileName)
	{
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = SqlDatabase.openReadOnly(AppHelper.getAppContext(), fileName);
			
			SqlDatabase dbLocal = ProjectDataManager.getInstance().getDatabase();
			
			cursor = db.rawQuery(buildPointQuery(SelectionFlags.getSecondaryInstance().getEnabledIndices()), null);

			ContentValues content = new ContentValues();
			
			// The row count is read up front; the loop also stops early if moveToNext fails.
			int nCount = cursor.getCount();
			int nFields = cursor.getColumnCount();
			
			cursor.moveToFirst();
			for (int i=0; i<nCount; i++) {
				content.clear();				
				for (int j=0; j<nFields; j++) {
					// Each value is copied with its stored SQLite type. NULL columns fall to the
					// default branch and are left out of the insert.
					switch (cursor.getType(j)) {
					case Cursor.FIELD_TYPE_INTEGER:
						content.put(cursor.getColumnName(j), cursor.getInt(j));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						content.put(cursor.getColumnName(j), cursor.getDouble(j));
						break;
					case Cursor.FIELD_TYPE_STRING:
						content.put(cursor.getColumnName(j), cursor.getString(j));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						content.put(cursor.getColumnName(j), cursor.getBlob(j));
						break;
					default:
						break;
					}
					// Sets PointType to 2 for every imported row. It runs after each column, so
					// even when the source PointType column comes later, the last write is 2.
					content.put("PointType", 2);
				}					

				// Drops a column with an empty name, if the query produced one.
				if (content.containsKey(""))
					content.remove("");
				// The source IDs may already be taken here; the local table gives new ones.
				content.remove("ID");
				
				// Rows are inserted one by one, without a transaction.
				dbLocal.insert("Point", null, content);
				
				if (!cursor.moveToNext()) {
					break;
				}
			}
			
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return true;
	}
	
	/**
	 * Builds an OR chain that starts from the always-false '1 = 0'. Each flag adds one
	 * alternative, and an empty array selects no rows; {1, 3} gives '... Where 1 = 0  or PointType
	 * = 1 or PointType = 3'.
	 */
	private String buildPointQuery(int[] flags)
	{
		String commandText = "Select * From Point Where 1 = 0 ";
		for (int i : flags) {
			commandText += " or PointType = " + i;
		}
		return commandText;
	}
	
	/**
	 * Reads a delimited text file whose column order comes from format.parsePointCodes. It
	 * completes each point's grid or geodetic coordinates from the other set and inserts all
	 * points inside one transaction. Returns false if the file is missing, format is null, or the
	 * first line lacks the separator. An error during the inserts is printed and still returns
	 * true.
	 */
	private boolean importTextFile(String fileName, DataFileInfo format, int defaultCodeId)
	{
		fileName.trim();
		
		if (fileName.isEmpty()) {
			return false;
		}
		
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		
		ProjectDataManager dataManager = ProjectDataManager.getInstance();
		
		try {
			FileInputStream input = new FileInputStream(fileName);
		
			byte[] buffer = new byte[1024];
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
	        int nCount = 0;
	        String text = "";
	        boolean bFirstBlock = true;
	        // Encoding code chosen from the byte-order mark: 1 for FF FE, 2 for FE FF, 0 for EF
	        // BB, otherwise 3.
	        int encode = 3;
	        while((nCount = input.read(buffer)) != -1) {
	        	bos.write(buffer, 0, nCount);
	        	// Only the first read is inspected, and only when it returned at least two bytes;
	        	// a one-byte file keeps code 3.
	        	if (bFirstBlock && nCount >= 2) {
	        		if ((buffer[0]&0xFF)==0xFF && (buffer[1]&0xFF)==0xFE) {
	        	        encode = 1;
	        		} else if ((buffer[0]&0xFF)==0xFE && (buffer[1]&0xFF)==0xFF) {
	        			encode = 2;
	        		} else if (((buffer[0]&0xFF)==0xEF) && ((buffer[1]&0xFF)==0xBB)) {
	        			encode = 0;
	        		} else {
	        			encode = 3;
	        		}
	        		bFirstBlock = false;
	        	}
	        }
	        
	        input.close();
	        bos.close();
	        
	        // Code 0 decodes with the platform default charset, and code 3 uses GB18030 as the
	        // fallback when no mark was found.
	        switch (encode) {
				case 0:
					text = new String(bos.toByteArray());
					break;
				case 1:
					text = new String(bos.toByteArray(), "UNICODE");
					break;
				case 2:
					text = new String(bos.toByteArray(), "UNICODE");
					break;
				case 3:
					text = new String(bos.toByteArray(), "GB18030");
					break;
				default:
					break;
			}
	        
	        String[] lines = text.split("\r?\n");
	        // Checks that the file uses this format's separator. A tab-separated file under a
	        // comma format is refused before anything is inserted.
	        if (lines[0].indexOf(format.separator) == -1) {
	        	return false;
	        }
	        ArrayList<FormatField> fields = format.parsePointCodes();
	        
	        dataManager.getDatabase().beginTransaction();	        
	        try {
	        	String separator = format.separator;
	        	// split takes a regular expression, and a bare | there matches the empty string,
	        	// so it is escaped.
	        	if (separator.equals("|")) {
	        		separator = "\\|";
	        	}
	        
		        for (int i=0; i<lines.length; i++) {
		        	SurveyPoint point = new SurveyPoint();
		        	String[] values = lines[i].split(separator);
		        	// Lines with fewer than two fields, such as blank lines, are skipped.
		        	if (values == null || values.length < 2) {
		        		continue;
		        	}
		        	
		        	// Values are matched to fields by position. Values beyond the field list, and
		        	// fields beyond the values, are ignored, and those point fields keep whatever
		        	// the new SurveyPoint holds.
		        	for (int j=0; j<values.length && j<fields.size(); j++) {
		        		switch (fields.get(j)) {
						case FORMAT_FIELD_NAME:
							point.setName(values[j]);
							break;
						case FORMAT_FIELD_CODE:
							point.setCode(values[j]);
							break;
						case FORMAT_FIELD_LATITUDE:
							point.setLatitude(AngleConverter.parse(values[j], format.angleFormat));
							break;
						case FORMAT_FIELD_LONGITUDE:
							point.setLongitude(AngleConverter.parse(values[j], format.angleFormat));
							break;
						case FORMAT_FIELD_ALTITUDE:
							point.setAltitude(NumberUtils.parseDouble(values[j]));
							break;
						case FORMAT_FIELD_NORTH:
							point.setNorthing(NumberUtils.parseDouble(values[j]));
							break;
						case FORMAT_FIELD_EAST:
							point.setEasting(NumberUtils.parseDouble(values[j]));
							break;
						case FORMAT_FIELD_ELEVATION:
							point.setElevation(NumberUtils.parseDouble(values[j]));
							break;
						default:
							break;
						}
		        	}
		        	
		        	// Every imported point gets the caller's code id, whatever the file holds.
		        	point.setPointType(defaultCodeId);
		        	
		        	KeyValueStore info = new KeyValueStore();
		        	// Northing and easting both below 0.0001 mean only geodetic values were given,
		        	// so grid values are computed; near-zero latitude and longitude mean the
		        	// reverse. A row with both pairs nonzero reaches the else branch and is not
		        	// inserted. A row with both pairs near zero takes the first branch.
		        	if ((Math.abs(point.getNorthing()) < 0.0001d) && (Math.abs(point.getEasting()) < 0.0001d)) {
		        		xyhCoord pt = CoordSystemManager.getInstance().blhToXyh(point.getLatitude(), point.getLongitude(), point.getAltitude(), info);
		        		point.setNorthing(pt.getDx());
		        		point.setEasting(pt.getDy());
		        		point.setElevation(pt.getDh());
		        	} else if ((Math.abs(point.getLatitude()) < 0.0001d) && (Math.abs(point.getLongitude()) < 0.0001d)) {
		        		BLHCoord pt = CoordSystemManager.getInstance().xyhToBlh(point.getNorthing(), point.getEasting(), point.getElevation(), info);
		        		point.setLatitude(pt.getDLatitude());
		        		point.setLongitude(pt.getDLongitude());
		        		point.setAltitude(pt.getDAltitude());
		        	} else {
		        		continue;
		        	}
		        	
		        	PointTable.insertPoint(dataManager.getDatabase(), point);
		        }
		        
		        // Reached only if every insert succeeded. An exception skips it, and
		        // endTransaction still runs in finally.
		        dataManager.getDatabase().setTransactionSuccessful();
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        } finally {
	        	dataManager.getDatabase().endTransaction();
	        }
	        
		} catch (Exception ex) {
        	ex.printStackTrace();
        	return false;
        }
		
        return true;
	}

	/**
	 * Fixed formats come first and end with COT (id 52), so addFormat numbers the formats then
	 * loaded from ImportFormatConfig.ded from 53 upward.
	 */
	@Override
	protected void initFormats() {
		formats.clear();
		
		DataFileInfo format;
		
		// 数据库格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_PD.getValue();
		format.name = AppHelper.getResString(R.string.textview_measure_data_file);
		format.pointCodes = AppHelper.getResString(R.string.textview_measure_data_file);
		format.separator = "";
		format.extension = "";
		formats.add(format);
		
		// CASS 
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_CASS.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cass);
		format.pointCodes = "0,1,6,5,7";
		format.separator = ",";
		format.extension = "";
		formats.add(format);
		
		// NEH 
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_NEH.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_xyh);
		format.pointCodes = "0,5,6,7,1";
		format.separator = ",";
		format.extension = "";
		formats.add(format);
		
		// ENH
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_ENH.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_yxh);
		format.pointCodes = "0,6,5,7,1";
		format.separator = ",";
		format.extension = "";
		formats.add(format);
		
		// BLH
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_BLH.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_blh);
		format.pointCodes = "0,2,3,4,1";
		format.separator = ",";
		format.extension = "";
		formats.add(format);
		
		// COT
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_COT.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cot);
		format.pointCodes = "";
		format.separator = ",";
		format.extension = "";
		formats.add(format);
		
		// If the config file is missing, loadFromFile returns false and only the built-in formats
		// remain.
		loadFromFile(ProjectManager.getInstance().getConfigPath() + "ImportFormatConfig.ded");
	}

	@Override
	public void saveFormats() {
		saveToFile(ProjectManager.getInstance().getConfigPath() + "ImportFormatConfig.ded");
	}
	
	/**
	 * Returns a new list of the eight point fields on each call, so a caller may change it without
	 * affecting others.
	 */
	public ArrayList<FormatField> getFieldOrder()
	{
		ArrayList<FormatField> fields = new ArrayList<FormatField>();
		fields.add(FormatField.FORMAT_FIELD_NAME);
		fields.add(FormatField.FORMAT_FIELD_CODE);
		fields.add(FormatField.FORMAT_FIELD_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_NORTH);
		fields.add(FormatField.FORMAT_FIELD_EAST);
		fields.add(FormatField.FORMAT_FIELD_ELEVATION);
		return fields;
	}
	
}
