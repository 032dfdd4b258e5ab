/*
 * Connects ProjectManageActivity to its layout. The constructor looks up five views by id and
 * stores them in the activity's fields, then finds eight clickable views and forwards each click
 * to the matching activity handler; unbind undoes this. Because the fields are assigned and the
 * handlers called directly, they must stay non-private and in this package. A renamed id or
 * handler has to be changed here as well.
 */
package com.bratania.project;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class ProjectManageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; once it is null the binding counts as released.
   */
  private ProjectManageActivity target;

  /**
   * Kept only so unbind can detach this view's click listener; the other seven view fields serve
   * the same purpose.
   */
  private View viewBack;

  private View viewPath;

  private View viewNew;

  private View viewDel;

  private View viewShare;

  private View viewCoordSystem;

  private View viewOpen;

  private View viewSearch;

  public ProjectManageActivity_ViewBinding(ProjectManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found in the source or the view has a
    // different type. The quoted text names the field in that error.
    target.project_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.project_name, "field 'project_name'", TextView.class);
    target.mProjectRootPath = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.route1, "field 'mProjectRootPath'", TextView.class);
    target.Sd_space = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.SD_space, "field 'Sd_space'", TextView.class);
    target.mGridView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
    target.mTextSelect = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editText_select, "field 'mTextSelect'", EditText_new.class);
    viewBack = butterknife.internal.Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClick'");
    // The library's debouncing listener ignores clicks that arrive before the main thread has
    // re-enabled it after the previous click. This keeps near-simultaneous taps from running
    // handlers such as the delete or open actions twice.
    viewBack.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnBtnBackClick();
      }
    });
    viewPath = butterknife.internal.Utils.findRequiredView(source, R.id.linearout_path, "method 'OnProjectPathClick'");
    viewPath.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnProjectPathClick();
      }
    });
    viewNew = butterknife.internal.Utils.findRequiredView(source, R.id.btn_New, "method 'OnBtnNewClick'");
    viewNew.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnBtnNewClick();
      }
    });
    viewDel = butterknife.internal.Utils.findRequiredView(source, R.id.btn_Del, "method 'OnBtnDelClick'");
    viewDel.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnBtnDelClick();
      }
    });
    viewShare = butterknife.internal.Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClick'");
    viewShare.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.onBtnShareClick();
      }
    });
    viewCoordSystem = butterknife.internal.Utils.findRequiredView(source, R.id.linearout_CoordSystem, "method 'OnCoordSystemClick'");
    viewCoordSystem.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnCoordSystemClick();
      }
    });
    viewOpen = butterknife.internal.Utils.findRequiredView(source, R.id.btn_Open, "method 'OnBtnOpenClick'");
    viewOpen.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnBtnOpenClick();
      }
    });
    viewSearch = butterknife.internal.Utils.findRequiredView(source, R.id.btn_search, "method 'OnBtnSearchClick'");
    viewSearch.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void  doClick(View v) {
        target.OnBtnSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectManageActivity target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before anything else, so any later unbind sees null and throws.
    this.target = null;

    target.project_name = null;
    target.mProjectRootPath = null;
    target.Sd_space = null;
    target.mGridView = null;
    target.mTextSelect = null;
    // Each anonymous listener captured the activity through the constructor's target parameter.
    // Removing them stops the views from keeping the activity reachable.
    for (View view : new View[]{viewBack, viewPath, viewNew, viewDel, viewShare, viewCoordSystem, viewOpen, viewSearch}) {
      view.setOnClickListener(null);
    }
  }
}
