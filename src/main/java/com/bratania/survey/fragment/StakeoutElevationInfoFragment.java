/*
 * Fills a record-point layout with a surveyed point's measured state and its elevation stakeout
 * result from TriangleStakeoutManager. setHeaderText and setRecord may run before onCreateView.
 * While contentView is null they only store their argument in label or pendingRecord, and
 * onCreateView replays both once the layout is inflated. After that, each call writes straight
 * into the views, which setRecord looks up by id on every call.
 */
package com.bratania.survey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.parse.GnssDataTime;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.base.AngleConverter;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.triangle.TriangleStakeoutManager;

import java.util.Locale;

public class StakeoutElevationInfoFragment extends BaseRecordPointFragment {

    /**
     * Header text held until the view exists. It starts empty, so onCreateView writes an empty
     * header if setHeaderText was never called.
     */
    String label = "";
    /**
     * Record held until the view exists. If it is still null when onCreateView replays it,
     * setRecord returns without touching any view.
     */
    SurveyPointState pendingRecord = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 参数1：XML文件中我们自己定义的布局ID
        // 参数2：生成的Fragment的容器
        // 参数3：因为上面已经获取了容器，所以这里填false。不需要附属于Activity
        contentView = inflater.inflate(R.layout.activity_recordpoint_stakeout_elevation_control, container, false);
        // Both replays depend on contentView having just been assigned; called earlier, they would
        // only store their values again.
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
        // A null record after inflation leaves every view as it was, including values from an
        // earlier record.
        if(record == null){
            return;
        }

        PointMeasure pm = record.getPointMeasure();
        // The offset row is shown only when the record carries a PointMeasure. The container is
        // checked for null, but the four text views inside it are used without a check.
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
        // The point name is built as "(" + locked satellites + "/" + differential age + ")"
        // followed by the record's label.
        tv.setText("(" + record.getLockedSatellites() + '/' + record.getDiffAge() + ')' + record.getLabel());
        //平面坐标X
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint3);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getXyhPosition().getDx())));
        //平面坐标Y
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint4);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDy())));
        //平面高程
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint5);
        tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDh())));

        String strstakeName, strstakeThHeight, strstakeRL_RD;
        strstakeName = strstakeThHeight = strstakeRL_RD = "?";
        // The raw plane x, y and h go to the triangle stakeout; only the results are converted to
        // display units below. When it returns null, the name, design height and height difference
        // all stay "?".
        tagStakeResult stakeRes = TriangleStakeoutManager.getInstance().stake(record.getXyhPosition().getDx(),record.getXyhPosition().getDy(),record.getXyhPosition().getDh());
        if (stakeRes != null) {
            strstakeName = stakeRes.getName();
            strstakeThHeight = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDesignHgt()));
            strstakeRL_RD = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDetalH()));
        }
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint6);
        tv.setText(strstakeName);
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint7);
        tv.setText(strstakeThHeight);

        // 回填挖填
        TextView textView = (TextView) contentView.findViewById(R.id.textView8);
        TextView textView1 = (TextView) contentView.findViewById(R.id.textView_recordpoint8);
        // Cut or fill is chosen from the sign in the formatted text. "-0.250" shows the cut label
        // and "0.250", while "0.250" or "?" shows the fill label and the text unchanged. A small
        // negative value that rounds to "-0.000" still counts as cut.
        if (strstakeRL_RD.contains("-"))
        {
            String strTmpT = strstakeRL_RD.replace("-","");
            textView.setText(AppHelper.getResString(R.string.string_display_bar_to_cut));
            textView1.setText(strTmpT);
        }
        else
        {
            textView.setText(AppHelper.getResString(R.string.string_display_bar_to_fill));
            textView1.setText(strstakeRL_RD);
        }

        //东向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint9);
        // These two rows show the record's Hrms and Vrms, each converted to display units with
        // five decimals.
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getHrms())));
        //北向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint10);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getVrms())));
        //当前状态
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint11);
        // The status is shown through String.valueOf, so the value's own string form decides the
        // text.
        tv.setText(String.valueOf(record.getSolutionStatus()));
        //经纬度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint12);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLongitude(), 2, 6));
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint13);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLatitude(),2,6));
        //高程
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint14);
        double alt = NumberUtils.toDisplayUnit(record.getBlhPosition().getDAltitude());
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f", alt));
        //时间
        GnssDataTime utcTime = record.getStartTime();
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint15);
        // Time and date both come from the record's start time. Fields are zero-padded to two
        // digits, so hour 9, minute 5, second 3 shows "09:05:03", and the date reads year-MM-dd.
        tv.setText(Formats.format(Locale.CHINESE,"%02d:%02d:%02d",utcTime.getHour(),utcTime.getMinute(),utcTime.getSecond()));
        //日期
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint16);
        tv.setText(Formats.format(Locale.CHINESE,"%d-%02d-%02d",utcTime.getYear(),utcTime.getMonth(),utcTime.getDay()));
        // 距基线长
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint17);
        com.pellatec.coordconvert.BLHCoord point = record.getBlhPosition();
        RefStationInfo refStationInfo = GnssLocationInfo.getInstance().getDataSource();
        // The baseline length is shown only when a reference station is known and the receiver
        // works as a rover. It is the distance from the point's latitude, longitude and altitude
        // to the station's, in display units with four decimals.
        if (refStationInfo != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
            double dist = NumberUtils.toDisplayUnit(NumberUtils.distance(point.getDLatitude(), point.getDLongitude(), point.getDAltitude(),
                    refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude()));
            tv.setText(Formats.format(Locale.CHINESE,"%1$.4f", dist));
        }else{
            // Without a station, or in any other working mode, the row shows the none placeholder
            // string.
            tv.setText(R.string.value_none);
        }
    }

}
