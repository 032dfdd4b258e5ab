/*
 * Connects SettingStopAndGoConfigActivity to its layout. The constructor fills the activity's
 * interval spinner and raw-data toggle fields from the given view and routes the back and save
 * buttons to OnBtnBackClicked and OnBtnSaveClicked. unbind reverses this.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class SettingStopAndGoConfigActivity_ViewBinding implements Unbinder {

    private SettingStopAndGoConfigActivity target;

    private View backButtonView;
    private View saveButtonView;

    public SettingStopAndGoConfigActivity_ViewBinding(SettingStopAndGoConfigActivity target, View view) {

        this.target = target;

        // Each lookup fails with the quoted description if the id is missing or the view has
        // another type, so layout mismatches surface at bind time.
        target.Spinner_StaticNSampleRate = Utils.findRequiredViewAsType(view, R.id.spinner_Collection_interval, "field 'Spinner_StaticNSampleRate'", Spinner.class);
        target.ToggleButton_RawData = Utils.findRequiredViewAsType(view, R.id.CheckBox_RoverRecordRaw, "field 'ToggleButton_RawData'", ToggleButton.class);

        backButtonView = Utils.findRequiredView(view, R.id.btn_back, "method 'OnBtnBackClicked'");
        // The debouncing listener means that not every click in a quick series reaches the
        // activity.
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnBtnBackClicked();
            }
        });

        saveButtonView = Utils.findRequiredView(view, R.id.btn_save, "method 'OnBtnSaveClicked'");
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnBtnSaveClicked();
            }
        });

    }

    @Override
    public void unbind() {
        // Nulling target first makes a repeated unbind call return early.
        SettingStopAndGoConfigActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.Spinner_StaticNSampleRate = null;
        target.ToggleButton_RawData = null;

        // Detaching the listeners lets the views drop their reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }

}
