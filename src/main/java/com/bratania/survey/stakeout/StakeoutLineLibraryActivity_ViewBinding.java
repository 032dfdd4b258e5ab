/*
 * Connects the nine buttons of the line library screen to StakeoutLineLibraryActivity's click
 * methods and later releases them. The constructor looks up each view by id in the given source
 * view and keeps it in a field. It then installs a debouncing click listener that calls the
 * matching method on the target. unbind may run once: it clears the target and every listener so
 * the views no longer hold the activity.
 */
package com.bratania.survey.stakeout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class StakeoutLineLibraryActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the clicks; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private StakeoutLineLibraryActivity target;

  private View addButtonView;

  private View editButtonView;

  private View deleteButtonView;

  private View optionButtonView;

  private View stakeoutButtonView;

  private View importButtonView;

  private View exportButtonView;

  private View back1ButtonView;

  private View back2ButtonView;

  public StakeoutLineLibraryActivity_ViewBinding(final StakeoutLineLibraryActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the text names the method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.button1, "method 'OnBtnAddClick'");
    addButtonView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'OnBtnEditClick'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'OnBtnDeleteClick'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnDeleteClick();
      }
    });
    // button4 opens the options dialog.
    view = Utils.findRequiredView(source, R.id.button4, "method 'OnBtn4Click'");
    optionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtn4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "method 'OnBtnStakeoutClick'");
    stakeoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnStakeoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "method 'OnBtnImportClick'");
    importButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnImportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "method 'OnBtnExportClick'");
    exportButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnExportClick();
      }
    });
    // btn_back and button8 both end in OnBtnBack2Click, since OnBtnBack1Click only forwards to it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBack1Click'");
    back1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBack1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "method 'OnBtnBack2Click'");
    back2ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBack2Click();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the references back to the activity that the anonymous
    // listeners hold.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    optionButtonView.setOnClickListener(null);
    optionButtonView = null;
    stakeoutButtonView.setOnClickListener(null);
    stakeoutButtonView = null;
    importButtonView.setOnClickListener(null);
    importButtonView = null;
    exportButtonView.setOnClickListener(null);
    exportButtonView = null;
    back1ButtonView.setOnClickListener(null);
    back1ButtonView = null;
    back2ButtonView.setOnClickListener(null);
    back2ButtonView = null;
  }
}
