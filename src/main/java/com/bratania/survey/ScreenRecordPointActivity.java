/*
 * Shows a point picked on screen and offers to save it or stake it out. onCreate reads name,
 * north, east, height and code from the launching intent into a FeatureInfo and lists them as
 * title and value rows. Save opens ScreenPointSaveActivity with those values and leaves this
 * screen open. Stakeout returns them to the caller with result code 12 and closes. The height row
 * shows a fixed "0.000", and both outgoing intents carry 0.0 as the height.
 */
package com.bratania.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ScreenPointSaveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenRecordPointActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Filled once in setupDetails and read by savePoint and stakeoutPoint, so both actions use the
	 * values received at creation.
	 */
	private FeatureInfo pointData = new FeatureInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_record);
		setupDetails();
	}
	
	private void setupDetails() {
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.button_Stakeout);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_save);
		btn.setOnClickListener(this);
		
		ListView detailsList = (ListView) findViewById(R.id.ListView_Message);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	    
		Intent intent = getIntent();

		// Each row is a map whose "Title" and "Content" keys match the adapter's from-array below.
		Map<String, Object> item = new HashMap<String, Object>();
        item.put("Title", getString(R.string.project_file_export_define_name));
        pointData.name = intent.getStringExtra("mStrName");
        item.put("Content", pointData.name);
        list.add(item);
        
		item = new HashMap<String, Object>();
        item.put("Title", getString(R.string.project_file_export_define_north));
        // The incoming X extra becomes north and the Y extra becomes east. A missing extra gives
        // 0.
        pointData.position.north = intent.getDoubleExtra("mPointX", 0);
        item.put("Content", "" + NumberUtils.toDisplayUnit(pointData.position.north));
        list.add(item);		

		item = new HashMap<String, Object>();
        item.put("Title", getString(R.string.project_file_export_define_east));
        pointData.position.east = intent.getDoubleExtra("mPointY", 0);
        item.put("Content", "" + NumberUtils.toDisplayUnit(pointData.position.east));
        list.add(item);		

		item = new HashMap<String, Object>();
        item.put("Title", getString(R.string.project_file_export_define_height));
        // The height is stored in pointData, but the row below shows the literal "0.000".
        pointData.position.height = intent.getDoubleExtra("mPointH", 0);
        item.put("Content", "0.000");
        list.add(item);		

		item = new HashMap<String, Object>();
        item.put("Title", getString(R.string.project_file_export_define_code));
        pointData.code = intent.getStringExtra("mStrCode");
        item.put("Content", pointData.code);
        list.add(item);		
        	    
	    
	    // Maps "Title" to the left text view and "Content" to the right one in each row layout.
	    SimpleAdapter adapter = new SimpleAdapter(this, list,
	    		R.layout.datalink_state_item,
	            new String[] {"Title", "Content"},
	            new int[] {R.id.l_text, R.id.r_text});
	    
	    detailsList.setAdapter(adapter);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	   	case R.id.btn_back:
	   		finish();
			break;
	   	case R.id.button_Stakeout:
	   		stakeoutPoint();
			break;
	   	case R.id.button_save:
	   		savePoint();
			break;

		default:
			break;
		}
	}
	

	private void savePoint() {
		// Explicit intent to the save screen. This activity does not finish, so back returns here.
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.name);
		intent.putExtra("point_N", pointData.position.north);
		intent.putExtra("point_E", pointData.position.east);
		// Height is sent as 0.0, not the stored pointData.position.height.
		intent.putExtra("point_Z", 0.0);
		intent.putExtra("point_code", pointData.code);
		intent.setClass(this, ScreenPointSaveActivity.class);//切换Activity
        startActivity(intent);
	}
	
	
	private void stakeoutPoint() {
		// The point goes back to the caller through setResult with code 12, and finish ends this
		// screen.
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.name);
		intent.putExtra("point_N", pointData.position.north);
		intent.putExtra("point_E", pointData.position.east);
		intent.putExtra("point_Z", 0.0);
		// result code for staking out the point
		setResult(12, intent);
		finish();
	}
}
