/*
 * Connects ToolsSpaceDistanceActiity to its layout. The constructor looks up the six coordinate
 * fields and the six buttons in the source view, stores the fields on the activity, and gives each
 * button a listener that calls the matching activity method. unbind reverses all of this and may
 * be called only once, because a second call throws.
 */
package com.bratania.tools;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

public class ToolsSpaceDistanceActiity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; a null value marks the bindings as already
	 * released.
	 */
	private ToolsSpaceDistanceActiity target;

	/**
	 * The six button views are kept only so that unbind can detach their listeners.
	 */
	private View viewCalculate;

	private View viewStartFromLib;

	private View viewEndFromLib;

	private View viewStartFromGps;

	private View viewEndFromGps;

	private View viewExit;

	public ToolsSpaceDistanceActiity_ViewBinding(final ToolsSpaceDistanceActiity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws, naming the field in the description string, if the id is
		// absent from source or the view is not an EditText, so a layout mismatch shows up at bind
		// time.
		target.edP1Coord1 = Utils.findRequiredViewAsType(source, R.id.editText_P1_Coord1, "field 'edP1Coord1'", EditText.class);
		target.edP1Coord2 = Utils.findRequiredViewAsType(source, R.id.editText_P1_Coord2, "field 'edP1Coord2'", EditText.class);
		target.edP1Coord3 = Utils.findRequiredViewAsType(source, R.id.editText_P1_Coord3, "field 'edP1Coord3'", EditText.class);
		target.edP2Coord1 = Utils.findRequiredViewAsType(source, R.id.editText_P2_Coord1, "field 'edP2Coord1'", EditText.class);
		target.edP2Coord2 = Utils.findRequiredViewAsType(source, R.id.editText_P2_Coord2, "field 'edP2Coord2'", EditText.class);
		target.edP2Coord3 = Utils.findRequiredViewAsType(source, R.id.editText_P2_Coord3, "field 'edP2Coord3'", EditText.class);
		view = Utils.findRequiredView(source, R.id.button_calculate, "method 'OnBtnCalculateClick'");
		viewCalculate = view;
		// DebouncingOnClickListener filters rapid repeat taps before doClick forwards to the
		// activity method.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnCalculateClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_start_from_lib, "method 'OnBtnStartFromLibClicked'");
		viewStartFromLib = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnStartFromLibClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_end_from_lib, "method 'OnBtnEndFromLib'");
		viewEndFromLib = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnEndFromLib();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_start_from_gps, "method 'OnBtnStartFromGPSClicked'");
		viewStartFromGps = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnStartFromGPSClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_end_from_gps, "method 'OnBtnEndFromGPSClicked'");
		viewEndFromGps = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnEndFromGPSClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_exit, "method 'OnBtnExitClick'");
		viewExit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnBtnExitClick();
			}
		});
	}

	@Override
	public void unbind() {
		// Copying the target and then nulling the field makes a second unbind throw instead of
		// touching the views again.
		ToolsSpaceDistanceActiity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.edP1Coord1 = null;
		target.edP1Coord2 = null;
		target.edP1Coord3 = null;
		target.edP2Coord1 = null;
		target.edP2Coord2 = null;
		target.edP2Coord3 = null;

		// Listeners are removed before the references are dropped, so the views no longer hold
		// anonymous listeners that capture the activity.
		viewCalculate.setOnClickListener(null);
		viewCalculate = null;
		viewStartFromLib.setOnClickListener(null);
		viewStartFromLib = null;
		viewEndFromLib.setOnClickListener(null);
		viewEndFromLib = null;
		viewStartFromGps.setOnClickListener(null);
		viewStartFromGps = null;
		viewEndFromGps.setOnClickListener(null);
		viewEndFromGps = null;
		viewExit.setOnClickListener(null);
		viewExit = null;
	}
}
