/*
 * Lists the road slope design groups for one side and kind at a time, with buttons to add, edit
 * and delete groups or to leave. The spinner id picks which RoadDataManager list fills the rows.
 * Add and edit pass that id, and the selected row for edits, to EditSlopeDataActivity; the list is
 * re-read when that screen returns. On opening, the manager's groups are gathered so that leaving
 * by button4 can rebuild the manager's group list from them.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the slope design groups for one side and kind at a time. The spinner picks left/right
 * excavation or fill, and designItems is a copy of the RoadDataManager groups taken on opening,
 * written back only by button4 (cancel) to drop the edits.
 */
public class DesignSlopeDataActivity extends CommonListActivity
implements View.OnClickListener
{
	/**
	 * Filled once in initViews with the manager's groups in index order. Null entries from
	 * getGroup are skipped, so a rebuild in cancelAndFinish leaves them out.
	 */
	private ArrayList<ElementGroup> designItems = new ArrayList<ElementGroup>();
	/**
	 * Holds the list the manager getter returned for the current spinner choice. It is null when
	 * the selected id is outside 0 to 3, and getRowCount then reports zero rows.
	 */
	private ArrayList<ElementGroup> displayItems = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		itemLayoutId = R.layout.road_slope_design_head;
		layoutId = R.layout.road_slope_design_activity;
		super.onCreate(savedInstanceState);
		// initViews must run before refreshAdapter, because refreshAdapter reads the spinner's
		// selected id and the spinner only gets its items and selection inside initViews.
		initViews();
		refreshAdapter();
	}
	
	private void initViews()
	{
		Button btn = (Button)findViewById(R.id.btn_back);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button)findViewById(R.id.button1);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button)findViewById(R.id.button2);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button)findViewById(R.id.button3);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button)findViewById(R.id.button4);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_type);
		// The entries are added in the same left-cut, left-fill, right-cut, right-fill order that
		// refreshAdapter maps ids 0 to 3 to.
		spinner.addItem(Formats.format(Locale.CHINESE, "%s-%s", this.getString(R.string.left), this.getString(R.string.string_road_slope_excavation)));
		spinner.addItem(Formats.format(Locale.CHINESE, "%s-%s", this.getString(R.string.left), this.getString(R.string.string_road_slope_fill)));
		spinner.addItem(Formats.format(Locale.CHINESE, "%s-%s", this.getString(R.string.right), this.getString(R.string.string_road_slope_excavation)));
		spinner.addItem(Formats.format(Locale.CHINESE, "%s-%s", this.getString(R.string.right), this.getString(R.string.string_road_slope_fill)));
		spinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {		
			@Override
			public void onItemSelect(View v, String strTxt, int nId) 
			{
				refreshAdapter();
			}
		});
		// Id 0 makes left excavation the list shown first.
		spinner.selectById(0);
		// data
		for (int i = 0; i < RoadDataManager.getInstance().getGroupCount(); i++) {
			ElementGroup g = RoadDataManager.getInstance().getGroup(i);
			if (g != null) {
				designItems.add(g);
			}
		}
	}
	
	@Override
	protected void refreshAdapter()
	{
		// 0 : 左-挖方
		// 1 : 左-填方
		// 2 : 右-挖方
		// 3 : 右-填方
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_type);
		// Each id picks one manager list; for example, id 2 shows getRightCutGroups.
		if (spinner.getSelectedId() == 0) {
			displayItems = RoadDataManager.getInstance().getLeftCutGroups();
		}
		else if (spinner.getSelectedId() == 1) {
			displayItems = RoadDataManager.getInstance().getLeftFillGroups();
		}
		else if (spinner.getSelectedId() == 2) {
			displayItems = RoadDataManager.getInstance().getRightCutGroups();
		}
		else if (spinner.getSelectedId() == 3) {
			displayItems = RoadDataManager.getInstance().getRightFillGroups();
		}
		else {
			displayItems = null;
		}
		super.refreshAdapter();
	}
	
	@Override
	public void onClick(View v) 
	{
		int nId = v.getId();
		// The back button keeps the groups as edited, while button4 writes designItems back. Both
		// leave through finish().
		if (nId == R.id.btn_back) {
			saveAndFinish();
		}
		else if (nId == R.id.button1) {
			startAddSlope();
		}
		else if (nId == R.id.button2) {
			startEditSlope();
		}
		else if (nId == R.id.button3) {
			showDeleteConfirm();
		}
		else if (nId == R.id.button4) {
			cancelAndFinish();
		}
	}
	
	private void saveAndFinish()
	{
		// Only the gathered list is dropped here. The manager keeps whatever the add, edit and
		// delete actions did to its groups.
		designItems.clear();
		finish();
	}
	
	private void startAddSlope()
	{
		// Request code 1 is used for add and 2 for edit, but onActivityResult ignores both codes
		// and simply refreshes.
		Intent it = new Intent();
		// mode : 新建
		it.putExtra("EditMode", false);
		// position : 无
		it.putExtra("Position", -1);
		// type : 下拉框选中的类型
		it.putExtra("Type", ((GeoDropDownSpinner)findViewById(R.id.spinner_type)).getSelectedId());
		it.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(it, 1);
	}
	
	private void startEditSlope()
	{
		// A negative position means no row is selected, so a toast is shown and no editor starts.
		int nPosition = getSelectedPosition();
		if (nPosition < 0) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		Intent it = new Intent();
		// mode : 修改
		it.putExtra("EditMode", true);
		// position : 选中项
		it.putExtra("Position", nPosition);
		// type : 下拉框选中的类型
		it.putExtra("Type", ((GeoDropDownSpinner)findViewById(R.id.spinner_type)).getSelectedId());
		it.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(it, 2);
	}
	
	private void cancelAndFinish()
	{
		// The manager's groups are emptied and refilled in designItems order. If designItems is
		// empty, the manager ends with no groups.
		RoadDataManager.getInstance().clearGroups();
		for (int i = 0; i < designItems.size(); i++) {
			RoadDataManager.getInstance().addGroup(designItems.get(i));
		}
		finish();
	}
	
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		// Result code 10 is set on every way out, so a caller cannot tell keeping from cancelling
		// by the code.
		setResult(10, intent);
		super.finish();
	}
	
	@Override
	protected ArrayList<TextView> findTextViews(View view)
	{
		ArrayList<TextView> views = new ArrayList<TextView>();
		// The order of these views must match the order of the strings in getRowData: serial,
		// mileage, count.
		views.add((TextView)view.findViewById(R.id.serial_Number));
		views.add((TextView)view.findViewById(R.id.textView_Mileage));
		views.add((TextView)view.findViewById(R.id.textView_Level));
		return views;
	}
	
	@Override
	protected int getRowCount() 
	{
		if (displayItems == null) {
			return 0;
		}
		return displayItems.size(); 
	}
	
	@Override
	protected void deleteAllRows() 
	{
		// This empties the list the manager getter returned, and refreshAdapter then fetches it
		// again.
		if (displayItems != null) {
			// 清空，重新渲染界面
			displayItems.clear();
		}
		refreshAdapter();
	}
	
	@Override
	protected void deleteRow(int position)
	{
		if (displayItems != null) {
			displayItems.remove(position);
		}
		refreshAdapter();
	}
	
	@Override
	protected ArrayList<String> getRowData(int position) 
	{
		ArrayList<String> txts = new ArrayList<String>();
		if (displayItems == null) {
			// With no list selected, an empty row is returned instead of an index being read.
			return txts;
		}
		ElementGroup group = displayItems.get(position);
		if (group != null) {
			// Serial numbers are one-based, so position 0 shows "1".
			txts.add(String.valueOf(position + 1));
			// The stored mileage is converted to display units, then formatted in the mileage
			// style configured in SystemConfig.
			txts.add(SystemConfig.getInstance().getMileageType().formatMileage(NumberUtils.toDisplayUnit(group.mileage)));
			// The third column counts the group's elements whose type is zero.
			txts.add(String.valueOf(group.countTypeZeroElements()));
		}
		return txts; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any return from the editor, including a cancelled one, re-reads the selected list so
		// that added or changed groups appear.
		refreshAdapter();
	}
}
