/*
 * Keeps one shared list of export formats for the app and runs exports through a single
 * PointExporter. getInstance creates the object on first use and fills the inherited formats list
 * through initFormats. initFormats adds eleven built-in formats and then passes the config file
 * path to loadFromFile; saveFormats writes to that same path. exportData turns a numeric format id
 * into an ExportFormatType and opens the named project. It then picks a text encoding from the
 * charset field, calls the exporter method that matches the type, and closes the database before
 * it returns the result.
 */
package com.bratania.project.dataexport;

import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.export.PointExporter;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

/**
 * 导出格式
 */
public class ExportFormatManager extends ExportFormatList {

	/**
	 * Null until the first getInstance call; after that every caller shares this object and the
	 * formats loaded then.
	 */
	private static ExportFormatManager instance = null;

	/**
	 * 当前字符编码集
	 */
	private String charset = "ANSI";

	/**
	 * 点记录导出器
	 */
	private PointExporter exporter = new PointExporter(AppHelper.getAppContext());

	/**
	 * 获取全局单例
	 */
	public static ExportFormatManager getInstance() {
		// initFormats runs only when the object is first created, so later calls reuse the formats
		// built and loaded at that time.
		if (instance == null) {
			instance = new ExportFormatManager();
			instance.initFormats();
		}
		return instance;
	}

	/**
	 * The stored name is not used directly; exportData maps it to one of three encodings when it
	 * exports.
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * 输出
	 */
	public boolean exportData(String projectName, int formatId,
			String fileName) {
		// An id that maps to FormatType_NULL returns false before any project is opened.
		ExportFormatType type = ExportFormatType.fromValue(formatId);
		if (type == ExportFormatType.FormatType_NULL) {
			return false;
		}

		// 打开测量工程
		if (!exporter.openProject(projectName)){
			// A project that fails to open returns false here, so closeDatabase is reached only
			// after a successful open.
			return false;
		}
		
		boolean result = false;
		// 根据选择的导出格式进行导出
		String encode = "GB18030";
		// Only UNICODE and EUC_KR, in any letter case, keep their own name; every other value,
		// including the default "ANSI", becomes GB18030. For example, "unicode" gives "UNICODE"
		// and "ANSI" gives "GB18030".
		if (charset.equalsIgnoreCase("UNICODE")) {
			encode = "UNICODE";
		}
		else if (charset.equalsIgnoreCase("EUC_KR")) {
			encode = "EUC_KR";
		}
		// Each fixed format has its own exporter call. The KML and GPX calls take no encoding.
		switch (type) {
			case FormatType_SURVEY_NEH:
			case FormatType_SURVEY_ENH:
				// NEH and ENH share one call, and the type is passed on so that exportPoints
				// receives which of the two was chosen.
				result = exporter.exportPoints(type, fileName, encode);
				break;
			case FormatType_SURVEY_BLH:
				result = exporter.exportGeodetic(fileName, encode);
				break;
			case FormatType_DXF:
			case FormatType_DXF_HEIGHT2:
			case FormatType_DXF_HEIGHT:
				// The three DXF variants share exportDxf and differ only by the type argument.
				result = exporter.exportDxf(fileName, type, encode);
				break;
			case FormatType_KML:
				result = exporter.exportKml(fileName);
				break;
			case FormatType_CASS:
				result = exporter.exportPointCoords(fileName, encode);
				break;
			case FormatType_SURVEY_NEH_MILEAGE:
				result = exporter.exportStakeoutPoints(fileName, encode);
				break;
			case FormatType_GPX:
				result = exporter.exportGpx(fileName);
				break;
			case FormatType_DOL_CSV:
				result = exporter.exportCsv(fileName, encode);
				break;
			default:
				// Any type without its own case, such as FormatType_SURVEY_POINT_CSV, is written
				// by exportRecords using the DataFileInfo that findFormatById returns for the same
				// id.
				result = exporter.exportRecords(fileName, findFormatById(formatId), encode);
				break;
		}

		// Runs after every branch, whether the export succeeded or not.
		exporter.closeDatabase();

		return result;
	}

	@Override
	protected void initFormats() {
		// Clearing first means a second call rebuilds the list instead of adding the built-ins
		// twice.
		formats.clear();
		// 格式1
		DataFileInfo format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_POINT_CSV.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_csv);
		// The first format's pointCodes joins the values of all supported fields with commas, in
		// getFieldList order. For example, values v1, v2 and v3 give "v1,v2,v3", because only
		// entries after index 0 get a leading comma.
		ArrayList<FormatField> fields = getFieldList();
		String fs = "";
		for (int i = 0; i < (fields.size()); i++) {
			if (i != 0) fs += ",";
			fs += fields.get(i).getValue();
		}
		format.pointCodes = fs;
		format.separator = ",";
		format.extension = "csv";
		// Only this first format sets headerIncluded and angleFormat; the other built-ins keep
		// whatever DataFileInfo gives them by default.
		format.headerIncluded = true;
		format.angleFormat = AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS.getCode();
		formats.add(format);

		// 格式2：CASS格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_CASS.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cass);
		// For the fixed formats, pointCodes holds a localized description string rather than a
		// field list, and the separator is empty. exportData sends each of these ten types to its
		// own exporter method, so neither value is used to lay out columns there.
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_cass);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);
		
		// 格式3：NEH格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_NEH.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_xyh);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_xyh);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);

		// 格式4：BLH格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_BLH.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_blh);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_blh);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);
		
		// 格式5：NEH_Mileage格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_SURVEY_NEH_MILEAGE.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_xyh_mileage);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_xyh_mileage);
		format.separator = "";
		format.extension = "dat";
		formats.add(format);
		
		// 格式6：DXF格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_DXF.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cad);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_cad);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);
		
		// 格式7：DXF格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_DXF_HEIGHT.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cad_height);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_cad_height);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);
		
		// 格式8：DXF格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_DXF_HEIGHT2.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_cad_name);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_cad_name);
		format.separator = "";
		format.extension = "dxf";
		formats.add(format);
		
		// 格式9：KML格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_KML.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_kml);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_kml);
		format.separator = "";
		format.extension = "kml";
		formats.add(format);
		
		// 格式10：GPX格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_GPX.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_gpx);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_gpx);
		format.separator = "";
		format.extension = "gpx";
		formats.add(format);

		// 格式11：导出DOL_CSV格式
		format = new DataFileInfo();
		format.id = ExportFormatType.FormatType_DOL_CSV.getValue();
		format.name = AppHelper.getResString(R.string.label_format_export_name_dol_csv);
		format.pointCodes = AppHelper.getResString(R.string.label_format_export_description_dol_csv);
		format.separator = "";
		format.extension = "csv";
		formats.add(format);

		// The built-ins are added before the config file is loaded. The path must match the one in
		// saveFormats, or saved formats would not be read back.
		loadFromFile(ProjectManager.getInstance().getConfigPath() + "ExportFormatConfig.ded");
	}

	@Override
	public void saveFormats() {
		saveToFile(ProjectManager.getInstance().getConfigPath() + "ExportFormatConfig.ded");
	}

	/**
	 * 获取支持的导出字段列表
	 */
	public ArrayList<FormatField> getFieldList() {
		// A new list is built on each call, so callers can change it freely. Its order is the
		// column order of the built-in CSV format and the order in which the custom-format editor
		// offers export fields.
		ArrayList<FormatField> fields = new ArrayList<>();
		fields.add(FormatField.FORMAT_FIELD_NAME);
		fields.add(FormatField.FORMAT_FIELD_CODE);
		fields.add(FormatField.FORMAT_FIELD_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_NORTH);
		fields.add(FormatField.FORMAT_FIELD_EAST);
		fields.add(FormatField.FORMAT_FIELD_ELEVATION);
		fields.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
		fields.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
		fields.add(FormatField.FORMAT_FIELD_HRMS);
		fields.add(FormatField.FORMAT_FIELD_VRMS);
		fields.add(FormatField.FORMAT_FIELD_PDOP);
		fields.add(FormatField.FORMAT_FIELD_HDOP);
		fields.add(FormatField.FORMAT_FIELD_VDOP);
		fields.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
		fields.add(FormatField.FORMAT_FIELD_DIFF_DELAY);
		fields.add(FormatField.FORMAT_FIELD_LOCAL_DATE);
		fields.add(FormatField.FORMAT_FIELD_LOCAL_TIME);
		fields.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
		fields.add(FormatField.FORMAT_FIELD_REF_DISTANCE);
		fields.add(FormatField.FORMAT_FIELD_SPEED);
		fields.add(FormatField.FORMAT_FIELD_INCLINATION_CORRECTION);
		fields.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
		fields.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_X);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_Y);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_H);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);
		return fields;
	}
}
