/*
 * Saves a point picked on screen as a new survey point. Northing, easting, name and code arrive as
 * intent extras and prefill the add_point form, height is preset to 0.000, and both type spinners
 * are fixed to one choice and disabled. On save the plane fields are converted back from the
 * display unit and turned into latitude, longitude and altitude through CoordSystemManager. The
 * point is inserted with coordinate type 0 and point type 6, and the screen closes.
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

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.PointTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScreenPointSaveActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);
		bindButtons();
		fillPointFields();
	}

	private void bindButtons() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
		setupSpinners();
	}

	private void setupSpinners() {
		Spinner mSpinnerCoorType = (Spinner) findViewById(R.id.sp_coor);
		Spinner mSpinnerPointType = (Spinner) findViewById(R.id.sp_attr);

		String[] aryCoorType = this.getResources().getStringArray(R.array.coor_type);
		// The point type list has a single entry, the screen point label, so selection 0 is the
		// only choice.
		String[] aryPointType = new String[] { this.getString(R.string.string_screen_point) };

		SpinnerTextAdapter adapterCoorType = new SpinnerTextAdapter(this, R.layout.list_item, aryCoorType);
		SpinnerTextAdapter adapterPointType = new SpinnerTextAdapter(this, R.layout.list_item, aryPointType);

		mSpinnerCoorType.setAdapter(adapterCoorType);
		mSpinnerPointType.setAdapter(adapterPointType);
		// Index 0 agrees with the coordinate type 0 that savePoint stores.
		mSpinnerCoorType.setSelection(0);
		mSpinnerPointType.setSelection(0);

		mSpinnerCoorType.setEnabled(false);
		mSpinnerPointType.setEnabled(false);
		mSpinnerCoorType.setFocusable(false);
		mSpinnerPointType.setFocusable(false);

	}

	private void fillPointFields() {
		Intent intent = getIntent();
		double pointE = intent.getDoubleExtra("point_E", 0.0);
		// Missing coordinate extras default to 0.0.
		double pointN = intent.getDoubleExtra("point_N", 0.0);
		String pointName = intent.getStringExtra("point_name");
		String pointCode = intent.getStringExtra("point_code");

		setTextViewText(R.id.et_name, pointName);
		// et_x holds northing and et_y easting, both in the display unit with three decimals; the
		// labels keep their layout defaults.
		setTextViewText(R.id.et_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointN)));
		setTextViewText(R.id.et_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointE)));
		setTextViewText(R.id.et_h, "0.000");
		setTextViewText(R.id.et_code, pointCode);
	}

	/**
	 * Each spinner row is a fresh inflation of layoutId, whose root must be a LinearLayout holding
	 * a spinnerItem TextView.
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
		// Only an empty name is rejected.
		if (pointName.isEmpty()) {
			showToastById(R.string.toast_point_name_null, false);
			return;
		}

		SurveyPoint node = new SurveyPoint();
		node.setCoordinateType(0);
		node.setPointType(6);
		node.setName(getTextViewText(R.id.et_name));
		node.setCode(getTextViewText(R.id.et_code));

		String strH = getTextViewText(R.id.et_h);
		// An empty height counts as 0.0. All three fields are parsed as plain numbers and
		// converted from the display unit before they are stored.
		double doubleH = strH.equals("") ? 0.0 : NumberUtils.parseDouble(strH);
		double pointN = NumberUtils.parseDouble(getTextViewText(R.id.et_x));
		double pointE = NumberUtils.parseDouble(getTextViewText(R.id.et_y));

		node.setNorthing(NumberUtils.fromDisplayUnit(pointN));
		node.setEasting(NumberUtils.fromDisplayUnit(pointE));
		node.setElevation(NumberUtils.fromDisplayUnit(doubleH));

		KeyValueStore ref = new KeyValueStore();
		// The geodetic position is derived from the converted plane values, so the three setters
		// above must run first.
		BLHCoord coord = CoordSystemManager.getInstance().xyhToBlh(node.getNorthing(), node.getEasting(), node.getElevation(), ref);
		node.setLatitude(coord.getDLatitude());
		node.setLongitude(coord.getDLongitude());
		node.setAltitude(coord.getDAltitude());
		// No receiver solution applies to a screen point, so this field is set to 0.
		node.setElevMask(0);

		// Both times come from two separate clock reads in "yyyy-MM-dd HH:mm:ss".
		node.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		node.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

		// Inserted without setting a result for the caller.
		PointTable.insertPoint(ProjectDataManager.getInstance().getDatabase(), node);
		finish();
	}
}
