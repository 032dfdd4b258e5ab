/*
 * Shows a plain list of strings as a dialog and reports the tapped row to the hosting activity.
 * The list and a caller-chosen identifier travel in the fragment arguments, and the identifier
 * comes back with the tapped index and the list.
 */
package com.bratania.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

public class MultipleTemplateDialog extends DialogFragment {
	private ArrayList<String> templateList;
	private int selectedIndex = -1;

	public interface OnMultipleTemplateSelectListener {
		void onTemplateSelected(int identifier, int position, ArrayList<String> templates);
	}

	private OnMultipleTemplateSelectListener listener;

	/**
	 * Data goes into the arguments bundle rather than fields, so onCreateDialog can read it back
	 * whenever the framework rebuilds the dialog.
	 */
	public static MultipleTemplateDialog newInstance(ArrayList<String> templateList, int identifier) {
		MultipleTemplateDialog dialogFragment = new MultipleTemplateDialog();
		Bundle args = new Bundle();
		args.putSerializable("MultipleTemplateListData", templateList);
		args.putInt("MultipleTemplateIdentifier", identifier);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		templateList = (ArrayList<String>) getArguments().getSerializable("MultipleTemplateListData");
		// selectedIndex receives the caller's identifier, and it becomes the first argument of the
		// callback.
		selectedIndex = getArguments().getInt("MultipleTemplateIdentifier");
		return new AlertDialog.Builder(getActivity())
				.setItems(templateList.toArray(new CharSequence[templateList.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the listener runs.
						dismiss();
						if (listener != null) {
							listener.onTemplateSelected(selectedIndex, which, templateList);
						}
					}
				}).create();
	}

	/**
	 * The host activity must implement OnMultipleTemplateSelectListener; otherwise listener stays
	 * null and taps are not reported.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnMultipleTemplateSelectListener) activity;
		} catch (ClassCastException e) {
			dismiss();
		}
	}

}
