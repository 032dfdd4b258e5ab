package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of curve stakeout: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class CurveStakeDisplay extends CodeList {
	public CurveStakeDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 21, 22, 23, 24, 31, 32, 35, 39, 40 };
		codes.addAll(Arrays.asList(20, 22, 23, 24, 31, 32));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
