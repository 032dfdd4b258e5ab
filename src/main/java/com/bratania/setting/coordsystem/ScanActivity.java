/*
 * Scanner screen that inherits all of its barcode capture behaviour unchanged from the library's
 * CaptureActivity.
 */
package com.bratania.setting.coordsystem;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanActivity extends CaptureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
