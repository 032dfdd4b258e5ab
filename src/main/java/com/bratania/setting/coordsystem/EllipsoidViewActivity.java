/*
 * Shows the RTK converter's destination ellipsoid read-only: its name, its axis through
 * toDisplayUnit and its flattening value as stored. The back button closes the screen.
 */
package com.bratania.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;

public class EllipsoidViewActivity extends GeoBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ellipsoid_view);
		initViews();
	}

	private void initViews() {
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);

		// Always reads the converter's destination ellipsoid; there is no plain-mode source here.
		CoordinateSystem_EllipsoidParameter ellParam = CoordSystemManager
				.getInstance().getRtkConverter()
				.getDestinationEllipsoid();

		setTextViewText(R.id.et_EllipsoidParameter_DistName,
				ellParam.getStrName());
		// The axis is shown through toDisplayUnit, as in the editor. Flattening is shown raw.
		setTextViewText(R.id.et_EllipsoidParameter_Axis,
				String.valueOf(NumberUtils.toDisplayUnit(ellParam.getDa())));
		setTextViewText(R.id.et_EllipsoidParameter_ReciprocalofFlatRate,
				String.valueOf(ellParam.getDf()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button is wired to this listener.
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
