/*
 * Shows one survey point's state in a fragment: header text, satellite counts with label, plane
 * coordinates, RMS values, differential age, distance to the last stored point, corrected
 * latitude, longitude and height, start time and date, distance to the reference station, and
 * optional offset and network fields. setHeaderText and setRecord may be called before
 * onCreateView; while contentView is null they only store their arguments in pendingText and
 * pendingRecord, and onCreateView replays both once the layout is inflated. The project's
 * coordinate system type decides both whether the network row is hidden and whether its fields are
 * filled.
 */
package com.bratania.survey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.config.ReceiverRole;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;

import java.util.List;
import java.util.Locale;

public class RecordPointFragment extends BaseRecordPointFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// contentView must be assigned before the replay below, because both setters test it for
		// null to decide whether to defer.
		contentView = inflater.inflate(
				R.layout.activity_recordpoint_survry, container, false);

		// 网络类型
		if (ProjectManager.getInstance().getCoordinateSystemType() != SystemType.SYSTEM_TYPE_NETWORD_ZHD)
			contentView.findViewById(R.id.linearLayout_NetConvert)
					.setVisibility(View.GONE);

		// Replays values stored before the view existed; pendingText starts as "", so a header
		// never set shows empty text, and a null pendingRecord is ignored by setRecord.
		setHeaderText(pendingText);
		setRecord(pendingRecord);
		return contentView;
	}

	@Override
	public void setHeaderText(String content)
	{
		// Before onCreateView there is no view to write into, so the text is kept for the replay;
		// a later call before creation overwrites an earlier one.
		if (contentView == null)
		{
			pendingText = content;
			return;
		}

		TextView tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint1);
		tv.setText(content);
	}

	@Override
	public void setRecord(SurveyPointState surveyPointState)
	{
		// Deferred the same way as setHeaderText. A null state that arrives after the view exists
		// leaves the shown fields as they were.
		if (contentView == null)
		{
			pendingRecord = surveyPointState;
			return;
		}
		if (surveyPointState == null)	return;

		// 徕卡偏移点
		PointMeasure laicaMeasure = surveyPointState.getPointMeasure();
		// The offset row is made visible only when a measure exists; nothing in this method hides
		// it again.
		if (null != laicaMeasure)
		{
			LinearLayout ll = (LinearLayout) contentView
					.findViewById(R.id.linearLayout_LaicaOffsetPoint);
			if (null != ll)
				ll.setVisibility(View.VISIBLE);

			TextView tv = (TextView) contentView
					.findViewById(R.id.textView_OffsetDistance);
			tv.setText(Formats.format(Locale.CHINESE, "%.3f",
					laicaMeasure.distance));
			tv = (TextView) contentView
					.findViewById(R.id.textView_InclinedAngle);
			tv.setText(AngleConverter.format(laicaMeasure.inclineAngle, 2, 6));
			tv = (TextView) contentView
					.findViewById(R.id.textView_YawdAngle);
			tv.setText(AngleConverter.format(laicaMeasure.yawAngle, 2, 6));
			tv = (TextView) contentView
					.findViewById(R.id.textView_AzimuthAngle);
			tv.setText(AngleConverter.format(laicaMeasure.azimuthAngle, 2, 6));
		}

		// 点名
		TextView tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint2);
		// Example: 8 locked of 12 tracked satellites with label "P1" gives "(8/12) P1".
		tv.setText("(" + surveyPointState.getLockedSatellites() + "/"
				+ surveyPointState.getTrackedSatellites() + ") "
				+ surveyPointState.getLabel());

		// x
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint3);
		// X, Y and H come from getXyhPosition and pass through toDisplayUnit before being shown
		// with five decimals.
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f",
				NumberUtils.toDisplayUnit(surveyPointState.getXyhPosition().getDx())));

		// y
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint4);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f",
				NumberUtils.toDisplayUnit(surveyPointState.getXyhPosition().getDy())));

		// h
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint5);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f",
				NumberUtils.toDisplayUnit(surveyPointState.getXyhPosition().getDh())));

		// 东向速度
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint6);
		// This field and the next show the state's horizontal and vertical RMS values, converted
		// to display units.
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f",
				NumberUtils.toDisplayUnit(surveyPointState.getHrms())));

		// 北向速度
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint7);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f",
				NumberUtils.toDisplayUnit(surveyPointState.getVrms())));

		// 品质
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint8);
		// The quality field shows the differential age as plain String.valueOf text, without unit
		// conversion.
		tv.setText(String.valueOf(surveyPointState.getDiffAge()));


		// 与上一个记录点的平面距离
		tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint9);

		// "?" stays shown when no point has been stored yet or the last stored entry is null.
		String kjjmStr = "?";
		List<SurveyPoint> pnts = SurveyPointManager.getInstance().getPoints();
		if (pnts.size() > 0)
		{
			// The most recently stored point is the last list entry; its northing is paired with
			// the state's dx and its easting with dy, so both points use the same axis order.
			SurveyPoint curPnt = pnts.get(pnts.size() - 1);
				if (curPnt != null)
				{
					double xi = surveyPointState.getXyhPosition().getDx();
					double yi = surveyPointState.getXyhPosition().getDy();
					double xiPrev = curPnt.getNorthing();
					double yiPrev = curPnt.getEasting();
					double distance = NumberUtils.distance(xi, yi, xiPrev, yiPrev);
					kjjmStr = Formats.format(Locale.CHINESE, "%1$.4f",
							NumberUtils.toDisplayUnit(distance));
				}
		}
		tv.setText(kjjmStr);


		// 经度
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint10);
		tv.setText(AngleConverter.format(surveyPointState.getBlhCorrected().getDLongitude(), 2, 6));

		// 纬度
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint11);
		tv.setText(AngleConverter.format(surveyPointState.getBlhCorrected().getDLatitude(), 2, 6));

		// 椭球高
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint12);
		double hMosl = NumberUtils.toDisplayUnit(surveyPointState.getBlhCorrected().getDAltitude());
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", hMosl));

		// The start time feeds both the time and date fields; for example hour 9, minute 5, second
		// 3 is shown as "09:05:03", while the year in the date is not padded.
		GnssDataTime loc = surveyPointState.getStartTime();
		// 时间
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint13);
		tv.setText(Formats.format(Locale.CHINESE, "%02d:%02d:%02d",
				loc.getHour(), loc.getMinute(), loc.getSecond()));

		// 日期
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint14);
		tv.setText(Formats.format(Locale.CHINESE, "%d-%02d-%02d",
				loc.getYear(), loc.getMonth(), loc.getDay()));

		// 距离基准站
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint15);
		// 获取当前点经纬高（Lat，Lon，Alt）
		BLHCoord blh = surveyPointState.getBlhCorrected();
		// The distance is shown only when a reference station source is known and the receiver
		// works as Rover, otherwise the value_none string; the point's and station's latitude,
		// longitude and altitude are passed in that order.
		RefStationInfo rsInfo = GnssLocationInfo.getInstance().getDataSource();
		if (rsInfo != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover)
		{
			double distanceFromRefStation = NumberUtils.toDisplayUnit(NumberUtils.distance(
					blh.getDLatitude(), blh.getDLongitude(),
					blh.getDAltitude(), rsInfo.getLatitude(),
					rsInfo.getLongitude(), rsInfo.getAltitude()));
			tv.setText(Formats.format(Locale.CHINESE, "%1$.4f",
					distanceFromRefStation));
		} else
		{
			tv.setText(R.string.value_none);
		}

		// 网络类型
		if (ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
		{
			// 转换误差
			tv = (TextView) contentView
					.findViewById(R.id.textView_recordpoint_transformation);
			// These two fields are filled only in network mode, matching the row hidden in
			// onCreateView otherwise; horizontal accuracy is shown with one decimal and "cm",
			// vertical accuracy with two decimals and "s".
			tv.setText(Formats.format(Locale.CHINESE, "%.1fcm",
					surveyPointState.getAccuracyHorizontal()));

			// 延迟
			tv = (TextView) contentView
					.findViewById(R.id.textView_recordpoint_delayed);
			tv.setText(Formats.format(Locale.CHINESE, "%.2fs",
					surveyPointState.getAccuracyVertical()));
		}

		// PDOP
		tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint_pdop);
		
		// Unlike the other fields this view is null-checked; PDOP is formatted with Locale.ENGLISH
		// and one decimal, e.g. 2.14 becomes "2.1".
		if (null != tv)
			tv.setText(Formats.format(Locale.ENGLISH, "%.1f",
					surveyPointState.getPdop()));

	}

	/**
	 * 未初始化content
	 *
	 * @explain 用于记录内容
	 */
	String pendingText = "";

	/**
	 * 未初始化SurveyPointState.
	 *
	 * @explain 用于记录内容
	 */
	SurveyPointState pendingRecord = null;
}
