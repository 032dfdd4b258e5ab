/*
 * Lets the user pick or type a feature code and returns it to the caller in the "code" extra. The
 * current code library's items fill a list served to CommonListActivity through getRowCount,
 * getRowData and findTextViews. Tapping a row copies the item's key or its value into the edit
 * box, chosen by the SystemConfig store-code-or-name flag. Two radio buttons set that flag and
 * save it. A button opens ProjectCodeActivity, and an OK result from it reloads the library and
 * the list. OK or Done returns the trimmed text with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package com.bratania.survey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectCodeActivity;
import com.bratania.project.ProjectGroup;
import com.bratania.project.ProjectItem;

import java.util.ArrayList;

public class QueryPointCodeActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Request code for the code manager; onActivityResult matches it through the literal 1000, so
	 * the two must stay equal.
	 */
	private final int requestCode = 1000;
	private ProjectGroup codeLibrary;
	private ArrayList<ProjectItem> codes = new ArrayList<ProjectItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.data_code_library;
		layoutId = R.layout.activity_query_point_code;
		allowDeselect = false;
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		
		// A missing "code" extra is treated as an empty starting value.
		String curCode = getIntent().getStringExtra("code");
		if(curCode == null) {
			curCode = "";
		}
		
		// May be null; initViews hides the grid in that case.
		codeLibrary = CodeLibraryManager.getInstance().getCurrentLibrary();
		
		initViews();
			
		EditText_new editText = (EditText_new) findViewById(R.id.editText_code);
		if (editText != null) {
			editText.setText(curCode);		
			Editable etext = editText.getText();
			Selection.setSelection(etext, etext.length());	
		    editText.addTextChangedListener(new TextWatcher() {
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		        }

		        @Override
		        public void afterTextChanged(Editable s) {

		        }
		    });			
			// Done on the keyboard behaves like the OK button.
			editText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						returnSelectedCode();
						return true;
					}
					return false;
				}
			});
		}

		Button btn = (Button) findViewById(R.id.button_OK);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		btn = (Button) findViewById(R.id.button_Cancel);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		
		
		// if codes should be stored by code or name
		boolean codeOrName = SystemConfig.getInstance().isFeatCodeStoreCodeOrName();
		
		// The two radio buttons mirror the flag: true checks store-code, false checks store-name.
		RadioButton radio = (RadioButton) findViewById(R.id.btn_editfeatcode_storecode);
		if (radio != null) {
			radio.setChecked(codeOrName);
			radio.setOnClickListener(this);
		}
		
		radio = (RadioButton) findViewById(R.id.btn_editfeatcode_storename);
		if (radio != null) {
			radio.setChecked((!codeOrName));
			radio.setOnClickListener(this);
		}

		ImageButton imagebutton = (ImageButton) findViewById(R.id.btn_open_codemgr);
		if (imagebutton != null) {
			imagebutton.setOnClickListener(this);
		}
		
	}
	
	
	@Override
	protected ArrayList<TextView> findTextViews(View convertView) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		// Order must match getRowData: seq_no gets the 1-based row number, Code_Name the item's
		// value, Code_Value its key.
		views.add((TextView) convertView.findViewById(R.id.seq_no));		
		views.add((TextView) convertView.findViewById(R.id.Code_Name));
		views.add((TextView) convertView.findViewById(R.id.Code_Value));
		return views;
	}	
	
	
	@Override
	protected int getRowCount() {
		return codes.size();
	}
	

	@Override
	protected ArrayList<String> getRowData(int position) {
		ProjectItem code = codes.get(position);
		ArrayList<String> row = new ArrayList<String>();
		// Position 0 is shown as "1".
		row.add("" + (position + 1));
		row.add(code.value);
		row.add(code.key);
		return row;
	}	
	
	
	private void initViews() {
		// When the library is null or empty and the grid exists, the method returns before
		// touching codes, so the list keeps its previous rows.
		View view = findViewById(R.id.layout_codesgrid);
		if (view != null) {
			// hide the code grid when there is no code library or it is empty
			if (codeLibrary == null || codeLibrary.items.size() == 0) {
				view.setVisibility(View.GONE);
				return;
			}
			view.setVisibility(View.VISIBLE);
		}
		
		// codes is replaced as a whole, so getRowCount and getRowData follow the newly loaded
		// library.
		codes.clear();
		codes.addAll(this.codeLibrary.items);	
	}

	
	@Override
	protected synchronized void onSelectionChanged(int position) {
		// Out-of-range positions, such as -1 when nothing is selected, are ignored.
		if(position < 0 || position >= this.codes.size()) {
			return;
		}
		ProjectItem code = codes.get(position);
		EditText_new editText = (EditText_new) findViewById(R.id.editText_code);
		if (editText != null) {
			// The flag picks what goes into the box: true puts the item's key, false its value.
			if (SystemConfig.getInstance().isFeatCodeStoreCodeOrName()) {
				editText.setText(code.key);
			} else {
				editText.setText(code.value);
			}
			Editable etext = editText.getText();
			Selection.setSelection(etext, etext.length());
		}
	}



	private void openCodeManager() {
		Intent intent = new Intent(this, ProjectCodeActivity.class);
		startActivityForResult(intent, requestCode);
	}


	private void saveStoreMode() {
		RadioButton radio = (RadioButton) findViewById(R.id.btn_editfeatcode_storecode);
		if (radio != null) {
			// Both radio buttons lead here, but only the store-code button is read, so its checked
			// state alone decides the saved flag.
			boolean mode = radio.isChecked();
			SystemConfig.getInstance().setFeatCodeStoreCodeOrName(mode);
			SystemConfig.getInstance().saveConfig();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			returnSelectedCode();
			break;

		case R.id.button_Cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.btn_editfeatcode_storecode:
		case R.id.btn_editfeatcode_storename:
			saveStoreMode();
			break;
		case R.id.btn_open_codemgr:
			openCodeManager();
			break;
		default:
			break;
		}		
		
	}


	private void returnSelectedCode() {
		//get code edit box
		EditText_new editText = (EditText_new) findViewById(R.id.editText_code);
		// The typed text is returned as it is. It does not have to match a library entry.
		String curCode = editText.getText().toString();
		if(curCode == null) {
			curCode = "";
		}
		// Leading and trailing spaces are dropped, so " A1 " returns "A1".
		curCode = curCode.trim();
		
		// The launching intent is reused, so any other extras it carried go back with "code"
		// overwritten.
		Intent intent = getIntent();
		intent.putExtra("code", curCode);
		setResult(RESULT_OK, intent);
		finish();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The library is reloaded only after an OK result. An exception is printed and the list
		// keeps its earlier rows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				try {
					codeLibrary = CodeLibraryManager.getInstance().getCurrentLibrary();
					initViews();
				} catch (Exception e) {
					 e.printStackTrace();
				}
				break;
			default:break;
			}
		}
	}

	/**
	 * Left empty, so delete requests from the base list change nothing here.
	 */
	@Override
	protected void deleteAllRows() {
		
	}

	/**
	 * Left empty; single-row deletes are likewise ignored.
	 */
	@Override
	protected void deleteRow(int position) {
		
	}

}
