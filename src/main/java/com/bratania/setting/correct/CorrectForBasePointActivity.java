/*
 * Lets the user calibrate a base station against a known local grid point. The known grid
 * coordinates (x, y, h) come from typed values or from a point picked in the point library; the
 * geodetic position (latitude, longitude, altitude) comes from the current reference-station data
 * source, with altitude reduced by the antenna pole height. Pressing OK parses all six fields into
 * basePoint and gpsPoint and stores them as the original point. It then projects both positions
 * with the GPS longitude as meridian and keeps their difference in correction. A result dialog or
 * an error dialog decides whether that correction is saved, or whether the coordinate system's
 * correction parameter is recomputed instead.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.NumberUtils;
import com.bratania.base.AngleConverter;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.RefStationInfo;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.CoordSystemManager;
import com.bratania.setting.coordsystem.CorrectParameterActivity;
import com.bratania.survey.record.PointRecord;

import java.util.ArrayList;
import java.util.Locale;

public class CorrectForBasePointActivity extends GeoBaseActivity implements  View.OnClickListener
{
	//接收从控件返回的数据，
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick can return no intent, so nothing is read then.
		if(data == null){
			return;
		}
		
		// Request code 1 is the point-library pick started in onClick; result code 10 is the only
		// result taken as a picked point.
		if(resultCode == 10 && requestCode == 1) {
			pointName = data.getStringExtra("point_name");
			// The library returns N, E and Z in internal units; they are converted to display
			// units and shown with three decimals, matching what applyCorrection later parses
			// back.
			xEdit.setText(Formats.format(Locale.CHINESE,"%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
	  	    yEdit.setText(Formats.format(Locale.CHINESE,"%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
	  	    zEdit.setText(Formats.format(Locale.CHINESE,"%.3f",NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
	  	    // Only a picked point renames basePoint; typed coordinates keep the name loaded from
	  	    // the stored original point.
	  	    basePoint.name = pointName;
	  	    
		}
	}
	@Override
	public void onClick(View view) {
		// PointLibraryFlag 1 is passed to the library, and the result arrives in onActivityResult
		// under request code 1.
		if(R.id.button_knownPoint == view.getId()) {  //点库中选码
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}else if(R.id.button_baseAntenna == view.getId()) {
			// A new dialog is built on each press, so its fields reload the antenna settings
			// currently held by GpsConfigManager.
			antennaDialog = buildAntennaDialog().create();
			antennaDialog.show();
		}else if(R.id.button_jiaozhun_OK == view.getId()) {
			applyCorrection();
		}else if(R.id.button_jiaozhun_close == view.getId()) {
			finish();
		}else if(R.id.button_getGPS == view.getId()){
			// Only opens the GPS status screen; these fields are not refreshed on return, because
			// they are filled once in onCreate.
			Intent intent = new Intent();
			intent.putExtra("SelectPage", 2);
			intent.setClass(this, GpsStateActivity.class);
			startActivity(intent);
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaozhun_base);
		bindViews();
		
		// basePoint starts as the stored original point, so a previous calibration's grid
		// coordinates reappear in the fields.
		basePoint = BaseChangeConfig.getInstance().getOriginalPoint();
		
		// With no data source, gpsPoint keeps its freshly constructed values and the geodetic
		// fields stay empty.
		RefStationInfo rsta = GnssLocationInfo.getInstance().getDataSource();
		if (rsta != null) {
			gpsPoint.name = rsta.getId();
			gpsPoint.blhPosition.setDLatitude(rsta.getLatitude());
			gpsPoint.blhPosition.setDLongitude(rsta.getLongitude());
			// Stored altitude is reduced by the pole height, e.g. a reported 52.400 with a 1.800
			// pole height gives 50.600.
			gpsPoint.blhPosition.setDAltitude(rsta.getAltitude() - GpsConfigManager.getInstance().getAntenna().calcPoleHeight() );
		}
		
		//给Edittext赋值
		if(basePoint.xyhPosition.getDx() != 0)
			xEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(basePoint.xyhPosition.getDx())));
	  	// Like the other five fields, this one is filled only for a non-zero value, so an exact
	  	// zero leaves it empty and applyCorrection will then refuse to run.
	  	if(basePoint.xyhPosition.getDy() != 0)
			yEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(basePoint.xyhPosition.getDy())));
	  	if(basePoint.xyhPosition.getDh() != 0)
			zEdit.setText(String.valueOf(NumberUtils.toDisplayUnit(basePoint.xyhPosition.getDh())));
	  	if(gpsPoint.blhPosition.getDLatitude() != 0)
			latEdit.setText(AngleConverter.format(gpsPoint.blhPosition.getDLatitude(), 0, 6));
	  	if(gpsPoint.blhPosition.getDLongitude() != 0)
			lonEdit.setText(AngleConverter.format(gpsPoint.blhPosition.getDLongitude(), 0, 6));
	  	if(gpsPoint.blhPosition.getDAltitude() != 0)
			altEdit.setText(Formats.format(Locale.CHINESE,"%.3f",NumberUtils.toDisplayUnit(gpsPoint.blhPosition.getDAltitude())));
		
	}
	
	private void bindViews()
	{
		xEdit = (EditText_new)findViewById(R.id.editText_correct_x);
		yEdit = (EditText_new)findViewById(R.id.editText_correct_y);
		zEdit = (EditText_new)findViewById(R.id.editText_correct_z);
		latEdit = (EditText_new)findViewById(R.id.editText_correct_B);
		lonEdit = (EditText_new)findViewById(R.id.editText_correct_L);
		altEdit = (EditText_new)findViewById(R.id.editText_correct_H);
		
		ImageButton pointLibButton = (ImageButton)findViewById(R.id.button_knownPoint);
		pointLibButton.setOnClickListener(this);
		
		Button antennaSetButton = (Button)findViewById(R.id.button_baseAntenna);
		antennaSetButton.setOnClickListener(this);
		
		Button applyButton = (Button)findViewById(R.id.button_jiaozhun_OK);
		applyButton.setOnClickListener(this);
		
		Button exitButton = (Button)findViewById(R.id.button_jiaozhun_close);
		exitButton.setOnClickListener(this);
		
		Button gpsButton = (Button) findViewById(R.id.button_getGPS);
		gpsButton.setOnClickListener(this);
		
	}
	/**
	 * Builds the antenna dialog around antennaParams, a working copy reloaded here from
	 * GpsConfigManager. The spinner and the height field both recompute the displayed pole height
	 * live, and only the OK button writes the copy back.
	 */
	private AlertDialog.Builder buildAntennaDialog()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View vDlg = factory.inflate(R.layout.antennaheight, null);
		antennaHeightEdit = (EditText_new) vDlg.findViewById(R.id.edittext1);
		antennaSpinner = (Spinner) vDlg.findViewById(R.id.spinner1);
		antennaOffsetEdit = (EditText_new) vDlg.findViewById(R.id.edittext2);

		MeasureHeightCalc antenna = GpsConfigManager.getInstance().getAntenna();
		if (antenna != null) {
			antennaParams.setMeasureType(antenna.getMeasureType());
			antennaParams.setAntennaHeight(antenna.getAntennaHeight());
		}

		// antennaCodes maps a spinner position to its measure-type code, and getIndex gives the
		// position of the current type, so both lists must stay in the same order.
		antennaCodes = antennaParams.getTypes();
		String[] typeNames = antennaParams.getTypeNames();
		int select = antennaParams.getIndex();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CorrectForBasePointActivity.this, android.R.layout.simple_spinner_dropdown_item, typeNames) {
		};
		antennaSpinner.setAdapter(adapter);
		antennaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The spinner position is turned into a measure type through antennaCodes, and the
				// pole-height field is refreshed for that type.
				int type = antennaCodes.get(i);
				antennaParams.setMeasureType(MeasureType.fromValue(type));
				double antennaOffset = NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight());
				antennaOffsetEdit.setText(Formats.format(Locale.CHINESE, "%.3f", antennaOffset));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// Choosing the saved type also triggers onItemSelected, which fills the pole-height field
		// again with the same value.
		antennaSpinner.setSelection(select);

		antennaHeightEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(antennaParams.getAntennaHeight())));
		antennaOffsetEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight())));
		antennaHeightEdit.addTextChangedListener(new TextWatcher() {

			//编辑框的内容发生改变之前的回调方法
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is parsed from display units, and the pole height is recomputed from
				// the new antenna height and the current measure type.
				double antennaHeight = NumberUtils.parseDisplayValue(antennaHeightEdit.getText().toString());
				antennaParams.setAntennaHeight(antennaHeight);

				double antennaOffset = NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight());
				antennaOffsetEdit.setText(Formats.format(Locale.CHINESE, "%.3f", antennaOffset));
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_antenna_param)
				.setView(vDlg)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The edited settings become the global antenna, and the base altitude is
						// recomputed from the raw station altitude minus the new pole height,
						// replacing any value typed into the altitude field.
						GpsConfigManager.getInstance().setAntenna(antennaParams);
						RefStationInfo rsta = GnssLocationInfo.getInstance().getDataSource();
						if(rsta!=null){
							gpsPoint.blhPosition.setDAltitude(rsta.getAltitude() - antennaParams.calcPoleHeight());
							altEdit.setText(Formats.format(Locale.CHINESE,"%.3f",NumberUtils.toDisplayUnit(gpsPoint.blhPosition.getDAltitude())));
						}

						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		return builder;
	}
	/**
	 * Reads the six fields back into basePoint and gpsPoint, stores them as the original point and
	 * computes the plane offset between the two positions. The user then sees either the result
	 * dialog or the error dialog.
	 */
	private void applyCorrection() {
	  	// Any empty field stops here with a toast; the text is not otherwise checked before
	  	// parsing.
	  	if(xEdit.getText().toString().equals("") || yEdit.getText().toString().equals("") || zEdit.getText().toString().equals("") ||
		   latEdit.getText().toString().equals("") || lonEdit.getText().toString().equals("") || altEdit.getText().toString().equals("")	) {
			showToastById(R.string.toast_point_set_error, false);
			return;
		}
	  	else
	  	{
	  		basePoint.xyhPosition.setDx(NumberUtils.parseDisplayValue(xEdit.getText().toString()));
	  		basePoint.xyhPosition.setDy(NumberUtils.parseDisplayValue(yEdit.getText().toString()));
	  		basePoint.xyhPosition.setDh(NumberUtils.parseDisplayValue(zEdit.getText().toString()));
	  		gpsPoint.blhPosition.setDLatitude(AngleConverter.parse(latEdit.getText().toString(), 0));
	  		gpsPoint.blhPosition.setDLongitude(AngleConverter.parse(lonEdit.getText().toString(), 0));
	  		gpsPoint.blhPosition.setDAltitude(NumberUtils.parseDisplayValue(altEdit.getText().toString()));
	  		
	  		KeyValueStore outputResult = new KeyValueStore();
	  		// The known grid point is converted to geodetic coordinates, so that both points can
	  		// be projected in the same way below.
	  		BLHCoord gpspositionBlh = CoordSystemManager.getInstance().xyhToBlh(basePoint.xyhPosition.getDx(), basePoint.xyhPosition.getDy(), basePoint.xyhPosition.getDh(),outputResult);
	  		
	  		double ldctl =  gpsPoint.blhPosition.getDLongitude();
	  		// Both points are projected using the GPS longitude as meridian, so the difference is
	  		// taken in a projection centred on the station.
	  		xyhCoord xyhcoord1 = CoordSystemManager.getInstance().blhToXyhAtMeridian(gpspositionBlh, ldctl);
	  		xyhCoord xyhcoord2 = CoordSystemManager.getInstance().blhToXyhAtMeridian(gpsPoint.blhPosition, ldctl);
	  		
	  		// setOriginalPoint must succeed before any correction is computed; otherwise only the
	  		// failure toast appears.
	  		if (BaseChangeConfig.getInstance().setOriginalPoint(basePoint, gpsPoint))
	  		{
	  			correction.dLatitude = correction.dLongitude = correction.dAltitude = 0.0;
	  			// Example: if the known point projects to x 3000.120 and the station to x
	  			// 3000.000, dx is 0.120.
	  			correction.dx = xyhcoord1.getDx() - xyhcoord2.getDx();
	  			correction.dy = xyhcoord1.getDy() - xyhcoord2.getDy();
	  			// A near-zero offset on all three axes (each under 0.000001) only raises a toast.
	  			// The flow still goes on to the geodetic check, where a difference above 1 in
	  			// latitude or longitude, or above 1000 in altitude, shows the error dialog.
	  			correction.dh = xyhcoord1.getDh() - xyhcoord2.getDh();
	  			
	  			//非中央子午线处合理性检查
	  			if(Math.abs(correction.dx) < 0.000001 && Math.abs(correction.dy) < 0.000001 &&  Math.abs(correction.dh) < 0.000001)
	  					showToastById(R.string.toast_knownpoint_setting_error, false);
	  			//合理性检查B L H
	  			if(Math.abs(gpspositionBlh.getDLatitude() - gpsPoint.blhPosition.getDLatitude()) > 1 || Math.abs(gpspositionBlh.getDLongitude() - gpsPoint.blhPosition.getDLongitude()) > 1 || Math.abs(gpspositionBlh.getDAltitude() - gpsPoint.blhPosition.getDAltitude()) > 1000)
	  					showErrorDialog();
	  			else
	  				showResultDialog();
	  		}
	  		else
	  		{
	  			showToastById(R.string.toast_calculation_local_offset_failed, false);
	  		}
	  	}
	}
	//显示dx,dy,dz到新的Deliog
	private void showResultDialog()
	{
		// Shows dx, dy and dh in display units. OK stores correction in BaseChangeConfig and
		// closes the screen; Cancel keeps the screen open.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.button_result);
		String lable_dx = getString(R.string.dialog_message_adjustment_value_dx)+Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(correction.dx))+"\r\n";
		String lable_dy = getString(R.string.dialog_message_adjustment_value_dy)+Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(correction.dy))+"\r\n";
		String lable_dz = getString(R.string.dialog_message_adjustment_value_dz)+Formats.format(Locale.CHINESE, "%.3f",NumberUtils.toDisplayUnit(correction.dh))+"\r\n";
		dlg.setMessage(lable_dx + lable_dy + lable_dz);
		dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	//保存
	        	BaseChangeConfig.getInstance().setCorrection(correction);
	        	dialog.dismiss();
	        	finish();
	        }
	      });
	    dlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	// Cancel zeroes dx, dy and dh on the object returned by getCorrection without
	        	// calling setCorrection, and leaves this screen's own correction unchanged.
	        	CorrectParameter correct = BaseChangeConfig.getInstance().getCorrection();
	        	correct.dx = 0.0;
	        	correct.dy = 0.0;
	        	correct.dh = 0.0;
	        	dialog.dismiss();
	        }
	      });
	    dlg.create().show();
		
	}
	private void showErrorDialog()
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.button_result);

		// Shown when the known point and the station lie too far apart. OK replaces the correction
		// with a recomputed coordinate-system correction parameter, while Cancel stores the
		// computed correction anyway.
		dlg.setMessage(R.string.dialog_message_base_correct_result_error);
		dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	//清除外部七参数
	        	saveCorrectParameter();
	        	// After saveCorrectParameter has moved the offset into the coordinate system, the
	        	// stored base correction is reset to all zeros.
	        	correction.dLatitude = 0; correction.dLongitude = 0; correction.dAltitude = 0;
	        	correction.dx = 0; correction.dy = 0; correction.dh = 0;
	        	BaseChangeConfig.getInstance().setCorrection(correction);
	        	finish();
	        }
	      });
	    dlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	BaseChangeConfig.getInstance().setCorrection(correction);
	        	
	        	dialog.dismiss();
	        	finish();
	        }
	      });
	    dlg.create().show();

	}
	/**
	 * Recomputes the coordinate system's correction parameter as the grid difference between the
	 * known point and the station position. The station is converted with the parameter switched
	 * off, so any old shift does not enter the new one.
	 */
	private void saveCorrectParameter()
	{
		//将七参数设为无效
		CoordinateSystem_CorrectParameter corrPar = CoordSystemManager.getInstance().getCorrectPar();
		corrPar.setBUse(false);
		CoordSystemManager.getInstance().setCorrectPar(corrPar);
		// The converter is rebuilt so that blhToXyh below runs without the old correction.
		CoordSystemManager.getInstance().updateConverter();
		
		//参考站点实际平面坐标。
		KeyValueStore outputResult = new KeyValueStore();
		xyhCoord xyCoord1 = CoordSystemManager.getInstance().blhToXyh(gpsPoint.blhPosition.getDLatitude(), gpsPoint.blhPosition.getDLongitude(), gpsPoint.blhPosition.getDAltitude(), outputResult);
		
		corrPar.setBUse(true);
		// Example: known x 3000.120 against a computed 3000.000 gives a shift dx of 0.120, applied
		// once the parameter is switched back on.
		corrPar.setDdx(basePoint.xyhPosition.getDx() - xyCoord1.getDx());
		corrPar.setDdy(basePoint.xyhPosition.getDy() - xyCoord1.getDy());
		corrPar.setDdh(basePoint.xyhPosition.getDh() - xyCoord1.getDh());
		CoordSystemManager.getInstance().setCorrectPar(corrPar);
		// The parameter is saved before the parameter screen opens, so that screen shows the new
		// values.
		CoordSystemManager.getInstance().save();
		
		//然后再转入参数显示界面
		Intent intent = new Intent();
		intent.setClass(this, CorrectParameterActivity.class);
		startActivity(intent);
	}

	private String pointName;
	/**
	 * Known grid point; its xyh fields are overwritten from the text fields on each apply.
	 */
	private PointRecord basePoint = new PointRecord();
	/**
	 * Station position; only blhPosition and name are set on this screen.
	 */
	private PointRecord gpsPoint = new PointRecord();
	/**
	 * Working correction: its geodetic parts are always zeroed here, and only dx, dy and dh carry
	 * the computed offset.
	 */
	CorrectParameter correction = new CorrectParameter();

	private AlertDialog antennaDialog;
	EditText_new antennaHeightEdit;
	Spinner antennaSpinner;
	EditText_new antennaOffsetEdit;
	/**
	 * Working copy of the antenna settings, edited by the dialog and given to GpsConfigManager
	 * only on OK.
	 */
	AntennaConfig antennaParams = new AntennaConfig();
	protected ArrayList<Integer> antennaCodes = new ArrayList<Integer>();

	private EditText_new xEdit, yEdit, zEdit, latEdit, lonEdit, altEdit; 
}
