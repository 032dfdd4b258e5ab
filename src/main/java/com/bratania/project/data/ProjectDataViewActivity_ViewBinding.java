/*
 * Wires the activity's seven buttons to its click handlers and undoes that wiring on unbind. The
 * constructor looks up each button as a required view and attaches a DebouncingOnClickListener
 * that forwards to the matching OnBtn...Click method. Only btn_select is also stored in the
 * activity's mBtnSelect field. The views are kept in fields so unbind can detach their listeners;
 * unbind works once, and afterwards the activity's button field is null.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class ProjectDataViewActivity_ViewBinding implements Unbinder {
    private ProjectDataViewActivity target;

    /**
     * Each field holds one bound button until unbind clears it.
     */
    private View selectButtonView;
    private View detailsView;
    private View editView;
    private View deleteView;
    private View searchView;
    private View closeView;
    private View backView;

    public ProjectDataViewActivity_ViewBinding(ProjectDataViewActivity target, View source) {
        this.target = target;
        View view;
        // The description names the field and method and goes into the error raised when the
        // layout lacks this view.
        view = Utils.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect' and method 'OnBtnSelectClick'");
        target.mBtnSelect = Utils.castView(view, R.id.btn_select, "field 'mBtnSelect'", Button.class);
        selectButtonView = view;
        // The debouncing listener drops repeated taps that arrive before the previous click is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnSelectClick();
            }
        });
        // The other six buttons get only a click handler and no activity field.
        view = Utils.findRequiredView(source, R.id.btn_details, "method 'OnBtnDetailsClick'");
        detailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnDetailsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit, "method 'OnBtnEditClick'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'OnBtnDeleteClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'OnBtnSearchClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnBtnCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBtnBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        ProjectDataViewActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the views, so a repeated unbind fails before touching them.
        this.target = null;

        target.mBtnSelect = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        selectButtonView.setOnClickListener(null);
        selectButtonView = null;
        detailsView.setOnClickListener(null);
        detailsView = null;
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
