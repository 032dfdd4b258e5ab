/*
 * Connects SettingLandFormConfigActivity's solution-status spinner field and its save and back
 * handlers to views under a given root view, and undoes that in unbind. The two button views are
 * kept so unbind can detach their click listeners.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class SettingLandFormConfigActivity_ViewBinding implements Unbinder {
  private SettingLandFormConfigActivity target;

  private View viewBtnSave;

  private View viewBtnBack;

  public SettingLandFormConfigActivity_ViewBinding(final SettingLandFormConfigActivity target,
      View source) {
    this.target = target;

    View view;
    target.spnSolutionLimit = Utils.findRequiredViewAsType(source, R.id.spinner_solutionlimit, "field 'spnSolutionLimit'", Spinner.class);
    // Only the handler is bound here; the save button has no matching field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_Save, "method 'OnBtnSaveClick'");
    viewBtnSave = view;
    // The debounced listener ignores repeat clicks arriving before the next frame, so one tap
    // saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Back, "method 'OnBtnBackClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingLandFormConfigActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnSolutionLimit = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
