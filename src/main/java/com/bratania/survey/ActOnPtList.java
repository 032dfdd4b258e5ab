/*
 * Shows the stakeout points held by SurveyPointManager as a selectable table and hands the chosen
 * point back to the calling activity. The result intent carries a "resaction" string plus the
 * point's id and name. The intent extras read in onCreate decide which action buttons are visible
 * and which resaction the stakeout button reports. Details and edit open other activities, and
 * delete removes the point from the manager and from the local list. When the activity finishes,
 * the shared stakeout list is cleared unless the caller turned that off.
 */
package com.bratania.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.data.AddPointActivity;
import com.bratania.project.data.PointDetailActivity;
import com.bratania.project.data.SurveyPointManager;

import java.util.ArrayList;
import java.util.List;

public class ActOnPtList extends CommonListActivity
	implements View.OnClickListener {
	/**
	 * Read from the intent with a default of true, but stays false when the activity has no
	 * intent; onDestroy uses it to decide whether to clear the shared list.
	 */
	private boolean clearListOnReturn;

	/**
	 * Set from the intent extras; it picks the resaction string that returnForStakeout sends back.
	 */
	private enum PtAction {
		None,
		Launch,
		ChangePt,
	}

	private PtAction action = PtAction.None;

	private boolean deleteEnabled = true;
	private boolean useAsRefPt1Enabled = false;
	private boolean useAsRefPt2Enabled = false;
	private boolean addVertexEnabled = false;
	private boolean deleteVertexEnabled = false;

	/**
	 * Obtained from SurveyPointManager and may be null; row count, row data and selection all
	 * check for that before indexing.
	 */
	private List<FeatureInfo> points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout ids and the point list are set before super.onCreate so they are already in
		// place while the base class runs its own onCreate.
		itemLayoutId = R.layout.activity_action_on_ptlist_item;
		layoutId = R.layout.activity_action_on_ptlist;

		points = SurveyPointManager.getInstance().getStakeoutPoints();

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			clearListOnReturn = intent.getBooleanExtra("clearlistonreturn", true);
			// If both extras are true, Launch wins because it is tested first.
			if (intent.getBooleanExtra("act_stakeout_launch", false)) {
				action = PtAction.Launch;
			} else if (intent.getBooleanExtra("act_stakeout_ptchange", false)) {
				action = PtAction.ChangePt;
			}

			useAsRefPt1Enabled = intent.getBooleanExtra("act_useasstakerefpt1", false);
			useAsRefPt2Enabled = intent.getBooleanExtra("act_useasstakerefpt2", false);

			deleteEnabled = intent.getBooleanExtra("act_delete", true);
			addVertexEnabled = intent.getBooleanExtra("act_addvtxtoopenentity", false);
			deleteVertexEnabled = intent.getBooleanExtra("act_delvtxfromopenentity", false);
		}

		initViews();
	}

	@Override
	protected int getInitialSelection() {
		// Preselects the first row when there is data; -1 means no selection.
		if (getRowCount() > 0) {
			return 0;
		}

		return -1;
	}

	private void initViews() {
		// Back
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);

		// The stakeout button only appears when the caller requested a launch or a point change.
		setVisibilityById(R.id.btn_stakeout, (action != PtAction.None) ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_stakeout);

		setVisibilityById(R.id.btn_useasstkrefpt1, useAsRefPt1Enabled ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_useasstkrefpt1);

		setVisibilityById(R.id.btn_useasstkrefpt2, useAsRefPt2Enabled ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_useasstkrefpt2);

		setSelfAsClickListener(R.id.btn_details);
		setSelfAsClickListener(R.id.btn_edit);

		setVisibilityById(R.id.btn_delete, deleteEnabled ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_delete);

		setVisibilityById(R.id.btn_addpttoopenentity, addVertexEnabled ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_addpttoopenentity);

		setVisibilityById(R.id.btn_delptfromopenentity, deleteVertexEnabled ? View.VISIBLE : View.GONE);
		setSelfAsClickListener(R.id.btn_delptfromopenentity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// isFinishing keeps the list through a destroy that does not end the activity, such as a
		// configuration change; only a real exit clears it.
		if (clearListOnReturn && isFinishing()) {
			points = null;
			SurveyPointManager.getInstance().setStakeoutPoints((List<FeatureInfo>)null);
		}
	}

	/**
	 * The order here must match the order of values built in getRowData: index, name, code,
	 * northing, easting, height.
	 */
	@Override
	protected ArrayList<TextView> findTextViews(View aCurView) {
		ArrayList<TextView> l = new ArrayList<TextView>();
		l.add((TextView) aCurView.findViewById(R.id.seq_no));
		l.add((TextView) aCurView.findViewById(R.id.item_name));
		l.add((TextView) aCurView.findViewById(R.id.item_code));
		l.add((TextView) aCurView.findViewById(R.id.item_northing));
		l.add((TextView) aCurView.findViewById(R.id.item_easting));
		l.add((TextView) aCurView.findViewById(R.id.item_height));
		return l;
	}

	@Override
	protected int getRowCount() {
		int result = 0;
		if (points != null) {
			result = points.size();
		}

		return result;
	}

	@Override
	protected ArrayList<String> getRowData(int aPosition) {
		ArrayList<String> _data = new ArrayList<String>();

		if (points == null) {
			return _data;
		}

		FeatureInfo point = null;
		// An out-of-range position leaves point null, so the row gets only its index and empty
		// strings.
		if (aPosition >= 0 && aPosition < points.size()) {
			point = points.get(aPosition);
		}

		String pt_index, pt_name = "", pt_code = "", pt_north = "", pt_east = "", pt_height = "";
		// Index
		pt_index = String.valueOf(aPosition + 1);
		// Coordinates are passed through NumberUtils.toDisplayUnit and then formatted with three
		// decimals.
		if (point != null) {
			// Name
			pt_name = point.name;

			// Code
			pt_code = point.code;

			// Northing
			pt_north = Formats.format("%.3f", NumberUtils.toDisplayUnit(point.position.north));

			// Easting
			pt_east = Formats.format("%.3f", NumberUtils.toDisplayUnit(point.position.east));

			// Height
			pt_height = Formats.format("%.3f", NumberUtils.toDisplayUnit(point.position.height));
		}

		_data.add(pt_index);
		_data.add(pt_name);
		_data.add(pt_code);
		_data.add(pt_north);
		_data.add(pt_east);
		_data.add(pt_height);

		return _data;
	}

	/**
	 * Returns -1 when there is no list or the selection lies outside it, so callers can index
	 * points directly when the result is non-negative.
	 */
	private int getSelectedIndex() {
		int index = -1;

		if (points != null) {
			index = getSelectedPosition();
			int count = points.size();
			if (index < 0 || index >= count) {
				return -1;
			}
		}

		return index;
	}

	/**
	 * Passing false shows the "no data selected" toast when nothing is selected; every caller here
	 * passes false.
	 */
	private FeatureInfo getSelectedPoint(boolean aAutoShowToast) {
		FeatureInfo point = null;

		int index = getSelectedIndex();
		if (index >= 0) {
			point = points.get(index);
		}

		if (point == null && !aAutoShowToast) {
			showToastById(R.string.toast_no_data_select, false);
		}

		return point;
	}

	/**
	 * aPosition is not used; the currently selected point is deleted by id and name in the
	 * manager, then removed from the local list and the table is redrawn.
	 */
	@Override
	protected void deleteRow(int aPosition) {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		SurveyPointManager.getInstance().deletePoint(point.pointId, point.name);

		points.remove(point);
		refreshAdapter();
	}

	@Override
	protected void deleteAllRows() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_stakeout:
				returnForStakeout();
				break;

			// Both reference-point buttons share one method and differ only by the index passed.
			case R.id.btn_useasstkrefpt1: {
				returnAsRefPoint(1);
			}
			break;

			case R.id.btn_useasstkrefpt2: {
				returnAsRefPoint(2);
			}
			break;

			case R.id.btn_details:
				openDetails();
				break;

			case R.id.btn_edit:
				openEdit();
				break;

			case R.id.btn_delete:
				confirmDelete();
				break;

			case R.id.btn_addpttoopenentity:
				returnAddVertex();
				break;

			case R.id.btn_delptfromopenentity:
				returnDeleteVertex();
				break;
		}
	}

	private void returnForStakeout() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		// Each branch finishes with RESULT_OK; the None branch sends only the resaction, with no
		// point id or name.
		switch (action) {
			case None: {
				Intent intent = new Intent();
				intent.putExtra("resaction", "act_none");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

			case Launch: {
				Intent intent = new Intent();
				intent.putExtra("resaction", "act_stakeout_launch");
				intent.putExtra("pt_id", point.pointId);
				intent.putExtra("pt_name", point.name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

			case ChangePt:
				Intent intent = new Intent();
				intent.putExtra("resaction", "act_stakeout_ptchange");
				intent.putExtra("pt_id", point.pointId);
				intent.putExtra("pt_name", point.name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	/**
	 * An index of 1 selects reference point 1; any other value is reported as reference point 2.
	 */
	private void returnAsRefPoint(int aIndex) {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		Intent intent = new Intent();
		if (aIndex == 1) {
			intent.putExtra("resaction", "act_stakeout_setrefpt1");
		} else {
			intent.putExtra("resaction", "act_stakeout_setrefpt2");
		}
		intent.putExtra("pt_id", point.pointId);
		intent.putExtra("pt_name", point.name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void openDetails() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, PointDetailActivity.class);
		// Opened with startActivity, so no result comes back here.
		intent.putExtra("From", "PointLibraryActivity");
		intent.putExtra("PointID", point.pointId);
		intent.putExtra("PointName", point.name);
		startActivity(intent);
	}

	private void openEdit() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, AddPointActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("PointID", point.pointId);
		intent.putExtra("PointName", point.name);
		// Edit runs in AddPointActivity in edit mode and is started for a result with request code
		// 2.
		startActivityForResult(intent, 2);
	}

	private void confirmDelete() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		// Only checks that a point is selected before asking the base class to show its delete
		// confirmation.
		showDeleteConfirm();
	}

	private void returnAddVertex() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		// Vertex add and delete return the same id and name extras as the stakeout actions,
		// differing only in the resaction.
		Intent intent = new Intent();
		intent.putExtra("resaction", "act_vertex_add");
		intent.putExtra("pt_id", point.pointId);
		intent.putExtra("pt_name", point.name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void returnDeleteVertex() {
		FeatureInfo point = getSelectedPoint(false);
		if (point == null) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("resaction", "act_vertex_delete");
		intent.putExtra("pt_id", point.pointId);
		intent.putExtra("pt_name", point.name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
