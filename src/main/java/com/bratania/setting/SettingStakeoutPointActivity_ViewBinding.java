/*
 * Connects SettingStakeoutPointActivity to its layout. The constructor looks up the two spinners
 * and four buttons in the given view, stores the spinners in the activity's fields and routes each
 * button's click to the matching activity method. unbind undoes all of it, which is why the button
 * views are kept as fields.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class SettingStakeoutPointActivity_ViewBinding implements Unbinder {

    private SettingStakeoutPointActivity target;

    private View button1View;
    private View button2View;
    private View selectShowSizeView;
    private View defaultSettingsView;

    public SettingStakeoutPointActivity_ViewBinding(SettingStakeoutPointActivity target, View view) {

        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view is not a Spinner, so a layout mismatch shows up at bind time.
        target.spinner_showguiji = Utils.findRequiredViewAsType(view, R.id.spinner_showguiji, "field 'spinner_showguiji'", Spinner.class);
        target.spinner_showmessage = Utils.findRequiredViewAsType(view, R.id.spinner_showmessage, "field 'spinner_showmessage'", Spinner.class);

        button1View = Utils.findRequiredView(view, R.id.button1, "method 'OnBtn1Click'");
        // DebouncingOnClickListener suppresses clicks that come in quick succession, so not every
        // rapid tap on save reaches OnBtn1Click.
        button1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtn1Click();
            }
        });

        button2View = Utils.findRequiredView(view, R.id.button2, "method 'OnBtn2Click'");
        button2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtn2Click();
            }
        });

        defaultSettingsView = Utils.findRequiredView(view, R.id.btn_Default_Settings, "method 'OnBtnDefaultClick'");
        defaultSettingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnDefaultClick();
            }
        });

        selectShowSizeView = Utils.findRequiredView(view, R.id.btn_select_show_size, "method 'OnBtnSelectShowSize'");
        selectShowSizeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnSelectShowSize();
            }
        });

    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind return early instead of touching views that
        // were already nulled.
        SettingStakeoutPointActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.spinner_showguiji = null;
        target.spinner_showmessage = null;

        // Removing the listeners stops the views from keeping the activity reachable through these
        // anonymous classes.
        button1View.setOnClickListener(null);
        button1View = null;
        button2View.setOnClickListener(null);
        button2View = null;
        defaultSettingsView.setOnClickListener(null);
        defaultSettingsView = null;
        selectShowSizeView.setOnClickListener(null);
        selectShowSizeView = null;
    }

}
