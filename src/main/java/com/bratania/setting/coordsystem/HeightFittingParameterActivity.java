/*
 * Lets the user view, edit and save the height fitting parameters: the on/off flag, coefficients
 * A0 to A5 and origin X0, Y0. onCreate picks the source object. If the intent extra
 * UseRtem1021_1027 is true, the parameters come from the RTK converter held by CoordSystemManager,
 * and a toggle enables or disables the inputs. Otherwise they come from the manager's coordinate
 * system parameters. loadParameters fills the fields from that object. The left button runs
 * saveParameters, which writes the fields back onto the same object and stores it in whichever
 * source supplied it.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.CoordSystemManager;

import java.util.Locale;

public class HeightFittingParameterActivity extends GeoBaseActivity implements View.OnClickListener
{
	/**
	 * Set once in onCreate and then written in place by saveParameters, so it must be non-null
	 * before loadParameters runs.
	 */
	CoordinateSystem_HeightFittingParameter heightFittingPar=null;
	/**
	 * Non-null only in RTCM mode; saveParameters uses this null check to decide where the edited
	 * parameters are stored.
	 */
	CRtcm31Convert converter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coor_sys_common_hightfit);

		final Intent intent = getIntent();
		if(intent.getBooleanExtra("UseRtem1021_1027", false)){
			//使用RTCM 1021-1027转换参数时的逻辑
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			final ToggleButton togBtn_UseInputBtn=(ToggleButton) findViewById(R.id.mTogUseInputBtn);
			togBtn_UseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					setInputEnabled(isChecked);
				}
			});
			
			converter = CoordSystemManager.getInstance().getRtkConverter();
			togBtn_UseInputBtn.setChecked(converter.isUseInputHeightFittingPar());
			// setChecked only notifies the listener when the state actually changes, so the
			// enabled state is applied directly for the case where the toggle was already in the
			// right state.
			setInputEnabled(converter.isUseInputHeightFittingPar());
			heightFittingPar = converter.getHeightFittingPar();
		}
		else{
			//其它情况，使用坐标系参数
			converter = null;
			heightFittingPar = CoordSystemManager.getInstance().getHeightFittingPar();
		}
		
		loadParameters();
	}
	
	private void setInputEnabled(boolean enable)
	{
		setEnabledById(R.id.mTogBtn, enable);                 //高程拟合头按钮控件
		setEnabledById(R.id.et_HeightFittingParameter_A0, enable);//A0
		setEnabledById(R.id.et_HeightFittingParameter_A1, enable);//A1
		setEnabledById(R.id.et_HeightFittingParameter_A2, enable);//A2
		setEnabledById(R.id.et_HeightFittingParameter_A3, enable);//A3
		setEnabledById(R.id.et_HeightFittingParameter_A4, enable);//A4
		setEnabledById(R.id.et_HeightFittingParameter_A5, enable);//A5
		setEnabledById(R.id.et_HeightFittingParameter_X0, enable); //X0
		setEnabledById(R.id.et_HeightFittingParameter_Y0, enable); //Y0
	}

    private void loadParameters(){
    	((Button)findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_r)).setOnClickListener(this);

		setToggleButtonChecked(R.id.mTogBtn, heightFittingPar.getBUse()); //高程拟合头按钮控件
		// Each term has its own precision: 6 decimals for A0, 10 for A1 and A2, 14 for A3 to A5.
		// This keeps tiny high-order coefficients visible; for example, an A3 of 1.2e-9 shows as
		// 0.00000000120000 instead of 0.000000.
		setTextViewText(R.id.et_HeightFittingParameter_A0, Formats.format(Locale.CHINESE, "%.6f", heightFittingPar.getA0())); //A0
		setTextViewText(R.id.et_HeightFittingParameter_A1, Formats.format(Locale.CHINESE, "%.10f", heightFittingPar.getA1())); //A1
		setTextViewText(R.id.et_HeightFittingParameter_A2, Formats.format(Locale.CHINESE, "%.10f", heightFittingPar.getA2())); //A2
		setTextViewText(R.id.et_HeightFittingParameter_A3, Formats.format(Locale.CHINESE, "%.14f", heightFittingPar.getA3())); //A3
		setTextViewText(R.id.et_HeightFittingParameter_A4, Formats.format(Locale.CHINESE, "%.14f", heightFittingPar.getA4())); //A4
		setTextViewText(R.id.et_HeightFittingParameter_A5, Formats.format(Locale.CHINESE, "%.14f", heightFittingPar.getA5())); //A5
		// X0 and Y0 go through toDisplayUnit before formatting, and saveParameters reads them back
		// with parseDisplayValue rather than parseDouble, so the two conversions must stay paired.
		setTextViewText(R.id.et_HeightFittingParameter_X0, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(heightFittingPar.getX0()))); //X0
		setTextViewText(R.id.et_HeightFittingParameter_Y0, Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(heightFittingPar.getY0()))); //Y0
	
    }
    
	//实现单击监听器
    public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
		// The left button saves and closes; the right button closes without writing anything.
		case R.id.btn_l: {
			saveParameters();
			break;
		}
		case R.id.btn_r: {
			finish();
			break;
		}
		}
	}
    
    private void saveParameters(){
		// No new object is created: every setter below writes straight onto the instance obtained
		// from the converter or manager in onCreate.
		CoordinateSystem_HeightFittingParameter parameter = heightFittingPar; //高程拟合参数对象
		
		parameter.setBUse(isToggleButtonChecked(R.id.mTogBtn));                                                //高程拟合头控件设定
		parameter.setA0(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A0))); //设置A0
		parameter.setA1(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A1))); //设置A1
		parameter.setA2(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A2))); //设置A2
		parameter.setA3(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A3))); //设置A3
		parameter.setA4(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A4))); //设置A4
		parameter.setA5(NumberUtils.parseDouble(getTextViewText(R.id.et_HeightFittingParameter_A5))); //设置A5
		parameter.setX0(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_HeightFittingParameter_X0))); //X0
		parameter.setY0(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_HeightFittingParameter_Y0))); //Y0
	
		// Read in both modes but only passed on in the RTCM branch, where the row holding this
		// toggle is made visible.
		boolean bUseInput=isToggleButtonChecked(R.id.mTogUseInputBtn);
		if(converter==null) //使用坐标系参数
		{
			CoordSystemManager.getInstance().setHeightFittingPar(parameter); //保存到管理类
		}
		else{  //使用RTCM转换参数
			// RTCM mode stores the use-input flag together with the parameters in the converter,
			// then has the manager save its parameters to config.
			converter.setHeightFittingPar(bUseInput, parameter);  //保存到转换器
			CoordSystemManager.getInstance().saveParametersToConfig(); //保存到项目管理类
		}
		
		// Result code 10 tells the caller that a save happened; leaving through btn_r keeps the
		// default cancelled result.
		setResult(10, new Intent());
		finish();
	}
}
