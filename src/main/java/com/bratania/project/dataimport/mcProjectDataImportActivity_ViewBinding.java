/*
 * Connects the data-import screen's layout to its activity. For each required view it finds the
 * view in source, casts it into the target's field, and sends clicks to a handler method through
 * ButterKnife's debouncing listener, which drops rapid repeat clicks. Two pairs of buttons share
 * handlers: btn_back and button_cancel both call OnBtnBackClicked, and btn_ok and button_ok both
 * call OnBtnOkClicked. The constructor does all binding. unbind clears the target's fields and
 * detaches every listener, and calling it a second time throws IllegalStateException.
 */
package com.bratania.project.dataimport;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;

public class mcProjectDataImportActivity_ViewBinding implements Unbinder {
  private mcProjectDataImportActivity target;

  /**
   * Each clickable view is also kept here, so unbind can remove its listener after the target's
   * fields have been cleared.
   */
  private View viewBtnBack;

  private View viewButtonCancel;

  private View viewBtnOk;

  private View viewButtonOk;

  private View viewBtnOpen;

  private View viewSpinnerFileFormat;

  public mcProjectDataImportActivity_ViewBinding(final mcProjectDataImportActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id. The description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'OnBtnBackClicked'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClicked();
      }
    });
    // Cancel reuses the back handler, so both buttons leave the screen by the same path.
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'mBtnCancel' and method 'OnBtnBackClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.button_cancel, "field 'mBtnCancel'", Button.class);
    viewButtonCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'OnBtnOkClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnOkClicked();
      }
    });
    // The second OK button fills the separate mBtnOk2 field but calls the same handler as btn_ok.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'mBtnOk2' and method 'OnBtnOkClicked'");
    target.mBtnOk2 = Utils.castView(view, R.id.button_ok, "field 'mBtnOk2'", Button.class);
    viewButtonOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Open, "field 'mBtnOpen' and method 'OnBtnOpenClicked'");
    target.mBtnOpen = Utils.castView(view, R.id.btn_Open, "field 'mBtnOpen'", Button.class);
    viewBtnOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnOpenClicked();
      }
    });
    // The format spinner gets a plain view click listener, not an item-selected listener, so it
    // reports taps on the spinner itself.
    view = Utils.findRequiredView(source, R.id.spinner_FileFormat, "field 'mSpinnerFormat' and method 'OnSpinnerFormatClicked'");
    target.mSpinnerFormat = Utils.castView(view, R.id.spinner_FileFormat, "field 'mSpinnerFormat'", GeoDropDownSpinner.class);
    viewSpinnerFileFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnSpinnerFormatClicked();
      }
    });
    // These two views have no click handler, so no view reference is kept for them and unbind only
    // nulls the target fields.
    target.mSepSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_FieldSep, "field 'mSepSpinner'", GeoDropDownSpinner.class);
    target.mEditPreview = Utils.findRequiredViewAsType(source, R.id.editTextPreview, "field 'mEditPreview'", EditText.class);
  }

  @Override
  public void unbind() {
    mcProjectDataImportActivity target = this.target;
    // Once target is nulled, a repeated unbind fails here instead of touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnCancel = null;
    target.mBtnOk = null;
    target.mBtnOk2 = null;
    target.mBtnOpen = null;
    target.mSpinnerFormat = null;
    target.mSepSpinner = null;
    target.mEditPreview = null;

    // Listeners are removed through the stored view references, because the target fields are
    // already null by this point.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewButtonOk.setOnClickListener(null);
    viewButtonOk = null;
    viewBtnOpen.setOnClickListener(null);
    viewBtnOpen = null;
    viewSpinnerFileFormat.setOnClickListener(null);
    viewSpinnerFileFormat = null;
  }
}
