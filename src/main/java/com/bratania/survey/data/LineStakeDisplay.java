package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of line stakeout: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class LineStakeDisplay extends CodeList {
	public LineStakeDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 21, 22, 23, 24, 26, 27, 28, 29, 35, 38, 39, 40, 42, 43 };
		codes.addAll(Arrays.asList(20, 22, 23, 24, 26, 27));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
