/*
 * Record settings screen: six rows open further settings screens, and two values, the point name
 * step and the code value type, are edited here. Both values are written to StoreConfig together,
 * and only when the user saves. The step can be typed in or picked from the fixed choices list.
 * The reset dialog writes the StoreConfig defaults at once and reloads both controls from them.
 * Back leaves without saving.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class SettingRecordConfigActivity extends GeoBaseActivity implements View.OnClickListener {

	private Spinner codeSpinner;
	/**
	 * Step values offered by the choice dialog; the picked string is copied into the step field
	 * unchanged.
	 */
	private String[] choices = new String[]{"1","2","3","4","5","6","7","8","9","10","15","20","30","50", "100", "200"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_new);
		bindViews();
	}

	private void bindViews() {
		LinearLayout btn1 = (LinearLayout) findViewById(R.id.btn_1);
		btn1.setOnClickListener(this);
		LinearLayout btn2 = (LinearLayout) findViewById(R.id.btn_2);
		btn2.setOnClickListener(this);
		LinearLayout btn3 = (LinearLayout) findViewById(R.id.btn_3);
		btn3.setOnClickListener(this);
		LinearLayout btn4 = (LinearLayout) findViewById(R.id.btn_4);
		btn4.setOnClickListener(this);
		LinearLayout btn5 = (LinearLayout) findViewById(R.id.btn_5);
		btn5.setOnClickListener(this);
		LinearLayout btn6 = (LinearLayout) findViewById(R.id.btn_6);
		btn6.setOnClickListener(this);
		((Button) findViewById(R.id.btn_save)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_7)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select)).setOnClickListener(this);
		
		// Both controls start from StoreConfig: the step as its decimal string and the code type
		// as a spinner index.
		setTextViewText(R.id.editText, String.valueOf(StoreConfig.getInstance().getPointNameAddStep()));
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.string_code_value_type_1));
		list.add(getString(R.string.string_code_value_type_2));
		list.add(getString(R.string.string_code_value_type_3));
        // The three entries follow the code-value-type order, so the stored type is used directly
        // as the index: 0 selects the first entry and 2 the third.
        codeSpinner = (Spinner) findViewById(R.id.spinner_Code);  
        codeSpinner.setAdapter(new ArrayAdapter<String>(this,  
                android.R.layout.simple_spinner_dropdown_item, list) {  
        });  
        codeSpinner.setSelection(StoreConfig.getInstance().getCodeValueType());
	}
	
	private void showChoiceDialog() {
		// Index 0 is passed as the checked item, so the first choice is marked whatever the field
		// holds.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(
				choices, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTextViewText(R.id.editText, choices[which]);
					    dialog.dismiss();
					} 
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		// setLayout is called after show(), which sizes the visible dialog to the full display
		// width and 800 pixels high.
		dialog.show();
		dialog.getWindow().setLayout(d.getWidth(), 800);
	}

	@Override
	public void onClick(View v) {
		// The rows btn_1 to btn_5 each open their own settings screen without extras.
		if (R.id.btn_1 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingLandFormConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_2 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingControlConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_3 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingFastpointConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_4 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingContinumConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_5 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingHousePointConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_6 == v.getId()) {
			// Opens the same screen as btn_1, but with the "RecordConfigFlag" extra set to 0.
			Intent intent = new Intent();
			intent.putExtra("RecordConfigFlag", 0);
			intent.setClass(this, SettingLandFormConfigActivity.class);
			startActivity(intent);
		}else if (R.id.btn_save == v.getId()) {
			// Step and code type are stored in one call: the step text goes through
			// NumberUtils.parseInt, and the spinner position becomes the code type.
			StoreConfig.getInstance().setPointNameAndCodeType(
					NumberUtils.parseInt(getTextViewText(R.id.editText)), codeSpinner.getSelectedItemPosition());
			finish();
		}else if (R.id.btn_back == v.getId()) {
			finish();
		}else if (R.id.btn_7 == v.getId()) {
			showResetDialog();
		}else if (R.id.btn_select == v.getId()) {
			showChoiceDialog();
		}
	}

	private void showResetDialog() {
		final AlertDialog.Builder notifyDialog = new AlertDialog.Builder(this);
		notifyDialog.setIcon(R.drawable.menu_icon_3_pressed);
		notifyDialog.setTitle(R.string.dialog_prompt);
		notifyDialog.setMessage(R.string.dialog_message_used_default_setting);
		notifyDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Defaults are written to StoreConfig at once, without waiting for save,
						// and the step field and code type spinner are reloaded from it.
						StoreConfig.getInstance().resetDefaults();
						setTextViewText(R.id.editText, String.valueOf(StoreConfig.getInstance().getPointNameAddStep()));
						codeSpinner.setSelection(StoreConfig.getInstance().getCodeValueType());
					}
				});
		// Cancel only closes the dialog; nothing is reset.
		notifyDialog.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		notifyDialog.show();
	}
}
