package com.bratania.survey.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status-bar fields of power-line tower, point mode: the DataField codes shown by default, in order,
 * and the codes the mode offers.
 */
public class ElectricTowerPointDisplay extends CodeList {
	public ElectricTowerPointDisplay() {
		allCodes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 21, 22, 23, 24, 26, 27, 28, 29, 35, 42, 43 };
		codes.addAll(Arrays.asList(20, 22, 23, 24));
	}

	@Override
	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
