/*
 * Menu screen for the correction workflow. It opens the base-station correction screen, the
 * known-point correction screen or the correction value editor, or it closes. Each screen is
 * started with an empty bundle and no result is awaited. The base-station button is disabled when
 * the shared location info reports no data source.
 */
package com.bratania.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;

/**
 * 差分Activity
 */
public class CorrectParameterCalculateActivity extends GeoBaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//加载界面资源
		/**
		 * 布局资源包括：
		 * 1，基准站按钮 ，2，已知点按钮，3，输出参数，4，返回按钮
		 */
		setContentView(R.layout.jiaozun_cezhan);
		
		//将差分控件与类连接起来
		((Button) findViewById(R.id.button_jiaozun_jizhan)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_markpoint)).setOnClickListener(this);
		((Button) findViewById(R.id.button_show_parm)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_close1)).setOnClickListener(this);
		
		//没有数据源时禁用基准站按钮
		if(GnssLocationInfo.getInstance().getDataSource() == null)
		{
			// The check runs only once, at creation. If a data source appears later while this
			// screen stays open, the button stays disabled.
			setEnabledById(R.id.button_jiaozun_jizhan, false);
		}
	}
	
	public void onClick(View v) 
	{
		if(R.id.button_jiaozun_jizhan == v.getId())
		{
			// The bundle is empty and carries no arguments to the target screen; the same holds
			// for the other two buttons.
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			intent.setClass(this, CorrectForBasePointActivity.class);
			startActivity(intent);
		}
		else if(R.id.button_jiaozhun_markpoint == v.getId())
		{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			intent.setClass(this, CorrectForMarkPointActivity.class);
			startActivity(intent);
		}
		else if(R.id.button_show_parm == v.getId())
		{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			intent.setClass(this, CorrectParmeterShowActivity.class);
			startActivity(intent);
		}
		else if(R.id.button_jiaozhun_close1 == v.getId())
		{
			finish();
		}
	}
}
