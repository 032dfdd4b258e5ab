/*
 * Looks up the design height of the vertical section at a typed mileage. OK parses the mileage
 * from display units with parseDisplayValue and asks the RoadDataManager singleton for the height
 * there. It converts the result back with toDisplayUnit and writes it to the height field with
 * three decimals. Cancel and the back button both just close the screen.
 */
package com.bratania.survey.activity_road;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.util.Locale;

public class CheckVerticalCurveActivity extends GeoBaseActivity  implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_vertical_curve);
		setListeners();
	}
	
	private void setListeners(){
		setOnClickListenerById(R.id.btn_back,this);
		setOnClickListenerById(R.id.button_OK,this);
		setOnClickListenerById(R.id.button_Cancel,this);
	}

	@Override
	public void onClick(View v) {
		if( v.getId() ==R.id.button_OK){
			double mileage = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Mileage));
			double height  = RoadDataManager.getInstance().getVtcSectionDesignHeight(mileage);
			setTextViewText(R.id.editText_Height, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(height)));
		}else if(v.getId() ==R.id.button_Cancel){
			finish();
		}else if(v.getId() ==R.id.btn_back){
			finish();
		}
	}

}
