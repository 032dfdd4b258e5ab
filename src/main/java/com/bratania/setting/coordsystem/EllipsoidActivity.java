/*
 * Lets the user pick a reference ellipsoid from a catalog, or enter a custom semi-major axis and
 * flattening value, and writes the choice back. The intent extra UseRtem1021_1027 picks the mode.
 * With it, values come from and go back to the RTK converter's destination ellipsoid, and a toggle
 * decides whether the typed values are used. Without it, they are read from and written to
 * CoordSystemManager directly. onCreate must set rtcmConvert and ellipsoidPar before initViews,
 * which fills the spinner and fields from ellipsoidPar. The left button saves and returns result
 * code 10; the right button closes without saving.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

public class EllipsoidActivity extends GeoBaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private Button btnRight;

	private EditText axisEdit;
	private EditText flatRateEdit;
	private GeoDropDownSpinner ellipsoidSpinner = null;

	/**
	 * Catalog rows fill the spinner in order, so a spinner position below getRowCount() is also a
	 * row index, and the position just past them is the custom entry.
	 */
	private EllipsoidCatalog ellipsoidTable = new EllipsoidCatalog();

	/**
	 * Supplies the initial values for the screen; when null, the spinner goes to a
	 * language-dependent default and no values are copied into the fields.
	 */
	CoordinateSystem_EllipsoidParameter ellipsoidPar = null;
	/**
	 * Null means the plain mode; onClick uses this as the switch for where to save.
	 */
	private CRtcm31Convert rtcmConvert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_ellipsoid);
		Intent intent = getIntent();
		boolean bUseRtem1021_1027 = intent.getBooleanExtra("UseRtem1021_1027",
				false);
		if (bUseRtem1021_1027) {
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);

			ToggleButton button = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean newValue) {
					updateInputMode(newValue);
				}
			});
			rtcmConvert = CoordSystemManager.getInstance().getRtkConverter();
			boolean checked = rtcmConvert.isUseInputDestEllipsoid();
			button.setChecked(checked);
			// Also called directly, because setChecked runs the listener only when the state
			// actually changes.
			updateInputMode(checked);

			ellipsoidPar = rtcmConvert.getDestinationEllipsoid();
		} else {
			rtcmConvert = null;
			ellipsoidPar = CoordSystemManager.getInstance().getEllipsoidPar();
		}

		initViews();
	}

	/**
	 * Checked shows the spinner row and unlocks both fields; unchecked shows the plain name text
	 * instead and locks them.
	 */
	private void updateInputMode(boolean checked) {
		setVisibilityById(R.id.linearLayout_ListName, checked ? View.VISIBLE
				: View.GONE);
		setVisibilityById(R.id.linearLayout_TextName, checked ? View.GONE
				: View.VISIBLE);
		setEnabledById(R.id.et_EllipsoidParameter_Axis, checked);
		setEnabledById(R.id.et_EllipsoidParameter_ReciprocalofFlatRate, checked);
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btn_l);
		btnRight = (Button) findViewById(R.id.btn_r);
		axisEdit = (EditText) findViewById(R.id.et_EllipsoidParameter_Axis);
		flatRateEdit = (EditText) findViewById(R.id.et_EllipsoidParameter_ReciprocalofFlatRate);

		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		ellipsoidSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_EllipsoidName);
		EllipsoidCatalog.Ellipsoid ellipsoidItem = null;
		ellipsoidTable.load();
		for (int i = 0; i < ellipsoidTable.getRowCount(); i++) {
			ellipsoidItem = ellipsoidTable.getRow(i);
			ellipsoidSpinner.addItem(ellipsoidItem.name);
		}
		ellipsoidSpinner
				.addItem(getString(R.string.activity_rover_network_set_cors_custom));
		ellipsoidSpinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
			@Override
			public void onItemSelect(View v, String value, int position) {
				EllipsoidCatalog.Ellipsoid item = ellipsoidTable
						.getRow(position);
				// A null row is handled as the custom entry. The fields get the ellipsoid
				// currently held by CoordSystemManager, even in RTCM mode, and become editable. A
				// catalog row fills in its own values and locks the fields.
				if (item == null) {
					axisEdit.setText(String.valueOf(NumberUtils
							.toDisplayUnit(CoordSystemManager.getInstance()
									.getEllipsoidPar().getDa())));
					flatRateEdit.setText(String.valueOf(CoordSystemManager
							.getInstance().getEllipsoidPar().getDf()));
					axisEdit.setFocusable(true);
					flatRateEdit.setFocusable(true);
					axisEdit.setFocusableInTouchMode(true);
					flatRateEdit.setFocusableInTouchMode(true);

					axisEdit.setEnabled(true);
					flatRateEdit.setEnabled(true);
				} else {
					axisEdit.setText(String.valueOf(NumberUtils
							.toDisplayUnit(item.semiMajorAxis)));
					flatRateEdit.setText(String.valueOf(item.flattening));
					axisEdit.setFocusable(false);
					flatRateEdit.setFocusable(false);
					axisEdit.setFocusableInTouchMode(false);
					flatRateEdit.setFocusableInTouchMode(false);
					axisEdit.setEnabled(false);
					flatRateEdit.setEnabled(false);
				}
			}
		});

		if (ellipsoidPar != null) {
			int count = ellipsoidTable.getRowCount();
			String strName = ellipsoidPar.getStrName();

			setTextViewText(R.id.et_EllipsoidParameter_DistName, strName);

			double da = ellipsoidPar.getDa();
			double df = ellipsoidPar.getDf();
			// Find the matching catalog entry; no match selects the trailing custom item
			int index = 0;
			for (; index < count; ++index) {
				EllipsoidCatalog.Ellipsoid item = ellipsoidTable.getRow(index);
				// Name and both numbers must all agree. For example, a catalog name whose axis
				// differs by 0.001 fails the 0.0001 tolerance and falls through to the custom
				// index.
				if (strName.equals(item.name)
						&& Math.abs(item.semiMajorAxis - da) < 0.0001
						&& Math.abs(item.flattening - df) < 0.000000001) {
					break;
				}
			}
			ellipsoidSpinner.selectById(index);

			// Written after selectById so the stored values, not any the listener may have filled
			// in, end up in the fields.
			axisEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(ellipsoidPar.getDa())));
			flatRateEdit.setText(String.valueOf(ellipsoidPar.getDf()));
		} else {
			if (AppHelper.isDefaultLanguage()) {
				ellipsoidSpinner.selectById(0);
			} else {
				ellipsoidSpinner.selectById(3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnRight) {

			finish();

		} else if (v == btnLeft) {
			CoordinateSystem_EllipsoidParameter par = new CoordinateSystem_EllipsoidParameter();
			par.setStrName(ellipsoidSpinner.getText());
			// The axis goes back through parseDisplayValue to undo toDisplayUnit. Flattening is
			// stored as typed.
			par.setDa(NumberUtils.parseDisplayValue(axisEdit.getText().toString()));
			par.setDf(NumberUtils.parseDouble(flatRateEdit.getText().toString()));

			// Read in both modes but used only on the converter path.
			boolean useInput = isToggleButtonChecked(R.id.mTogUseInputBtn);
			if (rtcmConvert == null) {
				CoordSystemManager.getInstance().setEllipsoidPar(par);
			} else {
				rtcmConvert.setDestEllipsoid(useInput, par);
				// Only the converter path calls saveParametersToConfig here.
				CoordSystemManager.getInstance().saveParametersToConfig();
			}

			Intent intent = new Intent();
			// Result code 10 is set only on this save path; the right button finishes without
			// setting a result.
			setResult(10, intent);
			finish();
		}
	}
}
