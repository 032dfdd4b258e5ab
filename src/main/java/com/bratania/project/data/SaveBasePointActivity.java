/*
 * Saves a base station position as a new survey point. The base latitude, longitude and height
 * arrive as intent extras and prefill the add_point form, with the name preset to "Base_" and both
 * type spinners fixed and disabled. On save the fields are read back, the geodetic position is
 * converted to plane coordinates through CoordSystemManager, and the current GNSS solution type
 * and time are stamped on the point. The point is then inserted and the screen closes.
 */
package com.bratania.project.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.PointTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveBasePointActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);
		bindButtons();
		fillBaseFields();
	}

	private void fillBaseFields() {
		Intent intent = getIntent();
		// Missing extras default to 0.0, so the form shows latitude 0, longitude 0 and height 0.
		double baseB = intent.getDoubleExtra("Base_B", 0.0);
		double baseL = intent.getDoubleExtra("Base_L", 0.0);
		double baseH = intent.getDoubleExtra("Base_H", 0.0);

		setTextViewText(R.id.et_name, "Base_");
		// Angle format code 0 here matches the code savePoint uses to parse these fields back.
		setTextViewText(R.id.et_x, AngleConverter.format(baseB, 0, 6));
		setTextViewText(R.id.et_y, AngleConverter.format(baseL, 0, 6));
		// Height is shown in the display unit with three decimals.
		setTextViewText(R.id.et_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(baseH)));
	}

	private void bindButtons() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
		setupSpinners();
	}

	private void setupSpinners() {
		Spinner coorTypeSpinner = (Spinner) findViewById(R.id.sp_coor);
		Spinner pointTypeSpinner = (Spinner) findViewById(R.id.sp_attr);

		String[] coorTypes = this.getResources().getStringArray(R.array.coor_type);
		String[] pointTypes = this.getResources().getStringArray(R.array.attr_type);

		SpinnerTextAdapter coorTypeAdapter = new SpinnerTextAdapter(this, R.layout.list_item, coorTypes);
		SpinnerTextAdapter pointTypeAdapter = new SpinnerTextAdapter(this, R.layout.list_item, pointTypes);

		coorTypeSpinner.setAdapter(coorTypeAdapter);
		pointTypeSpinner.setAdapter(pointTypeAdapter);
		// Index 1 agrees with the coordinate type 1 that savePoint stores, and index 0 with point
		// type 0.
		coorTypeSpinner.setSelection(1);
		pointTypeSpinner.setSelection(0);

		// The x, y and h labels are renamed because these fields hold latitude, longitude and
		// height, not plane coordinates.
		setTextViewText(R.id.tv_x, getString(R.string.textview_latitude));
		setTextViewText(R.id.tv_y, getString(R.string.textview_longitude));
		setTextViewText(R.id.tv_h, getString(R.string.textview_altitude));

		// The types are not a user choice here; savePoint writes fixed values whatever the
		// spinners show.
		coorTypeSpinner.setEnabled(false);
		pointTypeSpinner.setEnabled(false);
		coorTypeSpinner.setFocusable(false);
		pointTypeSpinner.setFocusable(false);
	}

	/**
	 * Each spinner row is a fresh inflation of layoutId, whose root must be a LinearLayout holding
	 * a spinnerItem TextView; convertView is not reused.
	 */
	class SpinnerTextAdapter extends BaseAdapter {
		Context context;
		String[] items;
		int layoutId;
		LayoutInflater inflater;

		public SpinnerTextAdapter(final Context context, final int layoutId, final String[] items) {
			this.context = context;
			this.items = items;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(final int position) {
			return this.getItemText(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public int getCount() {
			return this.items.length;
		}

		public String getItemText(final int position) {
			return this.items[position];
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			final LinearLayout ll = (LinearLayout) this.inflater.inflate(this.layoutId, null);
			final TextView textView = (TextView) ll.findViewById(R.id.spinnerItem);

			textView.setText(this.items[position]);

			return ll;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// btn_l saves and closes; btn_r closes without saving.
		case R.id.btn_l:
			savePoint();
			break;
		case R.id.btn_r:
			finish();
			break;
		default:
			break;
		}
	}

	private void savePoint() {
		String pointName = getTextViewText(R.id.et_name);
		// Only an empty name is rejected; the name is read from the field again below.
		if (pointName.isEmpty()) {
			showToastById(R.string.toast_point_name_null, false);
			return;
		}

		SurveyPoint node = new SurveyPoint();
		node.setCoordinateType(1);
		node.setPointType(0);
		node.setName(getTextViewText(R.id.et_name));
		node.setCode(getTextViewText(R.id.et_code));

		String strH = getTextViewText(R.id.et_h);
		// An empty height counts as 0.0.
		// The field shows the display unit; the point keeps metres.
		double doubleH = strH.equals("") ? 0.0 : NumberUtils.parseDisplayValue(strH);
		double B = AngleConverter.parse(getTextViewText(R.id.et_x), 0);
		double L = AngleConverter.parse(getTextViewText(R.id.et_y), 0);

		node.setLatitude(B); // 纬度
		node.setLongitude(L); // 经度
		node.setAltitude(doubleH);

		// Fresh scratch store for the conversion call; its content is not read afterwards.
		KeyValueStore ref = new KeyValueStore();
		// Plane coordinates come from the active coordinate system: dx (north) is kept in
		// northing, dy (east) in easting and dh in elevation.
		xyhCoord xyhCoord = CoordSystemManager.getInstance().blhToXyh(node.getLatitude(), node.getLongitude(), node.getAltitude(), ref);
		node.setNorthing(xyhCoord.getDx());
		node.setEasting(xyhCoord.getDy());
		node.setElevation(xyhCoord.getDh());

		// The elevation mask field receives the receiver's current solution type as its numeric
		// swig value.
		node.setElevMask(GnssLocationInfo.getInstance().getSolutionType().swigValue());
		// Start and end time both take the current moment, from two separate clock reads, as
		// "yyyy-MM-dd HH:mm:ss".
		node.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		node.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

		// No result is set for the caller; the point is only written to the project database.
		PointTable.insertPoint(ProjectDataManager.getInstance().getDatabase(), node);
		finish();
	}
}
