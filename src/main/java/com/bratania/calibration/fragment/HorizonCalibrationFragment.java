/*
 * Provides the level-calibration page of the pager. It inflates a layout with a bubble view and
 * two angle labels, and shows each pose that the host activity routes to it. Its button sends the
 * level-calibration command to the device and plays the notification sound. updatePose can be
 * called before the view exists, so it does nothing until onCreateView has set rootView.
 */
package com.bratania.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.AngleConverter;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;

public class HorizonCalibrationFragment extends BaseCalibrationFragment
{

    private TextView horizonText, verticalText;

    private ElectronBubbleView bubbleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.cbjz_horizon_coorect, container, false);
        initViews();
        return rootView;
    }

    public void initViews()
    {
        // The views are looked up under rootView, so initViews must run only after the inflate in
        // onCreateView.
        horizonText = (TextView) rootView.findViewById(R.id.tv_h);
        verticalText = (TextView) rootView.findViewById(R.id.tv_v);
        bubbleView = (ElectronBubbleView) rootView.findViewById(R.id.iv_target);

        // 模拟仪器水平校准
        Button button_L = (Button) rootView.findViewById(R.id.btn_l);
        button_L.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The sound plays right after the command is sent, without waiting for a reply,
                // and the page stays open.
                DeviceConnector.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
                playAlarm();
            }
        });
    }

    @Override
    public void updatePose(GnssPoseSensorData pose)
    {
        // rootView and the other views are set together in onCreateView, so poses that arrive
        // earlier are dropped instead of reaching null views.
        if (rootView == null)
        {
            return;
        }

        bubbleView.setAngles(pose.getDInclineAngle(), pose.getDAzimuthAngle());
        // As on the bubble screens, the vertical label gets the azimuth and the horizontal label
        // gets the incline.
        verticalText.setText(AngleConverter.format(pose.getDAzimuthAngle(), 0, 6));
        horizonText.setText(AngleConverter.format(pose.getDInclineAngle(), 0, 6));
    }

    /**
     * 气泡校准成功提示音
     */
    private void playAlarm()
    {
        try
        {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getActivity() returns null while the fragment is detached; the resulting exception
            // is caught below like any other failure, and no sound plays.
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(),
                    notification);
            if (r != null)
            {
                r.play();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
