/*
 * Edits the road's start point, which is stored as entry 0 of RoadDataManager's element list,
 * together with the start mileage. onCreate fills the fields from entry 0 when the list is not
 * empty. button1 opens PointLibraryActivity, and its reply fills north and east. button2 writes a
 * point-type element back as entry 0 and records the mileage in the manager, then finishes with
 * result code 12.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.format.Formats;

import java.util.Locale;

public class EditElementStartPointActivity extends GeoBaseActivity implements android.view.View.OnClickListener {
	/*** 起始点北坐标*/
	protected EditText northEdit;

	/*** 起始点东坐标*/
	protected EditText eastEdit;

	/*** 起始点里程 */
	protected EditText mileageEdit;

	/*** 起始点方位角*/
	protected EditText azimuthEdit;

	/**
	 * Decides whether save replaces entry 0 or adds the first entry; it assumes that any existing
	 * entry 0 is the start point.
	 */
	private boolean hasElement = false;
	tagElementItem elementItem = new tagElementItem();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_element_start_point_activity);
		initViews();
		if(RoadDataManager.getInstance().GetElementCount() > 0)
			hasElement = true;
		if(hasElement) {
			RoadDataManager.getInstance().GetElementItem(0, elementItem);
			northEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getNorth())));
			eastEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getEast())));
			// Mileage comes from the manager's start mileage, not from the element, so the two are
			// kept in step on save.
			mileageEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(RoadDataManager.getInstance().GetStartMileage())));
			// The azimuth is shown with different format arguments than in the element editor.
			azimuthEdit.setText(AngleConverter.format(elementItem.getAzimuth(), 0, 6));
		}
	}

	private void initViews() {
		Button btn = (Button)findViewById(R.id.button1);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.button2);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.button3);
		btn.setOnClickListener(this);
		// The views are cast to EditText_new but stored as plain EditText fields.
		northEdit = (EditText_new)findViewById(R.id.editText2);
		eastEdit = (EditText_new)findViewById(R.id.editText3);
		mileageEdit = (EditText_new)findViewById(R.id.editText4);
		azimuthEdit = (EditText_new)findViewById(R.id.editText5);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		// Only reply code 10 to request code 1 is used, and it fills north and east only; a
		// missing extra becomes 0.
		if (resultCode == 10 && requestCode == 1) {
			northEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
			eastEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
		}
	}

	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			// The type is forced to point whatever entry 0 held before.
			elementItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
			
			String northStr = northEdit.getText().toString();
			elementItem.setNorth(NumberUtils.parseDisplayValue(northStr));
			
			String eastStr = eastEdit.getText().toString();
			elementItem.setEast(NumberUtils.parseDisplayValue(eastStr));
			
			String mileageStr = mileageEdit.getText().toString();
			double mileage = NumberUtils.parseDisplayValue(mileageStr);
			elementItem.setMileage(mileage);
			// The start mileage is stored in the manager as well as on the element, because
			// onCreate reads it back from the manager.
			RoadDataManager.getInstance().SetStartMileage(elementItem.getMileage());
			
			String azimuthStr = azimuthEdit.getText().toString();	
			elementItem.setAzimuth(AngleConverter.parse(azimuthStr, 0));
			
			// With an empty list the add appends, so the start point becomes entry 0, as the
			// element editor's offset of one expects.
			if (hasElement)
				RoadDataManager.getInstance().SetElementItem(0, elementItem);
			else
				RoadDataManager.getInstance().AddElementItem(elementItem);
			setResult(12, new Intent());
			finish();
		} else if (R.id.button3 == v.getId()) {
			finish();
		}
	}
}
