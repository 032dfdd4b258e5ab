/*
 * Copies every vertical section item from RoadDataManager into curveItems when the screen opens.
 * CommonListActivity draws the rows through getRowCount, getRowData and findTextViews, and the
 * add, edit and delete actions change only curveItems before refreshAdapter redraws. Close drops
 * the copy, while OK clears the manager and adds each item back in list order. Both paths end in
 * finish, which sets result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.roadlib.tagVtcSectionItem;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits a working copy of the vertical intersection points (station, elevation, curve radius).
 * RoadDataManager is changed only by OK, which replaces its whole list; the grades and curve
 * lengths shown come from the manager after saving.
 */
public class DesignVerticalCurveActivity extends CommonListActivity implements View.OnClickListener {

	/**
	 * Row index equals list index; an empty list shows zero rows.
	 */
	private ArrayList<tagVtcSectionItem> curveItems = new ArrayList<tagVtcSectionItem>();

	/**
	 * Read once, when the activity is constructed.
	 */
	MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.data_design_vertical_curve;
		layoutId = R.layout.activity_road_design_vertical_curve;
		// The two layout ids are set before this call so they are in place while it runs;
		// initViews follows it.
		super.onCreate(savedInstanceState);
		initViews();
		refreshAdapter();
	}

	private void initViews() {
		// Each listed id must exist in the layout, since the result of findViewById is used
		// without a null check.
		int[] buttons = {R.id.btn_Close, R.id.btn_Add, R.id.btn_Edit, R.id.btn_Delete, R.id.btn_OK};
		for (int id : buttons) {
			Button button = (Button) findViewById(id);
			button.setOnClickListener(this);
		}
		for (int i = 0; i < RoadDataManager.getInstance().GetVtcSectionCount(); ++i) {
			// A fresh item for each index, filled by GetVtcSectionItem, so no two list entries
			// share one object.
			tagVtcSectionItem item = new tagVtcSectionItem();
			RoadDataManager.getInstance().GetVtcSectionItem(i, item);
			curveItems.add(item);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Close:
			// Clearing the copy before finish leaves the manager exactly as it was.
			curveItems.clear();
			finish();
			break;
		case R.id.btn_Add:
			showCurveDialog(-1);
			break;
		case R.id.btn_Edit:
			if (getSelectedPosition() < 0) {
				showToastById(R.string.toast_select_item_edit, false);
				return;
			}
			showCurveDialog(getSelectedPosition());
			break;
		case R.id.btn_Delete:
			showDeleteConfirm();
			break;
		case R.id.btn_OK:
			saveCurves();
			break;
		default:
			break;
		}
	}

	/**
	 * The manager keeps the points in station order and works out the grades between them.
	 */
	private void saveCurves() {
		// Clearing first makes saving a replacement rather than an append; items are added in
		// curveItems order.
		RoadDataManager.getInstance().VtcSectionClear();
		for (int i = 0; i < curveItems.size(); i++) {
			RoadDataManager.getInstance().AddVtcSectionItem(curveItems.get(i));
		}
		finish();
	}

	/**
	 * Adds a point, or edits the one at position when position is not negative. The dialog stays
	 * open while a field is empty.
	 */
	private void showCurveDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View entryView = LayoutInflater.from(this).inflate(R.layout.vertical_curve_add, null);
		final EditText mileageEdit = (EditText) entryView.findViewById(R.id.editText1);
		final EditText elevationEdit = (EditText) entryView.findViewById(R.id.editText2);
		final EditText radiusEdit = (EditText) entryView.findViewById(R.id.editText3);
		// Edit mode pre-fills values through toDisplayUnit, and OK reads them back with
		// parseDisplayValue.
		if (position >= 0) {
			tagVtcSectionItem item = curveItems.get(position);
			mileageEdit.setText("" + NumberUtils.toDisplayUnit(item.getMileage()));
			elevationEdit.setText("" + NumberUtils.toDisplayUnit(item.getElevation()));
			radiusEdit.setText("" + NumberUtils.toDisplayUnit(item.getRadius()));
		}
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.title_road_vertical_curve);
		builder.setView(entryView);
		// Not cancelable, so the back key cannot close the dialog; only its buttons can.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String mileage = mileageEdit.getText().toString();
				String elevation = elevationEdit.getText().toString();
				String radius = radiusEdit.getText().toString();
				// With any field empty, nothing is stored, and clearing the mShowing flag keeps
				// the dialog up after this click.
				if (mileage.isEmpty() || elevation.isEmpty() || radius.isEmpty()) {
					setDialogShowing(false, dialog);
					return;
				}
				tagVtcSectionItem item = new tagVtcSectionItem();
				item.setMileage(NumberUtils.parseDisplayValue(mileage));
				item.setElevation(NumberUtils.parseDisplayValue(elevation));
				item.setRadius(NumberUtils.parseDisplayValue(radius));
				// An edit replaces the object at position; an add appends at the end whatever its
				// station.
				if (position >= 0) {
					curveItems.set(position, item);
				} else {
					curveItems.add(item);
				}
				refreshAdapter();
				// Restores the flag so the dialog can close after a successful entry.
				setDialogShowing(true, dialog);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancel also resets the flag to true, since an earlier OK with an empty field
				// left it false and the dialog would otherwise stay open.
				setDialogShowing(true, dialog);
			}
		});
		builder.create().show();
	}

	/**
	 * Setting the dialog's "mShowing" to false keeps it up after a button click.
	 */
	protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
		try {
			// mShowing is looked up on the direct superclass of the dialog's runtime class; if
			// that fails, the exception is printed and the flag stays unchanged.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<TextView> findTextViews(View col) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView) col.findViewById(R.id.line_number));
		textViews.add((TextView) col.findViewById(R.id.textView_Mileage));
		textViews.add((TextView) col.findViewById(R.id.textView_Elevation));
		textViews.add((TextView) col.findViewById(R.id.textView_Radius));
		return textViews;
	}

	@Override
	protected int getRowCount() {
		return curveItems.size();
	}

	@Override
	protected void deleteAllRows() {
		// Clears only the working copy; the manager changes only when OK is pressed.
		curveItems.clear();
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int rowIndex) {
		// Removing shifts later items up, so their shown indices drop by one after the redraw.
		curveItems.remove(rowIndex);
		refreshAdapter();
	}

	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		tagVtcSectionItem item = curveItems.get(rowIndex);
		ArrayList<String> rowData = new ArrayList<String>();
		// The index is shown 0-based, so the first row shows "0".
		rowData.add("" + rowIndex);
		rowData.add(mileageFormatter.formatMileage(NumberUtils.toDisplayUnit(item.getMileage())));
		// Elevation and radius use three decimals, so 12.3456 shows as "12.346".
		rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getElevation())));
		rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getRadius())));
		return rowData;
	}

	/**
	 * Save and close both return result code 10, so the design screen refreshes its marks.
	 */
	@Override
	public void finish() {
		// The result intent carries no extras; the caller receives only the code.
		setResult(10, new Intent());
		super.finish();
	}
}
