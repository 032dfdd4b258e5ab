/*
 * Connects UbloxRoverSetActivity to its layout. The constructor looks up six views into the
 * activity's fields and attaches click listeners to four buttons, each calling the matching
 * activity handler, and unbind undoes all of it. Every lookup is required, and its description
 * string names the field or method in the error raised when an id is missing or has the wrong
 * type. The four button views are kept in fields so that unbind can detach their listeners.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class UbloxRoverSetActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the bindings were already
     * released.
     */
    private UbloxRoverSetActivity target;

    private View viewButtonOk;
    private View viewButtonCancel;
    private View viewSaveConfig;
    private View viewButtonSet;

    /**
     * source is the root view searched for each id; for ButterKnife.bind on an activity, it is the
     * window's decor view.
     */
    public UbloxRoverSetActivity_ViewBinding(final UbloxRoverSetActivity target, View source) {
        this.target = target;

        View view;
        target.DataLink_Spinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'DataLink_Spinner'", Spinner.class);
        target.Spinner_StaticNSampleRate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_Collection_interval, "field 'Spinner_StaticNSampleRate'", Spinner.class);
        target.llExtAntennaType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ExtAntennaType, "field 'llExtAntennaType'", LinearLayout.class);
        target.spinnerExtAntennaType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spnExtAntennaType, "field 'spinnerExtAntennaType'", Spinner.class);
        target.et_MeasureHeight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editText_Measuringheight, "field 'et_MeasureHeight'", EditText_new.class);
        target.et_AntennaHeight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edittext7, "field 'et_AntennaHeight'", EditText_new.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.button_OK, "method 'onBtnOkClickClicked'");
        viewButtonOk = view;
        // Each click goes through a DebouncingOnClickListener, whose doClick forwards to the
        // activity's @OnClick method.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnOkClickClicked();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.button_Cannel, "method 'onClickBtnCancelClicked'");
        viewButtonCancel = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnCancelClicked();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_Save_GPS_config, "method 'onSaveGPSConfigClicked'");
        viewSaveConfig = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveGPSConfigClicked();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_set, "method 'onBtnSetClicked'");
        viewButtonSet = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSetClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UbloxRoverSetActivity target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields and detaching the click listeners drops the references between
        // the views and the activity.
        target.DataLink_Spinner = null;
        target.Spinner_StaticNSampleRate = null;
        target.llExtAntennaType = null;
        target.spinnerExtAntennaType = null;
        target.et_MeasureHeight = null;
        target.et_AntennaHeight = null;
        viewButtonOk.setOnClickListener(null);
        viewButtonOk = null;
        viewButtonCancel.setOnClickListener(null);
        viewButtonCancel = null;
        viewSaveConfig.setOnClickListener(null);
        viewSaveConfig = null;
        viewButtonSet.setOnClickListener(null);
        viewButtonSet = null;
    }
}
