package com.bratania.project.dataexport;

/**
 * Intent extras of the custom-format editor. The format editor (UserCustomFileFormatActivity), the
 * export screen and the format manager name them differently, so each name of one extra holds the
 * same key.
 */
public final class ExportIntentKeys {
	/** the format handed to the editor */
	public static final String EDIT_FORMAT_INFO = "EditFormatInfo";
	public static final String KEY_EDIT_FORMAT = EDIT_FORMAT_INFO;
	public static final String EXTRA_FORMAT = EDIT_FORMAT_INFO;

	/** the position or id of the edited format, handed back with the result */
	public static final String FORMAT_ID = "FormatId";
	public static final String KEY_FORMAT_INDEX = FORMAT_ID;
	public static final String EXTRA_EDIT_POSITION = FORMAT_ID;

	/** the format returned by the editor */
	public static final String RESULT_FORMAT_INFO = "ResultFormatInfo";
	public static final String KEY_RESULT_FORMAT = RESULT_FORMAT_INFO;
	public static final String EXTRA_RESULT_FORMAT = RESULT_FORMAT_INFO;
}
