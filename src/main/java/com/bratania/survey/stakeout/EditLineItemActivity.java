/*
 * Edits one stakeout line, built either from a start and an end point or from a start point plus
 * azimuth and length. loadArguments fills the shared tagPolylineItem and the startSet/endSet flags
 * from the launching intent. The two point buttons open EditLinePointActivity with request codes 1
 * and 2, and onActivityResult writes the chosen point back and calls refreshButtons. saveLine
 * validates the form, derives the end point when none was picked, and returns every field under
 * result code 10 using the same extra keys that loadArguments reads, so a saved line can be
 * reopened in edit mode.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.util.Locale;

public class EditLineItemActivity extends GeoBaseActivity implements View.OnClickListener
{
	/**
	 * Working copy of the line; onActivityResult and saveLine write into it, and saveLine copies
	 * it into the result intent.
	 */
	tagPolylineItem polyline = new tagPolylineItem();
	/**
	 * Track whether a start or end point has been supplied; endSet false means saveLine derives
	 * the end point from azimuth and length.
	 */
	boolean startSet = false;
	boolean endSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_line_add);
		loadArguments();
		refreshButtons();
	}
	
	private void loadArguments()
	{
		Intent intent = getIntent();
		// EditMode reopens a full line and takes precedence; StartPoint alone only presets the
		// start point.
		boolean EditMode = intent.getBooleanExtra("EditMode", false);
		boolean StartPoint = intent.getBooleanExtra("StartPoint", false);
		if (EditMode)
		{
			polyline.setName(intent.getStringExtra("PolylineName"));
			polyline.setAzimuth(intent.getDoubleExtra("PolylineAzimuth", 0.0));
			polyline.setLength(intent.getDoubleExtra("PolylineLength", 0.0));
			polyline.setMileage(intent.getDoubleExtra("PolylineMileage", 0.0));
			
			polyline.setStartName(intent.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth", 0.0));
			polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast", 0.0));
			polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight", 0.0));
			
			polyline.setEndName(intent.getStringExtra("PolylineEndName"));
			polyline.setEndNorth(intent.getDoubleExtra("PolylineEndNorth", 0.0));
			polyline.setEndEast(intent.getDoubleExtra("PolylineEndEast", 0.0));
			polyline.setEndHeight(intent.getDoubleExtra("PolylineEndHeight", 0.0));
		}
		else if(StartPoint){
			
			polyline.setStartName(intent.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth", 0.0));
			polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast", 0.0));
			polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight", 0.0));
			startSet = true;
		}
		
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		((Button)findViewById(R.id.button2)).setOnClickListener(this);
		((Button)findViewById(R.id.button3)).setOnClickListener(this);
		((Button)findViewById(R.id.button4)).setOnClickListener(this);
		
		if (EditMode)
		{
			setTextViewText(R.id.editText1, polyline.getName());
			setTextViewText(R.id.editText2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(polyline.getMileage())));
			
			// Both flags start true in edit mode; the branch below clears endSet for lines that
			// were saved from azimuth and length.
			startSet = true;
			endSet = true;
			
			// An empty end name marks a line saved without an end point, so its azimuth and length
			// are shown for editing, endSet is cleared so saveLine recomputes the end, and the
			// end-point button is disabled.
			if (polyline.getEndName().isEmpty())
			{
				setTextViewText(R.id.editText3,AngleConverter.format(polyline.getAzimuth(), 0, 6));
				setTextViewText(R.id.editText4,Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(polyline.getLength())));
				endSet = false;
				setEnabledById(R.id.button2, false);
			}			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null) return;
		
		if (resultCode == 10)
		{
			if (requestCode == 1)
			{
				String linename = data.getStringExtra("linename");
				// A blank name from the point screen falls back to a fixed default start name.
				if (linename==null || linename.isEmpty()) linename = "QD"; 
				polyline.setStartName(linename);
				polyline.setStartNorth(data.getDoubleExtra("point_N", 0.0));
				polyline.setStartEast(data.getDoubleExtra("point_E", 0.0));
				polyline.setStartHeight(data.getDoubleExtra("point_Z", 0.0));
				startSet = true;
				refreshButtons();
			}
			else if (requestCode == 2)
			{
				String linename = data.getStringExtra("linename");
				// Same fallback for the end point, with its own default name.
				if (linename==null || linename.isEmpty()) linename = "ZD"; 
				polyline.setEndName(linename);
				polyline.setEndNorth(data.getDoubleExtra("point_N", 0.0));
				polyline.setEndEast(data.getDoubleExtra("point_E", 0.0));
				polyline.setEndHeight(data.getDoubleExtra("point_Z", 0.0));
				endSet = true;
				refreshButtons();
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if (R.id.button1 == v.getId())
		{
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle",getString(R.string.title_set_start_point));			
			// ExistFlag tells the point screen whether to prefill its fields with the current
			// start coordinates.
			intent.putExtra("ExistFlag", startSet);
			if (startSet)
			{
				intent.putExtra("LineName", polyline.getStartName());
				intent.putExtra("point_N", polyline.getStartNorth());
				intent.putExtra("point_E", polyline.getStartEast());
				intent.putExtra("point_Z", polyline.getStartHeight());
			}
			// Request code 1 routes the returned point to the start in onActivityResult; button2
			// uses 2 for the end.
			startActivityForResult(intent, 1);
		}
		else if (R.id.button2 == v.getId())
		{
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle",getString(R.string.title_set_ending_point));
			intent.putExtra("ExistFlag", endSet);
			if (endSet)
			{
				intent.putExtra("LineName", polyline.getEndName());
				intent.putExtra("point_N", polyline.getEndNorth());
				intent.putExtra("point_E", polyline.getEndEast());
				intent.putExtra("point_Z", polyline.getEndHeight());
			}
			startActivityForResult(intent, 2);
		}
		else if (R.id.button3 == v.getId())
		{
			finish();
		}
		else if (R.id.button4 == v.getId())
		{
			saveLine();
		}
	}

	private void saveLine()
	{
		String name = getTextViewText(R.id.editText1);
		if (name.isEmpty()){
			showToastById(R.string.toast_input_name, false);
			return;
		}
		
		// A start point is required in every case, since a missing end is derived from it.
		if (!startSet)
		{
			showToastById(R.string.toast_set_start_coordinate, false);
			return;
		}
		
		// Mileage, azimuth and length are always read back from the fields; with both points set,
		// these hold the values that refreshButtons wrote.
		polyline.setMileage(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText2)));
		polyline.setAzimuth(AngleConverter.parse(getTextViewText(R.id.editText3),0));
		polyline.setLength(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText4)));

		// Lengths of 0.0001 or less are rejected, which also keeps a derived end point from
		// landing on the start.
		if (polyline.getLength()<=0.0001)
		{
			showToastById(R.string.toast_line_length_cannot_zero, false);
			return;
		}
		
		if (!endSet)
		{		
			// derive the end point from start point, azimuth and length
			double dRadian = polyline.getAzimuth()*Math.PI/180;
			polyline.setEndNorth(polyline.getStartNorth()+polyline.getLength()*Math.cos(dRadian));
			polyline.setEndEast(polyline.getStartEast()+polyline.getLength()*Math.sin(dRadian));
			polyline.setEndHeight(polyline.getStartHeight());		
		}
		polyline.setName(name);

		Intent intent = new Intent();
		intent.putExtra("PolylineName", polyline.getName());
		intent.putExtra("PolylineAzimuth", polyline.getAzimuth());
		intent.putExtra("PolylineLength", polyline.getLength());
		intent.putExtra("PolylineMileage", polyline.getMileage());
		
		intent.putExtra("PolylineStartName", polyline.getStartName());
		intent.putExtra("PolylineStartNorth", polyline.getStartNorth());
		intent.putExtra("PolylineStartEast", polyline.getStartEast());
		intent.putExtra("PolylineStartHeight", polyline.getStartHeight());

		intent.putExtra("PolylineEndName", polyline.getEndName());
		intent.putExtra("PolylineEndNorth", polyline.getEndNorth());
		intent.putExtra("PolylineEndEast", polyline.getEndEast());
		intent.putExtra("PolylineEndHeight", polyline.getEndHeight());
		
		// The extras mirror the keys that loadArguments reads in edit mode.
		setResult(10,intent);
		finish();
	}

	private void refreshButtons()
	{
		// With both points known, CalculatePolylineItem runs on the line before its azimuth and
		// length are shown, and a blank name defaults to startName_endName.
		if (startSet && endSet)
		{
			StakeoutManager.getInstance().CalculatePolylineItem(polyline);
			setTextViewText(R.id.editText3, AngleConverter.format(polyline.getAzimuth(), 0, 6));
			setTextViewText(R.id.editText4, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(polyline.getLength())));
			
			String strText = getTextViewText(R.id.editText1);
			if (strText.isEmpty())
				setTextViewText(R.id.editText1, Formats.format(Locale.CHINESE, "%s_%s", polyline.getStartName(), polyline.getEndName()));
		}
		
		if (startSet)
		{
			setTextViewText(R.id.button1, Formats.format(Locale.CHINESE,getString(R.string.radiobutton_start_point)+"(%s,%.3f,%.3f)",
						polyline.getStartName(),
						NumberUtils.toDisplayUnit(polyline.getStartNorth()),
						NumberUtils.toDisplayUnit(polyline.getStartEast())));
		}

		if (endSet)
		{
			setTextViewText(R.id.button2, Formats.format(Locale.CHINESE,getString(R.string.radiobutton_end_point)+"(%s,%.3f,%.3f)",
					polyline.getEndName(),
					NumberUtils.toDisplayUnit(polyline.getEndNorth()),
					NumberUtils.toDisplayUnit(polyline.getEndEast())));		
			// Once the end point is set, azimuth and length follow from the two points, so their
			// fields are locked.
			setEnabledById(R.id.editText3, false);
			setEnabledById(R.id.editText4, false);
		}	
	}
}
