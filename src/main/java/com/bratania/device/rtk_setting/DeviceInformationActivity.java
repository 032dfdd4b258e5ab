/*
 * Shows four device-information pages in one container, with a row of four tabs that switch
 * between them. Each switch replaces the fragment and highlights one tab. currentPage records the
 * highlighted tab, and showPage returns early when asked for that page, so repeated taps do not
 * rebuild the fragment. On start the device page is added and marked current, then the page
 * requested by the "SelectPage" extra is shown.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.fragment.BaseSateFragment;
import com.bratania.info.InstrumentInfoFragment;
import com.bratania.info.NetworkInfoFragment;
import com.bratania.info.OtherInfoFragment;
import com.bratania.info.RadioInfoFragment;

public class DeviceInformationActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * Refers to the fragment committed most recently.
	 */
	private BaseSateFragment currentFragment = null;  
	/**
	 * Set only by highlightTab; showPage compares against it to skip reloading the page already
	 * shown.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtk_information_activity);

		((TextView) findViewById(R.id.tv_rtk_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_network_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_radio_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_other_info)).setOnClickListener(this);


		Button button = (Button) findViewById(R.id.button_Cannel);
		button.setOnClickListener(this);

		// Defaults to page 1, the device page added just below.
		int page = getIntent().getIntExtra("SelectPage", 1);

		try {
			currentFragment = new InstrumentInfoFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.rtk_information_frg_content, currentFragment,
					"device");
			transaction.commit();

			// Marking tab 1 current first makes showPage(1) a no-op, so the header keeps its
			// layout text. Any other valid page replaces the fragment; for example SelectPage 3
			// shows the radio page with tab 3 highlighted.
			highlightTab(1);
			showPage(page);

		} catch (Exception e) {
			// A failure is only logged; the screen keeps whatever was committed before it.
			e.printStackTrace();
		}
	}

	private void highlightTab(int index) {
		// currentPage is updated even for an index outside 1 to 4, in which case no tab colors
		// change.
		currentPage = index;

		int colorF = getResources().getColor(R.color.highlight);
		int BGColor = getResources().getColor(R.color.transparent);
        
		TextView rtk = (TextView) findViewById(R.id.tv_rtk_info);
		TextView network = (TextView) findViewById(R.id.tv_network_info);
		TextView radio = (TextView) findViewById(R.id.tv_radio_info);
		TextView other = (TextView) findViewById(R.id.tv_other_info);

		// Exactly one tab gets the highlight color and the other three become transparent.
		switch (currentPage) {
		case 1:
			rtk.setBackgroundColor(colorF);
			network.setBackgroundColor(BGColor);
			radio.setBackgroundColor(BGColor);
			other.setBackgroundColor(BGColor);
			break;
		case 2:
			rtk.setBackgroundColor(BGColor);
			network.setBackgroundColor(colorF);
			radio.setBackgroundColor(BGColor);
			other.setBackgroundColor(BGColor);
			break;
		case 3:
			rtk.setBackgroundColor(BGColor);
			network.setBackgroundColor(BGColor);
			radio.setBackgroundColor(colorF);
			other.setBackgroundColor(BGColor);
			break;
		case 4:
			rtk.setBackgroundColor(BGColor);
			network.setBackgroundColor(BGColor);
			radio.setBackgroundColor(BGColor);
			other.setBackgroundColor(colorF);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		
		super.finish();
	}

	private void showPage(int index) {
		// An index outside 1 to 4 is ignored and the current page stays.
		if (1 == index) {
			if (currentPage == 1)
				return;

			setTextViewText(R.id.header_info,
					getString(R.string.title_device_info));
			replaceFragment(1, new InstrumentInfoFragment(), "device");
		} else if (2 == index) {
			if (currentPage == 2)
				return;

			setTextViewText(R.id.header_info,
					getString(R.string.title_network_information));
			replaceFragment(2, new NetworkInfoFragment(), "network");
		} else if (3 == index) {
			if (currentPage == 3)
				return;

			setTextViewText(R.id.header_info,
					getString(R.string.title_radio_information));
			replaceFragment(3, new RadioInfoFragment(), "raido");
		} else if (4 == index) {
			if (currentPage == 4)
				return;

			setTextViewText(R.id.header_info,
					getString(R.string.title_other_data));
			replaceFragment(4, new OtherInfoFragment(), "other");
		}
	}

	private void replaceFragment(int index, BaseSateFragment fragment,
			String tag) {
		currentFragment = fragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.rtk_information_frg_content, currentFragment, tag);
		transaction.commit();

		// The tab is highlighted after the replace, so a later showPage with the same index
		// returns early.
		highlightTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Cannel:
			finish();
			break;

		case R.id.tv_rtk_info:
			showPage(1);
			break;
		case R.id.tv_network_info:
			showPage(2);
			break;
		case R.id.tv_radio_info:
			showPage(3);
			break;
		case R.id.tv_other_info:
			showPage(4);
			break;
		default:
			break;
		}
	}
}
