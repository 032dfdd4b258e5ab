/*
 * Connects the entity list's Back, Edit and Delete buttons to CADEntityListActivity's handlers.
 * Each view is looked up in source, failing if absent, and is given a debouncing listener that
 * forwards the tap to target. unbind clears only target.
 */
package com.bratania.cube;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class CADEntityListActivity_ViewBinding implements Unbinder {
  private CADEntityListActivity target;

  private View backButton;

  private View editButton;

  private View deleteButton;

  public CADEntityListActivity_ViewBinding(final CADEntityListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClicked'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Edit, "method 'OnBtnEditClicked'");
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Delete, "method 'OnBtnDeleteClicked'");
    deleteButton = view;
    // Debouncing drops repeat clicks until the listener re-enables itself, so a very fast double
    // tap on Delete opens only one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBtnDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    target = null;
  }
}
