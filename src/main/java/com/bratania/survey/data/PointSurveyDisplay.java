package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of point survey: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class PointSurveyDisplay extends CodeList {
	public PointSurveyDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 11, 12, 13, 16 };
		codes.addAll(Arrays.asList(1, 2, 3, 7));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
