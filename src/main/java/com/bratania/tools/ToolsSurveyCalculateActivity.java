/*
 * Shows a grid of surveying calculation tools and opens the chosen tool's screen. loadMenuItems
 * builds the list of menu entries, always nine and a tenth only under the RTK and demo check, and
 * gives it to a GridMenuAdapter. On a tap, isRapidClick first drops taps that come too soon after
 * the last accepted one. The adapter then maps the grid position to a type value,
 * MenuType.fromValue turns it into an enum, and a switch picks the target activity. Three entries
 * open the same activity and differ only in a CalculateMode extra.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.ConfigHolder;
import com.bratania.cube.MenuType;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

/**
 * 测量计算工具页面
 *
 */
public class ToolsSurveyCalculateActivity extends GeoBaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView = null;
	private GridMenuAdapter adapter = null;
	/**
	 * Time of the last click accepted by isRapidClick; starting at 0 lets the first click pass.
	 */
	private long lastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Reuses the point library layout for this grid, with its header retitled.
		setContentView(R.layout.point_library);
		setTextViewText(R.id.TextView_header, getString(R.string.string_tools_survey_calculate));
		gridView = (GridView) findViewById(R.id.gridview);

		loadMenuItems();

		Button btnClose = (Button) findViewById(R.id.button_jiaozhun_close1);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 加载菜单项
	private void loadMenuItems() {
		ArrayList<ConfigHolder> menus = new ArrayList<ConfigHolder>();
		menus.clear();

		ConfigHolder item1 = new ConfigHolder();
		// The menu type value stored here is what onItemClick maps back through MenuType.fromValue.
		// The order of the adds is the order shown in the grid.
		item1.menuType = MenuType.MENU_TYPE_TOOLS_AZIMUTH_DIST.getValue();
		item1.label = getString(R.string.main_menu_tools_azimuth_dist);
		item1.iconId = R.drawable.x_orientation_distance;
		menus.add(item1);

		ConfigHolder item2 = new ConfigHolder();
		item2.menuType = MenuType.MENU_TYPE_TOOLS_ANGLE_OFFSET.getValue();
		item2.label = getString(R.string.main_menu_tools_angle_offset);
		item2.iconId = R.drawable.x_deflection_distance;
		menus.add(item2);

		ConfigHolder item3 = new ConfigHolder();
		item3.menuType = MenuType.MENU_TYPE_TOOLS_DISTANCE.getValue();
		item3.label = getString(R.string.main_menu_tools_distance);
		item3.iconId = R.drawable.x_space_distance;
		menus.add(item3);

		ConfigHolder item4 = new ConfigHolder();
		item4.menuType = MenuType.MENU_TYPE_TOOLS_INTERSECT_ANGLE.getValue();
		item4.label = getString(R.string.main_menu_tools_interstect_angle);
		item4.iconId = R.drawable.x_two_line_intersect_angle;
		menus.add(item4);

		ConfigHolder item5 = new ConfigHolder();
		item5.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_4PT.getValue();
		item5.label = getString(R.string.main_menu_tools_coord_calculate_4pt);
		item5.iconId = R.drawable.x_four_known_point;
		menus.add(item5);

		ConfigHolder item6 = new ConfigHolder();
		item6.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE.getValue();
		item6.label = getString(R.string.main_menu_tools_coord_calculate_2pt_2ine);
		item6.iconId = R.drawable.x_twopoint_twoline;
		menus.add(item6);

		ConfigHolder item7 = new ConfigHolder();
		item7.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE.getValue();
		item7.label = getString(R.string.main_menu_tools_coord_calculate_2pt_2angle);
		item7.iconId = R.drawable.x_twopoint_twoangle;
		menus.add(item7);

		ConfigHolder item8 = new ConfigHolder();
		item8.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE.getValue();
		item8.label = getString(R.string.main_menu_tools_coord_calculate_2pt_line_angle);
		item8.iconId = R.drawable.x_twopoint_line_angle;
		menus.add(item8);

		ConfigHolder item9 = new ConfigHolder();
		item9.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE.getValue();
		item9.label = getString(R.string.main_menu_tools_coord_calculate_pt_line_angle);
		item9.iconId = R.drawable.x_onepoint_line_angle;
		menus.add(item9);

		// The tenth entry is added only when the RTK type is enabled and the app is in demo mode.
		if ((GpsConfig.getInstance().getRtkType().isEnabled()) && (AppHelper.demoMode)) {
			ConfigHolder item10 = new ConfigHolder();
			item10.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER.getValue();
			item10.label = getString(R.string.string_diastimeter_assist_collect);
			item10.iconId = R.drawable.x_tool_laica;
			menus.add(item10);
		}

		// If the adapter constructor throws, the method returns before the adapter and click
		// listener are set, so the grid is empty and taps are not handled.
		try {
			adapter = new GridMenuAdapter(this, menus);

		} catch (Exception e) {
			return;
		}

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断是否为连续快速点击，时间间隔越短，速度越快
	 *
	 * @return 返回是否快速连续点击
	 */
	public boolean isRapidClick() {
		long clickTime = System.currentTimeMillis(); // 获取当前时间（毫秒）
		long timeD = clickTime - lastClickTime; // 当前时间与上次点击时间间隔（相当于双击间隔）
		// A click 1 to 1199 ms after the last accepted one counts as rapid. Rapid clicks do not
		// move lastClickTime, so with an accepted click at 0 ms, taps at 500 and 1100 are dropped
		// and one at 1300 is taken. A zero or negative gap counts as not rapid.
		if (0 < timeD && timeD < 1200) {
			return true;
		}
		lastClickTime = clickTime; // 改变上次点击时间
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isRapidClick()) { // 快速点击，直接返回，不处理
			return;
		}

		Intent intent = null;
		// position is the grid position, which the adapter resolves to the type value set in
		// loadMenuItems.
		int itemType = this.adapter.getItemType(position);

		// The type value is turned back into the enum the switch dispatches on; a type with no
		// matching case leaves intent null, so nothing starts.
		MenuType type = MenuType.fromValue(itemType);
		switch (type) {
		case MENU_TYPE_TOOLS_AZIMUTH_DIST:
			intent = new Intent(this, ToolsAzimuthAngleActivity.class);
			break;

		case MENU_TYPE_TOOLS_ANGLE_OFFSET:
			intent = new Intent(this, ToolsOffSetAngleActivity.class);
			break;

		case MENU_TYPE_TOOLS_DISTANCE:
			intent = new Intent(this, ToolsSpaceDistanceActiity.class);
			break;

		case MENU_TYPE_TOOLS_INTERSECT_ANGLE:
			intent = new Intent(this, ToolsIncludedAngleActivity.class);
			break;

		case MENU_TYPE_TOOLS_AREA:
			intent = new Intent(this, ToolsAreaCalculateActivity.class);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_4PT:
			intent = new Intent(this, ToolsFourKnownPointCalculateActivity.class);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE:
			intent = new Intent(this, ToolsTwoPointCalculateActivity.class);
			// Modes 0, 1 and 2 select the two-line, two-angle and line-and-angle variants of the
			// same activity.
			intent.putExtra("CalculateMode", 0);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE:
			intent = new Intent(this, ToolsTwoPointCalculateActivity.class);
			intent.putExtra("CalculateMode", 1);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE:
			intent = new Intent(this, ToolsTwoPointCalculateActivity.class);
			intent.putExtra("CalculateMode", 2);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE:
			intent = new Intent(this, ToolsOnePointLineAngleCalculateActivity.class);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER:
			intent = new Intent(this, ToolsLaicaOffsetPointActivity.class);
			break;

		}

		if (intent != null) {
			startActivity(intent);
		}
	}
}
