/*
 * Previews the current road design. On create, it forces the manager's offset to 0 and
 * recalculates, then offers map views: flat curve (id 0) always, vertical curve (id 1) when
 * vertical sections exist, and cross-section change (id 2) when cross sections or groups exist.
 * Changing the selected view or the start-mileage text calls previewView.setMode with the selected
 * id and the parsed mileage. The mileage field is visible only for id 2.
 */
package com.bratania.survey.road;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.survey.DrawRoadDesignView;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.format.Formats;

import java.util.Locale;

/**
 * 道路设计平面显示界面
 */

public class RoadDesignMapActivity extends GeoBaseActivity implements 
    View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {
	
	/**
	 * 地图类型选择器
	 */
	private GeoDropDownSpinner  mapTypeSpinner = null;
	/**
	 * 路线预览控件
	 */
	private DrawRoadDesignView  previewView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_design_mapview);
		// A null design type closes the screen at once, before any view is set up or calculation
		// is run.
		if(RoadDataManager.getInstance().getDesignType() == null) { //数据异常
			finish();
			return;
		}
		// The offset is forced to 0 before calculate, so an offset stored by an earlier export
		// does not show in the preview.
		RoadDataManager.getInstance().SetOffset(0); //强制设置道路偏距为0
		RoadDataManager.getInstance().calculate();
		initViews();
	}

	private void initViews() {
		previewView = (DrawRoadDesignView) findViewById(R.id.preview);
		mapTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_map_type);
		// 显示起始里程
		setTextViewText(R.id.editText_Mieagle,
			Formats.format(Locale.CHINESE, "%.2f", RoadDataManager.getInstance().GetStartMileage()));
		// build 0, 平曲线
		mapTypeSpinner.addItem(getString(R.string.title_road_flat_curve), 0);
		// build 1, 竖曲线
		if(RoadDataManager.getInstance().GetVtcSectionCount() > 0){
			// The view-type row is made visible only when an option beyond the flat curve is
			// added.
			setVisibilityById(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_vertical_curve), 1);
		}
		// build 2, 断面变化
		if(RoadDataManager.getInstance().getCrossSectionCount() > 0
		|| RoadDataManager.getInstance().getGroupCount() > 0){
			setVisibilityById(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_cross_section_change), 2);
		}
		// 设置初始显示
		previewView.setMode(0, 0.0);
		mapTypeSpinner.setItemSelectListener(this);
		mapTypeSpinner.selectById(0);
		// 监听起始值改变
		EditText editText = (EditText) findViewById(R.id.editText_Mieagle);
		// The watcher is attached after the start mileage has been written into the field, so that
		// initial text does not trigger a redraw.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(previewView == null || mapTypeSpinner == null)
					return;
				// 更新地图
				previewView.setMode(mapTypeSpinner.getSelectedId(), 
						NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Mieagle)));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {  //返回
			finish();
		}
	}
	/*
	 * 显示类型改变
	 */
	@Override
	public void onItemSelect(View view, String text, int id) {
		// 更新地图显示
		previewView.setMode(id, NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_Mieagle)));
		// 显示起始里程
		setVisibilityById(R.id.linearLayout_Mieagle, (id == 2) ? View.VISIBLE : View.GONE);
	}
}
