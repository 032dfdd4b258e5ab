/*
 * Gives short static names to the ExportFormatType values, so callers can refer to an export
 * format through this holder. Each constant is the enum value itself, not a copy or a wrapper.
 * Comparing one of these fields with an ExportFormatType by identity therefore works the same as
 * comparing with the enum constant directly. The fields cover custom, survey point, DXF, KML, GPX,
 * CSV and HTML formats, followed by a separate group of CubeOnly formats.
 */
package com.bratania.importExport;

import com.bratania.project.dataexport.ExportFormatType;

public final class ExportFormats
{
	// define export formats
	public final static ExportFormatType formatCustom = ExportFormatType.FormatType_CUSTOM;
	public final static ExportFormatType formatSurveyNeh = ExportFormatType.FormatType_SURVEY_NEH;
	public final static ExportFormatType formatSurveyEnh = ExportFormatType.FormatType_SURVEY_ENH;
	public final static ExportFormatType formatSurveyBlh = ExportFormatType.FormatType_SURVEY_BLH;
	/**
	 * Three DXF-related types are kept as distinct values, so code that switches on the format has
	 * to handle each one separately.
	 */
	public final static ExportFormatType formatDxf = ExportFormatType.FormatType_DXF;
	public final static ExportFormatType formatDxfHeight = ExportFormatType.FormatType_DXF_HEIGHT;
	public final static ExportFormatType formatDxfHeight2 = ExportFormatType.FormatType_DXF_HEIGHT2;
	public final static ExportFormatType formatKml = ExportFormatType.FormatType_KML;
	public final static ExportFormatType formatGpx = ExportFormatType.FormatType_GPX;
	public final static ExportFormatType formatCass = ExportFormatType.FormatType_CASS;
	public final static ExportFormatType formatSurveyPointCsv = ExportFormatType.FormatType_SURVEY_POINT_CSV;
	public final static ExportFormatType formatSurveyNehMileage = ExportFormatType.FormatType_SURVEY_NEH_MILEAGE;
	public final static ExportFormatType formatDolCsv = ExportFormatType.FormatType_DOL_CSV;
	public final static ExportFormatType formatDolHtml = ExportFormatType.FormatType_DOL_HTML;
	
	/**
	 * These four CubeOnly values form their own group, set apart from the general formats above.
	 */
	public final static ExportFormatType formatCubeOnlyPregeoDat = ExportFormatType.FormatType_CubeOnly_PregeoDAT;
	public final static ExportFormatType formatCubeOnlyRw5 = ExportFormatType.FormatType_CubeOnly_RW5;
	public final static ExportFormatType formatCubeOnlyNewDxf = ExportFormatType.FormatType_CubeOnly_NEWDXF;
	public final static ExportFormatType formatCubeOnlyNcnNetcad = ExportFormatType.FormatType_CubeOnly_NCN_NETCAD;
}
