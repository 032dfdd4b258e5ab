/*
 * Lets the user pick an import format and a file, then imports the file on a background thread.
 * The format spinner is filled from the import store, and each selection toggles which option
 * groups are shown. The picked path comes back through onActivityResult to importDataFile, which
 * starts the worker and shows a progress dialog. The worker reports to messageHandler, which
 * closes the dialog and either shows an error or finishes the page. Edit opens the format manager
 * in import mode, and the spinner is rebuilt when that page returns.
 */
package com.bratania.project.dataexport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.SelectionFlags;

import java.io.File;
import java.util.ArrayList;

/** 数据导入活动窗口 */
public class ProjectDataImportActivity extends GeoBaseActivity
		implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * Looper and handleMessage runs there even though the worker sends the messages. Value 0
	 * reports a failed import and 1 a successful one.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					showToastById(R.string.toast_file_format_error, false);
					showProgress(false);
					break;
				}
				case 1: {
					Intent data = new Intent();
					// A successful import hands back an empty Intent with result code 0 before
					// closing the page.
					ProjectDataImportActivity.this.setResult(0, data);
					showProgress(false);
					ProjectDataImportActivity.this.finish();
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
		setContentView(R.layout.activity_project_data_import);
		initViews();
	}

	/** 初始化界面对象 */
	private void initViews() {
		GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		spinnerDataFormat.setItemSelectListener(this);
		for (int i = 0; i < ImportFormatManager.getInstance().getFormatCount(); i++) {
			DataFileInfo fileInfo = ImportFormatManager.getInstance().getFormat(i);
			spinnerDataFormat.addItem(fileInfo.name, fileInfo.id);
		}
		spinnerDataFormat.selectById(ExportFormatType.FormatType_CASS.getValue());

		// 导入点类型：2 为控制点，5 为放样点
		GeoDropDownSpinner spinnerPointType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_property_type);
		spinnerPointType.addItem(getResources().getString(R.string.string_control_point), 2);
		spinnerPointType.addItem(getResources().getString(R.string.string_stakeout_point), 5);
		spinnerPointType.selectById(2);

		setOnClickListenerById(R.id.button_Back, this);
		setOnClickListenerById(R.id.button_Edit, this);
		setOnClickListenerById(R.id.button_OK, this);

		// The checkboxes are seeded from the shared secondary SelectionFlags instance, so the
		// previous choices reappear; importDataFile writes them back.
		SelectionFlags selectFlags = SelectionFlags.getSecondaryInstance();

		setCheckBoxChecked(R.id.checkBox_AuxiliaryPoint, selectFlags.includeFixed); // 辅助点
		setCheckBoxChecked(R.id.checkBox_SurveyPoint, selectFlags.includeFloat); // 测量点
		setCheckBoxChecked(R.id.checkBox_ControlPoint, selectFlags.includeDgps); // 控制点
		setCheckBoxChecked(R.id.checkBox_InputPoint, selectFlags.includeSingle); // 输入点
		setCheckBoxChecked(R.id.checkBox_CalculatePoint, selectFlags.includeSbas); // 计算点
		setCheckBoxChecked(R.id.checkBox_StakeoutPoint, selectFlags.includeIrtk); // 放样点
		setCheckBoxChecked(R.id.checkBox_ScreenPoint, selectFlags.includeDeadReckoning); // 屏幕点
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			openFileSelect();
		} else if (R.id.button_Edit == v.getId()) {
			Intent intent = new Intent(this, CustomFormatManageActivity.class);
			intent.putExtra("ImportFormat", true);
			// Request code 12 is matched in onActivityResult to rebuild the format spinner. The
			// ImportFormat extra makes the manager work on the import store instead of the export
			// store.
			startActivityForResult(intent, 12);
		} else if (R.id.button_Back == v.getId()) {
			finish();
		}
	}

	/** 打开文件选择页面 */
	private void openFileSelect() {
		Intent intent = new Intent();

		// 获取所选的数据格式
		GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		DataFileInfo fileInfo = ImportFormatManager.getInstance().findFormatById(
				spinnerDataFormat.getSelectedId());
		if (fileInfo == null) return;

		ArrayList<String> fList = new ArrayList<String>();
		fList.add("*." + fileInfo.extension);

		// 如果是项目文件，导入默认目录为项目文件夹，否则默认目录为数据导入目录
		intent.putExtra("RootPath", (fileInfo.id == ExportFormatType.FormatType_PD.getValue())
				? ProjectManager.getInstance().getInitialProjectPath()
				: ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", fList);
		intent.setClass(ProjectDataImportActivity.this, FileSelectActivity.class);
		startActivityForResult(intent, 10);
	}

	/** 导入选中的数据文件 */
	private void importDataFile(final String filePath) {
		GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		DataFileInfo fileInfo = ImportFormatManager.getInstance().findFormatById(
				spinnerDataFormat.getSelectedId());
		if (fileInfo == null) return;

		// The path must name an existing file; otherwise a toast is shown and no thread starts.
		if (!new File(filePath).exists()) {
			showToastById(R.string.toast_file_select_not_exist, false);
			return;
		}

		// The checkbox state is written back to the shared flags only for the project format, the
		// same case in which onItemSelect shows the option group.
		if (fileInfo.id == ExportFormatType.FormatType_PD.getValue()) {
			SelectionFlags selectFlags = SelectionFlags.getSecondaryInstance();

			// 更新点类型选择
			selectFlags.includeFixed = isCheckBoxChecked(R.id.checkBox_AuxiliaryPoint); // 辅助点
			selectFlags.includeFloat = isCheckBoxChecked(R.id.checkBox_SurveyPoint); // 测量点
			selectFlags.includeDgps = isCheckBoxChecked(R.id.checkBox_ControlPoint); // 控制点
			selectFlags.includeSingle = isCheckBoxChecked(R.id.checkBox_InputPoint); // 输入点
			selectFlags.includeSbas = isCheckBoxChecked(R.id.checkBox_CalculatePoint); // 计算点
			selectFlags.includeIrtk = isCheckBoxChecked(R.id.checkBox_StakeoutPoint); // 放样点
			selectFlags.includeDeadReckoning = isCheckBoxChecked(R.id.checkBox_ScreenPoint); // 屏幕点
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean importResult = false;
				GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
				GeoDropDownSpinner spinnerPointType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_property_type);

				// The point type is the id of the chosen point-type entry, 2 or 5 as added in
				// initViews, and it is passed to importFile along with the format id and the path.
				int pointType = spinnerPointType.getSelectedId();
				importResult = ImportFormatManager.getInstance().importFile(
						spinnerDataFormat.getSelectedId(), filePath, pointType);
				messageHandler.sendEmptyMessage(importResult ? 1 : 0);
			}
		}).start();
		// The dialog is shown after the thread starts, but the worker's message waits in the main
		// queue until this method returns, so the dialog exists before the handler dismisses it.
		showProgress(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any picker result that carries extras is imported, with the
		// path read from the RootPath extra.
		if (10 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String filePath = b.getString("RootPath");
					importDataFile(filePath);
				}
			}
		} else if (12 == requestCode) { // 刷新数据格式下拉列表内容
			GeoDropDownSpinner spinnerDataFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
			spinnerDataFormat.clear();
			for (int i = 0; i < ImportFormatManager.getInstance().getFormatCount(); i++) {
				DataFileInfo fileInfo = ImportFormatManager.getInstance().getFormat(i);
				spinnerDataFormat.addItem(fileInfo.name, fileInfo.id);
			}
			// After clearing and refilling, the spinner re-selects its own current id, and the
			// description is then refreshed from the format found for that id.
			spinnerDataFormat.selectById(spinnerDataFormat.getSelectedId());

			// 重新更新数据描述
			DataFileInfo formatInfo = ImportFormatManager.getInstance().findFormatById(
					spinnerDataFormat.getSelectedId());
			if (formatInfo != null) {
				setTextViewText(R.id.textView_Description, formatInfo.formatCodes());
			}
		}
	}

	/** 显示等待进度条 */
	private void showProgress(boolean show) {
		// Each show creates a new dialog that cannot be closed by touching outside it; hiding
		// dismisses the dialog and drops the reference, so a second hide does nothing.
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

	@Override
	public void onItemSelect(View view, String itemText, int selectedId) {
		DataFileInfo fileInfo = ImportFormatManager.getInstance().findFormatById(selectedId);

		if (fileInfo != null) {
			// The project format shows the option group and hides the point-type group, while
			// every other format shows the point-type group. The description is hidden for the
			// project and COT formats, but its text is still updated.
			boolean isPd = fileInfo.id == ExportFormatType.FormatType_PD.getValue();
			boolean isCot = fileInfo.id == ExportFormatType.FormatType_COT.getValue();
			setVisibilityById(R.id.linearLayout_Option, isPd ? View.VISIBLE : View.GONE);
			setVisibilityById(R.id.linearLayout_PointType, isPd ? View.GONE : View.VISIBLE);
			setVisibilityById(R.id.textView_Description, isPd || isCot ? View.GONE : View.VISIBLE);
			setTextViewText(R.id.textView_Description, fileInfo.formatCodes());
		}
	}
}
