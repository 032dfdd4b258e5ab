/*
 * Binds ProjectCreateActivity's views and clicks. The constructor finds the back button, OK button
 * and coordinate-type spinner in source, stores them in the activity's fields, and routes the
 * button clicks to onBtnBackClick and onBtnOkClick through debouncing listeners; unbind reverses
 * all of it.
 */
package com.bratania.project;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;

public class ProjectCreateActivity_ViewBinding implements Unbinder{
    /**
     * Kept so unbind can clear the activity's fields. The first unbind sets it to null, which
     * makes later calls return immediately.
     */
    private ProjectCreateActivity target;
    private View backButtonView;
    private View okButtonView;

    public ProjectCreateActivity_ViewBinding(final ProjectCreateActivity target, View source) {
        this.target = target;

        View view;
        // One lookup both sets the field and supplies the view that receives the listener. That
        // view is also kept so unbind can detach the listener.
        target.btn_Finish = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_Finish' and method 'onBtnBackClick'"),
                R.id.btn_back, "field 'btn_Finish'", Button.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBackClick();
            }
        });
        target.btn_OK = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_Ok, "field 'btn_OK' and method 'onBtnOkClick'"),
                R.id.btn_Ok, "field 'btn_OK'", Button.class);
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnOkClick();
            }
        });
        target.spinner_CoordSystemType = Utils.findRequiredViewAsType(source, R.id.spinner_CoordSystemType, "field 'spinner_CoordSystemType'", GeoDropDownSpinner.class);
    }

    @Override
    public void unbind() {
        ProjectCreateActivity target = this.target;
        if (target == null)
            return;
        this.target = null;

        target.btn_Finish = null;
        target.btn_OK = null;
        target.spinner_CoordSystemType = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
