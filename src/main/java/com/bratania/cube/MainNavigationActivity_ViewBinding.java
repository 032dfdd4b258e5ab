/*
 * Binds the activity's grid field from the given view with findRequiredViewAsType, which requires
 * R.id.grid to exist as a GridView; unbind sets the field back to null and throws only when no
 * target was given.
 */
package com.bratania.cube;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class MainNavigationActivity_ViewBinding implements Unbinder {
  private MainNavigationActivity target;

  public MainNavigationActivity_ViewBinding(MainNavigationActivity target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MainNavigationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mGridView = null;
  }
}
