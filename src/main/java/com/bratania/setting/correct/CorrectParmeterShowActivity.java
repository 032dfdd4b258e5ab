/*
 * Shows and edits the dx, dy and dh correction held by the BaseChangeConfig singleton. On creation
 * the stored values are converted to display units and shown with three decimals. OK parses the
 * three fields back, with blank fields becoming zero, stores a fresh CorrectParameter and closes.
 * Clear only empties the fields without touching the stored values, and back closes without
 * saving.
 */
package com.bratania.setting.correct;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.v4.R;

import java.util.Locale;

/**
 * 用于输入接收机偏差值的类
 */
public class CorrectParmeterShowActivity extends GeoBaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//加载界面资源
		/**
		 * 布局资源包括：
		 * 1,输入X 2、输入Y 3,输入Z 4,确定 5，取消 6，清除
		 *
		 */
		setContentView(R.layout.cezhan_correctparm);
		
		((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_clear)).setOnClickListener(this);
		//显示当前的X,Y,Z改正值
		CorrectParameter correct = BaseChangeConfig.getInstance().getCorrection();
		
        // Each stored value passes through NumberUtils.toDisplayUnit before formatting, and the OK
        // path reverses this with parseDisplayValue, so the user always edits in display units.
        setTextViewText(R.id.editText_jiaozhun_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correct.dx)));
		
		setTextViewText(R.id.editText_jiaozhun_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correct.dy)));
		
		// The Z field is filled from dh, and on saving it is written back to dh.
		setTextViewText(R.id.editText_jiaozhun_z, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(correct.dh)));
	}

	public void onClick(View v) 
	{
		//确定添加差分改正数，然后退出activity
		if(R.id.button_OK == v.getId())
		{
			// A new object replaces the stored correction as a whole, so all three components are
			// written on every save.
			CorrectParameter correct = new CorrectParameter();
			
			//x
			if(getTextViewText(R.id.editText_jiaozhun_x).equals("")){
				// An empty field means zero correction rather than a parse attempt.
				// Whitespace-only text is not equal to "" and is still handed to
				// parseDisplayValue.
				correct.dx = 0.0;
			}else{
				correct.dx = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_jiaozhun_x));
			}
			
			//y
			if(getTextViewText(R.id.editText_jiaozhun_y).equals("")){
				correct.dy = 0.0;
			}else{
				correct.dy = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_jiaozhun_y));
			}
			
			//z
			if(getTextViewText(R.id.editText_jiaozhun_z).equals("")){
				correct.dh = 0.0;
			}else{
				correct.dh = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_jiaozhun_z));
			}
			
			// This is the only place the correction is stored; clear and back leave the
			// configuration as it was.
			BaseChangeConfig.getInstance().setCorrection(correct);
			//退出界面
			finish();
		}
		else if(R.id.button_clear == v.getId())
		{
			//清除输入框中的X,Y,Z
			setTextViewText(R.id.editText_jiaozhun_x, "");
			setTextViewText(R.id.editText_jiaozhun_y, "");
			setTextViewText(R.id.editText_jiaozhun_z, "");
		}
		else if(R.id.button_back == v.getId())
		{
			//退出界面
			finish();
		}
	}
}
