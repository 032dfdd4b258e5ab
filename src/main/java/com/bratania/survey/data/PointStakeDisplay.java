package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of point stakeout: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class PointStakeDisplay extends CodeList {
	public PointStakeDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 20, 21, 22, 23, 24, 35, 56, 57 };
		codes.addAll(Arrays.asList(20, 22, 23, 24));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
