/*
 * Connects five views of EncryptParameterSaveActivity to its click handlers and disconnects them
 * again. The constructor looks up each required view by id and attaches a
 * DebouncingOnClickListener that calls the matching handler. unbind removes those listeners and
 * drops every reference.
 */
package com.bratania.setting.coordsystem;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class EncryptParameterSaveActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private EncryptParameterSaveActivity targetActivity;

  private View filePathView;

  private View okView;

  private View limitDateView;

  private View backView;

  private View cancelView;

  public EncryptParameterSaveActivity_ViewBinding(EncryptParameterSaveActivity target,
      View view) {
    this.targetActivity = target;

    // findRequiredView fails at construction when the layout lacks the id; the text names the
    // handler for that error message.
    filePathView = Utils.findRequiredView(view, R.id.linearout_FilePath, "method 'OnFilePathClick'");
    filePathView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.OnFilePathClick();
      }
    });
    okView = Utils.findRequiredView(view, R.id.button_OK, "method 'OnBtnOkClick'");
    okView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.OnBtnOkClick();
      }
    });
    limitDateView = Utils.findRequiredView(view, R.id.text_LimitDate, "method 'OnLimitDateClick'");
    limitDateView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.OnLimitDateClick();
      }
    });
    backView = Utils.findRequiredView(view, R.id.btn_back, "method 'OnBtnBackClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.OnBtnBackClick();
      }
    });
    cancelView = Utils.findRequiredView(view, R.id.button_Cancel, "method 'OnBtnCancelClick'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.OnBtnCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards the lines below, which would otherwise dereference views already set to null.
    if (targetActivity == null) throw new IllegalStateException("Bindings already cleared.");
    targetActivity = null;

    // Listeners are removed so that clicks after unbind no longer reach the activity.
    filePathView.setOnClickListener(null);
    filePathView = null;
    okView.setOnClickListener(null);
    okView = null;
    limitDateView.setOnClickListener(null);
    limitDateView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
