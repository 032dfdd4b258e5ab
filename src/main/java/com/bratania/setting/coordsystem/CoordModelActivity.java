/*
 * Lists coordinate-system projection entries from a catalog and lets the user filter them by a
 * country spinner and a keyword, then open an entry's details or return it to the caller. onCreate
 * wires the buttons and listeners, restores the last saved search from shared preferences, and
 * loads the catalog on a worker thread. When loading ends, a message sent to ModelHandler fills
 * the spinner on the main thread. Each spinner selection or keyword edit rebuilds the results list
 * in initViews, and the base list class reads it back through getRowCount and getRowData.
 */
package com.bratania.setting.coordsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class CoordModelActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Shared between the loader thread, which calls load(), and the UI code in initViews and
	 * ModelHandler, which queries it.
	 */
	private ProjectionCatalog modelSource = new ProjectionCatalog();
	
	/**
	 * Rows currently shown. openDetail and confirmSelection check a selected index against its
	 * size before reading from it.
	 */
	private ArrayList<ProjectionEntry> results = new ArrayList<ProjectionEntry>();
	
	private ModelHandler handler = new ModelHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are assigned before super.onCreate, so they are already set while the
		// base class's onCreate runs.
		itemLayoutId = R.layout.coord_model_head;
		layoutId = R.layout.activity_coord_model;
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_select).setOnClickListener(this);
		findViewById(R.id.button_detail).setOnClickListener(this);
		
		GeoDropDownSpinner countrySpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
		countrySpinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
			@Override
			public void onItemSelect(View view,String severID,int i) {
				initViews();
			}
		});

		EditText_new key = (EditText_new)findViewById(R.id.edit_key);
		key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The search is saved before refiltering, so the latest keyword persists even if
				// the list is never used.
				saveSearch(CoordModelActivity.this);
				initViews();
			}
		});
		
		// Runs after both listeners are attached, so restored values go through the same paths as
		// user edits.
		restoreSearch(this);
		
		// Catalog loading stays off the main thread, and the result is reported back as a message
		// with what = 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				modelSource.load();
				
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public void saveSearch(Context context){  
	        GeoDropDownSpinner country = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
	        EditText_new key = (EditText_new)findViewById(R.id.edit_key);
	        // Blank or whitespace-only fields are stored as "*", the marker restoreSearch treats
	        // as no value; a keyword of "  " is saved as "*". Non-blank values are stored
	        // untrimmed.
	        String s_Country = country.getText().trim().isEmpty() ? "*":country.getText();
	        String s_Srch = key.getText().toString().trim().isEmpty()? "*":key.getText().toString();
	        SharedPreferences.Editor sharedata = context.getSharedPreferences("RefSysLastSearch",0).edit();
	        sharedata.putString("Country",s_Country);
	        sharedata.putString("SearchWord",s_Srch);
	        sharedata.commit(); 
	    }  
	    /**
	     * Returns false and touches no widget when both stored values are "*", which includes the
	     * first run because "*" is also the default for missing keys. Otherwise it applies each
	     * value that is not "*" and returns true.
	     */
	    public Boolean restoreSearch(Context context){  
	        //取单个数据，只需传入键，getString的第二个参数为默认返回值，即没有值的时候返回"*"
	        SharedPreferences sharedPreferences = context.getSharedPreferences("RefSysLastSearch",0);  
	        String s_Country = sharedPreferences.getString("Country","*");
	        String s_Srch = sharedPreferences.getString("SearchWord","*");  
	        if (s_Country.equalsIgnoreCase("*")&& s_Srch.equalsIgnoreCase("*")) {
	        	return false;
	        } 
	        if (!s_Country.equalsIgnoreCase("*")){
	            GeoDropDownSpinner country = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
	            country.selectByText(s_Country);
	        }
	        if (!s_Srch.equalsIgnoreCase("*")){
	            EditText_new key = (EditText_new)findViewById(R.id.edit_key);
	            key.setText(s_Srch);
	        }	        
	        return true;
	    }  	
	
	/**
	 * The list is emptied and refreshed before the query, so old rows never remain beside new
	 * ones. A selected id below zero, such as the "All" item with id -1, searches every group by
	 * keyword. Any other selection restricts the search to the spinner's text.
	 */
	private void initViews() {
		results.clear();
		refreshAdapter();
		
		GeoDropDownSpinner countrySpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
		ArrayList<ProjectionEntry> entrys;
		if (countrySpinner.getSelectedId() < 0) {
			entrys = modelSource.searchProjections(getTextViewText(R.id.edit_key));
		} else {
			entrys = modelSource.findProjections(countrySpinner.getText(), getTextViewText(R.id.edit_key));
		}
		results.addAll(entrys);
		refreshAdapter();
	}
	
	@Override
	protected ArrayList<TextView> findTextViews(View itemView) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView)itemView.findViewById(R.id.serial_Number));
		textViews.add((TextView)itemView.findViewById(R.id.textView_Name));
		textViews.add((TextView)itemView.findViewById(R.id.textView_ellipsoid_name));
		
		return textViews;
	}

	@Override
	protected int getRowCount() {
		return results.size();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		ProjectionEntry entry = results.get(rowIndex);
		ArrayList<String> rowData = new ArrayList<String>();
		// The serial column is 1-based, so row index 0 shows "1".
		rowData.add("" + (rowIndex + 1));
		rowData.add(entry.projectionName);
		rowData.add(entry.ellipsoidName);
		
		return rowData;
	}

	@Override
	protected void deleteRow(int rowIndex) {
		
	}
	
	@Override
	protected void deleteAllRows() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: finish(); break;
		case R.id.button_detail: openDetail(); break;
		case R.id.button_select: confirmSelection(); break;
		default: break;
	}
	}
	private void openDetail() {
		// A negative position (nothing selected) or one past the current results is rejected with
		// a toast instead of reading the list.
		if (getSelectedPosition() < 0 || getSelectedPosition() >= results.size()) {
			showToast(getString(R.string.toast_not_selected), false);
		} else {
			Intent intent = new Intent(this, CoordModelDetailActivity.class);
			Bundle bundle = new Bundle();
			// The entry is passed as a Serializable under "item", the key CoordModelDetailActivity
			// reads back.
			bundle.putSerializable("item", results.get(getSelectedPosition()));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void confirmSelection() {
		if (getSelectedPosition() < 0 || getSelectedPosition() >= results.size()) {
			showToast(getString(R.string.toast_not_selected), false);
		} else {
			Intent intent = new Intent();
			intent.putExtra("item", results.get(getSelectedPosition()));
			// Result code 1 carries the chosen entry under the same "item" key.
			setResult(1, intent);
			finish();
		}
	}
	
	private class ModelHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				GeoDropDownSpinner countrySpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
				countrySpinner.clear();
				// "All" is added first with id -1 and then selected, so the default state makes
				// initViews use the unrestricted keyword search.
				countrySpinner.addItem("All", -1);
				countrySpinner.addItems(modelSource.getProjectionGroups());
				countrySpinner.selectById(-1);
			}
		}
	}
}
