/*
 * Sorts Wi-Fi scan results by signal level, strongest first: -40 comes before -70, and equal
 * levels compare as zero.
 */
package com.bratania.device.activity;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public class ScanResultLevelComparator implements Comparator
{
	// 由大到小排列
	public int compare(Object obj_1, Object obj_2)
	{
		int one = ((ScanResult)obj_1).level;
		int two = ((ScanResult)obj_2).level;

		if (one < two) {
			return 1;
		} else if (one > two) {
			return -1;
		} else {
			return 0;
		}
	}
}
