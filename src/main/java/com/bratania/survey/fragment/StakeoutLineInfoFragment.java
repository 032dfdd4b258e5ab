/*
 * Fills the line-stakeout record layout with a surveyed point's measured state plus its mileage
 * and offset relative to the active line. The stake result is read from StakeoutManager, and from
 * ElectricLineStakeout only when StakeoutManager has none. Mileage text is formatted by the
 * MileageType currently configured in SystemConfig. The rest of the page mirrors the other
 * stakeout info fragments, except that its view ids are numbered differently.
 */
package com.bratania.survey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;

import java.util.Locale;

/**
 * Shows a recorded point during line stakeout. setHeaderText and setRecord can be called before the
 * view exists; the values are kept and applied once onCreateView runs.
 */
public class StakeoutLineInfoFragment extends BaseRecordPointFragment {

    /**
     * Header text stored while contentView is null. It starts empty, so the replay in onCreateView
     * writes an empty header when nothing was set.
     */
    String label = "";
    /**
     * Record stored while contentView is null. When onCreateView replays it, a null value makes
     * setRecord return early.
     */
    SurveyPointState pendingRecord = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 参数1：XML文件中我们自己定义的布局ID
        // 参数2：生成的Fragment的容器
        // 参数3：因为上面已经获取了容器，所以这里填false。不需要附属于Activity
        contentView = inflater.inflate(R.layout.activity_recordpoint_stakeout_line, container, false);
        // Replays the stored values now that contentView is set; without this, calls made before
        // inflation would never reach the views.
        setHeaderText(label);
        setRecord(pendingRecord);
        return contentView;
    }

    @Override
    public void setHeaderText(String label){
        if(contentView == null){
            this.label = label;
            return;
        }
        TextView tv = (TextView) contentView.findViewById(R.id.textView_recordpoint1);
        tv.setText(label);
    }

    @Override
    public void setRecord(SurveyPointState record){
        if(contentView == null){
            this.pendingRecord = record;
            return;
        }
        // After inflation, a null record changes nothing and the previous values stay on screen.
        if(record == null){
            return;
        }

        // The mileage type is read on each call, so a configuration change takes effect at the
        // next setRecord.
        MileageType mt = SystemConfig.getInstance().getMileageType();

        PointMeasure pm = record.getPointMeasure();
        // The offset-measure row is made visible only for records with a PointMeasure. Only its
        // container is null-checked; the text views are assumed present.
        if(pm != null) {
            LinearLayout linearLayout_laicaindicator = (LinearLayout) contentView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
            if(linearLayout_laicaindicator != null) {
                linearLayout_laicaindicator.setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) contentView.findViewById(R.id.textView_OffsetDistance);
            textView.setText(Formats.format(Locale.CHINESE, "%.3f", pm.distance));
            textView = (TextView) contentView.findViewById(R.id.textView_InclinedAngle);
            textView.setText(AngleConverter.format(pm.inclineAngle, 2, 6));//倾斜角
            textView = (TextView) contentView.findViewById(R.id.textView_YawdAngle);
            textView.setText(AngleConverter.format(pm.yawAngle, 2, 6));//偏航角
            textView = (TextView) contentView.findViewById(R.id.textView_AzimuthAngle);
            textView.setText(AngleConverter.format(pm.azimuthAngle, 2, 6));//方位角
        }

        //采点名称
        TextView tv = (TextView)contentView.findViewById(R.id.textView_recordpoint2);
        // The name combines locked satellites and differential age in parentheses, followed by the
        // label.
        tv.setText("(" + record.getLockedSatellites() + '/' + record.getDiffAge() + ')' + record.getLabel());
        //平面坐标X
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint3);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getXyhPosition().getDx())));
        //平面坐标Y
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint4);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getXyhPosition().getDy())));
        //平面高程
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint5);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getXyhPosition().getDh())));

        String strstakeName, strstakeDistance, strstakeRL_RD;
        // All three stake fields start as "?", which is what shows when neither stakeout source
        // has a result.
        strstakeName = strstakeDistance = strstakeRL_RD = "?";
        // Priority goes to StakeoutManager, and ElectricLineStakeout is used only when that result
        // is null. Each field fetches the result again through getInstance rather than holding it
        // in a local.
        if (StakeoutManager.getInstance().getStakeResult() != null) {
            strstakeName = StakeoutManager.getInstance().getStakeResult().getName();
            // Mileage is converted to display units before MileageType formats it. The offset is
            // formatted with three decimals and keeps its sign.
            strstakeDistance = mt.formatMileage(NumberUtils.toDisplayUnit(StakeoutManager.getInstance().getStakeResult().getMileage()));
            strstakeRL_RD = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(StakeoutManager.getInstance().getStakeResult().getOffset()));
        }
        else if (ElectricLineStakeout.getInstance().getStakeResult() != null) {
            // The same three fields are taken from the electric line result, with identical
            // conversion and formatting.
            strstakeName = ElectricLineStakeout.getInstance().getStakeResult().getName();
            strstakeDistance = mt.formatMileage(NumberUtils.toDisplayUnit(ElectricLineStakeout.getInstance().getStakeResult().getMileage()));
            strstakeRL_RD = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(ElectricLineStakeout.getInstance().getStakeResult().getOffset()));
        }
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint6);
        tv.setText(strstakeName);
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint7);
        tv.setText(strstakeDistance);
        // Unlike the elevation and point pages, the offset is shown signed here, with no cut or
        // fill label chosen.
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint8);
        tv.setText(strstakeRL_RD);
        //东向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint10);
        // The RMS rows start at textView_recordpoint10; textView_recordpoint9 is not written by
        // this fragment.
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getHrms())));
        //北向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint11);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getVrms())));
        //当前状态
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint12);
        // The solution status text comes from String.valueOf on the record's status.
        tv.setText(String.valueOf(record.getSolutionStatus()));
        //经纬度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint13);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLongitude(), 2, 6));
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint14);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLatitude(),2,6));
        //高程
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint15);
        double alt = NumberUtils.toDisplayUnit(record.getBlhPosition().getDAltitude());
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f", alt));
        //时间
        GnssDataTime utcTime = record.getStartTime();
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint16);
        // The start time is formatted as zero-padded HH:mm:ss, and the date below as year-MM-dd.
        tv.setText(Formats.format(Locale.CHINESE,"%02d:%02d:%02d",utcTime.getHour(),utcTime.getMinute(),utcTime.getSecond()));
        //日期
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint17);
        tv.setText(Formats.format(Locale.CHINESE,"%d-%02d-%02d",utcTime.getYear(),utcTime.getMonth(),utcTime.getDay()));
        // 距基线长
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint18);
        com.pellatec.coordconvert.BLHCoord point = record.getBlhPosition();
        RefStationInfo refStationInfo = GnssLocationInfo.getInstance().getDataSource();
        // The distance to the reference station is filled only for a rover that has a station. It
        // uses geodetic coordinates of both ends, converted to display units with four decimals.
        if (refStationInfo != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
            double dist = NumberUtils.toDisplayUnit(NumberUtils.distance(point.getDLatitude(), point.getDLongitude(), point.getDAltitude(),
                    refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude()));
            tv.setText(Formats.format(Locale.CHINESE,"%1$.4f", dist));
        }else{
            // Otherwise the row shows the none placeholder resource.
            tv.setText(R.string.value_none);
        }
    }

}
