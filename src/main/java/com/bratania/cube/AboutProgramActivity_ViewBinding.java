/*
 * Connects the about screen's four clickable views to AboutProgramActivity's handlers. The
 * constructor looks up each view in source and fails if one is missing. It keeps each view in a
 * field and attaches a debouncing listener that forwards the tap to target. unbind only clears
 * target.
 */
package com.bratania.cube;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class AboutProgramActivity_ViewBinding implements Unbinder {
  private AboutProgramActivity target;

  private View logoView;

  private View versionLayout;

  private View updInfoLayout;

  private View backButton;

  public AboutProgramActivity_ViewBinding(final AboutProgramActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the handler, so a missing view produces an error that says
    // which method needed it.
    view = Utils.findRequiredView(source, R.id.imageViewLogoBratania, "method 'OnImageViewLogoBrataniaClicked'");
    logoView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread. A very fast double tap therefore adds only one to the seven-tap logo count.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnImageViewLogoBrataniaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.Version_layout, "method 'OnVersionLayoutClicked'");
    versionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnVersionLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.UpdInfo_layout, "method 'OnUpdInfoLayoutClicked'");
    updInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnUpdInfoLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClicked'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the target reference is dropped; the stored views and their listeners are left as they
    // are.
    target = null;
  }
}
