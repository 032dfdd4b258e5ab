/*
 * Binds the checkbox of mcProjectFileExportActivity: the constructor finds it in the given view
 * tree and stores it on the activity, and unbind drops that reference again.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class mcProjectFileExportActivity_ViewBinding implements Unbinder {
    private mcProjectFileExportActivity target;

    public mcProjectFileExportActivity_ViewBinding(mcProjectFileExportActivity target, View source) {
        this.target = target;

        // Butter Knife throws here instead of returning null when the id is absent; the quoted
        // text names the field in that error.
        target.mCheckboxShareAfterExport = Utils.findRequiredViewAsType(source, R.id.checkboxshareafterexport, "field 'mCheckboxShareAfterExport'", CheckBox.class);
    }

    @Override
    public void unbind() {
        mcProjectFileExportActivity target = this.target;
        // Clearing target makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckboxShareAfterExport = null;
    }
}
