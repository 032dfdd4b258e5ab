/*
 * Lists survey points, optionally filtered by code, and lets the user pick, inspect, edit or
 * delete them. loadPoints fills points and pointCount in a background task and then refreshes the
 * list. getRowData turns each row into fifteen formatted strings, in the same order as the fifteen
 * cells from findTextViews. Every screen position maps to a list index counted from the end. With
 * Reason "choosepoint" the select button returns the chosen point to the caller; in any other mode
 * the button is hidden.
 */
package com.bratania.project.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AngleConverter;
import com.bratania.base.LoadingDialog;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.data.database.StakeoutTable;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectDataViewActivity extends CommonListActivity {

	/**
	 * Launch mode from the "Reason" extra; only "choosepoint", in any letter case, turns on
	 * returning a point.
	 */
	private String reason = "";
	/**
	 * Copied unchanged from the launch intent into the result intent.
	 */
	private String extraParam = "";

	/**
	 * Null until the first background load finishes. getRowCount reads pointCount, not this list,
	 * so each change to the list also resets the count.
	 */
	private ArrayList<SurveyPoint> points = null;
	/**
	 * Last keyword given to loadPoints, reused when the edit screen returns.
	 */
	private String searchText = "";

	private int pointCount = 0;
	/**
	 * Read once when the activity is built, so a mileage setting changed later is not seen by this
	 * screen.
	 */
	MileageType distanceFormatter = SystemConfig.getInstance().getMileageType();

	/**
	 * Starts the screen in choose mode; the caller receives the picked point in onActivityResult
	 * under requestCode.
	 */
	public static void start(Activity act, int requestCode) {
		Intent intent = new Intent(act, ProjectDataViewActivity.class);
		intent.putExtra("Reason", "choosepoint");
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.project_dataview_item;
		layoutId = R.layout.project_viewdata;
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		Intent intent = getIntent();
		reason = intent.getStringExtra("Reason");
		// Missing extras become empty strings so the equalsIgnoreCase checks never see null.
		if (reason == null) {
			reason = "";
		}
		extraParam = intent.getStringExtra("ExtraParam");
		if (extraParam == null) {
			extraParam = "";
		}

		initViews();
		loadPoints("");
	}

	private void initViews() {
		if (!reason.equalsIgnoreCase("choosepoint")) {
			mBtnSelect.setVisibility(View.GONE);
		}
	}

	@Override
	protected ArrayList<TextView> findTextViews(View view) {
		// Cells are collected in the order getRowData returns its strings: id, name, N, E, H,
		// latitude, longitude, altitude, mileage, distance, code, then total and last plane
		// distance and total and last space distance.
		ArrayList<TextView> textViews = new ArrayList<TextView>();

		TextView mSeqNo;
		TextView mPointName;
		TextView mPointX;
		TextView mPointY;
		TextView mPointH;
		TextView mPointLa;
		TextView mPointLo;
		TextView mPointLh;

		TextView mDistance;
		TextView mPointCode;
		TextView mTotalPlaneDis;

		TextView mLastPlaneDis;
		TextView mTotalSpaceDis;
		TextView mLastSpaceDis;
		TextView sMileage;

		mSeqNo = (TextView) view.findViewById(R.id.seq_no);
		textViews.add(mSeqNo);
		mPointName = (TextView) view.findViewById(R.id.point_name_temp);
		textViews.add(mPointName);
		mPointX = (TextView) view.findViewById(R.id.coor_x);
		textViews.add(mPointX);
		mPointY = (TextView) view.findViewById(R.id.coor_y);
		textViews.add(mPointY);
		mPointH = (TextView) view.findViewById(R.id.coor_h);
		textViews.add(mPointH);
		mPointLa = (TextView) view.findViewById(R.id.lat);
		textViews.add(mPointLa);
		mPointLo = (TextView) view.findViewById(R.id.lon);
		textViews.add(mPointLo);
		mPointLh = (TextView) view.findViewById(R.id.alt);
		textViews.add(mPointLh);
		sMileage = (TextView) view.findViewById(R.id.mileage);
		textViews.add(sMileage);

		mDistance = (TextView) view.findViewById(R.id.distance);
		textViews.add(mDistance);
		mPointCode = (TextView) view.findViewById(R.id.code);
		textViews.add(mPointCode);
		mTotalPlaneDis = (TextView) view.findViewById(R.id.TotalxyhDis);
		textViews.add(mTotalPlaneDis);

		mLastPlaneDis = (TextView) view.findViewById(R.id.LastxyhDis);
		textViews.add(mLastPlaneDis);
		mTotalSpaceDis = (TextView) view.findViewById(R.id.TotalSpaceDis);
		textViews.add(mTotalSpaceDis);
		mLastSpaceDis = (TextView) view.findViewById(R.id.LastSpaceDis);
		textViews.add(mLastSpaceDis);

		return textViews;
	}

	@Override
	protected int getRowCount() {
		return pointCount;
	}

	@Override
	protected ArrayList<String> getRowData(int inverseIdx) {
		SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
		// Rows are shown in reverse: with 5 points, inverseIdx 0 reads points[4] and inverseIdx 4
		// reads points[0]. Lengths print with three decimals after conversion to the display unit;
		// latitude and longitude use the standard DMS angle format.
		SurveyPoint pt = points.get(getRowCount() - inverseIdx - 1);
		ArrayList<String> colText = new ArrayList<String>();
		colText.add("" + pt.getPointId());
		colText.add(pt.getName());
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getNorthing())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getEasting())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getElevation())));
		colText.add(AngleConverter.format(pt.getLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS.getCode(), 6));
		colText.add(AngleConverter.format(pt.getLongitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS.getCode(), 6));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getAltitude())));
		// Fills the point's mileage from the stakeout table by its gpsId, so it must run before
		// getMileage is read below.
		StakeoutTable.loadStakeoutMileage(db, pt.getGpsId(), pt);
		colText.add(distanceFormatter.formatMileage(NumberUtils.toDisplayUnit(pt.getMileage())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getDistance())));
		colText.add(pt.getCode());
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getTotalXyhDistance())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getLastXyhDistance())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getTotalSpaceDistance())));
		colText.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pt.getLastSpaceDistance())));
		return colText;
	}

	protected void loadPoints(String keyword) {
		// Stored before the task starts because doInBackground reads this field, not the argument.
		searchText = keyword;
		LoadingDialog.Callback task = new LoadingDialog.Callback() {
			@Override
			public void onStart() {
			}

			@Override
			public void doInBackground() {
				// Runs off the UI thread; points and pointCount are replaced together, and the
				// adapter is refreshed only in onComplete.
				points = SurveyPointManager.getInstance().loadPointsByCode(searchText);
				pointCount = points.size();
			}

			@Override
			public void onComplete() {
				refreshAdapter();
			}
		};
		LoadingDialog.show(this, getString(R.string.string_loading_data), task);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the edit screen from OnBtnEditClick. The list is reloaded with the
		// same filter whatever the result code.
		if (requestCode == 1) {
			loadPoints(searchText);
		}
	}

	@BindView(R.id.btn_select)
	Button mBtnSelect;

	@OnClick
	void OnBtnSelectClick() {
		int position = getSelectedPosition();
		// Position -1 means no row is selected.
		if (position == -1) {
			showToastById(R.string.toast_not_selected, false);
			return;
		}
		// Outside choose mode the screen closes without setting a result.
		if (reason.equalsIgnoreCase("choosepoint")) {
			// Same reverse mapping as getRowData.
			SurveyPoint pt = points.get(getRowCount() - position - 1);
			Intent intent = new Intent();
			intent.setClass(this, ProjectDataViewActivity.class);
			intent.putExtra("point_name", pt.getName());
			intent.putExtra("point_N", pt.getNorthing());
			intent.putExtra("point_E", pt.getEasting());
			intent.putExtra("point_Z", pt.getElevation());
			intent.putExtra("point_B", pt.getLatitude());
			intent.putExtra("point_L", pt.getLongitude());
			intent.putExtra("point_H", pt.getAltitude());
			intent.putExtra("point_PointNode", pt);
			// The id is widened to long here, while the detail and edit screens get it under
			// "PointID" without the cast.
			intent.putExtra("point_id", (long) pt.getPointId());
			intent.putExtra("ExtraParam", extraParam);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@OnClick
	void OnBtnDetailsClick() {
		Intent mIntent = new Intent();
		int position = getSelectedPosition();
		if (position == -1) {
			showToastById(R.string.toast_select_a_point, false);
			return;
		}
		SurveyPoint pt = points.get(getRowCount() - position - 1);
		mIntent.setClass(this, PointDetailActivity.class);
		mIntent.putExtra("From", "ViewDataActivity");
		mIntent.putExtra("PointName", pt.getName());
		mIntent.putExtra("PointID", pt.getPointId());

		startActivity(mIntent);
	}

	@OnClick
	void OnBtnEditClick() {
		Intent intent = new Intent();
		int position = getSelectedPosition();
		if (position == -1) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		SurveyPoint pt = points.get(getRowCount() - position - 1);
		intent.setClass(this, PointEditActivity.class);
		intent.putExtra("PointName", pt.getName());
		intent.putExtra("PointID", pt.getPointId());
		// Started with request code 1 so onActivityResult reloads the list after the edit.
		startActivityForResult(intent, 1);
	}

	@OnClick
	void OnBtnDeleteClick() {
		showDeleteConfirm();
	}

	@OnClick
	void OnBtnSearchClick() {
		// A new search replaces the list with points matching the search field's text.
		loadPoints(getTextViewText(R.id.editText_select));
	}

	@OnClick
	void OnBtnCloseClick() {
		finish();
	}

	@OnClick
	void OnBtnBackClick() {
		OnBtnCloseClick();
	}

	@Override
	protected void deleteAllRows() {
		// Deletes every point in the current, possibly filtered list, not every point in the
		// project.
		for (SurveyPoint pt : points)
			SurveyPointManager.getInstance().deletePoint(pt.getPointId(), pt.getName());
		points.clear();
		pointCount = 0;
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int inverseIdx) {
		try {
			// Turns the screen position back into a list index; an index out of range does
			// nothing. Any exception during deletion is swallowed, leaving the list as it stood at
			// that step.
			int index = getRowCount() - inverseIdx - 1;
			if (index < 0 || index >= getRowCount())
				return;
			SurveyPoint pt = points.get(index);
			SurveyPointManager.getInstance().deletePoint(pt.getPointId(), pt.getName());
			points.remove(pt);
			pointCount = points.size();
			refreshAdapter();
		} catch (Exception e) {
		}
	}
}
