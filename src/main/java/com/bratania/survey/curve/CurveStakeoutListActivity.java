/*
 * Shows the stake nodes held by CurveStakeoutManager, one row each with name, north, east, height
 * and formatted mileage, and lets the user change or use them. Buttons open the curve library
 * (request 1, refreshed on result 20) and add a stake by mileage through CurveAddPegActivity
 * (request 2, result 12). Others delete one node, stake out the selected node, export the nodes to
 * a *.DAT file (request 3, result 2), or clear all nodes and close. fromSurveyScreen decides
 * whether staking out opens the survey screen or simply closes this one.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

public class CurveStakeoutListActivity extends CommonListActivity implements
		View.OnClickListener {

	/**
	 * Read from "CurveStakeoutFlag"; when true, staking out does not start a new survey screen.
	 */
	private boolean fromSurveyScreen = false;
	/**
	 * Mileage formatter, read once when the activity object is created.
	 */
	MileageType formatter = SystemConfig.getInstance().getMileageType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.curve_stakeout_list_head;
		layoutId = R.layout.activity_curve_stakeout_list;
		super.onCreate(savedInstanceState);
		fromSurveyScreen = getIntent().getBooleanExtra("CurveStakeoutFlag", false);
		initViews();
		refreshAdapter();
	}

	private void initViews() {
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		Button button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(this);
		Button button4 = (Button) findViewById(R.id.button4);
		button4.setOnClickListener(this);
		Button button5 = (Button) findViewById(R.id.button5);
		button5.setOnClickListener(this);
		Button button6 = (Button) findViewById(R.id.button6);
		button6.setOnClickListener(this);
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(this);
	}

	@Override
	protected ArrayList<TextView> findTextViews(View view) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView) view.findViewById(R.id.textView_Name));
		list.add((TextView) view.findViewById(R.id.textView_North));
		list.add((TextView) view.findViewById(R.id.textView_East));
		list.add((TextView) view.findViewById(R.id.textView_Height));
		list.add((TextView) view.findViewById(R.id.textView_Mileage));
		return list;
	}

	@Override
	protected int getRowCount() {
		return CurveStakeoutManager.getInstance().GetRoadNodeCount();
	}

	@Override
	protected ArrayList<String> getRowData(int position) {
		tagStakeNode item = new tagStakeNode();
		// The node is copied by index into a fresh tagStakeNode before formatting. Coordinates go
		// through toDisplayUnit with three decimals, and the mileage goes through the configured
		// formatter.
		CurveStakeoutManager.getInstance().GetRoadNodeItem(position,item);

		ArrayList<String> list = new ArrayList<String>();
		list.add(item.getName());
		list.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getNorth())));
		list.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getEast())));
		list.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getHeight())));
		list.add(formatter.formatMileage(NumberUtils.toDisplayUnit(item.getMileage())));
		return list;
	}

	@Override
	protected void deleteAllRows() {
		// do nothing
	}

	@Override
	protected void deleteRow(int position) {
		// Removes the node from the manager, so the row count taken from GetRoadNodeCount drops
		// with it.
		CurveStakeoutManager.getInstance().DeleteRoadNodeItem(position);
		refreshAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 20 refreshes the list whatever the request code was; the library returns this
		// code after building a new stakeout.
		if (resultCode == 20) {
			refreshAdapter();
		} else if (requestCode == 2 && resultCode == 12) {
			double mileage = data.getDoubleExtra("PointMileage", 0);
			// The mileage is passed to selectByMileage exactly as CurveAddPegActivity placed it in
			// "PointMileage", and the list is redrawn afterwards.
			CurveStakeoutManager.getInstance().selectByMileage(mileage);
			refreshAdapter();
		} else if(resultCode == 2 && requestCode == 3){
			String path = data.getStringExtra("RootPath");
			if(path == null)
				return;
			// A toast appears only when saveNodes reports success; a failure gives no message.
			if(CurveStakeoutManager.getInstance().saveNodes(path)){
				showToastWithGravity(R.string.toast_export_line_success, Gravity.CENTER, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			//道路设计
			Intent intent = new Intent(this, CurveLibraryActivity.class);
			intent.putExtra("CurveLibraryFlag", 0);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			//加桩
			if(CurveStakeoutManager.getInstance().GetElementCount() <= 0)
				return;
			Intent intent = new Intent(this, CurveAddPegActivity.class);
			startActivityForResult(intent, 2);
		}else if (R.id.button3 == v.getId()) {
			//删除单个
			if (getSelectedPosition() < 0 || getSelectedPosition() >= getRowCount()) {
				showToastByIdWithFlags(R.string.toast_select_item_delete,false, false);
				return;
			}else{
				showDeleteConfirm();
			}
		} else if (R.id.button4 == v.getId()) {
			//放样
			stakeoutSelectedNode();
		} else if (R.id.button5 == v.getId()) {
			//导出
			Intent intent = new Intent(this, FileSelectActivity.class);
			ArrayList<String> fileFormatList = new ArrayList<String>();
			fileFormatList.add("*.DAT");
			intent.putExtra("InputNameEnable", true);
			intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
			intent.putStringArrayListExtra("FileFormatList", fileFormatList);
			startActivityForResult(intent, 3);
		} else if (R.id.button6 == v.getId()) {
			//全部删除
			CurveStakeoutManager.getInstance().clear();
			finish();
		} else if (R.id.button_back == v.getId()) {
			finish();
		}
	}

	/**
	 * Marks the node in the manager, then opens the survey screen in curve stakeout mode only when
	 * this screen was not launched from it. In both cases this screen then closes.
	 */
	private void stakeoutSelectedNode() {
		int selectNode = getSelectedPosition();
		if (selectNode < 0) {
			showToastById(R.string.toast_select_a_point,false);
			return;
		}
		CurveStakeoutManager.getInstance().selectNode(selectNode);
		if (!fromSurveyScreen) {
			Intent intent = new Intent(this, MainSurveyActivity.class);
			intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
			startActivity(intent);
		}
		finish();
	}
}
