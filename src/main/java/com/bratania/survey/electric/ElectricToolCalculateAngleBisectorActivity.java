/*
 * Lists the interior vertices of the electric line, that is, every stake node except the first and
 * last. The user selects one, and Calculate derives the deflection at that vertex from the
 * azimuths of its incoming and outgoing legs. A dialog shows the deflection side and size, the
 * inner and outer angles and their halves. From there the user can switch to line stakeout along
 * the angle bisector through the vertex.
 */
package com.bratania.survey.electric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;

import java.util.ArrayList;
import java.util.Locale;

public class ElectricToolCalculateAngleBisectorActivity extends CommonListActivity implements View.OnClickListener{

	/**
	 * Row i holds stake node i + 1, which is why calculateBisector reads nodes pos, pos + 1 and
	 * pos + 2.
	 */
	private ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.layout_electric_tools_inflexion;
		layoutId = R.layout.activity_electric_tools_inflexion;
		super.onCreate(savedInstanceState);
		initViews();
	}

	/*
	 * 初始化界面
	 */
	private void initViews()
	{
		Button mButton = (Button) findViewById(R.id.btn_back);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		mButton = (Button) findViewById(R.id.btn_Calculate);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		mButton = (Button) findViewById(R.id.btn_Close);
		if (mButton != null)
		{
			mButton.setOnClickListener(this);
		}
		
		ArrayList<FeatureInfo> list = ElectricLineStakeout.getInstance().getStakeNodes();
		if (list != null) {
			points.clear();
			// With fewer than three stake nodes the list stays empty.
			for (int i = 1; i < list.size() -1; i++) {
				points.add(list.get(i));
			}
		}
	}

	@Override
	protected ArrayList<TextView> findTextViews(View itemLayoutView) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		
		list.add((TextView) itemLayoutView.findViewById(R.id.textView_Name));
		list.add((TextView) itemLayoutView.findViewById(R.id.textView_North));
		list.add((TextView) itemLayoutView.findViewById(R.id.textView_East));
		list.add((TextView) itemLayoutView.findViewById(R.id.textView_Height));
		
		return list;
	}

	@Override
	protected int getRowCount() {
		return points.size();
	}

	@Override
	protected ArrayList<String> getRowData(int row) {
		ArrayList<String> res = new ArrayList<String>();
		
		FeatureInfo point = points.get(row);
		
		res.add(point.name);
		res.add(Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(point.position.north)));
		res.add(Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(point.position.east)));
		res.add(Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(point.position.height)));
		res.add(point.code);
		
		return res;
	}

	/**
	 * Rows mirror the line's stake nodes, so delete requests leave them unchanged.
	 */
	@Override
	protected void deleteAllRows() {
		
	}

	@Override
	protected void deleteRow(int row) {
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
			case R.id.btn_Close:
				finish();
				break;
			case R.id.btn_Calculate:
				calculateBisector();
				break;
		}
	}

	/*
	 * 计算角平分线
	 */
	private void calculateBisector() {
		int pos = getSelectedPosition();
		if (pos < 0) {
			showToastById(R.string.toast_select_a_point, false);
		}
		else {
			ArrayList<FeatureInfo> list = ElectricLineStakeout.getInstance().getStakeNodes();
			FeatureInfo p1 = list.get(pos);
			FeatureInfo p2 = list.get(pos + 1);
			FeatureInfo p3 = list.get(pos + 2);
			
			double a12 = NumberUtils.azimuth(p1.position.north, p1.position.east, p2.position.north, p2.position.east);
			double a23 = NumberUtils.azimuth(p2.position.north, p2.position.east, p3.position.north, p3.position.east);

			// Deflection is brought into the range -180 to 180 (excluding -180); positive means a
			// right turn. With a12 = 350 and a23 = 20 the difference -330 becomes 30: right 30,
			// inner angle 150, outer 210, halves 75 and 105.
			double offsetBisector = a23 - a12;
			// 将转角归化到-180到180之间
			while(offsetBisector <= - 180)
			{
				offsetBisector += 360;
			}
			
			while(offsetBisector > 180 )
			{
				offsetBisector -= 360 ;
			}
			
			String deviationDirection = offsetBisector > 0 ? 
						getString(R.string.string_right_deviation) : getString(R.string.string_left_deviation);
			String display = Formats.format("%s(%s):%s\r\n",
						getString(R.string.ellectric_tool_offset_angle),
						deviationDirection,
						AngleConverter.format(Math.abs(offsetBisector), 2, 4));
			double withinAngle = 180.0 - Math.abs(offsetBisector);
			double withoutAngle = 360.0 - withinAngle;
			display += Formats.format("%s:%s\r\n", getString(R.string.ellectric_tool_within_angle), AngleConverter.format(withinAngle, 2, 4) );
			display += Formats.format("%s:%s\r\n", getString(R.string.ellectric_tool_without_angle), AngleConverter.format(withoutAngle, 2, 4) );
			display += Formats.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_within_angle), AngleConverter.format(withinAngle / 2.0, 2, 4) );
			display += Formats.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_without_angle), AngleConverter.format(withoutAngle / 2.0, 2, 4) );
			
			// Bisector direction: with a12 = 0 and a23 = 90, the back leg points 180 and the
			// forward leg 90, giving 135. Because the stakeout line runs both ways through the
			// vertex, a result 180 off gives the same line.
			final double mA = (a23 + 180.0 + a12) / 2.0;
			new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed)
			.setTitle(R.string.dialog_prompt).setMessage(display)
			.setPositiveButton(R.string.button_stakeout,
			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//点击定线放样
							stakeoutBisector(p2, mA);
						}
			}).setNegativeButton(R.string.button_cancel,
			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
			}).show();
			
		}
	}
	
	/*
	 * 定线放样
	 */
	private void stakeoutBisector(FeatureInfo center, double angle) {
		// Builds a 100-unit line centered on the vertex along the angle, both ends at the vertex
		// height: angle 90 puts the start 50 west and the end 50 east.
		double a = angle * Math.PI / 180;
		
		tagPolylineItem item = new tagPolylineItem();
		item.setName(getString(R.string.ellectric_tool_inflexion));
		item.setStartName(getString(R.string.ellectric_tool_inflexion) + "-50");
		item.setStartNorth(center.position.north - 50 * Math.cos(a));
		item.setStartEast(center.position.east - 50 * Math.sin(a));
		item.setStartHeight(center.position.height);
		item.setEndName(getString(R.string.ellectric_tool_inflexion) + "--50");
		item.setEndNorth(center.position.north + 50 * Math.cos(a));
		item.setEndEast(center.position.east + 50 * Math.sin(a));
		item.setEndHeight(center.position.height);
		
		// The line stakeout work mode is set, then the line is loaded into the shared stakeout
		// before the screen closes.
		SurveyWorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE);
		
		ElectricLineStakeout.getInstance().loadPolyline(item);
		
		finish();
	}
	
}
