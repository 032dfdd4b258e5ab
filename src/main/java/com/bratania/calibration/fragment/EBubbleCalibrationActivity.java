/*
 * Shows an electronic level bubble driven by pose events and lets the user run a level calibration
 * on the device. Opening the screen asks the device to log GEPOSE at 5 Hz, and destroying it asks
 * for 1 Hz, so the faster rate lasts only while this screen exists. Each pose event moves the
 * bubble and writes the azimuth and incline as text. The relabelled confirm button sends the
 * level-calibration command, plays the notification sound and closes the screen; the other button
 * only closes it.
 */
package com.bratania.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.PoseEvents;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电子气泡
 */
public class EBubbleCalibrationActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

    private TextView horizonText, verticalText;

    private ElectronBubbleView bubbleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_bubble);
        initViews3();
    }

    private void initViews3() {
        DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");
        horizonText = (TextView) findViewById(R.id.tv_h);
        verticalText = (TextView) findViewById(R.id.tv_v);
        bubbleView = (ElectronBubbleView) findViewById(R.id.iv_target);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // The button with id btn_cancel gets the confirm label and is the one that starts
        // calibration.
        btn_cancel.setText(R.string.activity_server_ip_manage_dialog_add_confirm);
        btn_cancel.setOnClickListener(this);
        Button btn_Cannel = (Button) findViewById(R.id.button_Cannel);
        btn_Cannel.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.PoseEvent event) {
        if (event == null) {
            return;
        }
        // The incline sets how far the bubble sits from the centre, and the azimuth sets its
        // direction.
        bubbleView.setAngles(event.getPose().getDInclineAngle(),
                event.getPose().getDAzimuthAngle()
        );
        // verticalText shows the azimuth and horizonText the incline, both formatted with
        // FORMAT_ANGLE_DU_DECIMAL_DMS and 6 as the last argument.
        verticalText.setText(AngleConverter.format(event.getPose().getDAzimuthAngle(),
                AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS, 6));
        horizonText.setText(AngleConverter.format(event.getPose().getDInclineAngle(),
                AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS, 6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://气泡校准
                // The sound plays as soon as the command is sent; nothing here waits for a reply
                // from the device.
                DeviceConnector.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
                playAlarm();
                finish();
                break;
            case R.id.button_Cannel:
                finish();
                break;
        }
    }


    /**
     * 气泡校准成功提示音
     */
    private void playAlarm() {
        // Any failure in getting or playing the default notification sound is printed and
        // swallowed, so finish() still runs afterwards.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            if (r != null) {
                r.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops the logging rate back to 1 Hz after the base teardown.
        DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");

    }
}
