package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of elevation control (triangle) stakeout: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class HeightStakeDisplay extends CodeList {
	public HeightStakeDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 24, 30, 35 };
		codes.addAll(Arrays.asList(20, 24, 30));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
