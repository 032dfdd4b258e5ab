/*
 * Plain holder of a delimiter, header text and three column indexes, each starting at -1.
 */
package com.bratania.project.data;

public class CsvSettings {
	private static CsvSettings instance;

	public int firstColumn = -1;
	public String headerText = "";
	public String delimiter = ",";
	public int secondColumn = -1;
	public int thirdColumn = -1;
}
