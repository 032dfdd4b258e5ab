/*
 * Connects RoverSetActivity's bound fields and click handlers to views under a given root view.
 * Two fields are assigned, and four buttons get debouncing listeners that call the activity's
 * handler methods. unbind undoes this once by clearing the listeners and the field and target
 * references.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class RoverSetActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null target marks the binding as already
     * released.
     */
    private RoverSetActivity target;

    /**
     * The button views are kept so unbind can remove their click listeners.
     */
    private View viewButtonOk;
    private View viewButtonCancel;
    private View viewSaveGpsConfig;
    private View viewSet;

    public RoverSetActivity_ViewBinding(final RoverSetActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups fail with an exception naming the field or method when the layout
        // lacks the id, so the layout must contain all six ids.
        target.llExtAntennaType = Utils.findRequiredViewAsType(source, R.id.ExtAntennaType, "field 'llExtAntennaType'", LinearLayout.class);
        target.spinnerExtAntennaType = Utils.findRequiredViewAsType(source, R.id.spnExtAntennaType, "field 'spinnerExtAntennaType'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.button_OK, "method 'onBtnOkClickClicked'");
        viewButtonOk = view;
        // ButterKnife's debouncing listener ignores clicks that come in quick succession, so a
        // double tap on OK does not run onBtnOkClickClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnOkClickClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_Cannel, "method 'onClickBtnCancelClicked'");
        viewButtonCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_Save_GPS_config, "method 'onSaveGPSConfigClicked'");
        viewSaveGpsConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveGPSConfigClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_set, "method 'onBtnSetClicked'");
        viewSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSetClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RoverSetActivity target = this.target;
        // A second call to unbind throws instead of clearing the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.llExtAntennaType = null;
        target.spinnerExtAntennaType = null;

        viewButtonOk.setOnClickListener(null);
        viewButtonOk = null;
        viewButtonCancel.setOnClickListener(null);
        viewButtonCancel = null;
        viewSaveGpsConfig.setOnClickListener(null);
        viewSaveGpsConfig = null;
        viewSet.setOnClickListener(null);
        viewSet = null;
    }
}
