/*
 * Builds one check list from the CodeList that StatusBarConfig returns, and writes the user's
 * choice back to that same object. The codes field links the two steps: row i of the list shows
 * codes.get(i). So onCreate must fill codes before it makes the labels, and onClick maps the
 * checked rows back through it. The choice is stored by holder.setCodes and then
 * StatusBarConfig.saveStatusBarConfig.
 */
package com.bratania.survey;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.cube.v4.R;
import com.bratania.survey.data.CodeList;
import com.bratania.survey.data.DataField;
import com.bratania.survey.data.DisplayBarFormatter;

import java.util.ArrayList;

/**
 * Chooses the status-bar fields of a work mode (extra SurveyWorkMode, else the current mode). The
 * shown fields come first, checked, then the others the mode offers. OK stores the checked fields,
 * in list order, in StatusBarConfig.
 */
public class unused_SurveyInformationShowActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * The object StatusBarConfig returned for the mode; onClick changes it with setCodes before
	 * asking StatusBarConfig to save.
	 */
	private CodeList holder;
	/**
	 * Row order of the list: index i here is list position i.
	 */
	private final ArrayList<Integer> codes = new ArrayList<Integer>();
	private ListView fieldList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_information_show);

		// With no extra, the default argument is the current mode's own value, so fromValue gives
		// back the current mode.
		WorkMode mode = WorkMode.fromValue(getIntent().getIntExtra("SurveyWorkMode",
				SurveyWorkModeManager.getInstance().getWorkMode().getValue()));
		holder = StatusBarConfig.getInstance().getDisplayHolder(mode);
		codes.addAll(holder.getCodes());
		// The shown codes come first, so rows 0 to getCodes().size() - 1 are exactly the rows
		// checked below.
		codes.addAll(holder.getUnselectedCodes(holder.getCodes()));

		String[] labels = new String[codes.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = DisplayBarFormatter.getInstance().getLabel(DataField.fromCode(codes.get(i)));

		fieldList = (ListView) findViewById(R.id.list_fields);
		fieldList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		fieldList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		for (int i = 0; i < holder.getCodes().size(); i++)
			fieldList.setItemChecked(i, true);

		setSelfAsClickListener(R.id.button_OK);
		setSelfAsClickListener(R.id.button_Cancel);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_OK) {
			ArrayList<Integer> selected = new ArrayList<Integer>();
			// A position that was never touched may be absent from the sparse array; get(i) then
			// returns false, so that row counts as unchecked.
			SparseBooleanArray checked = fieldList.getCheckedItemPositions();
			// Rows are read top to bottom, so the order saved is the list order. If nothing is
			// checked, an empty list is saved.
			for (int i = 0; i < codes.size(); i++)
				if (checked.get(i))
					selected.add(codes.get(i));
			holder.setCodes(selected);
			StatusBarConfig.getInstance().saveStatusBarConfig();
			setResult(RESULT_OK);
		}
		// Cancel only finishes, which leaves the result at the Android default, RESULT_CANCELED.
		finish();
	}
}
