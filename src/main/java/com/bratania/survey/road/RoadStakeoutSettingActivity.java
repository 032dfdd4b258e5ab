/*
 * Edits the settings for road stakeout in one of two modes, transect or point, taken from the
 * "RoadStakeoutMode" intent extra. onCreate reads the current values from the RoadStakeoutActivity
 * singleton and shows them in display units, hiding or showing sections by mode. Any other mode
 * closes the screen at once. OK runs saveSettings, which checks the inputs and writes them back to
 * the singleton. If the mileage is doubled, the screen asks which side to use, and
 * onTemplateSelected finishes the job. Both exits return result code 30 with the mode. In transect
 * mode the auto-select toggle hides the mileage row.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.survey.activity_road.RoadStakeoutActivity;

import java.util.ArrayList;
import java.util.Locale;

public class RoadStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener,  
    										CompoundButton.OnCheckedChangeListener, SelectTemplateDialog.OnSingleTemplateSelectListener {
	
	/**
	 * Decides which sections are shown in onCreate and which checks saveSettings runs.
	 */
	public eRoadStakeMode stakeMode;
	
	protected RadioButton integralMarkRadio;
	protected RadioButton integralSpaceRadio;
	
	protected EditText mileageEdit; 
	protected EditText intervalEdit;
	protected EditText lengthEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_road_setting_point);

		Intent intent = getIntent();
		// Missing extra gives 0, which is converted to the enum.
		int mode = intent.getIntExtra("RoadStakeoutMode", 0);
		stakeMode = eRoadStakeMode.swigToEnum(mode);

		((Button)findViewById(R.id.btn_ok)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(this);
		
		mileageEdit = (EditText_new) this.findViewById(R.id.editText1);
		intervalEdit = (EditText_new) this.findViewById(R.id.editText_JianGe);
		EditText fanWeiEdit = (EditText) this.findViewById(R.id.editText_fanwei);
		lengthEdit = (EditText_new) this.findViewById(R.id.editText_FaXian);
		
		integralMarkRadio = (RadioButton)findViewById(R.id.radio0);
		integralSpaceRadio = (RadioButton)findViewById(R.id.radio1);

		LinearLayout layFaXian = (LinearLayout)findViewById(R.id.LinearLayout_FaXian);
		LinearLayout layLast = (LinearLayout)findViewById(R.id.LinearLayout_Last);
		
		MileageType mtype = SystemConfig.getInstance().getMileageType();
		
		double mileageStart;
		double mileageEnd;
		double mileageNow;
		eMakeType makeType;
		double length;
		double vertOffset;
		
		RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();
		
		mileageStart = stakeout.GetStartMileage();
		mileageEnd = stakeout.getEndMileage();
		mileageNow = stakeout.getStakeoutMileage();
		makeType = stakeout.GetMakeType();
		length = stakeout.getTransectLength();
		vertOffset = stakeout.getPegOffset();

		// Range text built from the start and end mileage, each formatted by the configured
		// mileage type.
		String ttt = Formats.format(Locale.CHINESE, " %s ~ %s", 
				mtype.formatMileage(NumberUtils.toDisplayUnit(mileageStart)), 
				mtype.formatMileage(NumberUtils.toDisplayUnit(mileageEnd)));
		
		// Snaps the current mileage to the start when it is below it or within 1e-6 above it, e.g.
		// start 100 and now 99.2 gives 100.
		if (mileageNow - mileageStart < 0.000001) {
			mileageNow = mileageStart;
		}
		
		// Transect mode shows the length and auto-select rows and hides both offset rows.
		if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)
		{
			layFaXian.setVisibility(View.VISIBLE);
			layLast.setVisibility(View.VISIBLE);
			lengthEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(length)));
			
			setVisibilityById(R.id.linearLayout_AutoSelected, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Offset, View.GONE);
			setVisibilityById(R.id.linearLayout_OffsetLine, View.GONE);

			
			ToggleButton togAutoSelect = (ToggleButton) this.findViewById(R.id.mTogBtn_AutoSelected);
			// The listener is registered before setChecked, so restoring a checked state also
			// hides the mileage row through onCheckedChanged.
			togAutoSelect.setOnCheckedChangeListener(this);
			
			boolean optAuto = stakeout.isAutoSelect();
			togAutoSelect.setChecked(optAuto);
		}
		else if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
		{
			setVisibilityById(R.id.linearLayout_Offset, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_OffsetLine, View.VISIBLE);
			
			// Point mode uses INVISIBLE, which keeps the space of the length rows, while the
			// offset rows are shown.
			layFaXian.setVisibility(View.INVISIBLE);
			layLast.setVisibility(View.INVISIBLE);
			lengthEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(length)));
			setTextViewText(R.id.editTextOffset, String.valueOf(NumberUtils.toDisplayUnit(vertOffset)));
		}
		else
		{
			// Any other mode closes the screen, and the return keeps the fields below from being
			// filled.
			finish();
			return;
		}
		
		mileageEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(mileageNow)));
		intervalEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(stakeout.getPegInterval())));
		fanWeiEdit.setText(ttt);
		
		// If the make type is neither value, both radios keep their layout default.
		if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK)
		{
			integralMarkRadio.setChecked(true);
			integralSpaceRadio.setChecked(false);
		}
		else if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE)
		{
			integralMarkRadio.setChecked(false);
			integralSpaceRadio.setChecked(true);
		}
	}	

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId())
		{
			saveSettings();
		}
		else if (R.id.btn_cancel == v.getId())
		{
			finish();
		}
	}
	
	private void saveSettings()
	{
		// Rejects a blank mileage, interval or length; the offset field is not checked here.
		if (mileageEdit.getText().toString() == null || intervalEdit.getText().toString() == null || lengthEdit.getText().toString() == null ||
				mileageEdit.getText().toString().isEmpty() || intervalEdit.getText().toString().isEmpty() || lengthEdit.getText().toString().isEmpty() ||
				mileageEdit.getText().toString().equalsIgnoreCase("") || intervalEdit.getText().toString().equalsIgnoreCase("") || lengthEdit.getText().toString().equalsIgnoreCase("")) 
		{
			showToastById(R.string.toast_input_can_not_none, false);
			return;
		}

		// Values typed in display units are converted back to stored units.
		double mileage = NumberUtils.parseDisplayValue(mileageEdit.getText().toString());
		double interval = NumberUtils.parseDisplayValue(intervalEdit.getText().toString());
		double length = NumberUtils.parseDisplayValue(lengthEdit.getText().toString());
		// Falls back to integral mark when neither radio is checked.
		eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		
		if (integralMarkRadio.isChecked()) {
			makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK; 
		}else if (integralSpaceRadio.isChecked()) {
			makeType = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}
		
		RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();

		boolean optAuto = false;
		if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)
		{
			// In transect mode the length must be at least 0.1 in stored units.
			if (length < 0.1)
			{
				showToastWithGravity(R.string.toast_normal_length_more_than_0, Gravity.CENTER, false);
				return;
			}
			
			ToggleButton cBtnAutoSelect = (ToggleButton) this.findViewById(R.id.mTogBtn_AutoSelected);
			optAuto = cBtnAutoSelect.isChecked();
			// Auto-select is stored here, before the later checks, so it stays changed even if one
			// of them rejects the input.
			stakeout.setAutoSelect(optAuto);
		}
		
		// The mileage range check is skipped when auto-select is on. The tolerance is 1e-6, e.g.
		// with a range of 0 to 500, a value of 500.0000005 passes and 500.01 is rejected.
		if (!optAuto)
		{
			double mileageStart = stakeout.GetStartMileage();
			double mileageEnd = stakeout.getEndMileage();
			if (mileage - mileageStart < -0.000001 || mileage - mileageEnd > 0.000001)
			{
				showToastWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER, false);
				return;
			}
		}
		
		// The interval must be at least 0.1 in either mode.
		if (interval < 0.1) {
			showToastWithGravity(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER, false);
			return;
		}
		
		// Only point mode reads and stores the peg offset.
		if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
			double vOffset = NumberUtils.parseDisplayValue(getTextViewText(R.id.editTextOffset));
			stakeout.setPegOffset(vOffset);
		}

		// These values are written only after every check above has passed.
		stakeout.setStakeoutMileage(mileage);
		stakeout.SetMakeType(makeType);
		stakeout.setPegInterval(interval);
		stakeout.setTransectLength(length);
		
		// For a doubled mileage, finishing is deferred to onTemplateSelected, after the user picks
		// the front or back side.
		if (RoadStakeoutActivity.getInstance().isDoubleMileage(mileage)) 
		{
			ArrayList<String> stakeIsDoubleMileage = new ArrayList<String>();   
			stakeIsDoubleMileage.add(getString(R.string.string_stake_mileage_front));
			stakeIsDoubleMileage.add(getString(R.string.string_stake_mileage_back));
			
			SelectTemplateDialog dialog = SelectTemplateDialog.newInstance(
					AppHelper.getResString(R.string.title_stake_mileage_is_double), 
					stakeIsDoubleMileage, 2);
			dialog.setOnTemplateSelectListener(this);
			dialog.show(this.getSupportFragmentManager(), "Dialog");
		} else {
			// A mileage that is not doubled always clears the broken-chain flag before returning.
			stakeout.setUseBrokenChainAfterMileage(false);
			
			Intent menuIntent = new Intent();
			menuIntent.putExtra("RoadStakeoutMode", stakeMode.swigValue());
			setResult(30, menuIntent);
			
			finish();
		}		
	}

	@Override
	public void onTemplateSelected(int requestCode, int which,
			ArrayList<String> selectedItems) {
		// Index 0 is the front item and 1 the back item, in the order they were added. Any other
		// index returns and leaves the screen open.
		switch (which)
		{
		case 0:
			RoadStakeoutActivity.getInstance().setUseBrokenChainAfterMileage(false);
			break;
		case 1:
			RoadStakeoutActivity.getInstance().setUseBrokenChainAfterMileage(true);
			break;
		default: 
			return;
		}
		
		Intent menuIntent = new Intent();
		menuIntent.putExtra("RoadStakeoutMode", stakeMode.swigValue());
		setResult(30, menuIntent);
		
		finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A checked auto-select hides the mileage row, and an unchecked one shows it again.
		if (isChecked)
		{
			setVisibilityById(R.id.linearLayout_Mieagle, View.GONE);
		}
		else
		{
			setVisibilityById(R.id.linearLayout_Mieagle, View.VISIBLE);	
		}
	}
}
