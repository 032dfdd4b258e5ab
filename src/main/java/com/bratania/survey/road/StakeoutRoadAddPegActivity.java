/*
 * Takes a mileage and an offset and shows a live preview of the north and east coordinates while
 * the user types. The "CheckTheResult" extra picks the data source. In check mode it is the
 * RoadDataManager singleton and OK just closes. Otherwise it is the RoadStakeoutActivity instance,
 * and the fields are prefilled. In stakeout mode, OK runs confirmMileage, which checks the range
 * and, for a doubled mileage, asks for the side first. It then calls savePeg, which passes the
 * mileage and offset to setStakeMode and closes.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadAddPegActivity extends GeoBaseActivity implements View.OnClickListener, SelectTemplateDialog.OnSingleTemplateSelectListener
{
	/**
	 * Whichever source onCreate picked; both the range text and the preview watcher read from it.
	 */
	RoadDataManager stakeoutData = null;
	boolean fromCheckResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stakeout_roadpeg_setting);
		
		Intent intent = getIntent();
		// Defaults to false, the stakeout path, when the extra is missing.
		fromCheckResult = intent.getBooleanExtra("CheckTheResult", false);
		
		if (fromCheckResult) {
			setTextViewText(R.id.header_text_view, getString(R.string.title_road_check_the_result));
			stakeoutData = RoadDataManager.getInstance();
		}
		else {
			stakeoutData = RoadStakeoutActivity.getInstance();
		}
		
		
		// Start and end are converted to display units and put into a resource format string.
		double mileageStart = NumberUtils.toDisplayUnit(stakeoutData.GetStartMileage());
		double mileageEnd = NumberUtils.toDisplayUnit(stakeoutData.getEndMileage());
		
		TextView fanWeiTxt = (TextView)this.findViewById(R.id.textView_LiChengfanwei);
		fanWeiTxt.setText(Formats.format(Locale.CHINESE, this.getResources().getString(R.string.prompt_now_stakeout_peg_range), 
					mileageStart, mileageEnd));
		
		((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		
		EditText editMileage = (EditText_new) findViewById(R.id.editText_LiCheng);
		EditText editPianJu = (EditText_new) findViewById(R.id.editText_PianJu);
		// The same watcher is on both fields, so a change to either one recomputes the preview.
		editMileage.addTextChangedListener(mileageWatcher);
		editPianJu.addTextChangedListener(mileageWatcher);
		
		if (!fromCheckResult) {
			// In transect mode the offset field is disabled.
			if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
				editPianJu.setEnabled(false);
			}
			else {
				editPianJu.setEnabled(true);
			}
			
			// The watcher is already attached, so prefilling the mileage fills the preview at
			// once.
			editMileage.setText(""+NumberUtils.toDisplayUnit(RoadStakeoutActivity.getInstance().getStakeoutMileage()));
			editPianJu.setText("");
		}
	}
	
	TextWatcher mileageWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			EditText editMileage = (EditText) findViewById(R.id.editText_LiCheng);
			EditText editPianJu = (EditText) findViewById(R.id.editText_PianJu);
			
			// Both fields are parsed again on every change, not only the one that changed.
			double mileage = NumberUtils.parseDisplayValue(editMileage.getText().toString());
			double vOffset = NumberUtils.parseDisplayValue(editPianJu.getText().toString());
			
			tagStakeNode node = new tagStakeNode();
			
			// A doubled mileage has a point before and after the broken chain; show both
			if (stakeoutData.isDoubleMileage(mileage))
			{
				// A doubled mileage needs both sides to resolve, shown as "north/north" and
				// "east/east". If either side fails, the fields keep their previous text.
				tagStakeNode node1 = new tagStakeNode();
				// The false and true flags pick the two sides of the broken chain, and the fixed
				// 90 is passed unchanged.
				if (stakeoutData.GetNodeformMileage(mileage, vOffset, 90, false, node) 
						&& stakeoutData.GetNodeformMileage(mileage, vOffset, 90, true, node1)) 
				{
					setTextViewText(R.id.editText_north, Formats.format(Locale.CHINESE, "%.3f/%.3f", NumberUtils.toDisplayUnit(node.getNorth()), NumberUtils.toDisplayUnit(node1.getNorth())));
					setTextViewText(R.id.editText_east, Formats.format(Locale.CHINESE, "%.3f/%.3f", NumberUtils.toDisplayUnit(node.getEast()), NumberUtils.toDisplayUnit(node1.getEast())));
				} 
			}
			else if (stakeoutData.GetNodeformMileage(mileage, vOffset, 90, node)) 
			{
				setTextViewText(R.id.editText_north, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(node.getNorth())));
				setTextViewText(R.id.editText_east, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(node.getEast())));
			}
			else
			{
				// A mileage with no node clears both coordinate fields.
				setTextViewText(R.id.editText_north, "");
				setTextViewText(R.id.editText_east, "");
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	@Override
	public void onClick(View v)
	{
		if (R.id.button_OK == v.getId()) {
			// In check mode OK only closes; nothing is saved.
			if (fromCheckResult) {
				finish();
			}
			else {
				confirmMileage();
			}
		}
		else if (R.id.button_Cannel == v.getId()) {
			finish();
		}
	}
	
	private void confirmMileage()
	{
		EditText edittext1 = (EditText) findViewById(R.id.editText_LiCheng);
		double mileage = NumberUtils.parseDisplayValue(edittext1.getText().toString());
		
		RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();
		double mileageStart = stakeout.GetStartMileage();
		double mileageEnd = stakeout.getEndMileage();

		// The same 1e-6 tolerance as elsewhere, checked against the stakeout instance rather than
		// stakeoutData.
		if (mileage - mileageStart < -0.000001 || mileage - mileageEnd > 0.000001) {
			showToastWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER, false);
			return;
		}
		
		// For a doubled mileage, saving waits for the dialog choice in onTemplateSelected.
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
		} 
		else
		{
			// A mileage that is not doubled clears the broken-chain flag before saving.
			stakeout.setUseBrokenChainAfterMileage(false);
			savePeg();
		}
	}
	
	private void savePeg()
	{
		// Both fields are read and the range is checked again, because this method is also reached
		// from the dialog callback.
		EditText edittext1 = (EditText) findViewById(R.id.editText_LiCheng);
		EditText edittext2 = (EditText) findViewById(R.id.editText_PianJu);
		double mileage = NumberUtils.parseDisplayValue(edittext1.getText().toString());
		double vOffset = NumberUtils.parseDisplayValue(edittext2.getText().toString());

		RoadStakeoutActivity stakeout = RoadStakeoutActivity.getInstance();
		
		double mileageStart = stakeout.GetStartMileage();
		double mileageEnd = stakeout.getEndMileage();
		if (mileage - mileageStart < -0.000001 || mileage - mileageEnd > 0.000001) {
			showToastWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER, false);
			return;
		}

		// Point and transect modes make the same call; any other mode skips it but still closes
		// the screen.
		switch (stakeout.GetStakeMode()) 
		{
		case ROAD_STAKE_TYPE_POINT:
			stakeout.setStakeMode(stakeout.GetStakeMode(), mileage, 90, vOffset);
			break;
			
		case ROAD_STAKE_TYPE_TRANSECT:
			stakeout.setStakeMode(stakeout.GetStakeMode(), mileage, 90, vOffset);
			break;
		default:
			break;
		}
		
		finish();
	}
	
	@Override
	public void onTemplateSelected(int requestCode, int which,
			ArrayList<String> selectedItems) {
		// Index 0, the front item, clears the broken-chain flag and 1, the back item, sets it. Any
		// other index returns without saving.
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
		
		savePeg();
	}
}
