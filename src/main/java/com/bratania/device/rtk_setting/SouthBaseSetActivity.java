package com.bratania.device.rtk_setting;

import android.content.Intent;

import com.bratania.device.config.NetworkKind;

/**
 * Base setup for South/S9 receivers (RtkMenuBuilder). The page, its checks and the commands are
 * those of FoifBaseSetActivity, built by the South command set; a UHF link opens the South radio
 * page.
 */
public class SouthBaseSetActivity extends FoifBaseSetActivity {

	@Override
	protected void openLinkSettings() {
		if (baseSettings.dataLink.type == NetworkKind.UHF) {
			startActivity(new Intent(this, SouthRadioSetActivity.class));
		} else {
			super.openLinkSettings();
		}
	}
}
