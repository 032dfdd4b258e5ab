/*
 * Exports one of the project's data files to a chosen path, in a chosen format and text encoding.
 * initViews fills the data-file, format and encoding spinners and seeds the point-type checkboxes
 * from the shared SelectionFlags. Export opens a file picker in the export directory where a new
 * name can be typed. The returned path goes to exportDataFile, which writes the checkbox state
 * back, refuses an existing file and runs the export on a background thread behind a progress
 * dialog. messageHandler then reports the outcome and, on success, closes the page.
 */
package com.bratania.project.dataexport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.SelectionFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 工程文件导出页面 */
public class ProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Bound to the main Looper because it is created with the activity, so the worker's 0
	 * (failure) or 1 (success) is handled on the UI thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					showToastById(R.string.toast_export_file_failed, false);
					showProgress(false);
					break;
				}
				case 1: {
					showToastById(R.string.toast_export_file_succeeded, false);
					showProgress(false);
					// Only a successful export closes the page; on failure the user stays and can
					// pick another path or format.
					finish();
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_data_export);
		initViews();
	}

	/** 初始化界面对象 */
	private void initViews() {
		// 填充当前项目的数据文件列表
		List<String> fileNames = ProjectManager.getInstance().listDataFiles();
		GeoDropDownSpinner spinnerDataFile = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_data_file);
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = fileNames.get(i);
			spinnerDataFile.addItem(fileName);
		}
		spinnerDataFile.selectByText(ProjectManager.getInstance().getDataFileName()); // 选中当前数据文件

		// 填充文件格式列表
		GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		spinnerDataFormat.clear();
		for (int i = 0; i < ExportFormatManager.getInstance().getFormatCount(); i++) {
			DataFileInfo fileInfo = ExportFormatManager.getInstance().getFormat(i);
			spinnerDataFormat.addItem(fileInfo.name, fileInfo.id);
		}

		// 填充文件编码格式列表
		GeoDropDownSpinner spinnerDataCoding = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_coding);
		spinnerDataCoding.addItem("ANSI");
		spinnerDataCoding.addItem("UNICODE");
		spinnerDataCoding.addItem("EUC_KR");
		// The encoding shown is the one last stored in ExportFormatManager. openFileSelect stores
		// the new choice before the picker opens, so the choice is kept even if the picker is
		// cancelled.
		spinnerDataCoding.selectByText(ExportFormatManager.getInstance().getCharset()); // 选中当前设置的文件编码

		spinnerDataFormat.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
			@Override
			public void onItemSelect(View view, String itemText, int selectedId) {
				// 更新格式描述
				DataFileInfo fileInfo = ExportFormatManager.getInstance().findFormatById(selectedId);
				if (fileInfo != null) {
					setTextViewText(R.id.textView_Description, fileInfo.formatCodes());
					// 测量点CSV格式时，隐藏点导出类型选择组
					if (fileInfo.id == ExportFormatType.FormatType_SURVEY_POINT_CSV.getValue()) {
						setVisibilityById(R.id.linearLayout_ExportPoint, View.GONE);
					} else {
						setVisibilityById(R.id.linearLayout_ExportPoint, View.VISIBLE);
					}
				}
			}
		});
		spinnerDataFormat.selectById(0);

		setOnClickListenerById(R.id.button_Back, this);
		setOnClickListenerById(R.id.button_Edit, this);
		setOnClickListenerById(R.id.button_Export, this);

		// Uses the primary SelectionFlags instance, separate from the secondary one the import
		// page uses, so export and import keep their own point-type choices.
		SelectionFlags selectFlags = SelectionFlags.getInstance();

		setCheckBoxChecked(R.id.checkBox_AuxiliaryPoint, selectFlags.includeFixed); // 辅助点
		setCheckBoxChecked(R.id.checkBox_SurveyPoint, selectFlags.includeFloat); // 测量点
		setCheckBoxChecked(R.id.checkBox_ControlPoint, selectFlags.includeDgps); // 控制点
		setCheckBoxChecked(R.id.checkBox_InputPoint, selectFlags.includeSingle); // 输入点
		setCheckBoxChecked(R.id.checkBox_CalculatePoint, selectFlags.includeSbas); // 计算点
		setCheckBoxChecked(R.id.checkBox_StakeoutPoint, selectFlags.includeIrtk); // 放样点
		setCheckBoxChecked(R.id.checkBox_ScreenPoint, selectFlags.includeDeadReckoning); // 屏幕点
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (10 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String filePath = b.getString("RootPath");
					exportDataFile(filePath);
				}
			}
		}
		// Request code 11 is the format manager, opened without the ImportFormat extra. resultCode
		// is not checked, so the list is rebuilt whenever that page returns.
		if (11 == requestCode) { // 刷新数据格式下拉列表内容
			GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
			spinnerDataFormat.clear();
			for (int i = 0; i < ExportFormatManager.getInstance().getFormatCount(); i++) {
				DataFileInfo fileInfo = ExportFormatManager.getInstance().getFormat(i);
				spinnerDataFormat.addItem(fileInfo.name, fileInfo.id);
			}
			// The previously selected id is kept only while it is below the new item count. For
			// example, with 5 formats an id of 7 falls back to id 0.
			if (spinnerDataFormat.getSelectedId() < spinnerDataFormat.getItemCount())
				spinnerDataFormat.selectById(spinnerDataFormat.getSelectedId());
			else
				spinnerDataFormat.selectById(0);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.button_Export) {
			openFileSelect();
		} else if (i == R.id.button_Edit) { // 编辑自定义数据格式
			Intent intent = new Intent(this, CustomFormatManageActivity.class);
			// No ImportFormat extra is sent, so the manager reads false and edits the export
			// store.
			startActivityForResult(intent, 11);
		} else if (i == R.id.button_Back) { // 退出页面
			finish();
		}
	}

	/** 打开文件选择页面 */
	private void openFileSelect() {
		// 获取所选的数据格式
		GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		DataFileInfo fileInfo = ExportFormatManager.getInstance().findFormatById(
				spinnerDataFormat.getSelectedId());
		if (fileInfo == null) return;

		// 设置当前的文件编码
		GeoDropDownSpinner spinnerDataCoding = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_coding);
		ExportFormatManager.getInstance().setCharset(spinnerDataCoding.getText());

		// 文件扩展名过滤
		ArrayList<String> fList = new ArrayList<String>();
		// Builds the picker filter from the format's extension; for example, "txt" gives "*.txt".
		fList.add(Formats.format(Locale.CHINESE, "*.%s", fileInfo.extension));

		// 建立路径选择界面
		Intent intent = new Intent();
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", fList);
		// Lets the user type a new file name in the picker, since this page only exports to paths
		// that do not exist yet.
		intent.putExtra("InputNameEnable", true);
		intent.setClass(this, FileSelectActivity.class);
		startActivityForResult(intent, 10);
	}

	/** 导出数据文件 */
	private void exportDataFile(final String filePath) {
		// The flags are written before the existence check, so the checkbox choices are saved even
		// when the export is refused.
		SelectionFlags selectFlags = SelectionFlags.getInstance();

		// 更新点类型选择
		selectFlags.includeFixed = isCheckBoxChecked(R.id.checkBox_AuxiliaryPoint); // 辅助点
		selectFlags.includeFloat = isCheckBoxChecked(R.id.checkBox_SurveyPoint); // 测量点
		selectFlags.includeDgps = isCheckBoxChecked(R.id.checkBox_ControlPoint); // 控制点
		selectFlags.includeSingle = isCheckBoxChecked(R.id.checkBox_InputPoint); // 输入点
		selectFlags.includeSbas = isCheckBoxChecked(R.id.checkBox_CalculatePoint); // 计算点
		selectFlags.includeIrtk = isCheckBoxChecked(R.id.checkBox_StakeoutPoint); // 放样点
		selectFlags.includeDeadReckoning = isCheckBoxChecked(R.id.checkBox_ScreenPoint); // 屏幕点

		// This page never starts an export into an existing path; the user has to choose another
		// name.
		if (new File(filePath).exists()) {
			showToastWithGravity(R.string.toast_export_file_exist_error, Gravity.CENTER, false);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean exportResult = false;
				// 根据用户选择，调用数据导出接口
				GeoDropDownSpinner spinnerDataFile = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_data_file);
				GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);

				// The data file is passed by its displayed name and the format by its spinner id;
				// the charset was already set in openFileSelect.
				exportResult = ExportFormatManager.getInstance().exportData(spinnerDataFile
						.getText(), spinnerDataFormat.getSelectedId(), filePath);
				messageHandler.sendEmptyMessage(exportResult ? 1 : 0);
			}
		}).start();
		// The dialog is shown after the thread starts, but the worker's message waits in the main
		// queue until this method returns, so the dialog exists before messageHandler dismisses
		// it.
		showProgress(true);
	}

	/** 显示等待进度条 */
	private void showProgress(boolean show) {
		// Each show creates a new dialog that cannot be closed by touching outside it; hiding
		// clears the field, so a second hide does nothing.
		if (show) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
