/*
 * Connects SettingFastpointConfigActivity's annotated fields and click handlers to views under a
 * given root view, and undoes that in unbind. The constructor looks up each view by id, casts it
 * to the field's type and stores it in the activity, and wraps the back and save handlers in click
 * listeners. It keeps the two button views so unbind can detach their listeners.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class SettingFastpointConfigActivity_ViewBinding implements Unbinder {
  private SettingFastpointConfigActivity target;

  private View viewBtnBack;

  private View viewBtnSave;

  public SettingFastpointConfigActivity_ViewBinding(final SettingFastpointConfigActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_Back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_Back, "field 'btnBack'", Button.class);
    viewBtnBack = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the next frame, so one
    // tap runs onBtnBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.edHMRSLimit = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'edHMRSLimit'", EditText_new.class);
    target.edVMRSLimit = Utils.findRequiredViewAsType(source, R.id.editText2, "field 'edVMRSLimit'", EditText_new.class);
    target.edAgeOfDiff = Utils.findRequiredViewAsType(source, R.id.editText3, "field 'edAgeOfDiff'", EditText_new.class);
    target.edPDOPLimit = Utils.findRequiredViewAsType(source, R.id.editText_PDOP, "field 'edPDOPLimit'", EditText_new.class);
    target.spnSolutionState = Utils.findRequiredViewAsType(source, R.id.spinner_fastpoint, "field 'spnSolutionState'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingFastpointConfigActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.edHMRSLimit = null;
    target.edVMRSLimit = null;
    target.edAgeOfDiff = null;
    target.edPDOPLimit = null;
    target.spnSolutionState = null;

    // Detaching the listeners removes the buttons' last references to the activity, which the
    // listeners capture.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
