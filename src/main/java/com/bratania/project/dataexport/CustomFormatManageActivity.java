/*
 * Lists the user-defined formats of either the import store or the export store, chosen once in
 * onCreate from the ImportFormat extra. The user can create, edit or delete them, or load them
 * from a .ded file. Each change goes to the store first, then saveFormats persists it and
 * refreshFormatList rebuilds the on-screen list from the store. Creating and editing are handed to
 * UserCustomFileFormatActivity with the same ImportFormat flag, and the DataFileInfo it returns is
 * read back in onActivityResult.
 */
package com.bratania.project.dataexport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.StringListAdapter;

import java.util.ArrayList;

/** 自定义文件格式管理页面 */
public class CustomFormatManageActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult to tell which page returned.
	 */
	final int requestCodeNew = 10;
	final int requestCodeEdit = 11;
	final int requestCodeImport = 12;
	private StringListAdapter formatAdapter = null;
	/**
	 * formatNames is the list the adapter displays, and formatTypes holds the format id at the
	 * same index, so a selected row position maps to an id through formatTypes.
	 */
	private ArrayList<String> formatNames = new ArrayList<String>();
	private ArrayList<Integer> formatTypes = new ArrayList<Integer>();

	boolean importFormat = false;
	private ExportFormatList formatStore = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_format_manage);

		Intent intent = getIntent();
		importFormat = intent.getBooleanExtra("ImportFormat", false);
		if (importFormat) {
			formatStore = ImportFormatManager.getInstance();
		} else {
			formatStore = ExportFormatManager.getInstance();
		}

		initViews();
	}

	/** 初始化界面元素 */
	private void initViews() {
		setOnClickListenerById(R.id.button_Back, this);
		setOnClickListenerById(R.id.button_Edit, this);
		setOnClickListenerById(R.id.button_New, this);
		setOnClickListenerById(R.id.button_Delete, this);
		setOnClickListenerById(R.id.button_Import, this);

		ListView listView = (ListView) findViewById(R.id.listView_DataList);
		formatAdapter = new StringListAdapter(this, formatNames, R.layout.listview1item, R.id.l_text);
		listView.setAdapter(formatAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection (-1); tapping another row
				// moves the selection there.
				if (formatAdapter.getSelectedPosition() == position)
					formatAdapter.setSelectedPosition(-1);
				else
					formatAdapter.setSelectedPosition(position);
			}
		});

		refreshFormatList();
	}

	/** 刷新数据列表 */
	private void refreshFormatList() {
		// The selection is cleared because positions can shift once the list is rebuilt.
		formatAdapter.setSelectedPosition(-1);
		formatNames.clear();
		formatTypes.clear();

		if (formatStore == null) return;

		for (int i = 0; i < formatStore.getFormatCount(); i++) {
			DataFileInfo fileInfo = formatStore.getFormat(i);
			// Only formats whose id is at or above the custom-format threshold are listed, so
			// built-in formats cannot be selected, edited or deleted here.
			if (fileInfo.id >= ExportFormatType.FormatType_CUSTOM.getValue()) {
				formatNames.add(Formats.format("%s(.%s)", fileInfo.name, fileInfo.extension));
				formatTypes.add(fileInfo.id);
			}
		}
		formatAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked here; any non-null data Intent from the picker or the editor
		// triggers the update.
		if (requestCode == requestCodeImport) {
			if (data != null) {
				String filePath = data.getStringExtra("RootPath");

				if (!formatStore.loadFromFile(filePath)) {
					showToastById(R.string.project_file_export_format_define_analysis_ded_error, false);
				}
				// Saving and refreshing still run after the error toast when loading reports
				// failure.
				formatStore.saveFormats();
				refreshFormatList();
			}
		} else if (requestCode == requestCodeNew) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b == null) return;
				DataFileInfo fileInfo = (DataFileInfo) b.getSerializable(ExportIntentKeys.RESULT_FORMAT_INFO);
				formatStore.addFormat(fileInfo);
				formatStore.saveFormats();
				refreshFormatList();
			}
		} else if (requestCode == requestCodeEdit) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b == null) return;
				DataFileInfo fileInfo = (DataFileInfo) b.getSerializable(ExportIntentKeys.RESULT_FORMAT_INFO);
				int oldId = data.getIntExtra(ExportIntentKeys.FORMAT_ID, -1);
				formatStore.replaceFormat(oldId, fileInfo);
				formatStore.saveFormats();
				refreshFormatList();

				// Re-selects the edited row by its old id; if the replaced entry's id differs from
				// oldId, no row matches and nothing stays selected.
				for (int i = 0; i < formatTypes.size(); i++) {
					if (formatTypes.get(i) == oldId) {
						formatAdapter.setSelectedPosition(i);
						break;
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_New == v.getId()) {
			Intent intent = new Intent(CustomFormatManageActivity.this, UserCustomFileFormatActivity.class);
			intent.putExtra("ImportFormat", importFormat);
			startActivityForResult(intent, requestCodeNew);
		} else if (R.id.button_Delete == v.getId()) {
			showDeleteDialog();
		} else if (R.id.button_Edit == v.getId()) {
			editSelectedFormat();
		} else if (R.id.button_Import == v.getId()) {
			Intent intent = new Intent(CustomFormatManageActivity.this, FileSelectActivity.class);
			ArrayList<String> fList = new ArrayList<String>();
			fList.add("*.ded");
			intent.putStringArrayListExtra("FileFormatList", fList);
			intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
			startActivityForResult(intent, requestCodeImport);
		} else if (R.id.button_Back == v.getId()) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Every exit, including the Back button, returns result code 10; the callers in this
		// package rebuild their spinners on their request code without reading it.
		setResult(10);
		super.finish();
	}

	/** 删除数据前的提示对话框 */
	private void showDeleteDialog() {
		// Nothing happens unless a row is selected; the confirm handler then maps that position to
		// an id through formatTypes.
		if (formatAdapter.getSelectedPosition() < 0) return;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomFormatManageActivity.this);
		alertDialog.setIcon(R.drawable.menu_icon_3_pressed);
		alertDialog.setTitle(R.string.dialog_prompt);
		alertDialog.setMessage(R.string.dialog_message_delete_coor_point);
		alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int dataId = formatTypes.get(formatAdapter.getSelectedPosition());
				formatStore.removeFormat(dataId);

				formatStore.saveFormats();

				refreshFormatList();
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}

	/** 编辑选中的自定义格式 */
	private void editSelectedFormat() {
		int pos = formatAdapter.getSelectedPosition();

		// Needs a selected row and a format the store still finds by that id; otherwise the call
		// does nothing.
		if (pos < 0) return;

		int formatId = formatTypes.get(pos);
		DataFileInfo fileInfo = formatStore.findFormatById(formatId);
		if (fileInfo == null) return;

		Intent intent = new Intent(CustomFormatManageActivity.this, UserCustomFileFormatActivity.class);
		intent.putExtra("ImportFormat", importFormat);
		intent.putExtra(ExportIntentKeys.EDIT_FORMAT_INFO, fileInfo);
		// onActivityResult reads FORMAT_ID back from the returned Intent as the key for
		// replaceFormat, defaulting to -1.
		intent.putExtra(ExportIntentKeys.FORMAT_ID, formatId);

		startActivityForResult(intent, requestCodeEdit);
	}

}
