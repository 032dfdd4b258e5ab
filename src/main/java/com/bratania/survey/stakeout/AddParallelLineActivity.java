/*
 * Collects the spacing and the number of parallel lines to place on the right and left, prefilled
 * with 10, 5 and 5, and returns them to the caller under result code 20. Back and cancel both
 * close the screen without setting a result.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;

public class AddParallelLineActivity extends GeoBaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_add_parallel_line);
	    
	
		setTextViewText(R.id.editText_Interval, "10");
		setTextViewText(R.id.editText_Right, "5");
		setTextViewText(R.id.editText_Left, "5");

		setOnClickListenerById(R.id.button_OK, this);
		setOnClickListenerById(R.id.button_Cancel, this);
		setOnClickListenerById(R.id.btn_back, this);
	}
	
	@Override
	public void onClick(View v) 
	{
		if (R.id.btn_back == v.getId())
		{
			finish();
		}
		else if (R.id.button_Cancel == v.getId())
	    {
	    	  finish();
	    }
	    else if (R.id.button_OK == v.getId())
	    {
	    	double setInterval = NumberUtils.parseDouble(getTextViewText(R.id.editText_Interval));
	    	// An interval below 0.0001, such as 0 or a negative value, returns without any message
	    	// and keeps the screen open.
	    	if (setInterval<0.0001) return;
			
			Intent intent = new Intent();
			intent.putExtra("LineInterval", setInterval);
			intent.putExtra("LineRightNum", NumberUtils.parseInt(getTextViewText(R.id.editText_Right)));
			intent.putExtra("LineLeftNum", NumberUtils.parseInt(getTextViewText(R.id.editText_Left)));
	    	setResult(20,intent);
	    	finish();		
	    }			
	}
}
