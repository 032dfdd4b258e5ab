/*
 * ButterKnife view binding for the parameter screen. The constructor finds each required view by
 * id, stores it in the activity's fields and attaches debounced click handlers to the cancel, back
 * and OK buttons. unbind clears those fields and handlers and throws if called a second time. The
 * spinners created by SpinnerHelper are not bound here.
 */
package com.bratania.importExport.Pregeo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.cube.v4.R;

public class ActivityPregeoExportParams_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private ActivityPregeoExportParams target;

	/**
	 * Kept only so that unbind can remove their click listeners.
	 */
	private View viewCancel;
	private View viewBack;
	private View viewOk;

	public ActivityPregeoExportParams_ViewBinding(final ActivityPregeoExportParams target, View source) {
		this.target = target;

		View view;
		// Each description string names the field in the error raised when the view is missing or
		// has the wrong type.
		target.ctrl_Date = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'ctrl_Date'", DatePicker_new.class);
		target.ctrl_Protocol = Utils.findRequiredViewAsType(source, R.id.editText_Protocol, "field 'ctrl_Protocol'", EditText_new.class);
		target.ctrl_Technician = Utils.findRequiredViewAsType(source, R.id.editText_Technician, "field 'ctrl_Technician'", EditText_new.class);
		target.ctrl_Tech_Province = Utils.findRequiredViewAsType(source, R.id.geo_spinner_Province, "field 'ctrl_Tech_Province'", Spinner.class);
		target.ctrl_CatastID_Province = Utils.findRequiredViewAsType(source, R.id.geo_spinner_Province2, "field 'ctrl_CatastID_Province'", Spinner.class);
		target.ctrl_CatastID_Comune = Utils.findRequiredViewAsType(source, R.id.geo_spinner_Comune, "field 'ctrl_CatastID_Comune'", Spinner.class);
		target.ctrl_Sheet = Utils.findRequiredViewAsType(source, R.id.editText_Sheet, "field 'ctrl_Sheet'", EditText_new.class);
		target.ctrl_Maps = Utils.findRequiredViewAsType(source, R.id.editText_Maps, "field 'ctrl_Maps'", EditText_new.class);
		target.ctrl_AvgZ = Utils.findRequiredViewAsType(source, R.id.editText_AvgZ, "field 'ctrl_AvgZ'", EditText_new.class);
		target.ctrl_AvgX = Utils.findRequiredViewAsType(source, R.id.editText_AvgX, "field 'ctrl_AvgX'", EditText_new.class);
		target.ctrl_Note = Utils.findRequiredViewAsType(source, R.id.editText_Note, "field 'ctrl_Note'", EditText_new.class);
		target.ctrl_hiddenpt_as_artifact = Utils.findRequiredViewAsType(source, R.id.cb_hiddenpt_as_artifact, "field 'ctrl_hiddenpt_as_artifact'", CheckBox.class);

		// The cancel button calls OnBtnBack and the back button calls OnBtnCancel; both paths end
		// in finish.
		view = Utils.findRequiredView(source, R.id.button_cancel, "method 'OnBtnBack'");
		this.viewCancel = view;
		// The debouncing listener drops a repeated click before the first one is handled, so a
		// burst of taps on OK does not run readParamsFromUi several times.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick (View v) {
				target.OnBtnBack();
			}
		});

		view = Utils.findRequiredView(source, R.id.button_back, "method 'OnBtnCancel'");
		this.viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick (View v) {
				target.OnBtnCancel();
			}
		});

		view = Utils.findRequiredView(source, R.id.button_ok, "method 'OnBtnOkClicked'");
		this.viewOk = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick (View v) {
				target.OnBtnOkClicked();
			}
		});
	}

	@Override
	public void unbind() {
		ActivityPregeoExportParams target = this.target;
		// Clearing target first makes any later unbind throw instead of touching the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ctrl_Date = null;
		target.ctrl_Protocol = null;
		target.ctrl_Technician = null;
		target.ctrl_Tech_Province = null;
		target.ctrl_CatastID_Province = null;
		target.ctrl_CatastID_Comune = null;
		target.ctrl_Sheet = null;
		target.ctrl_Maps = null;
		target.ctrl_AvgZ = null;
		target.ctrl_AvgX = null;
		target.ctrl_Note = null;
		target.ctrl_hiddenpt_as_artifact = null;
		// Removing the listeners stops the views from keeping a reference to the activity through
		// the anonymous handlers.
		viewCancel.setOnClickListener(null);
		viewBack.setOnClickListener(null);
		viewOk.setOnClickListener(null);
	}
}
