/*
 * Wires EULAActivity's annotated members. The constructor looks up the WebView and both buttons in
 * the given root view, failing through Utils.findRequired* if any is absent. It routes button
 * clicks to the activity's handlers through DebouncingOnClickListener. unbind undoes this once; a
 * second call throws IllegalStateException.
 */
package com.bratania.cube;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class EULAActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses it as the flag that bindings are still in place.
     */
    private EULAActivity target;
    private View declineButton;
    private View acceptButton;

    public EULAActivity_ViewBinding(final EULAActivity target, View view) {
        this.target = target;
        target.wvEULA = Utils.findRequiredViewAsType(view, R.id.eulaView, "field 'wvEULA'", WebView.class);
        View button = Utils.findRequiredView(view, R.id.btnDeclineEula, "method 'OnBtnDeclineEULAClicked'");
        this.declineButton = button;
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnBtnDeclineEULAClicked();
            }
        });
        button = Utils.findRequiredView(view, R.id.btnAcceptEula, "method 'OnBtnAcceptEULAClicked'");
        this.acceptButton = button;
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnBtnAcceptEULAClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EULAActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so a repeated unbind throws; the listeners are then removed so the
            // buttons stop calling into the activity.
            this.target = null;
            target.wvEULA = null;
            this.declineButton.setOnClickListener(null);
            this.declineButton = null;
            this.acceptButton.setOnClickListener(null);
            this.acceptButton = null;
        }
    }
}
