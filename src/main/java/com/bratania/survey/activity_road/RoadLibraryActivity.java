/*
 * Shows the road library entries held by the RoadLibraryManager singleton as a list and drives
 * creating, opening, editing, deleting and staking out roads. The list hooks read rows straight
 * from the manager, so refreshAdapter must follow any change to it. Staking out runs as a chain:
 * the type dialog calls back onTemplateSelected, which loads the selected file into the
 * RoadStakeoutActivity.getInstance() object. It then either finishes or opens a settings screen
 * whose result comes back in onActivityResult. launchMode, read from the RoadLibraryFlag extra,
 * decides whether finishing first starts MainSurveyActivity in road stakeout mode.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.AppHelper;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.road.BridgeLineLibraryManageActivity;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;
import com.bratania.survey.road.RoadStakeoutSettingActivity;

import java.io.File;
import java.util.ArrayList;

public class RoadLibraryActivity extends CommonListActivity implements View.OnClickListener, SelectTemplateDialog.OnSingleTemplateSelectListener {
	
	/**
	 * This is -1 when the extra is absent; only 0 makes the stakeout branches open
	 * MainSurveyActivity before finishing.
	 */
	private int launchMode = -1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	itemLayoutId = R.layout.point_road_filetitle;
    	layoutId = R.layout.point_road_activity_main;
		super.onCreate(savedInstanceState);
		launchMode = getIntent().getIntExtra("RoadLibraryFlag", -1);
		initViews();
		refreshAdapter();
    }
	
	private void initViews() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);
		((Button) findViewById(R.id.button4)).setOnClickListener(this);
		((Button) findViewById(R.id.button5)).setOnClickListener(this);
		((Button) findViewById(R.id.button6)).setOnClickListener(this);
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
	}

	@Override
	protected ArrayList<TextView> findTextViews(View view) {
		// These are kept in the same order as the values getRowData returns: row number, name,
		// path.
		ArrayList<TextView> textViews = new ArrayList<>();
		textViews.add((TextView) view.findViewById(R.id.line_number));
		textViews.add((TextView) view.findViewById(R.id.line_name));
		textViews.add((TextView) view.findViewById(R.id.filepath));
		return textViews;
	}

	@Override
	protected int getRowCount() {
		return RoadLibraryManager.getInstance().getCount();
	}

	@Override
	protected ArrayList<String> getRowData(int index) {
		//以“@”开头的路径相对于项目目录
		RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(index);
		ArrayList<String> rowData = new ArrayList<>();
		// Row numbers shown to the user start at 1.
		rowData.add(String.valueOf(index + 1));
		rowData.add(item.name);
		String filePath = item.filePath;
		// A path like "@/roads/a.rec" is shown as the project folder plus "/roads/a.rec"; paths of
		// four characters or fewer are shown unchanged.
		if (item.filePath.length() > 4 && item.filePath.charAt(0) == '@') {
			filePath = ProjectManager.getInstance().getProjectFolder() + item.filePath.substring(1);
		}
		rowData.add(filePath);
		return rowData;
	}

	@Override
	protected void deleteRow(int index) {
		// removeItem also deletes the road file on disk; the list is then redrawn and the library
		// file rewritten so the removal persists.
		RoadLibraryManager.getInstance().removeItem(index);
		refreshAdapter();
		RoadLibraryManager.getInstance().saveDefault();
	}

	@Override
	protected void deleteAllRows() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1://新建
			Intent intent = new Intent();
			intent.setClass(this, RoadDesignActivity.class);
			// RoadDataManager is reset before the design screen opens, the same step
			// editSelectedItem takes before loading a file.
			RoadDataManager.getInstance().reset();
			startActivityForResult(intent, 0);
			break;
		case R.id.button2://打开
			openFileSelector();
			break;
		case R.id.button3://编辑
			editSelectedItem();
			break;
		case R.id.button4://删除
			// Delete needs a selection inside the current row range; otherwise a centred toast
			// asks for one.
			if (getSelectedPosition() >= 0 && getSelectedPosition() < getRowCount()) {
				showDeleteConfirm();
			} else {
				showToastByIdWithGravityAndFlags(R.string.toast_select_item_delete, Gravity.CENTER, false, false);
			}
			break;
		case R.id.button5://开始放样
			showStakeoutTypeDialog();
			break;
		case R.id.button6:
			// Calls reset on the stakeout object before closing, whereas the back button closes
			// without it.
			RoadStakeoutActivity.getInstance().reset();
			this.finish();
			break;
		case R.id.button_back://返回
			this.finish();
			break;
		default:
			break;
		}
	}
	
	//放样类型选择
	private void showStakeoutTypeDialog() {
		// Stakeout needs a selected row, which also protects the getItem call made later in
		// onTemplateSelected.
		if (getSelectedPosition() < 0 || getSelectedPosition() >= getRowCount()) {
			showToastById(R.string.toast_road_select_please, false);
			return;
		}
		if (getSelectedPosition() < 0) {
			showToastById(R.string.toast_road_select_please, false);
			return;
		}
		// The order of these entries fixes selectPos in onTemplateSelected: 0 roadway, 1 by point,
		// 2 cross section, 3 construction, 4 bridge line.
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add(getString(R.string.string_array_item_roadway));
		typeList.add(getString(R.string.string_array_item_road_by_point));
		typeList.add(getString(R.string.string_array_item_measure_cross_section));
		typeList.add(getString(R.string.string_array_item_road_construction_stakeout));
		typeList.add(getString(R.string.string_array_item_road_bridge_line_stakeout));
		// Request code 2 is the only one onTemplateSelected acts on.
		SelectTemplateDialog fragment = SelectTemplateDialog.newInstance(AppHelper.getResString(R.string.string_data_type), typeList, 2);
		fragment.setOnTemplateSelectListener(this);
		fragment.show(getSupportFragmentManager(), "Dialog");
	}
	
	private void editSelectedItem() {
		int selectedLine = getSelectedPosition();
		if (selectedLine < 0 || selectedLine >= getRowCount()) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(selectedLine);
		Intent intent = null;
		// The reset runs before the suffix check, so a path matching none of the three suffixes
		// leaves the manager reset and opens nothing.
		RoadDataManager.getInstance().reset();
		// The editor is picked by a case-sensitive path suffix: RP opens the cross-point editor,
		// LE the element editor and rec the full road design screen; each passes the row as
		// Position.
		if (item.filePath.endsWith("RP")) {
			if (RoadDataManager.getInstance().loadPointFile(item.filePath)) {
				intent = new Intent();
				intent.setClass(this, RoadDesignCrossPointActivity.class);
				intent.putExtra("EditMode", true);
				intent.putExtra("Position", getSelectedPosition());
				startActivityForResult(intent, 0);
			} else {
				showToastById(R.string.toast_file_format_error, false);
			}
		} else if (item.filePath.endsWith("LE")) {
			if (RoadDataManager.getInstance().loadElementFile(item.filePath)) {
				intent = new Intent();
				intent.setClass(this, RoadDesignElementActivity.class);
				intent.putExtra("EditMode", true);
				intent.putExtra("Position", getSelectedPosition());
				startActivityForResult(intent, 0);
			} else {
				showToastById(R.string.toast_file_format_error, false);
			}
		} else if (item.filePath.endsWith("rec")) {//道路
			RoadDataManager.getInstance().setRoadName(item.name);
			if (RoadDataManager.getInstance().loadXml(item.filePath)) {
				intent = new Intent();
				intent.setClass(this, RoadDesignActivity.class);
				intent.putExtra("Position", getSelectedPosition());
				startActivityForResult(intent, 0);
			} else {
				showToastById(R.string.toast_file_format_error, false);
			}
		}
	}
	
	/**
	 * 道路设计文件列表
	 */
	private void openFileSelector() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		// The selector lists these five extensions under the project input directory; the chosen
		// path comes back with result code 2 under request code 3.
		list.add("*.RE");
		list.add("*.LE");
		list.add("*.RP");
		list.add("*.IP");
		list.add("*.rec");
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 3);
	}
	
	//放样类型选取确定返回
	@Override
	public void onTemplateSelected(int requestCode, int selectPos, ArrayList<String> selectText) {
		if (requestCode == 2) {
			// The stored path is resolved against the project folder when it starts with '@', the
			// same rule getRowData uses for display.
			String filePath = RoadLibraryManager.getInstance().getItem(getSelectedPosition()).filePath;
			if (filePath.charAt(0) == '@') {
				filePath = ProjectManager.getInstance().getProjectFolder() + filePath.substring(1);
			}
			// If the file no longer exists, its entry is dropped from the list and the stakeout
			// stops.
			if (!(new File(filePath)).exists()) {
				showToastById(R.string.toast_file_select_not_exist, false);
				RoadLibraryManager.getInstance().removeItem(getSelectedPosition());
				refreshAdapter();
				return;
			}
			if (!RoadStakeoutActivity.getInstance().loadFile(filePath)) {
				showToastById(R.string.toast_file_format_error, false);
				return;
			}
			// A null design type is reported to the user as the road having no horizontal curve.
			if (RoadStakeoutActivity.getInstance().getDesignType() == null) {
				showToastById(R.string.toast_road_not_flat_curve, false);
				return;
			}
			// Only the roadway option gets the large interval and all others pass -1.0; every
			// option then gets offset 0 and a fresh calculate before the switch.
			if (selectPos == 0) {
				RoadStakeoutActivity.getInstance().SetMileageInterval(10000000000.0);//设置为一个大值
			} else {
				RoadStakeoutActivity.getInstance().SetMileageInterval(-1.0);
			}
			RoadStakeoutActivity.getInstance().SetOffset(0.0);
			RoadStakeoutActivity.getInstance().calculate();
			switch (selectPos) {
			case 0://道路放样
				RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(getSelectedPosition());//获取道路名称
				RoadStakeoutActivity.getInstance().setRoadName(item.name);
				RoadStakeoutActivity.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0.0, 90.0, 0.0);//设置放样模式
				//进入主放样界面
				if (launchMode == 0) {
					Intent intent0 = new Intent(this, MainSurveyActivity.class);
					intent0.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(intent0);
				}
				finish();
				break;
			case 1://按指定点放样
				// The point and cross-section options open the stakeout settings screen with
				// request codes 3 and 4, and its result code 30 is handled in onActivityResult.
				Intent intent1 = new Intent();
				intent1.setClass(this, RoadStakeoutSettingActivity.class);
				intent1.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
				startActivityForResult(intent1, 3);
				break;
			case 2://量断面
				//放样设置
				Intent intent2 = new Intent();
				intent2.setClass(this, RoadStakeoutSettingActivity.class);
				intent2.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
				startActivityForResult(intent2, 4);
				break;
			case 3://施工放样
				//进入主放样界面
				RoadStakeoutActivity.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION, 0.0, 0.0, 0.0);//设置放样模式
				if (launchMode == 0) {
					Intent intent3 = new Intent(this, MainSurveyActivity.class);
					intent3.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(intent3);
				}
				finish();
				break;
			case 4://道路桥梁盖梁放样
				// Bridge line stakeout goes through the bridge line library with request code 5.
				Intent intent4 = new Intent();
				intent4.setClass(this, BridgeLineLibraryManageActivity.class);
				startActivityForResult(intent4, 5);
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 from any child screen just refreshes the list.
		if (resultCode == 20) {//刷新列表
			refreshAdapter();
		} else if (resultCode == 2) {//道路编辑
			// Request code 3 is shared by the file selector and the point stakeout settings
			// screen; result code 2 versus 30 tells them apart.
			if (requestCode == 3) {
				String file = data.getStringExtra("RootPath");
				if (null == file) {
					return;
				}
				boolean flag = false;
				if (RoadDataManager.getInstance().loadFile(file)) {
					String ext = file.substring(file.indexOf('.'));
					ext = ext.toUpperCase();
					file = file.substring(file.lastIndexOf('/') + 1);
					// The road name is the file name up to its first dot; e.g. "/input/Main.rec"
					// gives "Main".
					String roadName = file.substring(0, file.indexOf('.'));
					RoadDataManager.getInstance().setRoadName(roadName);
					flag = true;
				} else {
					flag = false;
				}
				if (flag) {
					Intent rintent = new Intent();
					rintent.setClass(this, RoadDesignActivity.class);
					// The design screen is opened with request code 1, which gets no branch of its
					// own, though a result code of 20 from it still refreshes the list.
					startActivityForResult(rintent, 1);
				} else {
					this.showToastById(R.string.toast_file_format_error, false);
				}
			}
		} else if (resultCode == 30) {//直接进入道路放样
			if (requestCode == 3) {
				// Interval and offset already held by the stakeout object are passed back through
				// the setters, then calculate() runs so getStakeoutMileage reads a recalculated value.
				double pickInterval = RoadStakeoutActivity.getInstance().getPegInterval();
				RoadStakeoutActivity.getInstance().SetMileageInterval(pickInterval);
				double pickLeftOffset = RoadStakeoutActivity.getInstance().getPegOffset();
				RoadStakeoutActivity.getInstance().SetOffset(pickLeftOffset);
				RoadStakeoutActivity.getInstance().calculate();
				double mileage = RoadStakeoutActivity.getInstance().getStakeoutMileage();
				RoadStakeoutActivity.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 90, pickLeftOffset);//设置放样模式
				if (launchMode == 0) {
					//进入主放样界面
					Intent intent1 = new Intent(this, MainSurveyActivity.class);
					intent1.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(intent1);
				}
				finish();
			} else if (requestCode == 4) {
				// Cross-section stakeout re-applies the interval but forces offset 0, then reads
				// the mileage after calculate.
				double pickInterval = RoadStakeoutActivity.getInstance().getPegInterval();
				RoadStakeoutActivity.getInstance().SetMileageInterval(pickInterval);
				RoadStakeoutActivity.getInstance().SetOffset(0.0);
				RoadStakeoutActivity.getInstance().calculate();
				double mileage = RoadStakeoutActivity.getInstance().getStakeoutMileage();
				RoadStakeoutActivity.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT, mileage, 90, 0.0);//设置放样模式
				if (launchMode == 0) {
					//进入主放样界面
					Intent intent2 = new Intent(this, MainSurveyActivity.class);
					intent2.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(intent2);
				}
				finish();
			} else if (requestCode == 5) {
				//进入主放样界面
				if (launchMode == 0) {
					Intent intent2 = new Intent(this, MainSurveyActivity.class);
					intent2.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(intent2);
				}
				finish();
			}
		}
	}
	
}
