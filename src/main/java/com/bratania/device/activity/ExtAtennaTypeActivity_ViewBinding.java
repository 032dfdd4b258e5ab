/*
 * Binds the antenna screen's layout, spinner and four text fields to ExtAtennaTypeActivity, and
 * routes the Cancel and OK buttons to onBtnCancel and onBtnOk. Each required lookup fails if the
 * id is missing or its view has another type. The button views are kept so that unbind can detach
 * their listeners.
 */
package com.bratania.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

/**
 * 外置天线窗口的视图绑定
 */
public class ExtAtennaTypeActivity_ViewBinding implements Unbinder {
	private ExtAtennaTypeActivity target;
	private View viewCancel;
	private View viewOk;

	public ExtAtennaTypeActivity_ViewBinding(ExtAtennaTypeActivity target, View source) {
		this.target = target;

		target.llExtAntennaType = Utils.findRequiredViewAsType(source, R.id.ExtAntennaType, "field 'llExtAntennaType'", LinearLayout.class);
		target.spinnerExtAntennaType = Utils.findRequiredViewAsType(source, R.id.spnExtAntennaType, "field 'spinnerExtAntennaType'", Spinner.class);
		target.edBrand = Utils.findRequiredViewAsType(source, R.id.edBrand, "field 'edBrand'", EditText_new.class);
		target.edModel = Utils.findRequiredViewAsType(source, R.id.edModel, "field 'edModel'", EditText_new.class);
		target.edL1Ofs = Utils.findRequiredViewAsType(source, R.id.edL1Ofs, "field 'edL1Ofs'", EditText_new.class);
		target.edL2Ofs = Utils.findRequiredViewAsType(source, R.id.edL2Ofs, "field 'edL2Ofs'", EditText_new.class);

		viewCancel = Utils.findRequiredView(source, R.id.button_Cannel, "method 'onBtnCancel'");
		// DebouncingOnClickListener ignores a click that comes right after one it has just
		// handled, so quick repeated taps do not run the method twice.
		viewCancel.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBtnCancel();
			}
		});
		viewOk = Utils.findRequiredView(source, R.id.button_OK, "method 'onBtnOk'");
		viewOk.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBtnOk();
			}
		});
	}

	@Override
	public void unbind() {
		// Once the listeners are removed as well, the buttons no longer call into the activity.
		target = null;
		viewCancel.setOnClickListener(null);
		viewOk.setOnClickListener(null);
	}

}
