/*
 * Connects the five buttons of the operator screen to their handler methods on an
 * OperatorManageActivity, and can later detach them. The constructor finds each view by id in
 * source, keeps a reference to it and installs a DebouncingOnClickListener that calls the matching
 * handler. unbind clears the target first, then removes each listener and reference in the same
 * order as the constructor set them up.
 */
package com.bratania.device.rtk_setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class OperatorManageActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null target marks the bindings as already cleared.
     */
    private OperatorManageActivity target;

    /**
     * These view references are kept so that unbind can remove each listener.
     */
    private View backButton;
    private View addButton;
    private View modifyButton;
    private View deleteButton;
    private View saveButton;

    public OperatorManageActivity_ViewBinding(OperatorManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the quoted text names the
        // handler in that error message.
        view = Utils.findRequiredView(source, R.id.activity_operator_manage_title_button_back, "method 'OnBtnBackClick'");
        backButton = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_operator_manage_button_add, "method 'OnBtnAddClick'");
        addButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnAddClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_operator_manage_button_modify, "method 'OnBtnModifyClick'");
        modifyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnModifyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_operator_manage_button_delete, "method 'OnBtnDeleteClick'");
        deleteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_operator_manage_button_save, "method 'OnBtnSaveClick'");
        saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnSaveClick();
            }
        });
    }

    public void unbind() {
        // A second call finds target null and throws IllegalStateException instead of touching
        // views that were already set to null.
        OperatorManageActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.backButton.setOnClickListener(null);
        this.backButton = null;
        this.addButton.setOnClickListener(null);
        this.addButton = null;
        this.modifyButton.setOnClickListener(null);
        this.modifyButton = null;
        this.deleteButton.setOnClickListener(null);
        this.deleteButton = null;
        this.saveButton.setOnClickListener(null);
        this.saveButton = null;
    }
}
