/*
 * Lets the user choose an external antenna from AntennaRegistry, view its brand, model and two
 * offsets, and edit them when the entry allows it. Selecting a spinner item fills the fields. OK
 * validates the fields and writes edited values back to the registry, then records the selection
 * in ExtAntennaConfig, saves both the config and the antenna database, and notifies
 * ReceiverProtocol. Cancel closes the screen without saving.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.AntennaRegistry;
import com.bratania.cube.config.ExtAntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;

public class ExtAtennaTypeActivity extends GeoBaseActivity implements AdapterView.OnItemSelectedListener {


	@BindView(R.id.ExtAntennaType)
	LinearLayout llExtAntennaType;
	@BindView(R.id.edBrand)
	EditText_new edBrand;
	@BindView(R.id.edModel)
	EditText_new edModel;

	@BindView(R.id.edL1Ofs)
	EditText_new edL1Ofs;

	@BindView(R.id.edL2Ofs)
	EditText_new edL2Ofs;

	@BindView(R.id.spnExtAntennaType)
	Spinner spinnerExtAntennaType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ext_atenna_type);
		ButterKnife.bind(this);
		LinearLayout lay = llExtAntennaType;
		lay.setVisibility(View.VISIBLE);

		String[] items = AntennaRegistry.getInstance().getDisplayNames();
		// 列表 
		spinnerExtAntennaType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items) {
		});
		spinnerExtAntennaType.setOnItemSelectedListener(this);
		
		// 默认索引 
		AntennaRegistry.Antenna cur = ExtAntennaConfig.getInstance().getAntenna();
		// The spinner starts on the configured antenna; an id the registry does not know falls
		// back to the first entry.
		int defaultValue = AntennaRegistry.getInstance().indexOf(cur.id);
		if (defaultValue < 0)
			defaultValue = 0;
		
		spinnerExtAntennaType.setSelection(defaultValue);

		return;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == spinnerExtAntennaType.getId())
		{
			AntennaRegistry.Antenna ant = AntennaRegistry.getInstance().getOrNull(position, false);
			if (ant != null)
			{
				edBrand.setText(ant.manufacturer);
				edModel.setText(ant.model);
				// Offsets are shown multiplied by 1000 with three decimals, so a stored 0.0125
				// appears as 12.500; validateAndSave divides by 1000 on the way back.
				edL1Ofs.setText(Formats.format("%.3f", ant.eastOffset * 1000));
				edL2Ofs.setText(Formats.format("%.3f", ant.northOffset * 1000));

				// builtIn = false 表示不能手工修改
				edBrand.setEnabled(ant.builtIn);
				edModel.setEnabled(ant.builtIn);
				edL1Ofs.setEnabled(ant.builtIn);
				edL2Ofs.setEnabled(ant.builtIn);
			}
			else
			{
				// With no registry entry for the position, placeholders are shown and all four
				// fields are locked.
				edBrand.setText("---");
				edModel.setText("---");
				edL1Ofs.setText("0.000");
				edL2Ofs.setText("0.000");

				edBrand.setEnabled(false);
				edModel.setEnabled(false);
				edL1Ofs.setEnabled(false);
				edL2Ofs.setEnabled(false);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }


	/**
	 * 保存并应用所选天线
	 */
	
	private void applySelection() {
		int index = spinnerExtAntennaType.getSelectedItemPosition();
		if (index >= 0) {
			// Runs only after validateAndSave has succeeded, so any edited values are already in
			// the registry.
			AntennaRegistry.Antenna ant = AntennaRegistry.getInstance().get(index, false);
			if (ant != null)
			{
				ExtAntennaConfig.getInstance().selectAntenna(ant.id);

				ExtAntennaConfig.getInstance().saveExtAntennaConfig();
				ExtAntennaConfig.getInstance().saveAntennaDatabase();

				ReceiverProtocol.getInstance().onSelected();
			}
		}
	}
	

	
	@OnClick(R.id.button_Cannel)
    void onBtnCancel() {
		finish();
	}

	/**
	 * 验证和保存天线
	 */
	private boolean validateAndSave() {
		int index = spinnerExtAntennaType.getSelectedItemPosition();
		if (index < 0)
			return false;
		
		String err = "";
		AntennaRegistry.Antenna ant = AntennaRegistry.getInstance().getOrNull(index, true);
		if (ant == null)
			return false;
		
		// Only editable entries are checked; others pass unchanged. Checking stops at the first
		// error, because each later step runs only while err is empty.
		if (ant.builtIn) {
			ant.manufacturer = edBrand.getText().toString().trim();
			if (ant.manufacturer.isEmpty())
				err = getResources().getString(R.string.err_enter_brand);
			
			if (err.isEmpty()) {
				ant.model = edModel.getText().toString().trim();
				if (ant.model.isEmpty())
					err = getResources().getString(R.string.err_enter_model);
			}

			if (err.isEmpty()) {
				// Text that does not parse gives NaN and the L1 error; "12.5" is stored as 0.0125.
				ant.eastOffset = NumberUtils.parseFloat(edL1Ofs.getText().toString().trim(), Float.NaN);
				if (Float.isNaN(ant.eastOffset))
					err = getResources().getString(R.string.err_enter_l1offset);
				else
					ant.eastOffset = ant.eastOffset / 1000;
			}

			if (err.isEmpty()) {
				ant.northOffset = NumberUtils.parseFloat(edL2Ofs.getText().toString().trim(), Float.NaN);
				if (Float.isNaN(ant.northOffset))
					err = getResources().getString(R.string.err_enter_l2offset);
				else
					ant.northOffset = ant.northOffset / 1000;
			}

			if (err.isEmpty()) {
				// The registry is updated only when all four fields are valid, although ant may
				// already hold some of the new values.
				AntennaRegistry.getInstance().replace(ant);
			}
		}
		
		if (!err.isEmpty()) {
			showToast(err, false);
			return false;
		} else {
			return true;
		}
	}
	
	
	@OnClick(R.id.button_OK)
    void onBtnOk() {
		// Order matters: the edited entry is saved before the selection is applied, and the screen
		// stays open when there is an error.
		if (validateAndSave()) {
			applySelection();
			finish();
		}
	}
}
