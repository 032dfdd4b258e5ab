package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of road construction stakeout: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class RoadConstructStakeDisplay extends CodeList {
	public RoadConstructStakeDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 35, 36, 37, 39, 40, 41 };
		codes.addAll(Arrays.asList(20, 31, 32, 36, 37));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
