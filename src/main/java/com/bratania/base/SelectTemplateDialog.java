/*
 * Shows a titled list of strings with an icon and reports the tapped row, together with a
 * caller-chosen identifier and the list, to a listener. It uses the same bundle keys for the list
 * and the identifier as MultipleTemplateDialog and adds a title key.
 */
package com.bratania.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class SelectTemplateDialog extends DialogFragment {
	private ArrayList<String> templateList;
	private int identifier = -1;

	public interface OnSingleTemplateSelectListener {
		void onTemplateSelected(int identifier, int position, ArrayList<String> templates);
	}

	private OnSingleTemplateSelectListener listener;

	public static SelectTemplateDialog newInstance(String title, ArrayList<String> templateList, int identifier) {
		SelectTemplateDialog dialogFragment = new SelectTemplateDialog();
		Bundle args = new Bundle();
		args.putString("SelectTemplateTitle", title);
		args.putSerializable("MultipleTemplateListData", templateList);
		args.putInt("MultipleTemplateIdentifier", identifier);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	/**
	 * Reads title, list and identifier back from the arguments, so newInstance must have created
	 * the fragment.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("SelectTemplateTitle");
		templateList = (ArrayList<String>) getArguments().getSerializable("MultipleTemplateListData");
		identifier = getArguments().getInt("MultipleTemplateIdentifier");
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setItems(templateList.toArray(new CharSequence[templateList.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// The dialog is dismissed before the listener is told about the tap.
						dismiss();
						if (listener != null) {
							listener.onTemplateSelected(identifier, position, templateList);
						}
					}
				}).create();
	}

	/**
	 * The listener lives only in this field and not in the arguments, so a new instance has none
	 * until this is called, and without one a tap only closes the dialog.
	 */
	public void setOnTemplateSelectListener(OnSingleTemplateSelectListener listener) {
		this.listener = listener;
	}
}
