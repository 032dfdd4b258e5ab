/*
 * Edits the antenna measurement type and antenna height on a working calculator filled from
 * GpsConfigManager, and shows the resulting pole height as values change. The height field and the
 * type spinner both feed the MeasureHeightCalc, which recomputes calcPoleHeight into the second
 * field. OK writes the calculator back with setAntenna, while cancel just closes. Heights are
 * shown in display units and converted with fromDisplayUnit before they are stored.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;

import java.util.ArrayList;
import java.util.Locale;

public class SetBaseAntennaActivity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	protected ArrayList<Integer> modelCodes;
	private EditText heightEdit;
	private EditText verticalEdit;
	/**
	 * Separate calculator filled in onCreate from the stored antenna's type and height; only the
	 * OK button passes it back.
	 */
	MeasureHeightCalc antenna = new MeasureHeightCalc();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antennalheightset);
		// Type and height are copied in before initViews, because initViews reads getIndex from
		// this calculator to preselect the spinner.
		antenna.setMeasureType(GpsConfigManager.getInstance().getAntenna()
				.getMeasureType());
		antenna.setAntennaHeight(GpsConfigManager.getInstance().getAntenna()
				.getAntennaHeight());
		initViews();

		double stdHeight = NumberUtils.toDisplayUnit(antenna.getAntennaHeight());
		// Setting this text fires the watcher added in initViews, which parses the value back and
		// rewrites the pole height with three decimals.
		heightEdit.setText(String.valueOf(stdHeight));
		double height = NumberUtils.toDisplayUnit(antenna.calcPoleHeight());
		verticalEdit.setText(String.valueOf(height));
	}

	private void initViews() {

		Button button = (Button) findViewById(R.id.button4);
		if (button != null) {
			button.setOnClickListener(this);
		}

		Button cancelBTn = (Button) findViewById(R.id.button3);
		if (cancelBTn != null) {
			cancelBTn.setOnClickListener(this);
		}

		heightEdit = (EditText) findViewById(R.id.edittext1);
		verticalEdit = (EditText) findViewById(R.id.edittext2);
		// The codes share positions with the type names shown in the spinner; onItemSelected maps
		// a spinner position to its code through this list.
		this.modelCodes = this.antenna.getTypes();
		String[] options = this.antenna.getTypeNames();
		int Index = this.antenna.getIndex();

		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, options) {
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		spinner.setSelection(Index);
		heightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The typed height is in display units and is converted before it is stored; the
				// pole height is then recomputed from it.
				double antennaHeight = NumberUtils.parseDouble(heightEdit.getText()
						.toString());
				antenna.setAntennaHeight(NumberUtils.fromDisplayUnit(antennaHeight));
				double height = NumberUtils.toDisplayUnit(antenna.calcPoleHeight());
				verticalEdit.setText(Formats.format(Locale.CHINESE, "%.3f",
						height));
			}
		});
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		int code = this.modelCodes.get(position);
		// The chosen code is turned into a MeasureType, and the pole height is recomputed with the
		// current antenna height.
		this.antenna.setMeasureType(MeasureType.fromValue(code));
		double height = NumberUtils.toDisplayUnit(antenna.calcPoleHeight());
		verticalEdit.setText(Formats.format(Locale.CHINESE, "%.3f", height));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		// Only OK stores the edited antenna; cancel discards every change made on this screen.
		if (v.getId() == R.id.button4) {
			GpsConfigManager.getInstance().setAntenna(antenna);
			finish();
		} else if (v.getId() == R.id.button3) {
			finish();
		}
	}
}
