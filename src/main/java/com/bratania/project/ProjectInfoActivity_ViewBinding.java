/*
 * Binds ProjectInfoActivity's title, coordinate-type spinner and six fields, and routes the OK and
 * back buttons to onBtnOkClick and onBtnBackClick through debouncing listeners. The button views
 * are kept only so unbind can detach their listeners. unbind also clears the activity's fields and
 * does nothing on a second call.
 */
package com.bratania.project;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;

public class ProjectInfoActivity_ViewBinding implements Unbinder{
    /**
     * Non-null from construction until the first unbind, which sets it to null.
     */
    private ProjectInfoActivity target;
    private View okButtonView;
    private View backButtonView;

    public ProjectInfoActivity_ViewBinding(final ProjectInfoActivity target, View source){
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tv_title'", TextView.class);
        target.spinner_CoordSystemType = Utils.findRequiredViewAsType(source, R.id.spinner_CoordSystemType, "field 'spinner_CoordSystemType'", GeoDropDownSpinner.class);
        // The buttons are not stored in the activity; only their clicks are bound here.
        okButtonView = Utils.findRequiredView(source, R.id.btn_Ok, "method 'onBtnOkClick'");
        okButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnOkClick();
            }
        });
        backButtonView = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBackClick();
            }
        });
        // Built in et1 to et6 order, which fixes the list indexes that initViews uses.
        target.etList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.et1, "field 'etList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et2, "field 'etList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et3, "field 'etList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et4, "field 'etList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et5, "field 'etList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et6, "field 'etList'", EditText.class)
        );
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes any repeated unbind call return at the null
        // check.
        ProjectInfoActivity target = this.target;
        if (target == null)
            return;
        this.target = null;

        target.tv_title = null;
        target.spinner_CoordSystemType = null;
        target.etList = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
