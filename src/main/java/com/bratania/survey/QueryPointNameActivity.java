/*
 * Lets the user choose a point name and returns it in the "name" extra. onCreate seeds the field
 * from the caller's "name" and steps it forward when it is empty or "makenext" is true. Five image
 * buttons change the field: ±1 and ±10 through PageLabel, or a replacement name generated from the
 * point table. Each stepping helper reads the trimmed field, changes it, writes it back and moves
 * the cursor to the end. OK or Done accepts a name only if it is non-empty and not already in the
 * point table. It then returns with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package com.bratania.survey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.PageLabel;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;

public class QueryPointNameActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_point_name);
		
		Intent intent = getIntent();
		String curName = intent.getStringExtra("name");
		// When true, a given name is stepped forward instead of being reused as it is.
		boolean abortCurrentLine = intent.getBooleanExtra("makenext", false);
		if(curName == null){
			curName = "";
		}
		// An empty or missing name is also passed through incrementName, so the field starts with
		// a generated name and not a blank.
		if(curName.isEmpty()) {
			curName = NumberUtils.incrementName(curName, 1);
		}
		else if (abortCurrentLine)
		{
			curName = NumberUtils.incrementName(curName, 1);
		}
		
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		editText.setText(curName);			
		Editable etext = editText.getText();		
		// Cursor at the end so the user can edit the suffix straight away.
		Selection.setSelection(etext, etext.length());
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					confirmName();
					return true;
				}
				return false;
			}
		});

		Button btn = (Button) findViewById(R.id.button_OK);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		btn = (Button) findViewById(R.id.button_Cancel);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		ImageButton imagebutton = (ImageButton) findViewById(R.id.btn_lastnameplusone);
		imagebutton.setOnClickListener(this);		
		imagebutton = (ImageButton) findViewById(R.id.btn_namelessone);
		imagebutton.setOnClickListener(this);	
		imagebutton = (ImageButton) findViewById(R.id.btn_nameplusone);
		imagebutton.setOnClickListener(this);
		imagebutton = (ImageButton) findViewById(R.id.btn_namelessten);
		imagebutton.setOnClickListener(this);	
		imagebutton = (ImageButton) findViewById(R.id.btn_nameplusten);
		imagebutton.setOnClickListener(this);			
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lastnameplusone:
			fillNextName();
			break;
		case R.id.btn_namelessone:
			decrementName();
			break;
		case R.id.btn_nameplusone:
			incrementName();
			break;
		case R.id.btn_namelessten:
			decrementNameByTen();
			break;
		case R.id.btn_nameplusten:
			addTenToName();
			break;

		case R.id.button_OK:
			confirmName();
			break;
		case R.id.button_Cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		
	}


	private void confirmName() {
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		String curName = editText.getText().toString();
		if(curName == null) {
			curName = "";
		}
		curName = curName.trim();
		
		// Blank or all-space input shows a toast and keeps the screen open.
		if(curName.isEmpty()) {
			showToastByIdWithGravityAndFlags(R.string.toast_enterpointname, 
					Gravity.CENTER, false, false);
			return;
		}
		
		// Names already stored in the project database are refused with a toast, so a returned
		// name is not in the point table at the time of the check.
		if (PointTable.existsByName(ProjectDataManager.getInstance().getDatabase(), 
				curName)) {
			showToastByIdWithGravityAndFlags(R.string.toast_pointnamealreadyused, 
					Gravity.CENTER, false, false);
			return;
		}
		
		// Reuses the launching intent, so its other extras go back to the caller with "name"
		// replaced.
		Intent intent = getIntent();
		intent.putExtra("name", curName);
		setResult(RESULT_OK, intent);
		finish();		
	}

	private void fillNextName() {
		// Ignores what was typed and replaces it with a name produced by the point table for the
		// current database.
		PageLabel pageLabel = PointTable.generateUniqueName(
				ProjectDataManager.getInstance().getDatabase(), 1);
		
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		editText.setText(pageLabel.toString());
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());
	}
	private void incrementName() {
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		String curName = editText.getText().toString();
		if(curName == null) {
			curName = "";
		}
		curName = curName.trim();
		
		// The trimmed text is parsed into a PageLabel and moved one step forward.
		PageLabel pageLabel = new PageLabel(curName);
		pageLabel.nextPage();
		editText.setText(pageLabel.toString());
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());
	}
	private void decrementName() {
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		String curName = editText.getText().toString();
		if(curName == null) {
			curName = "";
		}
		curName = curName.trim();
		
		PageLabel pageLabel = new PageLabel(curName);
		pageLabel.previousPage();
		editText.setText(pageLabel.toString());
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());
	}
	private void decrementNameByTen() {
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		String curName = editText.getText().toString();
		if(curName == null) {
			curName = "";
		}
		curName = curName.trim();
		
		PageLabel pageLabel = new PageLabel(curName);
		// Runs for i = 1 to 10, so previousPage is called ten times, the backward counterpart of
		// advance(10).
		for(int i=1; i<11; i++) {
			pageLabel.previousPage();
		}
		editText.setText(pageLabel.toString());
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());
	}
	private void addTenToName() {
		EditText_new editText = (EditText_new) findViewById(R.id.editText_name);
		String curName = editText.getText().toString();
		if(curName == null) {
			curName = "";
		}
		curName = curName.trim();
		
		PageLabel pageLabel = new PageLabel(curName);
		// Moves forward ten steps in one call, unlike the decrement helper, which loops.
		pageLabel.advance(10);
		editText.setText(pageLabel.toString());
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());
	}
}
