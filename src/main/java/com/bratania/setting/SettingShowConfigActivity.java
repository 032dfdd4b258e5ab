/*
 * Display settings screen: loads the label content, label type, a code string and a last-points
 * count from DisplayConfig into two radio groups and two text fields. Radio changes only update
 * the two fields. button1 writes all four values back, saves DisplayConfig and closes, while
 * button2 closes without writing anything.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.v4.R;

/**
 * Display settings; choices are kept in labelContent and labelType and reach DisplayConfig only
 * when button1 is pressed.
 */
public class SettingShowConfigActivity extends GeoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * labelType is set by radio2, radio3, radio4 (0, 1, 2); labelContent by radio0, radio1,
	 * radio6 (0, 1, 2).
	 */
	private int labelType = 0;
	private int labelContent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_showset);
		DisplayConfig config = DisplayConfig.getInstance();
		((EditText_new) findViewById(R.id.editText_showset1)).setText(config.getCode());
		((EditText_new) findViewById(R.id.editText_showset2)).setText(String.valueOf(config.getLastPtCount()));
		RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton) findViewById(R.id.radio3);
		RadioButton radio4 = (RadioButton) findViewById(R.id.radio4);
		RadioButton radio6 = (RadioButton) findViewById(R.id.radio6);
		
		labelContent = config.getContent();
		// A stored content value outside 0..2 leaves all three content radios unchecked, and
		// labelContent keeps that value.
		if (labelContent == 0) {
			radio0.setChecked(true);
		} else if (labelContent == 1) {
			radio1.setChecked(true);
		} else if (labelContent == 2) {
			radio6.setChecked(true);
		}
		labelType = config.getType();
		// Any stored type other than 0 or 1 checks radio4, but labelType keeps the stored value
		// until a radio is picked.
		if (labelType == 0) {
			radio2.setChecked(true);
		} else if (labelType == 1) {
			radio3.setChecked(true);
		} else {
			radio4.setChecked(true);
		}
		
		// The listeners are attached after the first setChecked calls, so those calls do not reach
		// onCheckedChanged; the fields were already loaded from DisplayConfig.
		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2.setOnCheckedChangeListener(this);
		Button button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One handler serves both groups: the checked id alone decides which field changes, and an
		// unknown id changes neither.
		if (R.id.radio0 == checkedId) {
			labelContent = 0;
		} else if (R.id.radio1 == checkedId) {
			labelContent = 1;
		} else if (R.id.radio6 == checkedId) {
			labelContent = 2;
		} else if (R.id.radio2 == checkedId) {
			labelType = 0;
		} else if (R.id.radio3 == checkedId) {
			labelType = 1;
		} else if (R.id.radio4 == checkedId) {
			labelType = 2;
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			EditText code = (EditText_new) findViewById(R.id.editText_showset1);
			EditText points = (EditText_new) findViewById(R.id.editText_showset2);
			DisplayConfig config = DisplayConfig.getInstance();
			config.setContent(labelContent);
			config.setType(labelType);
			config.setCode(code.getText().toString());
			// The count text goes through NumberUtils.parseInt, and save() comes after all four
			// setters so they are stored together.
			config.setLastPtCount(NumberUtils.parseInt(points.getText().toString()));
			config.save();
			finish();
		} else if (R.id.button2 == v.getId()) {
			finish();
		}
	}
}
