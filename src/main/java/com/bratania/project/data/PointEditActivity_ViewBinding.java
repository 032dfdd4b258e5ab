/*
 * Connects PointEditActivity's two EditText fields and five click handlers to the views in its
 * layout, and undoes the connection in unbind. The constructor looks up each view by id under the
 * source view and stores it on the activity or in a field here. It then gives each clickable view
 * a debouncing listener that calls the matching activity method. unbind clears the activity
 * references and removes every listener, so the views no longer hold the activity.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class PointEditActivity_ViewBinding implements Unbinder {
  private PointEditActivity target;

  private View viewBtnOk;

  private View viewAntHeight;

  private View viewDetail;

  private View viewCancel;

  private View viewPhotoAndSketch;

  public PointEditActivity_ViewBinding(final PointEditActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent or the view has another type, and the message
    // names the field or method being bound.
    target.edPointName = Utils.findRequiredViewAsType(source, R.id.point_name, "field 'edPointName'", EditText.class);
    target.edPointCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'edPointCode'", EditText.class);
    // btn_l acts as the OK button and btn_r as cancel. Each clicked view is kept in its own field
    // so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_l, "method 'OnBtnOkClicked'");
    viewBtnOk = view;
    // The debouncing listener ignores further clicks until it resets after the first one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_ah, "method 'OnEditAntHeightClicked'");
    viewAntHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnEditAntHeightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_detail, "method 'OnShowPtDetailsClicked'");
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnShowPtDetailsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_r, "method 'OnBtnCancelClicled'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnCancelClicled();
      }
    });
    view = Utils.findRequiredView(source, R.id.l_photoandsketch, "method 'OnBtnPhotoAndSketchClicked'");
    viewPhotoAndSketch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnPhotoAndSketchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PointEditActivity target = this.target;
    // A second unbind call fails here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPointName = null;
    target.edPointCode = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewAntHeight.setOnClickListener(null);
    viewAntHeight = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewPhotoAndSketch.setOnClickListener(null);
    viewPhotoAndSketch = null;
  }
}
