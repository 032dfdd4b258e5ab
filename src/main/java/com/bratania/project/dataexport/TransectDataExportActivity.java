/*
 * Exports one project data file as transect data. initViews lists the data files and closes the
 * screen when there are none; otherwise it fills four spinners. onItemSelected records the chosen
 * file and stores the file type, sort choice and height-difference choice in a RangeConfig. The
 * export button checks that the file exists, then opens FileSelectActivity with request code 10
 * and an hdm filter. onActivityResult passes the chosen path to exportSelectedFile, which runs a
 * new PointExporter with those settings.
 */
package com.bratania.project.dataexport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.export.PointExporter;
import com.bratania.cube.export.RangeConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多断面数据导出
 * 
 */
public class TransectDataExportActivity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/** data files */
	public List<String> dataFiles;
	/** selected data file */
	private String selectedFile;
	/** setting */
	private RangeConfig settings;

	/**
	 * 初始化导出设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_record_export_transect);

		initViews();
	}

	/**
	 * 初始化工作文件导出设置
	 */
	private void initViews() {
		// load open file list
		dataFiles = ProjectManager.getInstance().listDataFiles();
		// With no data files the screen closes at once, and none of the listeners or spinners are
		// set up.
		if (dataFiles.size() == 0) {
			finish();
			return;
		}

		// The RangeConfig setters are used as plain slots: setMin holds the file-type position,
		// setMax the sort position, and setStep the height-difference position.
		settings = new RangeConfig();
		
		// click
		((Button) findViewById(R.id.btn_export)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		// file
		Spinner spinner = (Spinner) findViewById(R.id.spn_data_file);
		// Setting an adapter on a Spinner normally triggers an initial onItemSelected for position
		// 0, and that call gives selectedFile and settings their first values.
		spinner.setOnItemSelectedListener(this);
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, dataFiles));
		// file type
		spinner = (Spinner) findViewById(R.id.spn_file_type);
		spinner.setOnItemSelectedListener(this);
		// The order of these four entries matters, because onItemSelected reads positions 0 to 3
		// by number.
		List<String> l = new ArrayList<String>();
		l.add(getString(R.string.spinner_item_export_file_type_dh));
		l.add(getString(R.string.spinner_item_export_file_type_tz));
		l.add(getString(R.string.spinner_item_export_file_type_cass));
		l.add(getString(R.string.spinner_item_export_file_type_hd));
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, l));
		// sort type
		spinner = (Spinner) findViewById(R.id.spn_sort_type);
		spinner.setOnItemSelectedListener(this);
		l = new ArrayList<String>();
		l.add(getString(R.string.spinner_item_export_format_sort));
		l.add(getString(R.string.spinner_item_export_format_not_sort));
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, l));
		// height difference type
		spinner = (Spinner) findViewById(R.id.spn_taller_difftype);
		spinner.setOnItemSelectedListener(this);
		l = new ArrayList<String>();
		l.add(getString(R.string.spinner_item_export_diff_relative_to_before));
		l.add(getString(R.string.spinner_item_export_diff_relative_to_crown));
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, l));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (R.id.btn_export == v.getId()) {
			openFileSelect();
		} else if (R.id.btn_back == v.getId()) {
			finish();
		}
	}

	/**
	 * 弹出目录选择框
	 */
	private void openFileSelect(){
		// selectedFile stays null until the file spinner has reported a selection.
		if (selectedFile == null) {
			showToastWithGravity(
					R.string.project_file_export_transect_export_file_selected_null, Gravity.CENTER, false);
			return;
		}
		// The file path is the data directory joined directly with the chosen file name.
		if (!new File(ProjectManager.getInstance().getDataDir() + selectedFile).exists()) {
			showToastWithGravity(
					R.string.project_file_export_transect_export_file_exsist_error, Gravity.CENTER, false);
			return;
		}
		ArrayList<String> ArrayList = new ArrayList<String>();
		ArrayList.add(".*hdm");
		Intent intent = new Intent();
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", ArrayList);
		intent.putExtra("InputNameEnable", true);
		intent.setClass(this, FileSelectActivity.class);
		// Request code 10 must match the case in onActivityResult, or the chosen path is ignored.
		startActivityForResult(intent, 10);
	}
	
	/**
	 * 导出所选文件
	 */
	private void exportSelectedFile(String path) {
		// A new exporter is created for each export, and it takes the settings gathered from the
		// spinners.
		PointExporter export = new PointExporter(this);
		export.setSettings(settings);
		
		if (export.openProject(selectedFile)) {
			export.setExportFolder(ProjectManager.getInstance().getConfigDir());

			// Loads the opened project's records and passes them back as the set to export.
			export.setRecords(export.getRecords());
							
			// Success shows a toast and closes the screen. A failure to open the project or to
			// export falls through to the failure toast below.
			if (export.export(path)) {
				showToastWithGravity(R.string.project_file_export_transect_export_succeded, Gravity.CENTER, false);
				finish();
				return;
			}
			
		}
		showToastWithGravity(R.string.project_file_export_transect_export_failed, Gravity.CENTER, false);
	}

	/**
	 * Spinner选择框选择状态改变事件处理函数
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.spn_data_file:
			selectedFile = dataFiles.get(position);
			break;
			
		case R.id.spn_file_type:
			// Position 0 enables both the sort and height-difference spinners, 1 enables only
			// sort, 2 disables both, and 3 enables only height difference. The spinners are only
			// switched on or off here; their last values stay in settings.
			if(position == 0) {
				setEnabledById(R.id.spn_sort_type, true);
				setEnabledById(R.id.spn_taller_difftype, true);
			} else if(position == 1) {
				setEnabledById(R.id.spn_sort_type, true);
				setEnabledById(R.id.spn_taller_difftype, false);
			} else if(position == 2) {
				setEnabledById(R.id.spn_sort_type, false);
				setEnabledById(R.id.spn_taller_difftype, false);
			} else if(position == 3) {
				setEnabledById(R.id.spn_sort_type, false);
				setEnabledById(R.id.spn_taller_difftype, true);
			}
			settings.setMin(position);
			break;
			
		case R.id.spn_sort_type:
			settings.setMax(position);
			break;
			
		case R.id.spn_taller_difftype:
			settings.setStep(position);
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as when the user backs out of the file picker, exports nothing.
		if (data == null)
			return;
		switch (requestCode) {
		case 10:// 获取文件输入路径
			if (data != null) {
				Bundle b = data.getExtras();
				// The picker returns the chosen output path under the "RootPath" key, the same key
				// used to pass in the start folder.
				if (b != null)
					exportSelectedFile(b.getString("RootPath"));
			}
			break;
		}
	}
	
	/**
	 * 未选择任何项
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
