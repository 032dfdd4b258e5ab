/*
 * Shows the same bubble display as the calibration screen, but uses it to trigger point collection
 * once the incline is small. Each pose event updates the bubble and the text. When the incline is
 * at most 0.3, the screen asks PointRecorder to add a record; on success it reports the collection
 * and closes. Both buttons instead report a pause to PointRecorder and close.
 */
package com.bratania.calibration.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.event.PoseEvents;
import com.bratania.survey.record.PointRecorder;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ElectronBubbleActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

	private TextView horizonText,verticalText;
	
	private ElectronBubbleView bubbleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_bubble);
		initViews4();
	}

	private void initViews4() {
		horizonText = (TextView) findViewById(R.id.tv_h);
		verticalText = (TextView) findViewById(R.id.tv_v);
		bubbleView = (ElectronBubbleView) findViewById(R.id.iv_target);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_Cannel = (Button) findViewById(R.id.button_Cannel);
		btn_Cannel.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoseEvents.PoseEvent event) {
		if (event == null) {
			return;
		}
		bubbleView.setAngles(event.getPose().getDInclineAngle(),
				event.getPose().getDAzimuthAngle()
		);
		verticalText.setText(AngleConverter.format(event.getPose().getDAzimuthAngle(),
				AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS, 6));
		horizonText.setText(AngleConverter.format(event.getPose().getDInclineAngle(),
				AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS, 6));
		// 气泡居中时执行采集操作
		if (event.getPose().getDInclineAngle()<=0.3) {
			boolean ret = PointRecorder.getInstance().addRecord(this);
			if (ret){
				// 采集正常,关闭气泡页面
				PointRecorder.getInstance().onCollected();
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_cancel://关闭气泡
			// Both button ids fall through to the same pause-and-close handling.
			case R.id.button_Cannel:
				PointRecorder.getInstance().onPause();
				finish();
				break;
		}
	}
}
