/*
 * Fills the point-stakeout record layout with a surveyed point's measured state and its offsets
 * from the current stake target. The active work mode chooses where the stake result comes from:
 * the stakeout controller, the curve manager, the geology-line node builder or the electric tower
 * stakeout. One shared block then formats the distance and the north, east and height differences.
 * As in the sibling fragments, header and record given before inflation are stored and replayed by
 * onCreateView.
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
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.electric.ElectricStakeout;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;

import java.util.Locale;

public class StakeoutPointInfoFragment extends BaseRecordPointFragment {

    /**
     * Pending header text, applied by onCreateView. It defaults to empty.
     */
    String label = "";
    /**
     * Pending record, applied by onCreateView. It stays null if setRecord was never called before
     * inflation.
     */
    SurveyPointState pendingRecord = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 参数1：XML文件中我们自己定义的布局ID
        // 参数2：生成的Fragment的容器
        // 参数3：因为上面已经获取了容器，所以这里填false。不需要附属于Activity
        contentView = inflater.inflate(R.layout.activity_recordpoint_stakeout_point, container, false);
        // The replay must follow the assignment of contentView, or both calls would just store
        // their values again.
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
        // A null record after inflation leaves the previous display untouched.
        if(record == null){
            return;
        }

        PointMeasure pm = record.getPointMeasure();
        // The offset-measure container is shown only when the record has a PointMeasure. The
        // container may be absent from the layout, but its text views are not checked.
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
        // The point name is shown as (satellites/differential age) followed by the record's label.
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

        String strstakeName, strstakeDistance, strstakeRL_RD, strstakeZXJ, strstakeBTJ;
        // All five fields start as "?", so any mode without a result, including the default
        // branch, shows them as unknown.
        strstakeName = strstakeDistance = strstakeRL_RD = strstakeZXJ = strstakeBTJ = "?";
        tagStakeResult stakeRes = null;
        // Each branch may set the name and leaves stakeRes for the shared formatting after the
        // switch.
        switch (SurveyWorkModeManager.getInstance().getWorkMode()) {

            case WORK_MODE_STAKEOUT_POINT:
            {
                // In point mode the name comes from the controller's current node rather than from
                // the result. It stays "?" when no node is selected, while the result is still
                // computed from the whole record.
                if(StakeoutController.getInstance().getCurrentNode() != null) {
                    strstakeName = StakeoutController.getInstance().getCurrentNode().getName();
                }
                stakeRes = StakeoutController.getInstance().computeResult(record);
                break;
            }
            case WORK_MODE_STAKEOUT_CURVE:
                // Curve mode also names the point after the current node, but stakes only the raw
                // plane x, y and h.
                if(CurveStakeoutManager.getInstance().getCurrentNode() != null) {
                    strstakeName = CurveStakeoutManager.getInstance().getCurrentNode().getName();
                }
                stakeRes = CurveStakeoutManager.getInstance().calculateStake(
                        record.getXyhPosition().getDx(), record.getXyhPosition().getDy(), record.getXyhPosition().getDh());//曲线放样
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                // Geology-line and electric-tower modes take the name from the result itself, so a
                // null result leaves the name "?".
                stakeRes = StakeNodeBuilder.getInstance().computeResult(record);
                if(stakeRes != null) {
                    strstakeName = stakeRes.getName();
                }
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                stakeRes = ElectricStakeout.getInstance().calculateStake(record);
                if (stakeRes != null) {
                    strstakeName = stakeRes.getName();
                }
                break;
            // Any other work mode leaves stakeRes null and every field "?".
            default:
                break;
        }
        // Distance and the north, east and height differences are converted to display units with
        // three decimals. strstakeRL_RD holds the north difference, strstakeBTJ the east
        // difference and strstakeZXJ the height difference.
        if(stakeRes != null) {
            strstakeDistance = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDistance()));
            strstakeRL_RD = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDetalN()));
            strstakeBTJ = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDetalE()));
            strstakeZXJ = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeRes.getDetalH()));
        }

        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint6);
        tv.setText(strstakeName);
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint7);
        tv.setText(strstakeDistance);

        TextView textView = (TextView) contentView.findViewById(R.id.textView8);
        TextView textView1 = (TextView) contentView.findViewById(R.id.textView_recordpoint8);
        // The height difference decides cut or fill by the sign in its text. "-1.200" shows the
        // cut label with "1.200", while a non-negative value or "?" shows the fill label with the
        // text as is. A value that rounds to "-0.000" still counts as cut.
        if (strstakeZXJ.contains("-"))
        {
            String strTmpT = strstakeZXJ.replace("-","");
            textView.setText(AppHelper.getResString(R.string.string_display_bar_to_cut));
            textView1.setText(strTmpT);
        }
        else
        {
            textView.setText(AppHelper.getResString(R.string.string_display_bar_to_fill));
            textView1.setText(strstakeZXJ);
        }

        // The north and east differences are shown signed, with no cut or fill choice.
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint9);
        tv.setText(strstakeRL_RD);
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint10);
        tv.setText(strstakeBTJ);
        //东向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint11);
        // The RMS, status, position, time and date rows here use ids shifted by one from the
        // elevation page, running up to textView_recordpoint19.
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getHrms())));
        //北向速度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint12);
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f",NumberUtils.toDisplayUnit(record.getVrms())));
        //当前状态
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint13);
        tv.setText(String.valueOf(record.getSolutionStatus()));
        //经纬度
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint14);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLongitude(), 2, 6));
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint15);
        tv.setText(AngleConverter.format(record.getBlhPosition().getDLatitude(),2,6));
        //高程
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint16);
        double alt = NumberUtils.toDisplayUnit(record.getBlhPosition().getDAltitude());
        tv.setText(Formats.format(Locale.CHINESE,"%1$.5f", alt));
        //时间
        GnssDataTime utcTime = record.getStartTime();
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint17);
        // The start time fields are zero-padded to two digits; for example, 14, 3 and 7 show as
        // "14:03:07".
        tv.setText(Formats.format(Locale.CHINESE,"%02d:%02d:%02d",utcTime.getHour(),utcTime.getMinute(),utcTime.getSecond()));
        //日期
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint18);
        tv.setText(Formats.format(Locale.CHINESE,"%d-%02d-%02d",utcTime.getYear(),utcTime.getMonth(),utcTime.getDay()));
        // 距基线长
        tv = (TextView)contentView.findViewById(R.id.textView_recordpoint19);
        com.pellatec.coordconvert.BLHCoord point = record.getBlhPosition();
        RefStationInfo refStationInfo = GnssLocationInfo.getInstance().getDataSource();
        // The baseline row needs both a known reference station and rover mode. The distance is
        // then computed between the two geodetic positions and shown with four decimals.
        if (refStationInfo != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
            double dist = NumberUtils.toDisplayUnit(NumberUtils.distance(point.getDLatitude(), point.getDLongitude(), point.getDAltitude(),
                    refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude()));
            tv.setText(Formats.format(Locale.CHINESE,"%1$.4f", dist));
        }else{
            // In base mode or without a station, the none placeholder is shown.
            tv.setText(R.string.value_none);
        }
    }

}
