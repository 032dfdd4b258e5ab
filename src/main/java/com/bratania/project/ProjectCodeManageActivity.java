/*
 * Edits the items of one code library, found by the name in the "LibraryName" extra. It works on a
 * copy (codes): adding, editing, deleting and importing change only the copy. saveLibrary writes
 * the copy to the library's file, puts it into the library and hands the library back to the
 * manager; Close discards the changes. CommonListActivity draws the rows through getRowCount,
 * getRowData and findTextViews, and calls deleteRow or deleteAllRows to remove them. Import and
 * export go through FileSelectActivity with request codes 3 and 4, and exportToFile writes one
 * "value,key" line per item in GB18030.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectCodeManageActivity extends CommonListActivity implements View.OnClickListener {
	private ProjectGroup library;
	private ArrayList<ProjectItem> codes = new ArrayList<ProjectItem>();
	private String libraryName;
	private int libraryID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.data_code_library;
		layoutId = R.layout.activity_code_library_item;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		libraryName = intent.getStringExtra("LibraryName");
		initViews();
	}
	private void initViews(){
		Button btn;
		btn = (Button)findViewById(R.id.btn_Close);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_ok);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_Input);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_Add);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_Edit);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_Delete);
		if(btn != null) btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.btn_export);
		if(btn != null) btn.setOnClickListener(this);

		setTextViewText(R.id.TextView_headtitle, libraryName);

		// The index is kept so saveLibrary can write the library back to the same slot.
		libraryID = CodeLibraryManager.getInstance().indexOf(libraryName);
		library = CodeLibraryManager.getInstance().getLibrary(libraryID);
		codes.clear();
		// Edits go to this copy, so closing without saving leaves the library's own items
		// unchanged.
		codes.addAll(library.items);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_Close: finish(); break;
		case R.id.btn_ok: saveLibrary(); break;
		case R.id.btn_Input: startImport(); break;
		case R.id.btn_Add: addItem(); break;
		case R.id.btn_Edit: editItem(); break;
		case R.id.btn_Delete: showDeleteConfirm(); break;
		case R.id.btn_export: startExport(); break;
		}
	}
	
	private void startExport(){
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add("*.fcl");
		list.add("*.txt");
		// Only the export request turns on the name input, and its root is the export directory
		// rather than the input directory.
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		// Request code 4 marks an export and 3 an import in onActivityResult.
		startActivityForResult(intent, 4);
	}

	private void startImport(){
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add("*.fcl");
		list.add("*.txt");
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 3);
	}

	private void addItem() {
		// An index of -1 tells showItemDialog to append a new item instead of replacing one.
		showItemDialog(-1);
	}

	private void editItem() {
		if(getSelectedPosition()<0) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		showItemDialog(getSelectedPosition());
	}

	/**
	 * Held in a field so the OK listener reads the fields of the same inflated view.
	 */
	private View dialogView = null;
	private void showItemDialog(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		dialogView = mInflater.inflate(R.layout.layout_code_item, null);
		EditText codeEdit = (EditText) dialogView.findViewById(R.id.editText1);
		EditText valueEdit = (EditText) dialogView.findViewById(R.id.editText2);
		if(index >= 0) {
			ProjectItem c = codes.get(index);
			valueEdit.setText(c.value);
			codeEdit.setText(c.key);
		}

		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.textview_code);
		builder.setView(dialogView);
		// Not cancelable, so the dialog closes only through its buttons, which set the showing
		// flag themselves.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText codeEdit = (EditText) dialogView.findViewById(R.id.editText1);
				EditText valueEdit = (EditText) dialogView.findViewById(R.id.editText2);
				String valueString = valueEdit.getText().toString();
				String codeString = codeEdit.getText().toString();

				// If the code or value is empty, clearing the showing flag keeps the dialog open
				// for correction. Otherwise the new item replaces the one at index, or is appended
				// when index is -1, and the flag is restored so the dialog closes.
				if (codeString.isEmpty() || valueString.isEmpty()) {
					setDialogShowing(false, dialog);
				} else {
					ProjectItem code = new ProjectItem();
					code.value = valueString;
					code.key = codeString;
					if(index >= 0){
						codes.set(index, code);
					}else{
						codes.add(code);
					}
					refreshAdapter();				
					setDialogShowing(true, dialog);
				}
			}
		});

		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Restores the flag so Cancel closes the dialog even after a rejected OK.
				setDialogShowing(true, dialog);
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// Setting the dialog's private mShowing flag to false keeps it open after a button click.
	protected void setDialogShowing(boolean bShowing, DialogInterface dialog) {
		try {
			// Reaches the field on the dialog's superclass by reflection; any failure is only
			// printed, and the dialog then behaves as if it had not been touched.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bShowing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveLibrary() {
		// The file at description is written from the edited copy, then the library's items are
		// replaced by the copy and stored at libraryID.
		exportToFile(library.description);
		library.items.clear();
		library.items.addAll(codes);
		CodeLibraryManager.getInstance().setLibrary(libraryID, library);
		finish();
	}

	@Override
	protected void deleteAllRows() {
		codes.clear();
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int position) {
		codes.remove(position);
		refreshAdapter();
	}

	@Override
	protected ArrayList<TextView> findTextViews(View v) {
		ArrayList<TextView> tvs = new ArrayList<TextView>();
		tvs.add((TextView)v.findViewById(R.id.seq_no));
		tvs.add((TextView)v.findViewById(R.id.Code_Name));
		tvs.add((TextView)v.findViewById(R.id.Code_Value));
		return tvs;
	}

	@Override
	protected int getRowCount() {
		return codes.size();
	}

	@Override
	protected ArrayList<String> getRowData(int position) {
		ProjectItem code = codes.get(position);
		ArrayList<String> line = new ArrayList<String>();
		// Rows are numbered from 1; number, value and key fill seq_no, Code_Name and Code_Value in
		// the order findTextViews lists them.
		line.add("" + (position+1));
		line.add(code.value);
		line.add(code.key);
		return line;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A null result, such as from backing out of the file picker, is ignored.
		if(data == null) return;
		if(requestCode == 3){
			// An import is taken only with result code 2; the picked file path arrives in the
			// "RootPath" extra.
			if(resultCode == 2) {
				String fn = data.getStringExtra("RootPath");
				if (fn == null || fn.isEmpty()) return;
				ArrayList<ProjectItem> al = new ArrayList<ProjectItem>();
				// Imported items are appended to the current ones without checking for duplicates.
				CodeLibraryManager.getInstance().readCodeFile(fn, al);
				codes.addAll(al);
				refreshAdapter();
			}
		}else if(requestCode == 4) {
			// Export writes to the returned path whatever the result code.
			String fn = data.getStringExtra("RootPath");
			if (fn == null || fn.isEmpty()) return;
			exportToFile(fn);
		}
	}
	
	public boolean exportToFile(String fn){
		File f = new File(fn);
		// An existing file is deleted first, so the output replaces it rather than extending it.
		if (f.exists()) f.delete();
		try {
			FileOutputStream fos = new FileOutputStream(fn);
			for(int i = 0; i < codes.size(); ++i){
				ProjectItem code = codes.get(i);
				// One line per item, value before key, ended by CR LF: value "Tree" with key "T1"
				// is written as "Tree,T1\r\n".
				fos.write(Formats.format(Locale.CHINESE, "%s,%s\r\n", code.value, code.key).getBytes("GB18030"));
			}
			fos.close();
			AppHelper.setFileIndexed(f.getAbsolutePath(), false);
		} catch (IOException e) {
			// Any IOException makes the export return false; a completed write returns true.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
