/*
 * Lets the user add or edit one road element (line, circle or ease) in RoadDataManager's element
 * list, where entry 0 is the start point, so the incoming Position is shifted by one. Three
 * sub-layouts are inflated once, and showElementType swaps one of them into XianXing_Layout. It
 * also re-points the length, azimuth, radius and direction references at that layout's views, or
 * sets them to null where the type has no such field. The save button reads only through those
 * references, checks that length and radii are positive, stores -1 for an infinite radius, writes
 * the element and finishes with result code 12.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.format.Formats;

import java.util.Locale;

public class EditElementActivity extends GeoBaseActivity implements android.view.View.OnClickListener {
	private LayoutInflater mInflater = null;
	private LinearLayout lineLayout = null;
	private LinearLayout circleLayout = null;
	private LinearLayout easeLayout = null;

	/**
	 * Each reference below points into whichever sub-layout is active, and a null one means the
	 * current element type does not use that value.
	 */
	private EditText lengthEdit;
	private EditText azimuthEdit;
	private EditText startRadiusEdit;
	private EditText endRadiusEdit;
	private Spinner directionSpinner;
	private CheckBox startInfiniteCheck;
	private CheckBox endInfiniteCheck;

	tagElementItem elementItem = new tagElementItem();
	private boolean editMode = false;
	private int position = -1;
	/**
	 * Azimuth reported by RoadDataManager for the preceding element; it is used only to prefill
	 * the azimuth of a new line.
	 */
	private double lastAzimuth = 0;
	/**
	 * Set only by showElementType; it selects which fields are validated and which type is saved.
	 */
	private tagElementItem.eElementType elementType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_xianyuan);
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		// The index is taken before the shift below: with Position -1 and 4 elements it is 3 (the
		// last element); with Position 2 it is 2.
		int index = position < 0 ? RoadDataManager.getInstance().GetElementCount()-1 : position;
		lastAzimuth = RoadDataManager.getInstance().getElementLastAzimuth(index);
		// -1 is left as is, so add mode passes -1 on to AddElementItem; Position 0 becomes 1.
		if(position != -1)
		    position += 1; // element 0 holds the start point

		// Must precede showElementType, because the sub-layouts and spinners it swaps in are
		// created here.
		initViews();
		if (editMode) {
			RoadDataManager.getInstance().GetElementItem(position, elementItem);
			// Called before filling the fields, since it sets the field references and elementType
			// used by the checks below.
			showElementType(elementItem.getType());
			
			if(lengthEdit != null)
			    lengthEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getLength())));
			if(azimuthEdit != null)
			    azimuthEdit.setText(AngleConverter.format(elementItem.getAzimuth(), 0, 5));	
			if(startRadiusEdit != null)
			    startRadiusEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getStartRadius())));
			if(endRadiusEdit != null)
			    endRadiusEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getEndRadius())));
			// Spinner index 1 is "right" because of the left/right order built in initViews;
			// otherwise it stays at 0.
			if(directionSpinner != null && elementItem.getDirectionR())
				directionSpinner.setSelection(1);
			// A negative stored radius means infinite; checking the box runs
			// infiniteCheckListener, which replaces the number just written with the infinity sign
			// and locks the field.
			if(tagElementItem.eElementType.ELEMENT_TYPE_EASE == elementType) {
				if(elementItem.getStartRadius() < 0)
					startInfiniteCheck.setChecked(true);
				if(elementItem.getEndRadius() < 0)
					endInfiniteCheck.setChecked(true);
			}
		}
		else
		{
			// New elements start as a line whose azimuth is prefilled from the previous element.
			showElementType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
			if (azimuthEdit != null)
				azimuthEdit.setText(AngleConverter.format(lastAzimuth, 0, 5));
		}
	}

	private void initViews() {
		mInflater = LayoutInflater.from(this);
		// Inflated with no parent and kept in fields, so each sub-layout, including its typed
		// text, survives being swapped out and back in.
		lineLayout = (LinearLayout) mInflater.inflate(R.layout.road_xianyuan_line,
				null).findViewById(R.id.Road_XianYuan_Line);
		circleLayout = (LinearLayout) mInflater.inflate(R.layout.road_xianyuan_yuanhu,
				null).findViewById(R.id.Road_XianYuan_YuanHu);
		easeLayout = (LinearLayout) mInflater.inflate(R.layout.road_xianyuan_huanqu,
				null).findViewById(R.id.Road_XianYuan_HuanHu);
		
		// The order fixes the meaning of spinner positions: 0 is left and 1 is right, which
		// onCreate and the save step rely on.
		String[] m = {getString(R.string.left), getString(R.string.right)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, m);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Both spinners share one adapter and each starts on "left".
		Spinner spinner = (Spinner) circleLayout.findViewById(R.id.spinner1);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner = (Spinner) easeLayout.findViewById(R.id.spinner1);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		
		Button btn = (Button) findViewById(R.id.button3);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button4);
		btn.setOnClickListener(this);
		RadioButton tmp = (RadioButton) findViewById(R.id.radio0);
		tmp.setOnClickListener(this);
		tmp = (RadioButton) findViewById(R.id.radio1);
		tmp.setOnClickListener(this);
		tmp = (RadioButton) findViewById(R.id.radio2);
		tmp.setOnClickListener(this);
		// Both check boxes live in the ease layout, which is always inflated, so they are never
		// null even when another type is shown.
		startInfiniteCheck = (CheckBox) easeLayout.findViewById(R.id.checkBox1);
		startInfiniteCheck.setOnCheckedChangeListener(infiniteCheckListener);

		endInfiniteCheck = (CheckBox) easeLayout.findViewById(R.id.checkBox2);
		endInfiniteCheck.setOnCheckedChangeListener(infiniteCheckListener);
	}
	
	/**
	 * Checking a box disables its radius field, makes it unfocusable and shows the infinity sign;
	 * save never parses that text because it tests the box first. Unchecking clears the field, so
	 * any earlier number must be typed again.
	 */
	CompoundButton.OnCheckedChangeListener infiniteCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			EditText t;
			if (buttonView.getId() == R.id.checkBox1) {
				t = (EditText)easeLayout.findViewById(R.id.editText5);
				if(isChecked) {
					t.setEnabled(false);
					t.setFocusableInTouchMode(false);
					t.setFocusable(false);
					t.setText("\u221e");
				} else {
					t.setEnabled(true);
					t.setFocusableInTouchMode(true);
					t.setFocusable(true);
					t.setText("");
				}
			}
			else if (buttonView.getId() == R.id.checkBox2) {
				t = (EditText)easeLayout.findViewById(R.id.editText6);
				if(isChecked) {
					t.setEnabled(false);
					t.setFocusableInTouchMode(false);
					t.setFocusable(false);
					t.setText("\u221e");
				} else {
					t.setEnabled(true);
					t.setFocusableInTouchMode(true);
					t.setFocusable(true);
					t.setText("");
				}
			}
		}
	};
	
	/**
	 * azimuthEdit is reset to null first, so only the line case leaves an azimuth field to read.
	 */
	private void showElementType(tagElementItem.eElementType elementType){
		this.elementType = elementType;
		RadioButton lineRadio = (RadioButton) findViewById(R.id.radio0);
		RadioButton circleRadio = (RadioButton) findViewById(R.id.radio1);
		RadioButton easeRadio = (RadioButton) findViewById(R.id.radio2);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.XianXing_Layout);
		azimuthEdit = null;
		switch (elementType) {
		// Any other element type falls through to the line layout.
		case ELEMENT_TYPE_LINE:
		default:
			lineRadio.setChecked(true);
			// The container is emptied before each add, because a view can belong to only one
			// parent and a sub-layout can be added again later.
			linearLayout.removeAllViews();
			linearLayout.addView(lineLayout);			
			lengthEdit = (EditText) lineLayout.findViewById(R.id.editText7);
			azimuthEdit = (EditText) lineLayout.findViewById(R.id.editText8);
			startRadiusEdit = null;
			endRadiusEdit = null;
			directionSpinner = null;
			break;
		case ELEMENT_TYPE_CIRCLE:
			circleRadio.setChecked(true);
			linearLayout.removeAllViews();
			linearLayout.addView(circleLayout);			
			lengthEdit = (EditText) circleLayout.findViewById(R.id.editText7);
			startRadiusEdit = (EditText) circleLayout.findViewById(R.id.editText5);
			directionSpinner = (Spinner) circleLayout.findViewById(R.id.spinner1);
			break;
		case ELEMENT_TYPE_EASE:
			easeRadio.setChecked(true);
			linearLayout.removeAllViews();
			linearLayout.addView(easeLayout);
			lengthEdit = (EditText) easeLayout.findViewById(R.id.editText7);
			startRadiusEdit = (EditText) easeLayout.findViewById(R.id.editText5);
			endRadiusEdit = (EditText) easeLayout.findViewById(R.id.editText6);
			directionSpinner = (Spinner) easeLayout.findViewById(R.id.spinner1);
			break;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.radio0)
			showElementType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
		else if (v.getId() == R.id.radio1)
			showElementType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
		else if (v.getId() == R.id.radio2)
			showElementType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
		else if (R.id.button3 == v.getId()) {
			finish();
		}
		else if (R.id.button4 == v.getId()) {
			// These defaults are what non-applicable types save: a line keeps -1 for both radii,
			// and circle and ease keep azimuth 0.
			double length = 0, azimuth = 0, startRadius = -1, endRadius = -1;
			
			if(lengthEdit != null) {
				length = NumberUtils.parseDisplayValue(lengthEdit.getText().toString());
				// A length of zero or less stops the save with a toast and moves focus to the
				// field, so nothing is written.
				if(length <= 0) {
					showToastById( R.string.toast_input_value_error, false);
					lengthEdit.requestFocus();
					return;
				}
			}
			
			if(tagElementItem.eElementType.ELEMENT_TYPE_LINE == elementType) {
				if(azimuthEdit != null) {
					azimuth = AngleConverter.parse(azimuthEdit.getText().toString(), 0);
				}
			} else if(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE == elementType) {
				if(startRadiusEdit != null) {
					startRadius = NumberUtils.parseDisplayValue(startRadiusEdit.getText().toString());
					if(startRadius <= 0) {
						showToastById( R.string.toast_input_value_error, false);
						startRadiusEdit.requestFocus();
						return;
					}
					// A circle has one radius, stored at both ends: 250 becomes start 250 and end
					// 250.
					endRadius = startRadius;
				}
			} else if(tagElementItem.eElementType.ELEMENT_TYPE_EASE == elementType) {
				if(startRadiusEdit != null) {
					// An infinite start skips parsing and keeps -1, so the infinity sign shown in
					// the field is never parsed.
					if(startInfiniteCheck.isChecked())
						startRadius = -1;
					else {
						startRadius = NumberUtils.parseDisplayValue(startRadiusEdit.getText().toString());
						if(startRadius <= 0) {
							showToastById( R.string.toast_input_value_error, false);
							startRadiusEdit.requestFocus();
							return;
						}
					}
				}
				if(endRadiusEdit != null) {
					if(endInfiniteCheck.isChecked())
						endRadius = -1;
					else {
						endRadius = NumberUtils.parseDisplayValue(endRadiusEdit.getText().toString());
						if(endRadius <= 0) {
							showToastById( R.string.toast_input_value_error, false);
							endRadiusEdit.requestFocus();
							return;
						}						
					}
				}
			}
			// elementItem is reused, so in edit mode any values loaded by GetElementItem that are
			// not set here carry over unchanged.
			elementItem.setType(elementType);
			elementItem.setLength(length);
			elementItem.setAzimuth(azimuth);
			elementItem.setStartRadius(startRadius);
			elementItem.setEndRadius(endRadius);
			// A line has no spinner, so its direction flag is always saved as false.
			if (directionSpinner != null && 1 == directionSpinner.getSelectedItemPosition())
				elementItem.setDirectionR(true);
			else
				elementItem.setDirectionR(false);
			
			// Edit replaces the entry at the shifted index; add hands the shifted index, or -1, to
			// AddElementItem.
			if (editMode)
				RoadDataManager.getInstance().SetElementItem(position, elementItem);
			else
				RoadDataManager.getInstance().AddElementItem(elementItem, position);
			
			setResult(12, new Intent());
			finish();
		}
	}
}
