/*
 * Binds the continuous-recording settings layout to its activity. It fills the two spinner and
 * five edit-field references on the target; the spinners get no listeners here because the
 * activity sets its own. The save and back buttons are stored both on the target and in this
 * binding, and their clicks go to onBtnSaveClicked and onBtnBackClick through ButterKnife's
 * debouncing listener. unbind nulls all the target fields, removes both listeners, and throws
 * IllegalStateException if called again.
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

public class SettingContinumConfigActivity_ViewBinding implements Unbinder {
  private SettingContinumConfigActivity target;

  private View viewBtnSave;

  private View viewBtnBack;

  public SettingContinumConfigActivity_ViewBinding(final SettingContinumConfigActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout change
    // fails at bind time.
    target.spinnerSolutionLimit = Utils.findRequiredViewAsType(source, R.id.spinner_linepoint1, "field 'spinnerSolutionLimit'", Spinner.class);
    target.edHRMSLimit = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'edHRMSLimit'", EditText_new.class);
    target.edVRMSLimit = Utils.findRequiredViewAsType(source, R.id.editText2, "field 'edVRMSLimit'", EditText_new.class);
    target.edAgeOfDiffLimit = Utils.findRequiredViewAsType(source, R.id.editText3, "field 'edAgeOfDiffLimit'", EditText_new.class);
    target.edStepValue = Utils.findRequiredViewAsType(source, R.id.editText4, "field 'edStepValue'", EditText_new.class);
    target.edPDOPLimit = Utils.findRequiredViewAsType(source, R.id.editText_PDOP, "field 'edPDOPLimit'", EditText_new.class);
    target.spinnerRecordMode = Utils.findRequiredViewAsType(source, R.id.spinner_linepoint2, "field 'spinnerRecordMode'", Spinner.class);
    // For button1 the description names both the field and the click method, since the view fills
    // btnSave and also gets a listener.
    view = Utils.findRequiredView(source, R.id.button1, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.button1, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveClicked();
      }
    });
    // For button2 the view likewise fills btnBack and also gets a click listener.
    view = Utils.findRequiredView(source, R.id.button2, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.button2, "field 'btnBack'", Button.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingContinumConfigActivity target = this.target;
    // A second unbind finds a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerSolutionLimit = null;
    target.edHRMSLimit = null;
    target.edVRMSLimit = null;
    target.edAgeOfDiffLimit = null;
    target.edStepValue = null;
    target.edPDOPLimit = null;
    target.spinnerRecordMode = null;
    target.btnSave = null;
    target.btnBack = null;

    // Listeners are removed through the stored view references, because the target's button fields
    // were nulled just above.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
