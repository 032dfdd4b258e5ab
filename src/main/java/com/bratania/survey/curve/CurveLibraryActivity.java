/*
 * Lists the curve elements kept in the CurveLibrary singleton and sends each button to a child
 * screen whose result comes back through onActivityResult. New elements start in the type dialog,
 * which opens an editor with request code 1, 2, 3, 9 or 4; editing the selected row opens the same
 * editors with EditMode true and codes 5, 6, 7, 10 or 8. Editors return result code 10, and the
 * request code alone decides the element type and whether the element is added or replaces the
 * selected row. Import and stakeout setting both use request 0 and are told apart by result 2 or
 * 30; finish always saves the library.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.survey.road.RoadDesignMapActivity;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

public class CurveLibraryActivity extends CommonListActivity implements 
		View.OnClickListener, SelectTemplateDialog.OnSingleTemplateSelectListener {

	/**
	 * Stays -1 when the caller passed no "CurveLibraryFlag"; CurveStakeoutListActivity passes 0.
	 * After a successful stakeout setting it decides between opening the survey screen and
	 * returning result 20 to the caller.
	 */
	private int libraryFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These inherited layout ids are assigned ahead of super.onCreate so they are already in
		// place when the inherited setup runs.
		itemLayoutId = R.layout.curve_library_head;
		layoutId = R.layout.activity_curve_library;
		super.onCreate(savedInstanceState);
		libraryFlag = getIntent().getIntExtra("CurveLibraryFlag", -1);
		initViews();
	}
	
	private void initViews() {
		setOnClickListenerById(R.id.button_Add, this);
		setOnClickListenerById(R.id.button_Edit, this);
		setOnClickListenerById(R.id.button_Delete, this);
		setOnClickListenerById(R.id.button_Select, this);
		setOnClickListenerById(R.id.button_Import, this);
		setOnClickListenerById(R.id.button_MapView, this);
		setOnClickListenerById(R.id.btn_back, this);
	}

	/**
	 * The four views are returned in the same order as the four strings from getRowData: serial,
	 * name, start mileage, length.
	 */
	@Override
	protected ArrayList<TextView> findTextViews(View view) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView)view.findViewById(R.id.serial_Number));
		list.add((TextView)view.findViewById(R.id.textView_Name));
		list.add((TextView)view.findViewById(R.id.textView_Startmile));
		list.add((TextView)view.findViewById(R.id.textView_Length));
		return list;
	}

	@Override
	protected int getRowCount() {
		return CurveLibrary.getInstance().size();
	}

	@Override
	protected ArrayList<String> getRowData(int position) {
		CurveParams item = CurveLibrary.getInstance().get(position);
		ArrayList<String> list = new ArrayList<String>();
		// Serial numbers are 1-based: row position 0 shows "1".
		list.add("" + (position + 1));
		list.add(item.name);
		// Start mileage and total length are the stored values converted by
		// NumberUtils.toDisplayUnit and printed with three decimals.
		list.add(Formats.format(Locale.CHINESE, 
				"%.3f", NumberUtils.toDisplayUnit(item.startMileage)));
		list.add(Formats.format(Locale.CHINESE, 
				"%.3f", NumberUtils.toDisplayUnit(item.totalLength)));
		return list;
	}

	@Override
	protected void deleteAllRows() {
		// Deletions change only the in-memory library; it is written out by saveDefault in finish.
		CurveLibrary.getInstance().clear();
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int position) {
		CurveLibrary.getInstance().remove(position);
		refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.button_Add:
			showCurveTypeDialog();
			break;
		case R.id.button_Delete:
			showDeleteConfirm();
			break;
		case R.id.button_Edit:
			editCurve();
			break;
		case R.id.button_Import:
			openFileImport();
			break;
		case R.id.button_MapView:
			openRoadDesignMap();
			break;
		case R.id.button_Select:
			openStakeoutSetting();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the selected element into RoadDataManager as element-type road data and opens the
	 * design map. RoadDataManager is reset first so no earlier road stays in it; if
	 * CurveDesigner.calculate fails, the map still opens on that reset data.
	 */
	private void openRoadDesignMap() {
		int mSelectIndex = getSelectedPosition();
		if (mSelectIndex < 0) {
			showToastById(R.string.toast_stake_line_select_null,false);
			return;
		}
		RoadDataManager.getInstance().reset();
		CurveParams item = CurveLibrary.getInstance().get(mSelectIndex);
		CurveDesigner curveDesigner = new CurveDesigner();
		if(curveDesigner.calculate(item))
		{
			RoadDataManager.getInstance().SetMileageInterval(1e9);
			RoadDataManager.getInstance().SetStartMileage(curveDesigner.GetStartMileage());
			// Each element is copied into a fresh tagElementItem; an index for which
			// GetElementItem returns false is skipped, not added.
			for (int i = 0; i < curveDesigner.GetElementCount(); ++i) {
				tagElementItem pItem = new tagElementItem();
				if(curveDesigner.GetElementItem(i,pItem))
				{
					RoadDataManager.getInstance().AddElementItem(pItem);
				}
			}
			RoadDataManager.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		}
		Intent intent = new Intent();
		intent.setClass(this, RoadDesignMapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Request 0 answered with result code 2 reaches the import branch of onActivityResult, which
	 * reads the chosen path from "RootPath".
	 */
	private void openFileImport() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add("*.SC");
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, 0);
	}

	/**
	 * No data is passed. On result code 30, onActivityResult reads the selected row again, so the
	 * selection checked here is the one that gets staked out.
	 */
	private void openStakeoutSetting() {
		if (getSelectedPosition() == -1) {
			showToastById(R.string.toast_stake_line_select_null,false);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, CurveStakeoutSettingActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * The five names map by index to editors in onTemplateSelected, and dialog id 1 is the value
	 * onTemplateSelected checks.
	 */
	private void showCurveTypeDialog() {
		ArrayList<String> names = new ArrayList<String>();
		names.add(getString(R.string.string_straight_line));
		names.add(getString(R.string.item_curve_design_type_circle_1));
		names.add(getString(R.string.item_curve_design_type_circle_2));
		names.add(getString(R.string.item_curve_design_type_circle_3));
		names.add(getString(R.string.item_curve_design_type_curve));
		SelectTemplateDialog mDownTypeDialog = SelectTemplateDialog.newInstance(
				AppHelper.getResString(R.string.string_data_type), names, 1);
		mDownTypeDialog.setOnTemplateSelectListener(this);
		mDownTypeDialog.show(getSupportFragmentManager(), "Dialog");
	}

	/**
	 * Opens the editor that matches the selected element, prefilled with its values, under a
	 * request code that makes onActivityResult replace that same row.
	 */
	private void editCurve() {
		int selectIndex = getSelectedPosition();
		if (selectIndex == -1) {
			showToastByIdWithFlags(R.string.toast_please_select_line,false,false);
			return;
		}
		CurveParams item = CurveLibrary.getInstance().get(selectIndex);
		// curveType 1 is a line, 2 a circle and 3 a transition curve. For circles, circleMethod 0, 1
		// and 2 pick the cross-point, radius and three-point editors. Any other value opens
		// nothing.
		switch (item.curveType) {
		case 1:
			startLineEditor(item);
			break;
		case 2:
		{
			if (item.circleMethod == 0) {
				startCircleByCrossPointEditor(item);
			}else if (item.circleMethod == 1) {
				startCircleByRadiusEditor(item);
			}else if (item.circleMethod == 2) {
				startCircleByPointEditor(item);
			}
			break;
		}
		case 3:
			startTransitionEditor(item);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the line's mileage and both end points; request 5 stores the result back as curveType
	 * 1.
	 */
	private void startLineEditor(CurveParams item){
		Intent intent = new Intent();
		intent.setClass(this, EditCurveItemLineActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", item.name);
		intent.putExtra("Mileage", item.mileage);
		intent.putExtra("MileageType", item.mileageType);
		intent.putExtra("StartNorth", item.startPoint.position.north);
		intent.putExtra("StartEast", item.startPoint.position.east);
		intent.putExtra("StartHeight", item.startPoint.position.height);
		intent.putExtra("EndNorth", item.endPoint.position.north);
		intent.putExtra("EndEast", item.endPoint.position.east);
		intent.putExtra("EndHeight", item.endPoint.position.height);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Request 6 stores the result as curveType 2 with circleMethod 0. Besides the radius, offset
	 * angle and end point, it passes the reference mode, azimuth and point.
	 */
	private void startCircleByCrossPointEditor(CurveParams item){
		Intent intent = new Intent();
		intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", item.name);
		intent.putExtra("CurveRadius", item.radius);
		intent.putExtra("Mileage", item.mileage);
		intent.putExtra("MileageType", item.mileageType);
		intent.putExtra("OffsetAngle", item.offsetAngle);
		intent.putExtra("OffsetAngleType", item.offsetAngleType);
		intent.putExtra("EndNorth", item.endPoint.position.north);
		intent.putExtra("EndEast", item.endPoint.position.east);
		intent.putExtra("EndHeight", item.endPoint.position.height);
		intent.putExtra("RefMode",item.refMode);
		intent.putExtra("RefAzimuth", item.refAzimuth);
		intent.putExtra("RefNorth", item.refPoint.position.north);
		intent.putExtra("RefEast", item.refPoint.position.east);
		intent.putExtra("RefHeight", item.refPoint.position.height);
		startActivityForResult(intent, 6);
	}
	
	/**
	 * The radius editor gets twoPointTurnRight under the key "CenterType", plus the start and end
	 * points; request 7 stores circleMethod 1. No "MileageType" is sent, so the value read back is
	 * 0 unless the editor returns one.
	 */
	private void startCircleByRadiusEditor(CurveParams item){
		Intent intent = new Intent();
		intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", item.name);
		intent.putExtra("CurveRadius", item.radius);
		intent.putExtra("Mileage", item.mileage);
		intent.putExtra("CenterType", item.twoPointTurnRight);
		intent.putExtra("StartNorth", item.startPoint.position.north);
		intent.putExtra("StartEast", item.startPoint.position.east);
		intent.putExtra("StartHeight", item.startPoint.position.height);
		intent.putExtra("EndNorth", item.endPoint.position.north);
		intent.putExtra("EndEast", item.endPoint.position.east);
		intent.putExtra("EndHeight", item.endPoint.position.height);
		startActivityForResult(intent, 7);
	}
	
	/**
	 * Only the plan coordinates of the start, reference and end points go out, with no heights;
	 * request 10 stores circleMethod 2.
	 */
	private void startCircleByPointEditor(CurveParams item){
		Intent intent = new Intent();
		intent.setClass(this, EditCurveItemCircleByPointActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", item.name);
		intent.putExtra("Mileage", item.mileage);
		intent.putExtra("StartNorth", item.startPoint.position.north);
		intent.putExtra("StartEast", item.startPoint.position.east);
		intent.putExtra("RefNorth", item.refPoint.position.north);
		intent.putExtra("RefEast", item.refPoint.position.east);
		intent.putExtra("EndNorth", item.endPoint.position.north);
		intent.putExtra("EndEast", item.endPoint.position.east);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * The transition length travels as "CurveLength"; request 8 stores the result as curveType 3.
	 */
	private void startTransitionEditor(CurveParams item){
		Intent intent = new Intent();
		intent.setClass(this, EditCurveItemTransitionActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", item.name);
		intent.putExtra("CurveRadius", item.radius);
		intent.putExtra("CurveLength", item.transitionLength);
		intent.putExtra("Mileage", item.mileage);
		intent.putExtra("MileageType", item.mileageType);
		intent.putExtra("OffsetAngle", item.offsetAngle);
		intent.putExtra("OffsetAngleType", item.offsetAngleType);
		intent.putExtra("EndNorth", item.endPoint.position.north);
		intent.putExtra("EndEast", item.endPoint.position.east);
		intent.putExtra("EndHeight", item.endPoint.position.height);
		intent.putExtra("RefMode",item.refMode);
		intent.putExtra("RefAzimuth", item.refAzimuth);
		intent.putExtra("RefNorth", item.refPoint.position.north);
		intent.putExtra("RefEast", item.refPoint.position.east);
		intent.putExtra("RefHeight", item.refPoint.position.height);
		startActivityForResult(intent, 8);
	}
	
	@Override
	public void finish() {
		CurveLibrary.getInstance().saveDefault();
		super.finish();
	}

	@Override
	public void onTemplateSelected(int idd, int position, ArrayList<String> namelist) {
		if(idd == 1){
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(this, EditCurveItemLineActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 1);
			} else if(position == 1){
				Intent intent = new Intent();
				intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 2);
			}
			else if(position == 2){
				Intent intent = new Intent();
				intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 3);
			} 
			else if(position == 3){
				Intent intent = new Intent();
				intent.setClass(this, EditCurveItemCircleByPointActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 9);
			} 
			else if(position == 4){
				Intent intent = new Intent();
				intent.setClass(this, EditCurveItemTransitionActivity.class);
				intent.putExtra("EditMode", false);
				startActivityForResult(intent, 4);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null)
		{
			return;
		}
		if (resultCode == 10) {//编辑返回到曲线设计库
			// A new CurveParams is filled from every key any editor might send. Keys an editor did
			// not return read as 0, and a missing "CurveName" reads as null.
			CurveParams item = new CurveParams();
			item.name = data.getStringExtra("CurveName");	
			item.mileage = data.getDoubleExtra("Mileage", 0);
			item.mileageType = data.getIntExtra("MileageType", 0);
			item.radius = data.getDoubleExtra("CurveRadius", 0);
			item.transitionLength = data.getDoubleExtra("CurveLength", 0);
			item.offsetAngle = data.getDoubleExtra("OffsetAngle", 0);
			item.offsetAngleType = data.getIntExtra("OffsetAngleType", 0);
			item.twoPointTurnRight = data.getIntExtra("CenterType", 0);
			item.startPoint.position.north = data.getDoubleExtra("StartNorth", 0);
			item.startPoint.position.east = data.getDoubleExtra("StartEast", 0);
			item.startPoint.position.height = data.getDoubleExtra("StartHeight", 0);
			item.endPoint.position.north = data.getDoubleExtra("EndNorth", 0);
			item.endPoint.position.east = data.getDoubleExtra("EndEast", 0);
			item.endPoint.position.height = data.getDoubleExtra("EndHeight", 0);
			item.refMode = data.getIntExtra("RefMode", 0);
			item.refAzimuth = data.getDoubleExtra("RefAzimuth", 0);
			item.refPoint.position.north = data.getDoubleExtra("RefNorth", 0);
			item.refPoint.position.east = data.getDoubleExtra("RefEast", 0);
			item.refPoint.position.height = data.getDoubleExtra("RefHeight", 0);
			item.startMileage = data.getDoubleExtra("StartMileage", 0);
			item.totalLength = data.getDoubleExtra("TotalLength", 0);
			// Only the request code fixes the element kind: e.g. request 6 after editing row 2
			// yields curveType 2 and circleMethod 0, written with replace(2, item). Replacing uses
			// the selection at return time, so it must still be the edited row.
			switch (requestCode) {
			case 1:
				//直线元素
				item.curveType = 1;
				CurveLibrary.getInstance().add(item);
				break;
			case 2:
				//圆元素-交点
				item.curveType = 2;
				item.circleMethod = 0;
				CurveLibrary.getInstance().add(item);
				break;
			case 3:
				//圆元素-半径
				item.curveType = 2;
				item.circleMethod = 1;
				CurveLibrary.getInstance().add(item);
				break;
			case 4:
				//缓和曲线
				item.curveType = 3;
				CurveLibrary.getInstance().add(item);
				break;
			case 5:
				//替换-直线元素
				item.curveType = 1;
				CurveLibrary.getInstance().replace(getSelectedPosition(), item);
				break;
			case 6:
				//替换-圆元素-交点
				item.curveType = 2;
				item.circleMethod = 0;
				CurveLibrary.getInstance().replace(getSelectedPosition(), item);
				break;
			case 7:
				//替换-圆元素-半径
				item.curveType = 2;
				item.circleMethod = 1;
				CurveLibrary.getInstance().replace(getSelectedPosition(), item);
				break;
			case 8:
				//替换-缓和曲线
				item.curveType = 3;
				CurveLibrary.getInstance().replace(getSelectedPosition(), item);
				break;
			case 9:
				//添加-圆元素-三点
				item.curveType = 2;
				item.circleMethod = 2;
				CurveLibrary.getInstance().add(item);
				break;
			case 10:
				//替换-圆元素-三点
				item.curveType = 2;
				item.circleMethod = 2;
				CurveLibrary.getInstance().replace(getSelectedPosition(), item);
				break;
			default:
				break;
			}
			refreshAdapter();
		}else if(resultCode == 2){//导入曲线设计库
			// A null path leaves the list as it is.
			if (requestCode == 0) {
				String path = data.getStringExtra("RootPath");
				if (path == null)
					return;
				CurveLibrary.getInstance().loadFromFile(path);
				refreshAdapter();
			}
		}else if(resultCode == 30){//从曲线设计库导入到放样
			if (requestCode == 0) {
				int makeType = data.getIntExtra("MakeType", 0);
				double stakeInterval = data.getDoubleExtra("StakeInterval", 0);
				// The make type and interval are set before calculate, so the curve is built with
				// them.
				CurveStakeoutManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeType));
				CurveStakeoutManager.getInstance().SetMileageInterval(stakeInterval);
				// calculate works on the row that is still selected; when it fails, the method
				// returns and this screen stays open.
				CurveParams item = CurveLibrary.getInstance().get(getSelectedPosition());
				if(!CurveStakeoutManager.getInstance().calculate(item))
				{
					return;
				}
				
				// Opened without a flag, the library starts the survey screen in curve stakeout
				// mode itself. Otherwise it returns result 20 with the setting's Intent, which
				// CurveStakeoutListActivity answers by refreshing its list.
				if (libraryFlag == -1) {
					Intent intent = new Intent(this, MainSurveyActivity.class);
					intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
					startActivity(intent);
					finish();
				}else{
					setResult(20, data);
					finish();
				}
			}
		}
	}
	
}
