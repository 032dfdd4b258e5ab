/*
 * Lets the user add or edit one tagIntersectItem in RoadDataManager's intersection list. onCreate
 * reads the EditMode and Position extras; in edit mode it loads the stored item and fills the
 * fields in display units with three decimals. button1 opens PointLibraryActivity, and its reply
 * fills the name, north and east fields. button2 builds a new item from the fields and stores it,
 * then finishes with result code 11. The toggle decides whether the four extra fields are shown
 * and whether they are saved.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.tagIntersectItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.format.Formats;

import java.util.Locale;

public class EditCrossPointActivity extends GeoBaseActivity implements android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Read from the EditMode extra; when true, save replaces the item at position instead of
	 * adding one.
	 */
	private boolean editMode = false;
	/**
	 * Stays -1 when the extra is absent; in add mode a negative value appends and any other value
	 * inserts at that index.
	 */
	private int position = -1;
	/**
	 * Filled only in edit mode and used only to fill the fields; save builds a separate item.
	 */
	tagIntersectItem intersectItem = new tagIntersectItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_jiaodian);
		// Runs before the stored values are loaded, because initViews forces the toggle off; the
		// item's own flag is then applied afterwards at the toggle line below.
		initViews();
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		if (editMode) {
			// Fills intersectItem in place from the entry at position, so position must be a valid
			// index whenever EditMode is true.
			RoadDataManager.getInstance().GetIntersectItem(position, intersectItem);			
			setTextViewText(R.id.editText1, intersectItem.getName());
			setTextViewText( R.id.editText2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getNorth())));
			setTextViewText( R.id.editText3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getEast())));			
			
			setToggleButtonChecked( R.id.mTogBtn_FullParam, intersectItem.getFullParam());
					
			setTextViewText( R.id.editText4, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getA1())));
			setTextViewText( R.id.editText5, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getRadius())));
			setTextViewText( R.id.editText7, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getA2())));
			setTextViewText( R.id.editText11, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getMileage())));
			// The four extra values are written only for full-parameter items; otherwise those
			// fields keep whatever the layout gives them.
			if (intersectItem.getFullParam()) {
				setTextViewText( R.id.editText6, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getLength())));		
				setTextViewText( R.id.editText8, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getRadius2())));
				setTextViewText( R.id.editText9, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getLength2())));
				setTextViewText( R.id.editText10, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intersectItem.getA3())));
			} 
		}
	}

	/**
	 * Wires button1 (point picker), button2 (save), button3 (cancel) and the full-parameter toggle
	 * to this activity.
	 */
	private void initViews() {
		ImageButton button = (ImageButton) findViewById(R.id.button1);
		button.setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.button2);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button3);
		btn.setOnClickListener(this);
		
		ToggleButton tog = (ToggleButton) findViewById(R.id.mTogBtn_FullParam);
		tog.setOnCheckedChangeListener(this);
		// If the toggle is already unchecked, setChecked(false) does not call the listener, so the
		// extra rows keep the visibility the layout gives them.
		tog.setChecked(false);		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply without an Intent is ignored, which leaves the fields untouched.
		if (data == null)
			return;
		// Only reply code 10 to request code 1 is used; a missing coordinate extra becomes 0
		// before conversion.
		if (resultCode == 10 && requestCode == 1) {
			setTextViewText( R.id.editText1, data.getStringExtra("point_name"));
			setTextViewText( R.id.editText2, Formats.format(Locale.CHINESE,"%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
			setTextViewText( R.id.editText3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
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
			// A fresh item means that any value not read below, such as the four extra values when
			// the toggle is off, keeps tagIntersectItem's default.
			tagIntersectItem item = new tagIntersectItem();
			item.setName(getTextViewText( R.id.editText1));
			item.setNorth(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText2)));
			item.setEast(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText3)));	
			
			item.setA1(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText4)));
			item.setRadius(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText5)));
			item.setA2(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText7)));	
			
			item.setMileage(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText11)));	
			
			
			// The extra values are read only while the toggle is checked, so numbers typed into
			// hidden fields are discarded.
			if(isToggleButtonChecked( R.id.mTogBtn_FullParam))
			{
				item.setFullParam(true);
				
				item.setLength(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText6)));
				item.setRadius2(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText8)));
				item.setLength2(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText9)));
				item.setA3(NumberUtils.parseDisplayValue(getTextViewText( R.id.editText10)));
			}else
			{
				item.setFullParam(false);
			}
				
			
			// Three outcomes: edit replaces the entry at position, add with position -1 appends,
			// and add with position 3 inserts at index 3.
			if (editMode)
				RoadDataManager.getInstance().SetIntersectItem(position, item);
			else if(position<0){
				
				RoadDataManager.getInstance().AddIntersectItem(item);
			}
			else {
				RoadDataManager.getInstance().AddIntersectItem(item, position);
			}
			// Result code 11 with an empty Intent is all the caller gets; it must read
			// RoadDataManager to see the change.
			setResult(11, new Intent());
			finish();
		} else if (R.id.button3 == v.getId()) {
			finish();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		// Despite its name, size holds a visibility constant; GONE also frees the rows' space in
		// the layout, whereas INVISIBLE would not.
		int size = isChecked?View.VISIBLE:View.GONE;
		setVisibilityById( R.id.Layout_visibility1, size);
		setVisibilityById( R.id.Layout_visibility2, size);
		setVisibilityById( R.id.Layout_visibility3, size);
		setVisibilityById( R.id.Layout_visibility4, size);
		
		setVisibilityById( R.id.Layout_visibility5, size);
		setVisibilityById( R.id.Layout_visibility6, size);
		setVisibilityById( R.id.Layout_visibility7, size);
		setVisibilityById( R.id.Layout_visibility8, size);
		
	}
}
