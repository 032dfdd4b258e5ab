/*
 * Picks or types one point (name plus north, east and height) and returns it to
 * EditLineItemActivity. Fields are prefilled when ExistFlag is set and can be filled from the
 * point library or a fresh GNSS reading through onActivityResult. OK sends them back under result
 * code 10.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.Locale;

public class EditLinePointActivity extends GeoBaseActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_line_element);
		
	    Intent intent = getIntent();
	    
		((ImageButton)findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.button2)).setOnClickListener(this);
		((Button)findViewById(R.id.button3)).setOnClickListener(this);
		((Button)findViewById(R.id.button4)).setOnClickListener(this);
				
		// Coordinates are shown through toDisplayUnit to three decimals; OK parses them back with
		// parseDisplayValue.
		if(intent.getBooleanExtra("ExistFlag", false))
		{
			setTextViewText(R.id.editText1, intent.getStringExtra("LineName"));
			setTextViewText(R.id.editText2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("point_N", 0.0))));
			setTextViewText(R.id.editText3,  Formats.format(Locale.CHINESE, "%.3f" , NumberUtils.toDisplayUnit(intent.getDoubleExtra("point_E", 0.0))));
			setTextViewText(R.id.editText4,Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("point_Z", 0.0))));		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null) return;
		
		// The library path and the GNSS path both use request code 1, so this one branch fills the
		// fields from either reply, reading the name from point_name.
		if (resultCode == 10)
		{
			if (requestCode == 1)
			{
				setTextViewText(R.id.editText1, data.getStringExtra("point_name"));
				setTextViewText(R.id.editText2, Formats.format(Locale.CHINESE, "%.3f" , NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
				setTextViewText(R.id.editText3, Formats.format(Locale.CHINESE, "%.3f" , NumberUtils.toDisplayUnit( data.getDoubleExtra("point_E", 0.0))));
				setTextViewText(R.id.editText4, Formats.format(Locale.CHINESE, "%.3f" , NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (R.id.button1 == v.getId())
		{
			Intent intent = new Intent();
			Bundle bundleWillBePass = new Bundle();
			// PointLibraryFlag 1 is passed to the library screen in a Bundle.
			bundleWillBePass.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundleWillBePass);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}
		else if (R.id.button2 == v.getId())
		{
			// A GNSS reading is only requested when the receiver reports fresh data; otherwise a
			// centered toast reports no connection.
			if(GnssLocationInfo.getInstance().isFresh())
			{
				// A new LandformRecord replaces the shared PointRecorder instance and is resumed
				// before RecordPointActivity is started with GetGpsPoint set.
				PointRecorder.setInstance(new LandformRecord());
				PointRecorder.getInstance().onResume();

				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 1);
			}
			else {
				showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER,false);
			}		
		}
		else if (R.id.button3 == v.getId())
		{
			finish();
		}
		else if (R.id.button4 == v.getId())
		{
			String name = getTextViewText(R.id.editText1);
			
			// Only the name is validated; the coordinate fields are parsed as they stand.
			if (name.isEmpty())
			{
				showToastById(R.string.toast_point_name_null, false);
				return;
			}
			
			Intent intent = new Intent();
			// The name goes out under linename, the key EditLineItemActivity reads, not under the
			// point_name key received from the picker screens.
			intent.putExtra("linename", name);
			intent.putExtra("point_N", NumberUtils.parseDisplayValue(getTextViewText(R.id.editText2)));
			intent.putExtra("point_E", NumberUtils.parseDisplayValue(getTextViewText(R.id.editText3)));
			intent.putExtra("point_Z", NumberUtils.parseDisplayValue(getTextViewText(R.id.editText4)));
			setResult(10,intent);
			finish();
		}
	}
}
