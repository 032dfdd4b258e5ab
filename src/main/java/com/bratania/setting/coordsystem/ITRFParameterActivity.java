/*
 * Shows the ITRF frame conversion settings held by CoordSystemManager and saves edits as a new
 * parameter object. loadParameters fills the controls from the stored settings. A use toggle
 * enables the type spinner, epoch field and velocity toggle, and the velocity toggle shows or
 * hides the three velocity rows. The spinner offers a fixed list of frame-pair conversions, and
 * text fields hold the epoch and velocities. The left button builds a fresh
 * CoordinateSystem_ITRFParameter from the controls and hands it to the manager; how velocities are
 * stored depends on AppHelper.showBanners. The right button closes without saving.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

public class ITRFParameterActivity extends GeoBaseActivity implements View.OnClickListener
{
	// 控件
	private GeoDropDownSpinner typeSpinner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_itrf);

		loadParameters();
	}

	// 加载参数,显示到控件上
	private void loadParameters()
	{
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
		
		final CoordinateSystem_ITRFParameter currentItrf = CoordSystemManager.getInstance().getITRFPar();

		// 初始化是否启动按钮
		ToggleButton toggleButton_useitrf = (ToggleButton) findViewById(R.id.mTogBtn_UseITRF);
		toggleButton_useitrf.setChecked(currentItrf.getBUse());
		toggleButton_useitrf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setItrfControlsEnabled(isChecked);
			}
		});
		toggleButton_useitrf.setChecked(currentItrf.getBUse());
		// The first setChecked runs before the listener exists, and the second leaves the state
		// unchanged, so the listener never fires here; this call applies the enabled state
		// directly.
		setItrfControlsEnabled(currentItrf.getBUse());

		// 是否输入速度
		final ToggleButton togglebutton_VelocityInput = (ToggleButton) findViewById(R.id.mTogBtn_InputVelocity);
		togglebutton_VelocityInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setVisibilityById(R.id.linearLayout_VelocityX, isChecked ? View.VISIBLE : View.GONE);
				setVisibilityById(R.id.linearLayout_VelocityY, isChecked ? View.VISIBLE : View.GONE);
				setVisibilityById(R.id.linearLayout_VelocityZ, isChecked ? View.VISIBLE : View.GONE);
			}
		});

		boolean bInputVelocity = currentItrf.getBInputVelocity();
		togglebutton_VelocityInput.setChecked(bInputVelocity);
		// Set directly for the same reason: a false flag on a toggle that is already unchecked
		// notifies no listener, so the rows would otherwise keep their layout default.
		setVisibilityById(R.id.linearLayout_VelocityX, bInputVelocity ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_VelocityY, bInputVelocity ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_VelocityZ, bInputVelocity ? View.VISIBLE : View.GONE);

		// 初始化下拉框控件
		typeSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_irtf_type);
		typeSpinner.clear();
		typeSpinner.addItem("ITRF2014->ITRF2008");
		typeSpinner.addItem("ITRF2014->ITRF2005");
		typeSpinner.addItem("ITRF2014->ITRF2000");
		typeSpinner.addItem("ITRF2014->ITRF1997");
		typeSpinner.addItem("ITRF2008->ITRF2005");
		typeSpinner.addItem("ITRF2008->ITRF2000");
		typeSpinner.addItem("ITRF2008->ITRF1997");
		typeSpinner.addItem("ITRF2008->ITRF1989");
		typeSpinner.addItem("ITRF2005->ITRF2000");
		typeSpinner.addItem("ITRF2000->ITRF1997");
		typeSpinner.addItem("ITRF2014->ETRF2000");
		typeSpinner.addItem("ITRF2008->ETRF2000");
		typeSpinner.addItem("ITRF2008->ETRF1989");
		// Saving writes getSelectedId back as the type, so the order of the entries added above
		// must keep matching the ids that getNType returns.
		typeSpinner.selectById(currentItrf.getNType());

		// 文本框
		setTextViewText(R.id.editText_ItrfEph, String.valueOf(currentItrf.getDSrcEph()));
		// String.valueOf prints Java's double form, so a velocity of 0.0 shows as "0.0" and a
		// small one such as 0.0001 shows as "1.0E-4".
		setTextViewText(R.id.editText_VelocityX, String.valueOf(currentItrf.getDVelocityX()));
		setTextViewText(R.id.editText_VelocityY, String.valueOf(currentItrf.getDVelocityY()));
		setTextViewText(R.id.editText_VelocityZ, String.valueOf(currentItrf.getDVelocityZ()));
	}

	private void setItrfControlsEnabled(boolean enabled)
	{
		setEnabledById(R.id.geo_spinner_irtf_type, enabled);
		setEnabledById(R.id.editText_ItrfEph, enabled);
		setEnabledById(R.id.mTogBtn_InputVelocity, enabled);
	}

	// 实现单击监听器
	public void onClick(View view)
	{
		if (view.getId() == R.id.btn_r)
		{
			finish();
			return;
		}
		else if (view.getId() == R.id.btn_l)
		{
			// A new object is filled instead of editing the loaded one, so only the fields set
			// below reach the manager; any others keep what the constructor gives them.
			CoordinateSystem_ITRFParameter parameter = new CoordinateSystem_ITRFParameter();
			// 是否启用ITRF框架
			parameter.setBUse(isToggleButtonChecked(R.id.mTogBtn_UseITRF));
			// 转换类型
			parameter.setNType(typeSpinner.getSelectedId());
			// 源坐标历元
			parameter.setDSrcEph(NumberUtils.parseDouble(getTextViewText(R.id.editText_ItrfEph)));
			// 速度参数
			if (AppHelper.showBanners == false)
			{
				// With showBanners false, the flag and the three typed velocities are stored
				// exactly as entered, even when the velocity rows are hidden.
				parameter.setBInputVelocity(isToggleButtonChecked(R.id.mTogBtn_InputVelocity));
				parameter.setDVelocityX(NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityX)));
				parameter.setDVelocityY(NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityY)));
				parameter.setDVelocityZ(NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityZ)));
			}
			else
			{
				// After the inversion below, true means "zero the velocities": an unchecked toggle
				// stores 0, 0, 0, and a checked one stores the parsed fields.
				boolean bInputVelocity = isToggleButtonChecked(R.id.mTogBtn_InputVelocity);
				// 不输入速度，则参数赋0
				bInputVelocity = !bInputVelocity;

				// In this branch the stored input-velocity flag is always true, so the toggle's
				// choice survives only as zero or non-zero velocity values.
				parameter.setBInputVelocity(true);// 默认true
				parameter.setDVelocityX(bInputVelocity ? 0 : NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityX)));
				parameter.setDVelocityY(bInputVelocity ? 0 : NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityY)));
				parameter.setDVelocityZ(bInputVelocity ? 0 : NumberUtils.parseDouble(getTextViewText(R.id.editText_VelocityZ)));
			}
			// The manager receives the whole new object, then result 10 signals a save to the
			// caller before the screen closes.
			CoordSystemManager.getInstance().setITRFPar(parameter);
			setResult(10, new Intent());
			finish();
		}
	}
}
