/*
 * ButterKnife binding for FTPManagerActivity. The constructor finds each annotated view in the
 * given root and assigns it to the activity's fields. It also attaches debounced click listeners
 * that call the two @OnClick methods. unbind undoes this by clearing the fields and listeners, and
 * may run only once because the target reference is cleared first.
 */
package com.bratania.ftpserver;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;

public class FTPManagerActivity_ViewBinding implements Unbinder {
	/**
	 * Null after unbind, which is how a second unbind is detected.
	 */
	private FTPManagerActivity target;
	/**
	 * Kept so unbind can remove the listener.
	 */
	private View startStopView;
	private View cancelView;

	public FTPManagerActivity_ViewBinding(final FTPManagerActivity target, View source) {
		this.target = target;
		// A required lookup throws if the id is missing or the view has another type, so the
		// layout must contain all these ids.
		target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.edittext_devicename, "field 'etDeviceName'",
				EditText_new.class);
		target.etUser = Utils.findRequiredViewAsType(source, R.id.edittext_ftpUser, "field 'etUser'", EditText_new.class);
		target.etPassword = Utils.findRequiredViewAsType(source, R.id.edittext_ftpPassword, "field 'etPassword'",
				EditText_new.class);
		target.etPort = Utils.findRequiredViewAsType(source, R.id.edittext_ftpPort, "field 'etPort'",
				EditText_new.class);
		target.tvStatus = Utils.findRequiredViewAsType(source, R.id.serviceStatus, "field 'tvStatus'",
				TextView.class);
		View view;
		// Looked up once as a plain View, so the same instance fills the field and receives the
		// listener.
		view = Utils.findRequiredView(source, R.id.activity_button_startstopftp,
				"field 'btnStartStopFTP' and method 'onBtnStartStopFTPClicked'");
		target.btnStartStopFTP = Utils.castView(view, R.id.activity_button_startstopftp,
				"field 'btnStartStopFTP'", Button.class);
		startStopView = view;
		// The debouncing listener ignores clicks that arrive before the previous one has been
		// handled, so a double tap does not start and then stop the server at once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBtnStartStopFTPClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buCancel' and method 'onBtnCancelClicked'");
		target.buCancel = Utils.castView(view, R.id.button_cancel, "field 'buCancel'", Button.class);
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBtnCancelClicked();
			}
		});
	}

	@Override
	public void unbind() {
		FTPManagerActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so a repeated call throws instead of touching stale views.
		this.target = null;

		target.etDeviceName = null;
		target.etUser = null;
		target.etPassword = null;
		target.etPort = null;
		target.tvStatus = null;
		target.btnStartStopFTP = null;
		target.buCancel = null;

		startStopView.setOnClickListener(null);
		startStopView = null;
		cancelView.setOnClickListener(null);
		cancelView = null;
	}
}
