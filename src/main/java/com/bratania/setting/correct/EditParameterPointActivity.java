/*
 * Form for adding or editing one control point in the CoordinateConvertManager control library. A
 * point holds known plane x, y, z, source B, L, H, a name, and two flags for plane and height use.
 * The caller passes EditMode and Position; in edit mode the form is prefilled from the library
 * entry at that index. Fields can be filled from the point library (request 1 for plane
 * coordinates, 2 for B/L/H) or from a GNSS record screen (also request 2). Saving needs all seven
 * text fields, writes by index or appends, then returns result code 10.
 */
package com.bratania.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.ControlPointData;
import com.bratania.cube.CoordinateConvertManager;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.Locale;

/**
 * 该类继承GeoBaseActivity主要是输入参数点点而使用
 */
public class EditParameterPointActivity  extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * True when an existing library entry is overwritten rather than a new one appended; taken
	 * from the "EditMode" extra.
	 */
	private boolean editMode = false;
	/**
	 * Library index of the edited entry. It is only used when editMode is true; the add path
	 * leaves it at -1.
	 */
	private int position = -1;
	
	private EditText editTextX;
	private EditText editTextY;
	private EditText editTextZ;
	private EditText editTextB;
	private EditText editTextL;
	private EditText editTextH;
	private EditText editTextPointName;
	
	private ToggleButton toggleUsePlane; 
	private ToggleButton toggleUseHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//加载界面资源
		setContentView(R.layout.coor_sys_point_new);
		
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		
		bindViews();
        
		
		if(editMode == true)
		{
			ControlPointData point = new ControlPointData();
			// Fills point in place from the library entry at position, which must be a valid index
			// there.
			CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetAt(position, point);
			
			editTextPointName.setText(point.getStrKnownName());
			editTextX.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnownx())));
			editTextY.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnowny())));
			editTextZ.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnownh())));
			 
			// Saving parses these texts with AngleConverter.parse using the same first argument 0,
			// so a prefilled angle goes back through the matching parser.
			editTextB.setText(AngleConverter.format(point.getDSourceB(), 0, 6));
			editTextL.setText(AngleConverter.format(point.getDSourceL(), 0, 6));
			editTextH.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDSourceH())));
            
			toggleUsePlane.setChecked(point.getBUsePlane());
            toggleUseHeight.setChecked(point.getBUseHeight());
		} 
		
		
	}
	
	private void bindViews()
	{
		// The views are cast to EditText_new but kept as plain EditText. If the layout declares
		// these ids as another view type, the cast throws.
		editTextX = (EditText_new)findViewById(R.id.editText_x);
        editTextY = (EditText_new)findViewById(R.id.editText_y);
        editTextZ = (EditText_new)findViewById(R.id.editText_z);
        editTextB = (EditText_new)findViewById(R.id.editText_B);
        editTextL = (EditText_new)findViewById(R.id.editText_L);
        editTextH = (EditText_new)findViewById(R.id.editText_H);
        editTextPointName = (EditText_new)findViewById(R.id.editText_pointname);
        
        // mTogBtn1 drives the plane-use flag and mTogBtn2 the height-use flag of the saved point.
        toggleUsePlane = (ToggleButton)findViewById(R.id.mTogBtn1);
        toggleUseHeight = (ToggleButton)findViewById(R.id.mTogBtn2);
        
        ((Button)findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_r)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_knownPoint)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_currentPoint)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_currentGPS)).setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// A cancelled screen may return no intent; it is ignored and the form stays as it was.
		if(data == null)
		{
			return;
		}
		// Only result code 10 carries a picked point. The request code decides which half of the
		// form it fills.
		if(resultCode == 10)
		{
			if(requestCode == 1)
			{
				// Request 1, from the known-point button, maps N, E and Z to the x, y and z fields
				// and also sets the name. Missing extras default to 0.0.
				String point_name = data.getStringExtra("point_name");
				double point_N = data.getDoubleExtra("point_N", 0.0);
				double point_E = data.getDoubleExtra("point_E", 0.0);
				double point_Z = data.getDoubleExtra("point_Z", 0.0);
				editTextX.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point_N)));
				editTextY.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point_E)));
				editTextZ.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point_Z)));
				
				editTextPointName.setText(point_name);

			}	
			else if(requestCode == 2)
			{	
				// Request 2 comes from the current-point button or from the GNSS record screen.
				// Both fill B, L and H, and the name is left untouched.
				double point_B = data.getDoubleExtra("point_B", 0.0);
				double point_L = data.getDoubleExtra("point_L", 0.0);
				double point_H = data.getDoubleExtra("point_H", 0.0);
				
				editTextB.setText(AngleConverter.format(point_B, 0, 6));
				editTextL.setText(AngleConverter.format(point_L, 0, 6));
				editTextH.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point_H)));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		
		if(R.id.button_knownPoint == v.getId())
		{
			Intent intent = new Intent();
            Bundle bundle  = new Bundle();
            // Both point-library buttons send the same flag; only the request code, 1 or 2, tells
            // the result apart.
            bundle.putInt("PointLibraryFlag", 1);  //打开点库界面，请求已知点
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, 1);
		}
		else if(R.id.button_currentPoint == v.getId())
		{
			Intent intent = new Intent();
            Bundle bundle  = new Bundle();
            bundle.putInt("PointLibraryFlag", 1);  //打开点库界面，请求经纬度坐标
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, 2);
		}
		else if(R.id.btn_l == v.getId())
		{
			saveCoordinatePoint();
		}
		else if(R.id.btn_r == v.getId())
		{
			finish();
		}
		else if(R.id.button_currentGPS == v.getId())
		{
			// The record screen opens only while the location info reports a fresh fix; otherwise
			// a centered toast is shown and nothing starts.
			if(GnssLocationInfo.getInstance().isFresh())
			{
				// Installs a new LandformRecord as the global PointRecorder, replacing any earlier
				// one, and resumes it before the record screen opens.
				PointRecorder.setInstance(new LandformRecord());
				PointRecorder.getInstance().onResume();

				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(this, RecordPointActivity.class);
				// Request code 2 routes the returned position into the B/L/H branch of
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
			else
			{
				showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
			}
		}
	}

	void saveCoordinatePoint()
	{
			
		// All seven text fields must be non-empty, while the toggles are not checked. Text of
		// spaces counts as non-empty and goes on to the parsers.
		if( (!editTextB.getText().toString().equals("") &&
				 !editTextL.getText().toString().equals("") &&
				 !editTextH.getText().toString().equals("") &&
				 !editTextX.getText().toString().equals("") && 
				 !editTextY.getText().toString().equals("") &&  
				 !editTextZ.getText().toString().equals("") &&
				 !editTextPointName.getText().toString().equals("")))
		{
			ControlPointData point = new ControlPointData();
			String name = editTextPointName.getText().toString();

			point.setStrKnownName(name);
			// The one entered name is used as both the known and the source name.
			point.setStrSourceName(name);
			
			point.setDSourceB(AngleConverter.parse(editTextB.getText().toString(), 0));
			point.setDSourceL(AngleConverter.parse(editTextL.getText().toString(), 0));
			point.setDSourceH(NumberUtils.parseDisplayValue(editTextH.getText().toString()));

			point.setDKnownx(NumberUtils.parseDisplayValue(editTextX.getText().toString()));
			point.setDKnowny(NumberUtils.parseDisplayValue(editTextY.getText().toString()));
			point.setDKnownh(NumberUtils.parseDisplayValue(editTextZ.getText().toString()));

			point.setBUsePlane(toggleUsePlane.isChecked());
            point.setBUseHeight(toggleUseHeight.isChecked());
    	
			// Edit mode overwrites the entry at position; add mode appends to the end of the
			// library.
			if(editMode == true)
			{
				CoordinateConvertManager.getInstance().ControlCoordinateLibrary_SetAt(position, point);
			}
			else
			{
				CoordinateConvertManager.getInstance().ControlCoordinateLibrary_Add(point);
			}
			
			// Result code 10 tells the caller to reload its point list; the intent carries no
			// data.
			setResult(10, new Intent());
			finish();
		}
		else
		{
			showToastByIdWithFlags(R.string.toast_set_coordinate_point, false, false);
		}
	}
}
