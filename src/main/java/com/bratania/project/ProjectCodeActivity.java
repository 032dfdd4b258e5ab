/*
 * Lists the code libraries held by the CodeLibraryManager singleton and lets the user create one,
 * open one for editing, delete one, or pick the one in use. The names are cached in libraryNames,
 * and the adapter shows a list copy of them, so a list position also indexes the array; after each
 * add or remove both are reloaded together. The selection is the adapter's selected position, -1
 * for none, toggled by item clicks. Creating or editing opens ProjectCodeManageActivity with the
 * name in the "LibraryName" extra; OK stores the chosen name as in use and finishes with
 * RESULT_OK.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.survey.StringListAdapter;

import java.util.ArrayList;

public class ProjectCodeActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView codeListView;
	private String[] libraryNames;
	private StringListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_library);
		initViews();
	}

	private void initViews() {
		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Create)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Edit)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Delete)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_OK)).setOnClickListener(this);
		CodeLibraryManager cm = CodeLibraryManager.getInstance();
		// Cached names; adapter positions index this array, so it must be reloaded whenever the
		// adapter's items change.
		libraryNames = cm.getLibraryNames();
		codeListView = (ListView)findViewById(R.id.listView_selected);
		adapter = new StringListAdapter(this, libraryNameList(),
				R.layout.listview1item, R.id.l_text);
		codeListView.setAdapter(adapter);
		codeListView.setOnItemClickListener(this);
		// Shows the library in use; deleteSelected compares against this text to tell whether the
		// library being removed is in use.
		setTextViewText(R.id.TextView_DataFile, cm.getUsedLibraryName());
	}
	
	/**
	 * Copies the cached array into a fresh list for the adapter.
	 */
	private ArrayList<String> libraryNameList(){
		ArrayList<String> libNames = new ArrayList<String>();
		for(int i=0; i<libraryNames.length; ++i)
			libNames.add(libraryNames[i]);
		return libNames;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back: finish(); break;
		case R.id.btn_Create: showCreateDialog(); break;
		case R.id.btn_Edit: editSelected(); break;
		case R.id.btn_Delete: deleteSelected(); break;
		case R.id.btn_OK: selectLibrary(); break;
		}
	}

	private EditText_new nameEditText;
	private void showCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View myView = mInflater.inflate(R.layout.workmode_set_name, null);
		CodeLibraryManager cm = CodeLibraryManager.getInstance();
		
		// Default name for the new library: with no last name this gives "code-1", and "roads"
		// gives "roads-1". A dash after the first character hands the name to
		// NumberUtils.incrementName, while a dash only at index 0 still gets "-1" appended.
		String lastName = cm.getLastLibraryName().trim();
		String defaultName = (lastName.isEmpty()) ? "code" : lastName;
		if (defaultName.lastIndexOf('-') > 0) {
			defaultName = NumberUtils.incrementName(defaultName, 1);
		}else{
			defaultName += "-1";
		}

		// Kept in a field so the OK listener can read the name the user typed.
		nameEditText = (EditText_new) myView.findViewById(R.id.editText1);
		nameEditText.setText(defaultName);

		String title = getString(R.string.prompt_edittext_input_name) + ":";

		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(title);
		builder.setView(myView);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String libName = nameEditText.getText().toString();
				ProjectGroup g = new ProjectGroup();
				g.name = libName;
				// The library's file path, config directory plus name plus ".fcl", is stored in
				// description; ProjectCodeManageActivity writes the items to it when saving.
				g.description = ProjectManager.getInstance().getConfigPath()+"/"+libName+".fcl";
				CodeLibraryManager cm = CodeLibraryManager.getInstance();
				cm.addLibrary(g);
				// Reloads the names and the list together so that positions match again after the
				// add.
				libraryNames = CodeLibraryManager.getInstance().getLibraryNames();
				adapter.setItems(libraryNameList());
				// A new library is opened for editing straight away.
				openLibrary(libName);
			}
		});

		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void editSelected() {
		if(adapter.getSelectedPosition() == -1) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		// Valid because the adapter's items were built from libraryNames in the same order.
		String libName = libraryNames[adapter.getSelectedPosition()];
		openLibrary(libName);
	}

	private void openLibrary(String libName) {
		Intent intent = new Intent();
		intent.setClass(this, ProjectCodeManageActivity.class);
		intent.putExtra("LibraryName", libName);
		startActivity(intent);
	}

	private void selectLibrary(){
		if(adapter.getSelectedPosition() == -1)
		{
			showToastById(R.string.title_choose_code_library, false);
			return;
		}
		// OK stores the chosen name in the manager and returns RESULT_OK to whoever started this
		// screen.
		String libName = libraryNames[adapter.getSelectedPosition()];
		CodeLibraryManager cm = CodeLibraryManager.getInstance();
		cm.setUsedLibraryName(libName);
		setResult(RESULT_OK);
		finish();
	}

	private void deleteSelected() {
		int id = adapter.getSelectedPosition();
		// Also rejects a position outside the cached array, not only -1.
		if(id < 0 || id >= libraryNames.length){
			showToastById(R.string.title_choose_code_library, false);
			return;
		}

		String dialogMsg = getString(R.string.string_prompt_delete_data_file) + " " +
				libraryNames[adapter.getSelectedPosition()] + "?";
		new AlertDialog.Builder(ProjectCodeActivity.this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(getString(R.string.dialog_prompt))
		.setMessage(dialogMsg)
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The selected position is read again when the user confirms, not when the dialog
				// was built.
				String libraryName = libraryNames[adapter.getSelectedPosition()];
				// If the library being deleted is the one in use, the used name is cleared before
				// it is removed.
				if(libraryName.equals(getTextViewText(R.id.TextView_DataFile))) {
					CodeLibraryManager.getInstance().setUsedLibraryName("");
				}
				CodeLibraryManager.getInstance().removeLibrary(libraryName);
				// The selection is cleared because positions shift once a name is removed.
				adapter.setSelectedPosition(-1);
				setTextViewText(R.id.TextView_DataFile, CodeLibraryManager.getInstance().getUsedLibraryName());
				libraryNames = CodeLibraryManager.getInstance().getLibraryNames();
				adapter.setItems(libraryNameList());
			}
		})
		.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the row that is already selected deselects it; any other row becomes the
		// selection.
		if(adapter.getSelectedPosition() == position) {
			adapter.setSelectedPosition(-1);
		} else {
			adapter.setSelectedPosition(position);
		}
	}
}
