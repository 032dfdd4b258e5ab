/*
 * Lets the user list, add, edit and delete stored server entries (country, name, IP, port) for one
 * element type, which comes from the "ELEMENTTYPE" extra and defaults to "NTRIP". All entries live
 * in the CorsConfigManager singleton. onCreate loads them for the type, and the base list class
 * pulls rows through getRowCount and getRowData. Every add, edit or delete goes straight into the
 * manager, sets dataModified and calls refreshAdapter. Nothing is written out until saveServers
 * calls saveConfigs with the same type, which also closes the screen.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.util.CountryList;
import com.bratania.cube.v4.R;
import com.bratania.device.rtk_setting.CorsConfigManager.CorsConfig;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class ServerIPManageActivity extends CommonListActivity implements View.OnClickListener {
	/**
	 * Passed to both loadConfigs and saveConfigs and to each new CorsConfig, so one screen only
	 * handles entries of one type.
	 */
	private String elementType = "NTRIP";
	/**
	 * One-slot holder that loadCountries receives; setupCountrySpinner writes the country it
	 * preselects into slot 0.
	 */
	private CountryList.Country[] countries = new CountryList.Country[1];
	private CountryList.CountryCollection countryIndex = null;
	private ArrayAdapter<String> countryAdapter = null;
	private ArrayList<String> countryNames = null;
	/**
	 * Set by every add, edit or delete and cleared by saveServers; the back button reads it to
	 * decide whether to ask about saving.
	 */
	private boolean dataModified = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both checks are needed: a missing extra keeps the default, and an extra that is present
		// but null or empty is reset to "NTRIP".
		if (getIntent().hasExtra("ELEMENTTYPE"))
			elementType = getIntent().getStringExtra("ELEMENTTYPE");
		if (elementType == null || elementType.isEmpty())
			elementType = "NTRIP";
		
		// Layouts and data are set up before super.onCreate, so they are in place when the base
		// class's own onCreate runs.
		itemLayoutId = R.layout.head_server_ip;
		layoutId = R.layout.activity_server_ip_manage;
		CorsConfigManager.getInstance().loadConfigs(elementType);
		
		super.onCreate(savedInstanceState);
		
		CountryList.CountryOptions options = new CountryList.CountryOptions();
		options.europe = true;
		options.worldwide = true;
		countryIndex = CountryList.loadCountries(this, countries, options);
		// The adapter shows names while countryNames holds the codes from getCodes; the spinner
		// selection in setupCountrySpinner relies on both lists sharing the same order.
		countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryIndex.getNames());
		countryNames = countryIndex.getCodes();
		
		findViewById(R.id.activity_server_ip_manage_title_button_back).setOnClickListener(this);
		findViewById(R.id.activity_server_ip_manage_button_add).setOnClickListener(this);
		findViewById(R.id.activity_server_ip_manage_button_modify).setOnClickListener(this);
		findViewById(R.id.activity_server_ip_manage_button_delete).setOnClickListener(this);
		findViewById(R.id.activity_server_ip_manage_button_save).setOnClickListener(this);
		
		refreshAdapter();
	}

	@Override
	protected ArrayList<TextView> findTextViews(View item) {
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView) item.findViewById(R.id.head_server_ip_text_index));
		views.add((TextView) item.findViewById(R.id.head_server_ip_text_country));
		views.add((TextView) item.findViewById(R.id.head_server_ip_text_server));
		views.add((TextView) item.findViewById(R.id.head_server_ip_text_ip));
		views.add((TextView) item.findViewById(R.id.head_server_ip_text_port));
		return views;
	}

	@Override
	protected int getRowCount() {
		return CorsConfigManager.getInstance().getCount();
	}

	@Override
	protected ArrayList<String> getRowData(int index) {
		CorsConfig config = CorsConfigManager.getInstance().getConfig(index);
		ArrayList<String> data = new ArrayList<String>();
		// Columns follow the order of findTextViews: a 1-based row number, then group (the country
		// name), name, IP and port. For example, row index 0 is shown as "1".
		data.add("" + (index + 1));
		data.add(config.group);
		data.add(config.name);
		data.add(config.ip);
		data.add("" + config.port);
		return data;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_server_ip_manage_title_button_back:
			// With unsaved edits a dialog offers to save first, and "no" leaves without saving.
			// Cancelling the dialog keeps the screen open.
			if(dataModified) {
				new AlertDialog.Builder(this)  
				.setIcon(R.drawable.menu_icon_3_pressed)  
				.setTitle(R.string.dialog_title_datamodified_asksave)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						saveServers();
						finish();
					}  
				})  
				.setNegativeButton(R.string.button_no,  new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						finish();
					}  
				})  
				.setCancelable(true)  
				.show();
			} else {
				finish();
			}
			break;
		case R.id.activity_server_ip_manage_button_add:
			showAddDialog();
			break;
		case R.id.activity_server_ip_manage_button_modify:
			showModifyDialog();
			break;
		case R.id.activity_server_ip_manage_button_delete:
			showDeleteConfirm();
			break;
		case R.id.activity_server_ip_manage_button_save:
			// Saving also closes the screen, since saveServers calls finish.
			saveServers();
			break;
		}
	}
	
	private void showAddDialog() {
		final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.activity_server_ip_manage_dialog_add_title)
		.setView(dialogView)
		.setIcon(R.drawable.x_add_selected)
		.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CorsConfig config = new CorsConfig(elementType, UUID.randomUUID().toString());
				Spinner spinner = (Spinner) dialogView.findViewById(R.id.layout_dialog_server_ip_spinner_country);
				// The spinner item is a display name, stored as group and mapped back to a code
				// for state; with no selection both are empty.
				Object selObject = spinner.getSelectedItem();
				if (selObject != null) {
					String selected = (String) selObject;
					config.state = countryIndex.codeForName(selected);
					config.group = selected;
				} else {
					config.state = "";
					config.group = "";
				}
				TextView textView = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name);
				config.name = textView.getText().toString();
				textView = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip);
				config.ip = textView.getText().toString();
				textView = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port);
				config.port = NumberUtils.parseInt(textView.getText().toString());
				if (!config.ip.equals("") && !textView.getText().toString().equals("")) {
					CorsConfigManager.getInstance().addConfig(config);
					dataModified = true;
					refreshAdapter();
				} else {
					showToast(getString(R.string.activity_server_ip_manage_dialog_add_error), false);
				}
			}
		})
		.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
		.create();
		// The spinner is filled after create() but before show(); the empty country makes it
		// preselect the device locale's country.
		setupCountrySpinner(dialogView, R.id.layout_dialog_server_ip_spinner_country, "");
		dialog.show();
	}
	
	private void setupCountrySpinner(final View dialogView, int id, String country) {
		// An empty country falls back to the default locale's three-letter ISO code.
		// getISO3Country can throw when no such code exists, and the country then stays empty.
		if (country.isEmpty()) {
			try {
				country = Locale.getDefault().getISO3Country();
			} catch (Exception e) {
				country = "";
			}
		}
		// With a code, the first country whose code matches ignoring case goes into countries[0];
		// with no code, the first country in the list is taken. If no code matches, countries[0]
		// keeps its previous value.
		for (CountryList.Country c : countryIndex.countries) {
			if (!country.isEmpty()) {
				if (c.code.equalsIgnoreCase(country)) {
					this.countries[0] = c;
					break;
				}
			} else {
				this.countries[0] = c;
				break;
			}
		}
		
		Spinner spinner = (Spinner) dialogView.findViewById(id);
		spinner.setAdapter(countryAdapter);
		// The selection is found by looking up the code in the code list, which relies on that
		// list sharing order with the adapter's names.
		spinner.setSelection(countryNames.indexOf(countries[0].code));
	}
	
	private void showModifyDialog() {
		// getSelectedPosition returns -1 when no row is selected, and that case only shows a
		// toast.
		int pos = getSelectedPosition();
		if (pos == -1)
			showToast(getString(R.string.error_selected_nothing), false);
		else {
			final int position = pos;
			final CorsConfig config = CorsConfigManager.getInstance().getConfig(position);
			final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);
			// The fields are prefilled from the chosen entry, and its stored state code preselects
			// the country.
			setupCountrySpinner(dialogView, R.id.layout_dialog_server_ip_spinner_country, config.state);
			final TextView nameEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name);
			nameEdit.setText(config.name);
			final TextView ipEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip);
			ipEdit.setText(config.ip);
			final TextView portEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port);
			portEdit.setText("" + config.port);
			new AlertDialog.Builder(this)
			.setTitle(R.string.activity_server_ip_manage_dialog_modify_title)
			.setView(dialogView)
			.setIcon(R.drawable.x_edit_selected)
			.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String ip = ipEdit.getText().toString();
					String port = portEdit.getText().toString();
					// The inputs are checked before the entry is touched, so a rejected edit
					// leaves the stored values unchanged.
					if (ip.equals("") || port.equals("")) {
						showToast(getString(R.string.activity_server_ip_manage_dialog_add_error), false);
					} else {
						Spinner spinner = (Spinner) dialogView.findViewById(R.id.layout_dialog_server_ip_spinner_country);
						Object selObject = spinner.getSelectedItem();
						if (selObject != null) {
							String selected = (String) selObject;
							config.state = countryIndex.codeForName(selected);
							config.group = selected;
						} else {
							config.state = "";
							config.group = "";
						}
						config.name = nameEdit.getText().toString();
						config.ip = ip;
						config.port = NumberUtils.parseInt(port);
						// The entry object from getConfig is updated in place and then handed back
						// to the manager at the selected row.
						CorsConfigManager.getInstance().setConfig(getSelectedPosition(), config);
						dataModified = true;
						refreshAdapter();
					}
				}
			})
			.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
			.show();
		}
	}
	
	private void saveServers() {
		// Writes the whole list for this element type, clears the modified flag and closes the
		// screen; the back button's "yes" path relies on this.
		CorsConfigManager.getInstance().saveConfigs(elementType);
		dataModified = false;
		finish();
	}
	
	@Override
	protected void deleteAllRows() {
		// Called by the base list class for its clear action; it marks the list modified, so
		// leaving the screen asks about saving.
		CorsConfigManager.getInstance().clearConfigs();
		dataModified = true;
		refreshAdapter();
	}
	
	@Override
	protected void deleteRow(int position) {
		// Called by the base list class for a single delete; it removes the entry by row position
		// and marks the list modified.
		CorsConfigManager.getInstance().removeConfig(position);
		dataModified = true;
		refreshAdapter();
	}
	
}
