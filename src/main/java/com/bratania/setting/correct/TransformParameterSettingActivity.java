/*
 * Edits the coordinate-conversion settings held by the CoordinateConvertConfig singleton: the
 * conversion mode, the seven-parameter, four-parameter and height-fitting calculation types, and
 * the horizontal and vertical limits. initViews fills four drop-down spinners and two text fields
 * from the stored config. The left button copies the selections and limits back, saves and closes;
 * the right button closes without saving. Choosing a conversion mode enables or disables the other
 * spinners through spinnerListener.
 */
package com.bratania.setting.correct;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.CoordinateConvertConfig;
import com.bratania.cube.v4.R;

public class TransformParameterSettingActivity extends GeoBaseActivity
							implements View.OnClickListener {

	private EditText limitHEdit, limitVEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transform_setting_new);
		initViews();
	}
	
	protected void initViews()
	{
		CoordinateConvertConfig cconf = CoordinateConvertConfig.getInstance();
		
		//坐标转换计算方式
		GeoDropDownSpinner typeSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_transform_type);
		// Items are added in the order of the stored mode numbers, because selectById takes the
		// config value and onClick writes getSelectedId back. Reordering these calls would change
		// which mode is saved.
		typeSpinner.addItem(getString(R.string.string_transform_mode_1));
		typeSpinner.addItem(getString(R.string.string_transform_mode_2));
		typeSpinner.addItem(getString(R.string.string_transform_mode_3));
		// The listener is attached before selectById, so any notification from selecting the
		// stored mode already reaches it.
		typeSpinner.setItemSelectListener(spinnerListener);
		typeSpinner.selectById(cconf.getNConvertMode());
		
		//7参数计算类型
		GeoDropDownSpinner sevenSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode);
		sevenSpinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
		sevenSpinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
		sevenSpinner.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
		sevenSpinner.selectById(cconf.getNMode_SevenPar());
		
		//4参数计算类型
		GeoDropDownSpinner fourSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode);
		fourSpinner.addItem(getString(R.string.string_four_par_type_1));
		fourSpinner.addItem(getString(R.string.string_four_par_type_2));
		fourSpinner.selectById(cconf.getNMode_FourPar());
		
		//高程拟合拟合类型
		GeoDropDownSpinner higFitnSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type);
		higFitnSpinner.addItem(getString(R.string.string_nihe_mode_1));
		higFitnSpinner.addItem(getString(R.string.string_nihe_mode_2));
		higFitnSpinner.addItem(getString(R.string.string_nihe_mode_3));
		higFitnSpinner.addItem(getString(R.string.string_nihe_mode_4));
		higFitnSpinner.addItem(getString(R.string.string_nihe_mode_5));
		higFitnSpinner.selectById(cconf.getNHeightFittingMode());

		limitHEdit = (EditText) this.findViewById(R.id.et1);
		limitVEdit= (EditText) this.findViewById(R.id.et2);
		
		((Button)findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_r)).setOnClickListener(this);
		
        // Limits are shown converted to the display unit, and onClick parses them back with
        // parseDisplayValue.
        limitHEdit.setText(""+NumberUtils.toDisplayUnit(cconf.getDLimitH()));
        limitVEdit.setText(""+NumberUtils.toDisplayUnit(cconf.getDLimitV()));

	}

	@Override
	public void onClick(View v) {
		
		if(R.id.btn_l == v.getId())
		{
			//定义并赋值参数
			CoordinateConvertConfig cconf = CoordinateConvertConfig.getInstance();
			GeoDropDownSpinner gspinner  = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_transform_type);
			// The selection of every spinner is saved, including those the mode listener disabled,
			// so a disabled spinner still writes its current value.
			cconf.setNConvertMode(gspinner.getSelectedId());
			
			gspinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode);
		    cconf.setNMode_SevenPar(gspinner.getSelectedId());
		    
		    gspinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode);
			cconf.setNMode_FourPar(gspinner.getSelectedId());
			
			gspinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type);
			cconf.setNHeightFittingMode(gspinner.getSelectedId());
			
			
			// The trimmed text is read in the display unit and stored in metres. Whatever
			// parseDouble returns for empty or non-numeric input becomes the stored limit.
			cconf.setDLimitH(NumberUtils.parseDisplayValue(
										limitHEdit.getText().toString().trim()));
			cconf.setDLimitV(NumberUtils.parseDisplayValue(
										limitVEdit.getText().toString().trim()));
			
			// All setters run before save, so save sees the complete set of new values before the
			// toast and finish.
			cconf.save();
			showToastByIdWithFlags(R.string.toast_saved, false, false);
			finish();
			
		}else if(R.id.btn_r == v.getId()){
			
			finish();
			
		}
		
	}
	
	/**
	 * 下拉列表选项改变监听
	 */
	GeoDropDownSpinner.ItemSelectListener spinnerListener = new GeoDropDownSpinner.ItemSelectListener() {
		
		@Override
		public void onItemSelect(View anchorView, String text2, int id) {			
			GeoDropDownSpinner spinner1 = (GeoDropDownSpinner) 
					findViewById(R.id.geo_spinner_seven_mode);
			GeoDropDownSpinner spinner2 = (GeoDropDownSpinner) 
					findViewById(R.id.geo_spinner_four_mode);
			GeoDropDownSpinner spinner3 = (GeoDropDownSpinner) 
					findViewById(R.id.geo_spinner_height_fitting_type);
			// Mode 0 disables the seven-parameter spinner, mode 1 enables all three, and mode 2
			// disables the four-parameter and height-fitting spinners. Any other id leaves their
			// enabled states as they were.
			switch(id){
			case 0:
				spinner1.setEnabled(false);
				spinner2.setEnabled(true);
				spinner3.setEnabled(true);
				break;
			case 1:
				spinner1.setEnabled(true);
				spinner2.setEnabled(true);
				spinner3.setEnabled(true);
				break;
			case 2:
				spinner1.setEnabled(true);
				spinner2.setEnabled(false);
				spinner3.setEnabled(false);
				break;
			default:
				break;
			}
		}


	};

}
