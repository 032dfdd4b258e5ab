/*
 * Lets the user define an extra stake on the current road, either by mileage with offset and angle
 * or by a known coordinate, and hands the point back to the calling activity with result code 12.
 * The point travels in the point_name, point_N, point_E and point_Z extras. In mileage mode,
 * onConfirm checks the range and may ask whether a double mileage means the front or back chain;
 * calculatePeg then builds pegRecord, showPegConfirm asks for approval, and savePeg optionally
 * inserts the point into the library before finishing. In coordinate mode, the fields are filled
 * by hand or through onActivityResult, and StakeCalculate turns them into a mileage and offset for
 * confirmation. The fields mileage, offset, useBackMileage and pegRecord carry state across these
 * dialog callbacks.
 */
package com.bratania.survey.road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.MileageType;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadWayAddPegActivity extends GeoBaseActivity implements View.OnClickListener, SelectTemplateDialog.OnSingleTemplateSelectListener {
		
    /**
     * Taken from RoadStakeoutActivity.getInstance() in onCreate and used for the start and end
     * mileage; the other calls reach that instance directly.
     */
    protected RoadDataManager roadSection = null;//道路数据对象,其是存储道路数据信息的结构体
    
    private LayoutInflater inflater = null;//过度布局对象
    private LinearLayout pegContainer = null;
    private LinearLayout lichengView;//tab概念	加桩中放桩的tab
    private LinearLayout coordView;//tab概念	加桩中坐标的tab
    private RadioButton lichengRadio;
    private RadioButton coordRadio;
    
    /**
     * Set in onConfirm and read later by calculatePeg, which may run only after the front/back
     * dialog returns.
     */
    private double mileage;//里程	路中线此点的里程
    private EditText angleEdit; // 角度,是加桩时用户存入的角度
    private double offset;//偏距	设置的偏距
    
    /**
     * Null until the first calculatePeg; showPegConfirm and savePeg read it.
     */
    PointRecord pegRecord = null;
    
    /**
     * Chooses the back chain at a double mileage; it is set before every calculatePeg call.
     */
    private boolean useBackMileage = false;
    
    private EditText_new nameEdit; //名称
    private EditText_new northEdit;
    private EditText_new eastEdit;
    private EditText_new heightEdit;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.stakeout_peg_setting);
    	
    	setVisibilityById(R.id.LinearLayout_Add_To_Library, View.GONE);
    	
    	roadSection = RoadStakeoutActivity.getInstance();
    	// The range label shows the road's start and end mileage in display units, formatted by
    	// the configured mileage type.
    	double startMileage = NumberUtils.toDisplayUnit(roadSection.GetStartMileage());
    	double endMileage = NumberUtils.toDisplayUnit(roadSection.getEndMileage());
    	
    	MileageType mileageType = SystemConfig.getInstance().getMileageType();
    	final String strRange = Formats.format(getString(R.string.prompt_now_stakeout_peg_range2), 
    			mileageType.formatMileage(startMileage), mileageType.formatMileage(endMileage));
    	setTextViewText(R.id.textView_LiChengfanwei, strRange);
    	
    	inflater = LayoutInflater.from(this);
    	//“放桩”tab
    	lichengView = (LinearLayout)inflater.inflate(R.layout.stakeout_peg_set_licheng,null).findViewById(R.id.LichengToCoord);
    	//“坐标”tab
    	coordView = (LinearLayout)inflater.inflate(R.layout.stakeout_peg_coord_set,null).findViewById(R.id.CoordToLicheng);
    	angleEdit = (EditText)lichengView.findViewById(R.id.editText_PianJiao);//偏角
    	// Pre-filled with 90, so a peg can be computed without typing an angle.
    	angleEdit.setText("90");
    	
        Button button_Cannel = (Button) findViewById(R.id.button_Cannel);
        button_Cannel.setOnClickListener(this);
        Button button_OK = (Button) findViewById(R.id.button_OK);
        button_OK.setOnClickListener(this);
        
        RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup1);   
        group.setOnCheckedChangeListener(checkedListener);
     
        // button1 picks from the point library and button2 records a GNSS point; both come back
        // through onActivityResult with request code 1.
        Button button1 = (Button) coordView.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        Button button2 = (Button) coordView.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        
        nameEdit = (EditText_new) coordView.findViewById(R.id.editText1);
        northEdit = (EditText_new) coordView.findViewById(R.id.editText2);
        eastEdit = (EditText_new) coordView.findViewById(R.id.editText3);
        heightEdit = (EditText_new) coordView.findViewById(R.id.editText4);
        
        pegContainer = (LinearLayout)findViewById(R.id.Stakeout_Peg); 
        lichengRadio = (RadioButton)findViewById(R.id.radio0);
        coordRadio = (RadioButton)findViewById(R.id.radio1);
        lichengRadio.setChecked(true);
        
        // The container is filled explicitly, so the mileage tab shows even if setChecked above
        // fires no change callback.
        pegContainer.removeAllViews();//清除所有子对象
        pegContainer.addView(lichengView);//加入放桩tab
	}
    
    //里程或者坐标选项发生变化时
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener()   
    {   
        @Override   
        public void onCheckedChanged(RadioGroup group, int checkId)   
        {   
            // The range label is shown only for mileage input, since it applies only there.
            if(checkId == R.id.radio0)   //里程
            {  
                pegContainer.removeAllViews();   
                pegContainer.addView(lichengView);   
                
                setVisibilityById(R.id.textView_LiChengfanwei, View.VISIBLE);
            }   
            else if(checkId == R.id.radio1)   //坐标
            {  
                pegContainer.removeAllViews();   
                pegContainer.addView(coordView);     
                
                setVisibilityById(R.id.textView_LiChengfanwei, View.GONE);
            }  
        }  
    };
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Returns when the launched activity gives no data, for example when it is left with back.
    	if (null == data)
    	{
    		return;
    	}
        
        // Only result code 10 fills the coordinate fields; any other result code is ignored.
        if(resultCode == 10)
        {
        	switch (requestCode)
	        {
	            case 1:
	            	nameEdit.setText(data.getStringExtra("point_name"));
	            	
	            	// Missing extras default to 0.0. Values are converted to display units and
	            	// shown with three decimals.
	            	double northValue = NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0));
	                final String strNorth = Formats.format(Locale.CHINESE, "%.3f",northValue);
	                northEdit.setText(strNorth);
	                
	                double eastValue = NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0));
	                final String strEast = Formats.format(Locale.CHINESE, "%.3f",eastValue);
	                eastEdit.setText(strEast);
	                
	                double heightValue = NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0));
	                final String strHeight = Formats.format(Locale.CHINESE, "%.3f",heightValue);
	                heightEdit.setText(strHeight);
	                
	    	        break;
	    	    default: 
	    	    	break;
	        }
	    }
    }

	@Override
	public void onClick(View v) 
	{
		if (R.id.button_OK == v.getId()){
			onConfirm();
		}
		else if (R.id.button_Cannel == v.getId()){
			finish();
		}
		else if (R.id.button1 == v.getId()){
			
			Intent data = new Intent();
	        Bundle bundle = new Bundle();

	        bundle.putInt("PointLibraryFlag", 1);
	        data.putExtras(bundle);
	        		
	        data.setClass(this, PointLibraryActivity.class);
	        // Request code 1 routes the picked point to case 1 in onActivityResult.
	        startActivityForResult(data, 1);
			
		}
		else if (R.id.button2 == v.getId()){
			
			// Without a fresh GNSS fix, only a toast is shown and nothing is launched.
			if(!GnssLocationInfo.getInstance().isFresh()) {
				showToastWithGravity(R.string.toast_check_connection, Gravity.CENTER, false);
				return;
			}
			
			// A new LandformRecord is installed and resumed as the current recorder before
			// RecordPointActivity starts.
			PointRecorder.setInstance(new LandformRecord());
			PointRecorder.getInstance().onResume();
			
            Intent intent = new Intent();
            intent.putExtra("GetGpsPoint", true);
            intent.setClass(this, RecordPointActivity.class);
            //启动对应的应用程序
            startActivityForResult(intent, 1);
		}
	}
    
	//“确定”按键的响应  放桩和坐标计算的区别
	private void onConfirm()
	{
		if(lichengRadio.isChecked()) {
    		//里程
    		EditText editview = (EditText)lichengView.findViewById(R.id.editText_LiCheng);
			final String mile = editview.getText().toString();
			mileage = NumberUtils.parseDouble(mile);
    		// The check allows a tolerance of 1e-6. With an end mileage of 1500, an input of
    		// 1500.0000005 passes and 1500.00001 is rejected.
    		if(roadSection.GetStartMileage() - mileage > 0.000001
		    		|| mileage - roadSection.getEndMileage() > 0.000001)
    		{
    			showToastWithGravity(R.string.toast_not_within_range_please_try_again, Gravity.CENTER, false);
    			return;
    		}
    		// At a double mileage the calculation waits for the user's choice. onTemplateSelected
    		// then maps index 0 (front, added first) and index 1 (back) to useBackMileage.
    		boolean bDouble = RoadStakeoutActivity.getInstance().isDoubleMileage(mileage);//是否是双公里桩
			if (bDouble) {
				final ArrayList<String> templates = new ArrayList<String>();
				templates.add(getString(R.string.string_stake_mileage_front));
				templates.add(getString(R.string.string_stake_mileage_back));
				
				final String message = AppHelper.getResString(R.string.title_stake_mileage_is_double);
				
				final SelectTemplateDialog dialog = SelectTemplateDialog.newInstance(message, templates, 2);//组织对话框
				dialog.setOnTemplateSelectListener(this);
				dialog.show(getSupportFragmentManager(), "Dialog");
			}
			else {
				// Reset here so that a back choice from an earlier confirm does not carry over.
				useBackMileage = false;
				
				calculatePeg();
			}
		}
		else if(coordRadio.isChecked()) {
			//坐标
			String northStr = northEdit.getText().toString();
			String eastStr = eastEdit.getText().toString();     
			String heightStr = heightEdit.getText().toString();     
	        final double north = NumberUtils.parseDouble(northStr);
	        final double east = NumberUtils.parseDouble(eastStr);
	        final double height = NumberUtils.parseDouble(heightStr);
	        final tagStakeResult result = new tagStakeResult();
	        // Only SUCCEED continues to the dialog; any other error type shows the
	        // calculation-error toast.
	        if (eStakeErrorType.SUCCEED == RoadStakeoutActivity.getInstance().StakeCalculate(north, east, height, result))
	        {
	        	// The front or back label is appended only when the result mileage is a double
	        	// mileage, chosen by getAfterMileage; otherwise the suffix is empty.
	        	final String duliStr = RoadStakeoutActivity.getInstance().isDoubleMileage(result.getMileage())
        			? Formats.format("(%s)",(result.getAfterMileage() ? AppHelper.getResString(R.string.string_stake_mileage_back)
							:AppHelper.getResString(R.string.string_stake_mileage_front))) : "";
	        	final double mileage = NumberUtils.toDisplayUnit(result.getMileage());	        	
	            final double offset = NumberUtils.toDisplayUnit(result.getOffset());	            

                final String message = getString(R.string.string_prompt_peg_mileage) + duliStr
                	+ Formats.format(Locale.CHINESE,"%.3f",mileage) + ","
		    		+ getString(R.string.string_prompt_peg_offset) + Formats.format(Locale.CHINESE,"%.3f",offset)
		    		+ ".";
                
                new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                .setMessage(message).setPositiveButton(R.string.button_stakeout, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						Intent data = new Intent();
						// The name is the raw result mileage with two decimals, while the message
						// shows display units with three. The typed coordinates are returned
						// unchanged.
						final String name = Formats.format(Locale.ENGLISH,"%.2f",result.getMileage());
						data.putExtra("point_name", name);
						data.putExtra("point_N", north);
						data.putExtra("point_E", east);
						data.putExtra("point_Z", height);
						setResult(12,data);
						finish(); 
			         }
                	
			}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .show();
	        }
	        else
	        {
	        	showToastById(R.string.string_calculation_error,false);
	        }
		}
	}	
	
	//根据里程和架设点到里程的距离计算放桩信息
	private void calculatePeg()
	{
		// The offset is read when the peg is calculated, so an edit made before the front/back
		// choice is still picked up.
		EditText editview = (EditText)lichengView.findViewById(R.id.editText_PianJu);//偏距
		final String offsets = editview.getText().toString();//偏距
		offset = NumberUtils.parseDouble(offsets);
		
		tagStakeNode tagstakenode = new tagStakeNode();
		// Fills tagstakenode from the mileage, the offset, the angle field and the chosen chain.
		RoadStakeoutActivity.getInstance().GetNodeformMileage(mileage, offset, 
				NumberUtils.parseDouble(angleEdit.getText().toString()), useBackMileage, tagstakenode);//根据里程和架设点到里程的距离计算放桩信息
		
		// The height from calculateDesignHeight replaces whatever height GetNodeformMileage put into the
		// node. roadsecHeight is only a buffer for the callee.
		double[] roadsecHeight = new double[2];
		tagstakenode.setHeight(RoadStakeoutActivity.getInstance().calculateDesignHeight(mileage, 0.0, offset, roadsecHeight));
		
		pegRecord = new PointRecord();
		pegRecord.coordinateType = 0;
		pegRecord.pointType = 4;
		pegRecord.deleteFlag = false;
		// The name is the node mileage with three decimals. The code joins the offset and azimuth,
		// so offset 2.5 and azimuth 45.0 give "2.500_45.0".
		pegRecord.name = Formats.format(Locale.CHINESE,"%.3f", tagstakenode.getMileage());
		pegRecord.code = Formats.format(Locale.CHINESE,"%.3f_%.1f", offset, tagstakenode.getAzimuth());
		pegRecord.codeMode = -1;
		// North goes to Dx, east to Dy and height to Dh, the same mapping savePeg uses for
		// point_N, point_E and point_Z.
		pegRecord.xyhPosition.setDx(tagstakenode.getNorth());
		pegRecord.xyhPosition.setDy(tagstakenode.getEast());
		pegRecord.xyhPosition.setDh(tagstakenode.getHeight());
		
		showPegConfirm();
	}
	
	private void showPegConfirm()
	{
		// Only north and east are shown, in display units; the height does not appear.
		String message = Formats.format(Locale.CHINESE, getString(R.string.dialog_message_prompt_peg), 
				NumberUtils.toDisplayUnit(pegRecord.xyhPosition.getDx()), 
				NumberUtils.toDisplayUnit(pegRecord.xyhPosition.getDy()));
		
		new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
        .setMessage(message).setPositiveButton(R.string.button_stakeout, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	// The toggle is read when stakeout is pressed, not when the dialog is built.
		        	final boolean isSaveToLibrary = isToggleButtonChecked(R.id.mTogBtn);
		        	savePeg(isSaveToLibrary);
		         }
        	
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .show();
	}
	
	private void savePeg(boolean isSaveToLibrary)
	{
		if (isSaveToLibrary)
		{
			// In library mode, BLH is derived from the grid coordinates before the record is
			// inserted.
			final SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
	    	
			KeyValueStore coordExtra = new KeyValueStore();
			pegRecord.blhPosition = CoordSystemManager.getInstance().xyhToBlh(pegRecord.xyhPosition.getDx(), 
					pegRecord.xyhPosition.getDy(), pegRecord.xyhPosition.getDh(), coordExtra);
			
			// A null result from buildInsertSql shows a failure toast and returns, so the activity
			// stays open without setting a result.
			if (null == PointTable.buildInsertSql(db, pegRecord))
			{
				showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
				return;
			}
		}
	    	
		// The extras carry the stored coordinates as they are, not converted to display units.
		Intent data = new Intent();
		data.putExtra("point_name", pegRecord.getName());
		data.putExtra("point_N", pegRecord.xyhPosition.getDx());
		data.putExtra("point_E", pegRecord.xyhPosition.getDy());
		data.putExtra("point_Z", pegRecord.xyhPosition.getDh());
		setResult(12,data);
		
		finish();
	}

	@Override
	public void onTemplateSelected(int dialogId, int selectedIndex,
			ArrayList<String> arrayTemplates) {
		// Index 0 means front and index 1 means back. Any other index does nothing, leaving
		// pegRecord as it was, and dialogId is ignored.
		switch (selectedIndex)
        {
            case 0: {
            	useBackMileage = false;
            	
            	//根据里程和架设点到里程的距离计算放桩信息
            	calculatePeg();
            	break;
            }
            case 1: {
            	useBackMileage = true;
                calculatePeg();
            	break;
            }
            default: {
            	break;
            }
        }
	}

}
