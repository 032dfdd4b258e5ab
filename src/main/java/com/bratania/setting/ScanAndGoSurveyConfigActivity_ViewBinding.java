/*
 * Binds the scan-and-go settings layout to its activity. It fills the three edit-field references
 * on the target and sends clicks on the back, default-settings and OK buttons to their handlers
 * through ButterKnife's debouncing listener. The buttons are not fields of the activity; their
 * views are kept only here so unbind can detach the listeners. unbind nulls the target's fields,
 * and calling it a second time throws IllegalStateException.
 */
package com.bratania.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class ScanAndGoSurveyConfigActivity_ViewBinding implements Unbinder {
  private ScanAndGoSurveyConfigActivity target;

  /**
   * These hold the button views only so unbind can clear their listeners.
   */
  private View viewBtnBack;

  private View viewBtnDefaultSettings;

  private View viewBtnOk;

  public ScanAndGoSurveyConfigActivity_ViewBinding(final ScanAndGoSurveyConfigActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText_new.
    target.edSGRadius = Utils.findRequiredViewAsType(source, R.id.ed_scanandgo_radius, "field 'edSGRadius'", EditText_new.class);
    target.edSGScanPtPfx = Utils.findRequiredViewAsType(source, R.id.ed_scanandgo_scanptpfx, "field 'edSGScanPtPfx'", EditText_new.class);
    target.edSGTgtPtPfx = Utils.findRequiredViewAsType(source, R.id.ed_scanandgo_tgtptpfx, "field 'edSGTgtPtPfx'", EditText_new.class);
    // The description names only the method, because this button has no field on the target.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Default_Settings, "method 'OnBtnDefaultSettings'");
    viewBtnDefaultSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnDefaultSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'OnBtnOkClicked'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ScanAndGoSurveyConfigActivity target = this.target;
    // After the first unbind the target is null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSGRadius = null;
    target.edSGScanPtPfx = null;
    target.edSGTgtPtPfx = null;

    // The listeners are cleared through the references kept by the constructor.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnDefaultSettings.setOnClickListener(null);
    viewBtnDefaultSettings = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
