/*
 * Edits the map projection parameters of either the project coordinate system or, when started
 * with the UseRtem1021_1027 extra, the RTK converter's projection. onCreate picks the parameter
 * object, populateViews fills the projection-type spinner and the text fields from it, and
 * onItemSelect shows or hides groups of rows to match the chosen type. The GPS icon derives a
 * central meridian from the current longitude. saveProjectParameter parses every field back into
 * that same object, hands it to CoordSystemManager or the converter, and finishes with result code
 * 10. With the EditProjectParameter extra, the device connector's project-checked flag is held
 * true from onCreate until onDestroy, and the project is also saved after a save.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.CoordinateSystemNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the GPS icon and the save and cancel buttons, and as the item
 * listener for the projection-type spinner.
 */
public class ProjectParameterActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {
	
	/**
	 * Parameter object that populateViews reads and saveProjectParameter writes in place. onCreate
	 * must assign it on both branches before populateViews runs, because every field is filled
	 * from it.
	 */
	private CoordinateSystem_ProjectParameter projectPar = null;
	private CRtcm31Convert rtcmConvert = null;// 当rtcmConvert!=null时是编辑RTK坐标系的投影参数
	/**
	 * Set from the EditProjectParameter extra. It controls the flag pairing in onCreate and
	 * onDestroy and the extra CoordSystemManager.save() after a save.
	 */
	boolean editMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coor_sys_common_project);
		
		editMode = getIntent().getBooleanExtra("EditProjectParameter", false);
		// Raised here and lowered in onDestroy, so the flag stays true for the whole life of this
		// edit screen.
		if (editMode) DeviceConnector.getInstance().setProjectChecked(true);
		// RTCM3.1格式下可设置参数强制有效性
		boolean bFromRtem = getIntent().getBooleanExtra("UseRtem1021_1027", false);
		if(bFromRtem)
		{
			// The use-input row is shown only on the RTK path. On the project path its toggle is
			// still read on save but ignored, because rtcmConvert stays null.
			setVisibilityById(R.id.linearLayout_UseInput,View.VISIBLE);
			
			ToggleButton mTogUseInputBtn = (ToggleButton)findViewById(R.id.mTogUseInputBtn);
			mTogUseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setInputEnabled(isChecked);
				}
			});
			
			// The toggle and the enabled state of the fields both start from the converter's
			// use-input flag. setChecked fires the listener only when the state actually changes,
			// so setInputEnabled is also called directly to apply the starting state in every
			// case.
			rtcmConvert = CoordSystemManager.getInstance().getRtkConverter();
			mTogUseInputBtn.setChecked(rtcmConvert.isUseInputProjectPar());
			setInputEnabled(rtcmConvert.isUseInputProjectPar());
			// The converter's own projection object is edited here and later returned through
			// rtcmConvert.setProjectPar.
			projectPar = rtcmConvert.getProjectionPar();
			
		}else 
		{
			rtcmConvert = null;
			// The project path edits the manager's projection object and never shows the use-input
			// row.
			projectPar = CoordSystemManager.getInstance().getProjectPar();
		}
		// Must follow the assignment of projectPar on both branches.
		populateViews();
	
		
	}
	// 是否手动输入投影参数
	private void setInputEnabled(boolean bEnable)
	{
		// Locks or unlocks the type spinner and every parameter field together. The GPS
		// central-meridian icon is hidden while input is off, so the meridian cannot be filled
		// from it.
		setEnabledById(R.id.geo_spinner_project_type,bEnable);
		setEnabledById(R.id.et_ProjectParameter_CentralMeridian,bEnable);
		setEnabledById(R.id.et_ProjectParameter_Tx,bEnable);
		setEnabledById(R.id.et_ProjectParameter_Ty,bEnable);
		setEnabledById(R.id.et_ProjectParameter_TK,bEnable);
		setEnabledById(R.id.et_ProjectParameter_ProjectionHeight,bEnable);
		setEnabledById(R.id.et_ProjectParameter_ReferenceLongitude,bEnable);
		setEnabledById(R.id.et_ProjectParameter_ReferenceLatitude,bEnable);
		setEnabledById(R.id.et_ProjectParameter_Parallel1,bEnable);
		setEnabledById(R.id.et_ProjectParameter_Parallel2,bEnable);
		setEnabledById(R.id.et_ProjectParameter_Azimuth,bEnable);
		setEnabledById(R.id.et_ProjectParameter_GridAngle,bEnable);
		
		setVisibilityById(R.id.CentralMeridian,bEnable?View.VISIBLE:View.GONE);
	}	
	/**
	 * Wires the listeners, builds the projection-type list, and copies every value of projectPar
	 * into its field as display text.
	 */
	private void populateViews() {
		
		ImageView iv = (ImageView)findViewById(R.id.CentralMeridian);
		iv.setOnClickListener(this);
		Button mButtonL = (Button) findViewById(R.id.btn_l);
		mButtonL.setOnClickListener(this);
		Button mButtonR = (Button) findViewById(R.id.btn_r);
		mButtonR.setOnClickListener(this);
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
		spinner.setItemSelectListener(this);
		
		// Candidate types in spinner order. Each is added under its native enum value as the item
		// id, so selectById and getSelectedId work directly with the values of getNType and
		// setNType.
		List<Integer> magicNumberList = new ArrayList<Integer>();
		magicNumberList.add(CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
		magicNumberList.add(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
		
		for(int i=0;i<magicNumberList.size();++i)
		{
			int label = magicNumberList.get(i);
			// Labels that CoordinateSystemNames does not recognise take a built-in string resource
			// below. Recognised labels use their full name instead and are left out when that name
			// is empty.
			if(!CoordinateSystemNames.isValid(label))
			{
				CoordinateSystem_ProjectType projectionType=CoordinateSystem_ProjectType.swigToEnum(label);
				String item="";
				switch(projectionType){
				case ProjectType_GAUSS:
					item = getString(R.string.spinner_item_projection_type_gaussian);
					break;
				case PRJ_UTM:
					item = getString(R.string.spinner_item_projection_type_utm);
					break;
				case PRJ_TRANSVERSE_MERCATOR:
					item = getString(R.string.spinner_item_projection_type_tm);
					break;
				case PRJ_TRANSVERSE_MERCATOR_SOUTH:
					item = getString(R.string.spinner_item_projection_type_tm_south);
					break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
					item = getString(R.string.spinner_item_projection_type_Lambert_1);
					break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
					item = getString(R.string.spinner_item_projection_type_Lambert_2);
					break;
				case PRJ_STERE:
					item = getString(R.string.spinner_item_projection_type_stereo);
					break;
				case PRJ_STEREA:
					item = getString(R.string.spinner_item_projection_type_stereoa);
					break;
				case PRJ_CASSINI:
					item = getString(R.string.spinner_item_projection_type_cassini_soldner);
					break;
				case PRJ_SOMERC:
					item = getString(R.string.spinner_item_projection_type_oblique_mercator);
					break;
				case PRJ_OMERC:
					item = getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
					break;
				case PRJ_KROVAK:
					item = getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
					break;
				// A type with no case here is skipped, so it is never added with an empty label.
				default:
					continue;
				}
				spinner.addItem(item, projectionType.swigValue());
			}
			else
			{
				String item = CoordinateSystemNames.getFullName(label);
				if (!item.isEmpty())
				{
					spinner.addItem(item, label);
				}
			}
		}
		// The stored numeric type is looked up among the ids added above.
		spinner.selectById(projectPar.getNType());
		
		// The central meridian fills both the central-meridian field and the reference-longitude
		// field, because saveProjectParameter reads the meridian from one or the other depending
		// on the type.
		String strCentralMeridian = AngleConverter.format(projectPar.getDCentralMeridian(),0,6);
		setTextViewText(R.id.et_ProjectParameter_CentralMeridian,strCentralMeridian);
		setTextViewText(R.id.et_ProjectParameter_ReferenceLongitude,strCentralMeridian);
		// Tx, Ty and the projection height go through the display-unit conversion and show 4
		// decimals. TK is shown unconverted with 8 decimals. saveProjectParameter reverses each
		// one with the matching parse call.
		setTextViewText(R.id.et_ProjectParameter_Tx,Formats.format(Locale.CHINESE, "%.4f", NumberUtils.toDisplayUnit(projectPar.getDTx())));
		setTextViewText(R.id.et_ProjectParameter_Ty,Formats.format(Locale.CHINESE, "%.4f", NumberUtils.toDisplayUnit(projectPar.getDTy())));
		setTextViewText(R.id.et_ProjectParameter_TK,Formats.format(Locale.CHINESE, "%.8f", projectPar.getDTK()));
		setTextViewText(R.id.et_ProjectParameter_ProjectionHeight,Formats.format(Locale.CHINESE, "%.4f", NumberUtils.toDisplayUnit(projectPar.getDProjectionHeight())));
		// Every angle field is formatted with AngleConverter.format(value, 0, 6) and read back
		// with AngleConverter.parse(text, 0).
		setTextViewText(R.id.et_ProjectParameter_ReferenceLatitude,AngleConverter.format(projectPar.getDReferenceLatitude(),0,6));
		setTextViewText(R.id.et_ProjectParameter_Parallel1,AngleConverter.format(projectPar.getDParallel1(),0,6));
		setTextViewText(R.id.et_ProjectParameter_Parallel2,AngleConverter.format(projectPar.getDParallel2(),0,6));
		setTextViewText(R.id.et_ProjectParameter_Azimuth,AngleConverter.format(projectPar.getDAzimuth(),0,6));
		setTextViewText(R.id.et_ProjectParameter_GridAngle,AngleConverter.format(projectPar.getDGridAngle(),0,6));
		
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. The GPS icon fills the meridian, the left button saves and
		// closes, and the right button closes without saving.
		int id = view.getId();
		if (id == R.id.CentralMeridian) {
			fillCentralMeridianFromGps();
		} else if (id == R.id.btn_l) {
			saveProjectParameter();
		} else if (id == R.id.btn_r) {
			finish();
		}
	}

	@Override
	public void onDestroy(){
        // Lowers the flag raised in onCreate before the base class tears the screen down.
        if (editMode) DeviceConnector.getInstance().setProjectChecked(false);
        super.onDestroy();
    }
	
	private void fillCentralMeridianFromGps() {
		GnssLocationInfo info = GnssLocationInfo.getInstance();
		// Needs a fresh fix whose longitude has an absolute value above 1e-8. A zero longitude is
		// treated as no data and only shows the error toast.
		if (info.isFresh() && Math.abs(info.getLongitude()) > 1e-8) {
			GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
			double meridian;
			// UTM取6度带的中央子午线，其他投影取3度带的中央子午线
			if (spinner.getSelectedId() == CoordinateSystem_ProjectType.PRJ_UTM.swigValue()) {
				// Truncation toward zero finds the 6-wide zone edge, and adding or subtracting
				// half a zone moves to its centre on the same side. For example, 116.4 gives (19 +
				// 0.5) * 6 = 117, and -74.0 gives (-12 - 0.5) * 6 = -75.
				if (info.getLongitude() < 0) {
					meridian = ((int) (info.getLongitude() / 6) - 0.5) * 6;
				} else {
					meridian = ((int) (info.getLongitude() / 6) + 0.5) * 6;
				}
			} else {
				// Shifting by 1.5 before truncating rounds to the nearest multiple of 3. For
				// example, 116.4 gives (int) 39.3 * 3 = 117, and -74.0 gives (int) -25.17 * 3 =
				// -75.
				if (info.getLongitude() < 0) {
					meridian = (int) ((info.getLongitude() - 1.5) / 3) * 3;
				} else {
					meridian = (int) ((info.getLongitude() + 1.5) / 3) * 3;
				}
			}
			// Only the central-meridian field changes here. The reference-longitude field keeps
			// its text, and that field is the one saved for Lambert 2SP, SOMERC and OMERC.
			setTextViewText(R.id.et_ProjectParameter_CentralMeridian, AngleConverter.format(meridian, 0, 6));
		} else
		{
			showToastByIdWithFlags(R.string.toast_data_error, false, false);
		}
	}
	
	private void saveProjectParameter()
	{
		
		// cp is the same reference as projectPar, so each setter below changes that object before
		// it is handed on.
		CoordinateSystem_ProjectParameter cp = projectPar;
		GeoDropDownSpinner spinner1 = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
		// The type is written first because both the meridian source and the south flag below test
		// cp.getNType().
		cp.setNType(spinner1.getSelectedId());
		
		String projectionPar = getTextViewText(R.id.et_ProjectParameter_CentralMeridian);
		
		// For these three types the central meridian is taken from the reference longitude field
		// instead.
		if (CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() == cp.getNType() ||
				CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() == cp.getNType() ||
				CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue() == cp.getNType() ){
			projectionPar = getTextViewText(R.id.et_ProjectParameter_ReferenceLongitude);
			
		} 
		double centralMeridian = AngleConverter.parse(projectionPar, 0);
		cp.setDCentralMeridian(centralMeridian);
		// The offsets and the height are converted back from display units. TK is parsed as a
		// plain number, matching how populateViews formatted it.
		cp.setDTx(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_ProjectParameter_Tx)));
		cp.setDTy(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_ProjectParameter_Ty)));
		cp.setDTK(NumberUtils.parseDouble(getTextViewText(R.id.et_ProjectParameter_TK)));
		cp.setDProjectionHeight(NumberUtils.parseDisplayValue(getTextViewText(R.id.et_ProjectParameter_ProjectionHeight)));
		cp.setDReferenceLatitude(AngleConverter.parse(getTextViewText(R.id.et_ProjectParameter_ReferenceLatitude), 0));
		cp.setDParallel1(AngleConverter.parse(getTextViewText(R.id.et_ProjectParameter_Parallel1), 0));
		cp.setDParallel2(AngleConverter.parse(getTextViewText(R.id.et_ProjectParameter_Parallel2), 0));
		cp.setDAzimuth(AngleConverter.parse(getTextViewText(R.id.et_ProjectParameter_Azimuth), 0));
		cp.setDGridAngle(AngleConverter.parse(getTextViewText(R.id.et_ProjectParameter_GridAngle), 0));
		// The south flag comes from the type, not from any field. It is true only for transverse
		// Mercator south and Krovak, and it is reset to false on every save of any other type.
		boolean bSouth = false;
		if (CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue()==cp.getNType()||CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue()==cp.getNType())
		{
			bSouth = true;
		}
		cp.setBSouth(bSouth);
		
		// Read on both paths but used only when editing the RTK converter.
		boolean bUseInput=isToggleButtonChecked(R.id.mTogUseInputBtn);
		
		// The project path hands the object to the manager. The RTK path passes it to the
		// converter together with the use-input flag, then writes the manager's parameters to the
		// config.
		if(rtcmConvert== null)
		{
			CoordSystemManager.getInstance().setProjectPar(cp);
		}
		else
		{
			rtcmConvert.setProjectPar(bUseInput,cp);
			CoordSystemManager.getInstance().saveParametersToConfig();
		}
		
		//编辑状态下保存
		if (editMode) CoordSystemManager.getInstance().save();

		
		Intent i = new Intent();
		// Returns result code 10 with an empty intent. Cancelling through btn_r finishes without
		// calling setResult, so the caller sees the default result.
		setResult(10, i);
		finish();
	}

	@Override
	public void onItemSelect(View view, String valueText, int itemId) {
		CoordinateSystem_ProjectType label=CoordinateSystem_ProjectType.swigToEnum(itemId);
		switch (label) {
		// Lambert 2SP, SOMERC and OMERC are the only types that hide Value1 and show Value1_2.
		// These are the same three types for which saveProjectParameter takes the meridian from
		// the reference-longitude field.
		case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
	        setVisibilityById(R.id.linearLayout_Value1, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value8, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);
			break;
		case PRJ_SOMERC:
	        setVisibilityById(R.id.linearLayout_Value1, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);
			break;
		case PRJ_OMERC:
	        setVisibilityById(R.id.linearLayout_Value1, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.VISIBLE);  
	        setVisibilityById(R.id.linearLayout_Value10, View.VISIBLE);    
			break;
		// Krovak shows Value1 together with Value9 and hides Value1_2.
		case PRJ_KROVAK:
	        setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);
			break;
		// These five types share one layout: Value1 to Value4 and Value6 are shown.
		case PRJ_TRANSVERSE_MERCATOR:
		case PRJ_TRANSVERSE_MERCATOR_SOUTH:
		case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
		case PRJ_STERE:
		case PRJ_STEREA:
			setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);	
			break;
		case PRJ_CASSINI:
			setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);	
			break;
		// UTM shows only Value1 to Value3 and hides everything from Value4 onward, including
		// Value6.
		case PRJ_UTM:
	        setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value5, View.GONE);
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value6, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);	
			break;
		// Reached by the Gauss type and by any id without a case. It shows Value1 to Value6 and
		// hides the rest.
		default:
	        setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value5, View.VISIBLE);	
	        
	        setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
	        setVisibilityById(R.id.linearLayout_Value7, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value8, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value9, View.GONE);
	        setVisibilityById(R.id.linearLayout_Value10, View.GONE);			
			break;
		}	
	}
	
}
