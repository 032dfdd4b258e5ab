/*
 * Lets the user add a stakeout peg to a line segment, which is treated as straight between its
 * start and end coordinates. The peg is given either by mileage with an offset and angle, or by a
 * known point's coordinates. onCreate picks the segment, shows its mileage range and builds two
 * input panels that share one container, and the radio group swaps which panel is shown. In
 * mileage mode confirmInput interpolates the peg and passes it through confirmStakeoutPeg,
 * askAddToLibrary and saveStakeoutPeg; in coordinate mode projectOntoSegment supplies mileage and
 * offset and a dialog returns the point. A chosen peg goes back with result code 11 and extras
 * point_name, point_mileage, point_N, point_E and point_Z.
 */
package com.bratania.survey.stakeout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.Locale;

/**
 * Keeps the chosen segment in polyline and the pending peg in pointRecord and selectedMileage
 * between the input step and the dialogs that follow it.
 */
public class StakeoutLineAddPegActivity extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * Shows the allowed mileage range; it is visible only while the mileage panel is shown.
	 */
	private TextView rangeText;
	/**
	 * 起始里程
	 */
	protected double startMileage;
	/**
	 * 终点里程
	 */
	protected double endMileage;
	/**
	 * 桩点里程面板
	 */
	LinearLayout mileagePanel;
	/**
	 * 桩点坐标面板
	 */
	LinearLayout coordPanel;
	
	private LayoutInflater inflater = null;
	/**
	 * Holds one of mileagePanel or coordPanel at a time, swapped by checkedListener.
	 */
	private LinearLayout pegContainer = null;
	private RadioButton radioMileage;
	private RadioButton radioCoord;
	private EditText_new nameEdit;
	private EditText_new northEdit;
	private EditText_new eastEdit;
	private EditText_new heightEdit;
	/**
	 * Set once in onCreate; every later calculation reads its start and end coordinates, start
	 * mileage and length.
	 */
	tagPolylineItem polyline= null;
	/**
	 * 所选定的里程
	 */
	private double selectedMileage = 0;
	/**
	 * Read when the activity object is created; confirmInput uses it to name pegs and format
	 * mileages.
	 */
	MileageType mileageType = SystemConfig.getInstance().getMileageType();// 里程类型
	/**
	 * radio0 selects mileage input and radio1 coordinate input; the container is cleared before
	 * each addView so a panel is never added while still attached.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.radio0) {
				pegContainer.removeAllViews();
				pegContainer.addView(mileagePanel);
				rangeText.setVisibility(View.VISIBLE);
			}
			else if (checkedId == R.id.radio1) {
				pegContainer.removeAllViews();
				pegContainer.addView(coordPanel);
				rangeText.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Built by confirmInput in mileage mode and read by confirmStakeoutPeg and saveStakeoutPeg;
	 * null until then.
	 */
	PointRecord pointRecord = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_peg_setting);
		Intent intent=getIntent();
		// The extra decides whether the segment comes from GeologyLineStakeout or StakeoutManager.
		boolean isGeologyLineStake = intent.getBooleanExtra("GeologyLineStake", false);
		if(isGeologyLineStake)
			polyline = GeologyLineStakeout.getInstance().getSelectedItem();
		else
			polyline =StakeoutManager.getInstance().getCurrentPolyline();
		// Everything below reads polyline, so with no segment the activity closes before any view
		// setup.
		if(polyline == null)
		{ 
			finish();
			return ;
		}
		setVisibilityById(R.id.LinearLayout_Add_To_Library,View.GONE);
		rangeText = (TextView) findViewById(R.id.textView_LiChengfanwei);
        // Both ends are converted to display units so confirmInput can compare them directly with
        // the typed mileage; a segment at mileage 100 with length 50 spans 100 to 150 before
        // conversion.
        startMileage = NumberUtils.toDisplayUnit(polyline.getMileage());
        endMileage = NumberUtils.toDisplayUnit(polyline.getMileage() + polyline.getLength());
        
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		String strP = Formats.format(
				getString(R.string.prompt_now_stakeout_peg_range2), 
				mileageType.formatMileage(startMileage), 
				mileageType.formatMileage(endMileage));
		rangeText.setText(strP);
		
        inflater = LayoutInflater.from(this);
		// Panels are inflated with no parent so either can later be attached to pegContainer.
		View layoutMil = inflater.inflate(R.layout.stakeout_peg_set_licheng ,null);
		mileagePanel = (LinearLayout) layoutMil.findViewById(R.id.LichengToCoord);
        View layoutC = inflater.inflate(R.layout.stakeout_peg_coord_set ,null);
        coordPanel = (LinearLayout) layoutC.findViewById(R.id.CoordToLicheng);
        
        // 偏角默认90度
        EditText edit = (EditText) mileagePanel.findViewById(R.id.editText_PianJiao);
        // With 90 the offset runs square to the line, to the right of its direction (see
        // confirmInput).
        String defaultAngle = "90";
        edit.setText(defaultAngle);
		
        
    		Button buttonCancel = (Button) findViewById(R.id.button_Cannel);
        	Button buttonConfirm = (Button) findViewById(R.id.button_OK);
        	buttonCancel.setOnClickListener(this);
			buttonConfirm.setOnClickListener(this);
			
			RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
			rg.setOnCheckedChangeListener(checkedListener);

			// Both buttons start an activity with request code 1, so onActivityResult fills the
			// same four fields from either source.
			Button button1 = (Button) coordPanel.findViewById(R.id.button1);//从库中选择按钮
			Button button2 = (Button) coordPanel.findViewById(R.id.button2);//当前点按钮
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);
			
			nameEdit = (EditText_new) coordPanel.findViewById(R.id.editText1);
			northEdit = (EditText_new) coordPanel.findViewById(R.id.editText2);
			eastEdit = (EditText_new) coordPanel.findViewById(R.id.editText3);
			heightEdit = (EditText_new) coordPanel.findViewById(R.id.editText4);
			pegContainer = (LinearLayout) findViewById(R.id.Stakeout_Peg);
			
			radioMileage = (RadioButton) findViewById(R.id.radio0);
			radioCoord = (RadioButton) findViewById(R.id.radio1);
			// The listener is already attached, so this call may add mileagePanel itself; clearing
			// the container first keeps it to one child.
			radioMileage.setChecked(true);
			pegContainer.removeAllViews();
			pegContainer.addView(mileagePanel);
	}
	/**
	 * 计算点到直线的投影距离和偏距，点与起点重合或投影点不在线段范围内时返回false
	 * @param x1 起点北坐标
	 * @param y1 起点东坐标
	 * @param x2 终点北坐标
	 * @param y2 终点东坐标
	 * @param px 要计算的点北坐标
	 * @param py 要计算的点东坐标
	 * @param distance 点到直线投影点的距离
	 * @param offset 点到直线的偏距
	 * @return 投影点在线段范围内时返回true
	 */
	public boolean projectOntoSegment(double x1, double y1, double x2, double y2, //North East
			double px, double py, double[] distance, double[] offset) {
		// The east difference is passed first, so the angle is measured from north toward east.
		double d1 = Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI;// 直线的方位角
		// The bearing to the point relative to the line is moved into (0, 360]; an exact 0 becomes
		// 360, which has the same sine and cosine.
		double d2 = Math.atan2(py - y1, px - x1) * 180 / Math.PI - d1;
		if (! (d2>0)) {
			d2 += 360;
		}
		double dx = x1 - px;
		double dy = y1 - py;
		double dd = Math.sqrt(dx * dx + dy * dy);// 点到起点的距离
		// A point within 0.0001 of the start is rejected, so this path cannot pick a peg at the
		// start mileage itself.
		if (Math.abs(dd) < 0.0001) {// 点和直线起点相同
			return false;
		}
		d2 = d2 * Math.PI / 180;// 转为弧度
		// Example: line from (0,0) to (10,0), point (3,4) gives dd 5 and d2 about 53.13 degrees,
		// so distance is 3 and offset 4; a positive offset means the point lies right of the line
		// direction.
		distance[0] = Math.cos(d2) * dd;//点到直线投影点的距离
		offset[0] = dd * Math.sin(d2);//点到直线的偏距
		// The range check uses polyline.getLength(), not a length computed from the coordinates
		// passed in.
		if ((distance[0] < 0) || (distance[0] > polyline.getLength())) {//点到直线投影点的距离不在直线长度范围内
			return false;
		}
		return true;
	}
	
	/**
	 * Only result code 10 for request code 1 is handled; N, E and Z arrive in internal units and
	 * are shown in display units to three decimals.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)	return;
		
		if (resultCode == 10)		//参数数据返回
		{
			switch( requestCode ) {
			case 1:
				nameEdit.setText(data.getStringExtra("point_name"));
				northEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				eastEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				heightEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				break;
			}
		}
	}
	public void onClick(View v)
	{
		if(R.id.button_OK == v.getId())
		{
			confirmInput();// 确定
		}
		else if(R.id.button_Cannel == v.getId())
		{
			finish();// 取消
		}
		else if(R.id.button1 == v.getId())//从库中选择
		{
			Intent i =new Intent();
			Bundle b = new Bundle();
			b.putInt("PointLibraryFlag", 1);
			i.putExtras(b);
			i.setClass(this, PointLibraryActivity.class);
			startActivityForResult(i,1);
		}
		else if(R.id.button2 == v.getId())//当前点
		{
			// Without a fresh GNSS fix no recording is started.
			if(!GnssLocationInfo.getInstance().isFresh())
			{
				showToastWithGravity(R.string.toast_check_connection,Gravity.CENTER, false);
				return;
			}
			// A new LandformRecord is installed as the shared recorder and resumed before
			// RecordPointActivity is launched with the GetGpsPoint flag.
			LandformRecord record = new LandformRecord();
			PointRecorder.setInstance(record);
			PointRecorder.getInstance().onResume();
			
			Intent j = new Intent();
			j.putExtra("GetGpsPoint", true);//设置取GPS当前位置点标记
			j.setClass(this, RecordPointActivity.class);
			startActivityForResult(j, 1);
		}
	}
	/**
	 * Reads the visible panel and either builds a mileage-based peg and moves on to
	 * confirmStakeoutPeg, or projects the typed point and offers to return it at once.
	 */
	private void confirmInput(){
		
		if (radioMileage.isChecked()) {
			/** 计算桩点 */
			double mileage;
			double offset;
			String codeString;
			double angle;
			
			// 里程輸入
			EditText editMileage = (EditText) mileagePanel.findViewById(R.id.editText_LiCheng);
			double licheng = NumberUtils.parseDouble(editMileage.getText().toString());
			// Tolerance is 1e-6 in display units: for a range of 100 to 150, 150.0000005 passes
			// and 151 is rejected.
			if(startMileage-licheng>1e-06 
					|| licheng-endMileage> 1e-06)
			{
				showToastWithGravity(R.string.toast_not_within_range_please_try_again,Gravity.CENTER, false);
				return;
			}
			// From here mileage and offset are in internal units.
			mileage = NumberUtils.fromDisplayUnit(licheng);

			// 偏距輸入
			EditText editOffset = (EditText) mileagePanel.findViewById(R.id.editText_PianJu);
			double offset1 = NumberUtils.parseDouble(editOffset.getText().toString());
			// Negative offsets are refused; the side is chosen through the angle instead.
			if(offset1<0){
				showToastWithGravity(R.string.toast_offset_can_not_be_negative,Gravity.CENTER, false);
				return;
			}
			offset = NumberUtils.fromDisplayUnit(offset1);

			// 偏角输入
			codeString = ((EditText) mileagePanel.findViewById(R.id.editText_PianJiao)).getText().toString();
			// Parsed with a default of 0 and used below as degrees; the raw text is also kept in
			// the point code.
			angle = AngleConverter.parse(codeString, 0);

			/* 根据线性计算桩点位置 */
			if (Math.abs(polyline.getLength()) > 0.0001) {
				double azimuth = Math.atan2(polyline.getEndEast() - polyline.getStartEast(),
						polyline.getEndNorth() - polyline.getStartNorth());// 弧度
				// Linear interpolation by fraction (mileage - start mileage) / length: start 100,
				// length 50 and mileage 120 give 0.4 of the way along; height is interpolated the
				// same way.
				double north = polyline.getStartNorth() + (polyline.getEndNorth() - polyline.getStartNorth())
						* (mileage - polyline.getMileage()) / polyline.getLength();
				double east = polyline.getStartEast() + (polyline.getEndEast() - polyline.getStartEast())
						* (mileage - polyline.getMileage()) / polyline.getLength();
				double height = polyline.getStartHeight() + (polyline.getEndHeight() - polyline.getStartHeight())
						* (mileage - polyline.getMileage()) / polyline.getLength();

				// A zero offset leaves the peg on the line and ignores the angle.
				if (!(Math.abs(offset) < 1e-06)) {
					if (offset < 1e-06) {// 负偏距
						azimuth = azimuth - Math.PI / 2 + (-angle - 180) * Math.PI / 180;
					} else {
						// Traced for a line heading north (azimuth 0): angle 90 gives azimuth 0,
						// so east grows by offset and the peg sits to the right; angle 0 gives
						// -PI/2, so north grows by offset and the peg sits ahead along the line.
						azimuth = azimuth - Math.PI / 2 + (angle - 0) * Math.PI / 180;
					}
					double sinValue = Math.sin(azimuth);
					double cosValue = Math.cos(azimuth);
					north = north - offset * sinValue;
					east = east + offset * cosValue;
				}
				/** 桩点生成完毕 */
				

					pointRecord = new PointRecord();
					pointRecord.coordinateType = 0;
					pointRecord.pointType = 4;
					pointRecord.deleteFlag = false;
					
					// The name is the formatted mileage; the code joins the internal-unit offset
					// and the angle text, so offset 5 with "90" gives "5.000_90".
					pointRecord.name = mileageType.formatMileage(NumberUtils.toDisplayUnit(mileage));
					pointRecord.code = Formats.format(Locale.CHINESE, "%.3f_%s", offset, codeString);
					pointRecord.codeMode = -1;
					pointRecord.xyhPosition.setDx(north);
					pointRecord.xyhPosition.setDy(east);
					pointRecord.xyhPosition.setDh(height);
					
					// Kept in internal units and returned as point_mileage if the peg is staked
					// out.
					selectedMileage = mileage;
					confirmStakeoutPeg();
				}
			else {
				showToastWithGravity(R.string.toast_stakeout_peg_not_in_mileage_range,Gravity.CENTER, false);
			}
			
		}
		else if (radioCoord.isChecked()) {
			final String pointName = nameEdit.getText().toString();
			String strNorth = northEdit.getText().toString();
			String strEast = eastEdit.getText().toString();
			String strHeight = heightEdit.getText().toString();
			
			// Coordinate mode: the typed point is projected onto the segment to find its mileage
			// and offset.
			final double pointNorth = NumberUtils.parseDisplayValue(strNorth);
			final double pointEast = NumberUtils.parseDisplayValue(strEast);
			final double pointHeight = NumberUtils.parseDisplayValue(strHeight);
			/** 计算里程和偏距 */
			double outDistance[] = new double[1];
			double outOffset[] = new double[1];
			if (projectOntoSegment(polyline.getStartNorth(), 
					polyline.getStartEast(), 
					polyline.getEndNorth(), 
					polyline.getEndEast(), 
					pointNorth, 
					pointEast, 
					outDistance, 
					outOffset)) {
				// Mileage is segment start mileage plus projected distance; the earlier example
				// gives 100 + 3 = 103.
				selectedMileage = polyline.getMileage() + outDistance[0];
				String strTemp = getString(R.string.string_prompt_peg_mileage)
						+ mileageType.formatMileage(NumberUtils.toDisplayUnit(polyline.getMileage() + outDistance[0])) + "," 
						+ getString(R.string.string_prompt_peg_offset)
						+ Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(outOffset[0]))
						+".";
				// Staking out returns the typed name and coordinates with the computed mileage and
				// closes; cancel only closes the dialog, leaving the inputs for another try.
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
						.setMessage(strTemp)
						.setPositiveButton(R.string.button_stakeout,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// 用户按“确定”按钮
										Intent intent = new Intent();
										intent.putExtra("point_name", pointName);
										intent.putExtra("point_mileage", selectedMileage);
										intent.putExtra("point_N", pointNorth);
										intent.putExtra("point_E", pointEast);
										intent.putExtra("point_Z", pointHeight);
										setResult(11, intent);
										StakeoutLineAddPegActivity.this.finish();
									}
								}).setNegativeButton(R.string.button_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// 用户按“取消”按钮
									}
								}).show();
			}
			else {
				// Shown when the point coincides with the start or projects outside the segment.
				showToastById(R.string.string_calculation_error, false);
			}
		}
	}
	/**
	 * 确认放桩，是否加入到点库
	 */
	private void confirmStakeoutPeg(){
		// Shows the interpolated north and east in display units.
		String msg = Formats.format(Locale.CHINESE, 
				getString(R.string.dialog_message_prompt_peg), 
				NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDx()),
				NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDy()));
		// Staking out saves and returns the peg; cancelling moves on to the add-to-library
		// question.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(msg)
		.setPositiveButton(R.string.button_stakeout,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 用户按“确定”按钮
						saveStakeoutPeg(true);
					}
				})
		.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 用户按“取消”按钮
						askAddToLibrary();
					}
				}).show();
	}
	/**
	 * 是否加入到点库
	 */
	private void askAddToLibrary()
	{
		// OK calls saveStakeoutPeg without returning the peg; cancel closes with no save and no
		// result.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.dialog_message_added_to_point_library)
		.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 用户按“确定”按钮
						saveStakeoutPeg(false);
					}
				})
		.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 用户按“取消”按钮
						finish();
					}
				}).show();
	}
	/**
	 * flag true also returns the peg to the caller with result code 11; false only closes.
	 */
	private void saveStakeoutPeg(boolean flag){
		SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
		KeyValueStore keyStore = new KeyValueStore();
		// Geodetic coordinates are derived from the plane ones before the insert statement is
		// built, so the record is complete.
		pointRecord.blhPosition = CoordSystemManager.getInstance().xyhToBlh(
				pointRecord.xyhPosition.getDx(),
				pointRecord.xyhPosition.getDy(),
				pointRecord.xyhPosition.getDh(),
				keyStore);
		String sql = PointTable.buildInsertSql(db, pointRecord);
		// A non-null statement counts as success; both branches close the activity, but only the
		// staking-out branch sets a result.
		if (sql != null) {
			if (flag){
				Intent intent = new Intent();
				intent.putExtra("point_name", pointRecord.getName());
				intent.putExtra("point_mileage", selectedMileage);
				intent.putExtra("point_N", pointRecord.xyhPosition.getDx());
				intent.putExtra("point_E", pointRecord.xyhPosition.getDy());
				intent.putExtra("point_Z", pointRecord.xyhPosition.getDh());
				setResult(11, intent);
				StakeoutLineAddPegActivity.this.finish();
			}
			else{
				finish();
			}
		}
		else{
			// On failure the user is told and the activity closes without a result.
			showToastWithGravity(R.string.toast_failed_save_to_library,Gravity.CENTER, false);
			finish();
		}
	}

}
