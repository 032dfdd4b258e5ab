/*
 * Shows the parameters of one ProjectionEntry from the launching intent as label/value rows.
 * populateInfo fills two parallel lists in matching order. It adds some rows only for certain
 * projection types or when the seven-parameter transformation is in use. InfoAdapter draws row i
 * as labels[i] beside values[i], so every conditional label must be added under exactly the same
 * condition as its value.
 */
package com.bratania.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoordModelDetailActivity extends GeoBaseActivity implements View.OnClickListener {
	
	/**
	 * Paired by index with values. The label at index i names the value at index i.
	 */
	private ArrayList<String> labels = new ArrayList<String>();
	
	private ArrayList<String> values = new ArrayList<String>();
	
	private ProjectionEntry item;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coord_model_detail);
		
		populateInfo();
		findViewById(R.id.btn_back).setOnClickListener(this);
	}
	
	private void populateInfo() {
		// A null item returns early, which leaves both lists empty and sets no adapter on the list
		// view.
		item = (ProjectionEntry)getIntent().getExtras().getSerializable("item");
		if (item == null) {
			return;
		}
		
		int projectType = item.projectTypeId;
		
		// Always gives four decimals and at least one integer digit: 500000 becomes "500000.0000"
		// and 0.5 becomes "0.5000".
		DecimalFormat fm = new DecimalFormat("###0.0000");
		
		labels.add(getString(R.string.title_country));
		labels.add(getString(R.string.title_bridge_line_describe));
		
		values.add(item.group);
		values.add(item.projectionName);
		
		labels.add(getString(R.string.EllipsoidParameter_CE_Name));
		labels.add(getString(R.string.EllipsoidParameter_Axis));
		labels.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
		
		values.add(item.ellipsoidName);
		values.add("" + item.semiMajorAxis);
		values.add("" + item.flattening);
		
		labels.add(getString(R.string.ProjectParameter_Type));
		labels.add(getString(R.string.ProjectParameter_CentralMeridian));
		labels.add(getString(R.string.ProjectParameter_Tx));
		labels.add(getString(R.string.ProjectParameter_Ty));
		// The scale factor row is left out for two-parallel Lambert, OMERC and SOMERC. The same
		// test is repeated for the value below so the lists stay aligned.
		if (projectType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() &&
		    projectType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() &&
		    projectType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
			labels.add(getString(R.string.ProjectParameter_TK));
		}
		labels.add(getString(R.string.ProjectParameter_ReferenceLatitude));
		
		// When '~' sits at index 6, only the text after it is shown; "ABCDEF~Name" displays as
		// "Name". Otherwise the full string is shown.
		if (item.projectionType.indexOf('~') == 6) {
			values.add(item.projectionType.substring(7));
		} else {
			values.add(item.projectionType);
		}
		values.add(AngleConverter.format(item.centralMeridian, 0, 4));
		values.add("" + fm.format(item.translationX));
		values.add("" + fm.format(item.translationY));
		if (projectType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() &&
		    projectType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() &&
		    projectType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
			values.add("" + item.scaleFactor);
		}
		values.add(AngleConverter.format(item.referenceLatitude, 0, 4));
		
		// Type-specific extra rows: OMERC and SOMERC get azimuth and grid angle, Krovak gets
		// azimuth only, and two-parallel Lambert gets both standard parallels. Other types add
		// nothing here.
		if (projectType == CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() ||
		    projectType == CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
			labels.add(getString(R.string.ProjectParameter_Azimuth));
			labels.add(getString(R.string.ProjectParameter_GridAngle));
			
			values.add(AngleConverter.format(item.azimuth, 0, 4));
			values.add(AngleConverter.format(item.gridAngle, 0, 4));
		} else if (projectType == CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue()) {
			labels.add(getString(R.string.ProjectParameter_Azimuth));
			
			values.add(AngleConverter.format(item.azimuth, 0, 4));
		} else if (projectType == CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue()) {
			labels.add(getString(R.string.ProjectParameter_Parallel1));
			labels.add(getString(R.string.ProjectParameter_Parallel2));
			
			values.add(AngleConverter.format(item.parallel1, 0, 4));
			values.add(AngleConverter.format(item.parallel2, 0, 4));
		}
		
		// Seven datum-shift rows are added only when the entry uses the seven-parameter
		// transformation, with labels and values in the same order.
		if (item.useSevenParameter) {
			labels.add(getString(R.string.SevenParameter_DX));
			labels.add(getString(R.string.SevenParameter_DY));
			labels.add(getString(R.string.SevenParameter_DZ));
			labels.add(getString(R.string.SevenParameter_RX));
			labels.add(getString(R.string.SevenParameter_RY));
			labels.add(getString(R.string.SevenParameter_RZ));
			labels.add(getString(R.string.SevenParameter_K));
			
			values.add("" + item.dX);
			values.add("" + item.dY);
			values.add("" + item.dZ);
			values.add("" + item.rotationX);
			values.add("" + item.rotationY);
			values.add("" + item.rotationZ);
			values.add("" + item.scalePpm);
		}
		
		// Sets the header row's column captions above the list.
		View titleLayout = findViewById(R.id.title);
		((TextView)titleLayout.findViewById(R.id.l_text)).setText(getString(R.string.string_title));
		((TextView)titleLayout.findViewById(R.id.r_text)).setText(getString(R.string.string_value));
		
		((ListView)findViewById(R.id.listview_info)).setAdapter(new InfoAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back: finish(); break;
		}
	}

	private class InfoAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// The count comes from values. Because both lists are filled in step, it matches
			// labels.
			return values.size();
		}
	
		@Override
		public Object getItem(int position) {
			return values.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
	
			// Rows are inflated only when no recycled view is given. A ViewHolder stored in the
			// view's tag saves repeating findViewById for reused rows.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.doublelistitem, null, false);
	
				vh = new ViewHolder();
	
				vh.labelView = (TextView) convertView.findViewById(R.id.l_text);
				vh.valueView = (TextView) convertView.findViewById(R.id.r_text);
	
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
	
			vh.labelView.setText(labels.get(position));
			vh.valueView.setText(values.get(position));
	
			return convertView;
		}
	
		class ViewHolder {
			TextView labelView;
			TextView valueView;
		}
	}
}
