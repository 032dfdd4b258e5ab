/*
 * Connects AddPointActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the matching activity field, and attaches click listeners that call the OK and
 * cancel handlers. ButterKnife.bind in the activity's onCreate runs this constructor, and unbind
 * reverses it by clearing the fields and listeners.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class AddPointActivity_ViewBinding implements Unbinder {
  private AddPointActivity target;

  private View viewBtnOk;

  private View viewBtnCancel;

  /**
   * findRequiredViewAsType throws if a view is absent or of another type and names the field in
   * the message, so a layout missing any of these ids fails at bind time rather than on first use.
   */
  public AddPointActivity_ViewBinding(final AddPointActivity target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText_new.class);
    target.et_x = Utils.findRequiredViewAsType(source, R.id.et_x, "field 'et_x'", EditText_new.class);
    target.et_y = Utils.findRequiredViewAsType(source, R.id.et_y, "field 'et_y'", EditText_new.class);
    target.et_h = Utils.findRequiredViewAsType(source, R.id.et_h, "field 'et_h'", EditText_new.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText_new.class);
    target.sp_coor = Utils.findRequiredViewAsType(source, R.id.sp_coor, "field 'sp_coor'", Spinner.class);
    target.sp_attr = Utils.findRequiredViewAsType(source, R.id.sp_attr, "field 'sp_attr'", Spinner.class);
    target.tv_x = Utils.findRequiredViewAsType(source, R.id.tv_x, "field 'tv_x'", TextView.class);
    target.tv_y = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'tv_y'", TextView.class);
    target.tv_h = Utils.findRequiredViewAsType(source, R.id.tv_h, "field 'tv_h'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_l, "method 'OnBtnOkClicked'");
    viewBtnOk = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs
    // OnBtnOkClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_r, "method 'OnBtnCancelClicked'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddPointActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_x = null;
    target.et_y = null;
    target.et_h = null;
    target.et_code = null;
    target.sp_coor = null;
    target.sp_attr = null;
    target.tv_x = null;
    target.tv_y = null;
    target.tv_h = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnCancel.setOnClickListener(null);
  }
}
