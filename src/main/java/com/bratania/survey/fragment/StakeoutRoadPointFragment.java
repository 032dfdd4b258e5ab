/*
 * Fills the record-point screen for road point stakeout with one surveyed point's data. A title or
 * record set before inflation is parked in a field and replayed by onCreateView once contentView
 * exists. setRecord always asks RoadStakeoutActivity's computeStake for the stake values, whatever
 * the work mode. It shows distance, height difference, mileage and offset beside the point's
 * coordinates, accuracy, time and base distance. The height difference is split into a cut or fill
 * caption and an unsigned value.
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
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;

import java.util.Locale;

public class StakeoutRoadPointFragment extends BaseRecordPointFragment {
	/**
	 * Header text stored only while the view is not yet built; afterwards setHeaderText writes to
	 * the view and leaves this field as it was.
	 */
	String title = "";
	/**
	 * Record stored only while the view is not yet built. After inflation, setRecord draws
	 * directly and does not update this field, so onCreateView replays only the pre-inflation
	 * value.
	 */
	SurveyPointState record = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before the setters run, so that they draw rather than cache again.
		contentView = inflater.inflate(
				R.layout.activity_recordpoint_stakeout_road_point, container,
				false);
		setHeaderText(title);
		setRecord(record);
		return contentView;
	}

	@Override
	public void setHeaderText(String str) {
		if (contentView == null) {
			title = str;
			return;
		}
		TextView tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint1);
		tv.setText(str);
	}

	@Override
	public void setRecord(SurveyPointState record) {
		if (contentView == null) {
			this.record = record;
			return;
		}
		// A null record after inflation returns early and keeps the previous display.
		if (record == null){
			return;
		}
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		
		// 更新倾斜派测量数据
		PointMeasure pm = record.getPointMeasure();
		// The tilt-measure block appears only when the record has a PointMeasure, and only its
		// container lookup is null-checked. Inclination uses inclineAngle, yaw uses yawAngle and azimuth
		// uses azimuthAngle.
		if(pm != null) {
			LinearLayout laicaOffsetPoint = (LinearLayout) contentView
					.findViewById(R.id.linearLayout_LaicaOffsetPoint);
			if (laicaOffsetPoint != null) {
				laicaOffsetPoint.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) contentView
					.findViewById(R.id.textView_OffsetDistance);
			// The tilt distance is formatted to three decimals as stored, without toDisplayUnit.
			tv.setText(Formats.format(Locale.CHINESE, "%.3f", pm.distance));
			tv = (TextView) contentView.findViewById(R.id.textView_InclinedAngle);
			tv.setText(AngleConverter.format(pm.inclineAngle, 2, 6));
			tv = (TextView) contentView.findViewById(R.id.textView_YawdAngle);
			tv.setText(AngleConverter.format(pm.yawAngle, 2, 6));
			tv = (TextView) contentView.findViewById(R.id.textView_AzimuthAngle);
			tv.setText(AngleConverter.format(pm.azimuthAngle, 2, 6));
		}
		TextView tv = (TextView) contentView
				.findViewById(R.id.textView_recordpoint2);
		// Locked and tracked counts appear in parentheses before the label; for example, 12 and 18
		// give "(12/18)" then the label.
		tv.setText("(" + record.getLockedSatellites() + "/" + record.getTrackedSatellites()
				+ ")" + record.getLabel());
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint3);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDx())));
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint4);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDy())));
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint5);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDh())));

		// Every stake field defaults to "?" and stays so when computeStake returns null.
		String roadName = "?", offsetN = "?", offsetE = "?", lc = "?", pc = "?";

		// No stake-result or work-mode check is made before computing, and the road name comes
		// only from the result, never from the current node.
		tagStakeResult result = RoadStakeoutActivity.getInstance().computeStake(
				record.getXyhPosition().getDx(),
				record.getXyhPosition().getDy(),
				record.getXyhPosition().getDh());
		if (result != null) {
			roadName = result.getName();
			// Here offsetN is filled from getDistance and offsetE from getDetalH, both converted
			// to display units and shown with three decimals.
			offsetN = Formats.format(Locale.CHINESE, "%.3f",
					NumberUtils.toDisplayUnit(result.getDistance()));
			offsetE = Formats.format(Locale.CHINESE, "%.3f",
					NumberUtils.toDisplayUnit(result.getDetalH()));
			lc = mileageType.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			pc = Formats.format(Locale.CHINESE, "%.3f",
					NumberUtils.toDisplayUnit(result.getOffset()));
		}
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint6);
		tv.setText(roadName);
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint7);
		tv.setText(offsetN);
		// textView8 is the caption and textView_recordpoint8 is the value for the height
		// difference.
		tv = (TextView)contentView.findViewById(R.id.textView8);
		TextView tv2 = (TextView) contentView.findViewById(R.id.textView_recordpoint8);
		// A minus sign selects the cut caption and is removed from the value, so "-0.120" shows
		// cut with "0.120". Any other text, including "?", shows fill with the value as it is.
		if(offsetE.contains("-")){
			offsetE = offsetE.replace("-", "");
			tv.setText(AppHelper.getResString(R.string.string_display_bar_to_cut));
			tv2.setText(offsetE);
		} else {
			tv.setText(AppHelper.getResString(R.string.string_display_bar_to_fill));
			tv2.setText(offsetE);
		}
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint9);
		tv.setText(lc);
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint10);
		tv.setText(pc);

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint11);
		// Horizontal and vertical RMS are converted to display units and shown with five decimals.
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getHrms())));
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint12);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getVrms())));

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint13);
		// Differential age is shown as its plain string value, without unit conversion.
		tv.setText(String.valueOf(record.getDiffAge()));

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint14);
		tv.setText(AngleConverter.format(record.getBlhCorrected().getDLongitude(), 2, 6));

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint15);
		tv.setText(AngleConverter.format(record.getBlhCorrected().getDLatitude(), 2, 6));

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint16);
		double altitude = NumberUtils.toDisplayUnit(record.getBlhCorrected()
				.getDAltitude());
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", altitude));

		GnssDataTime dataTime = record.getStartTime();

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint17);
		// Hour, minute and second are padded to two digits. The date below pads month and day but
		// not the year.
		tv.setText(Formats.format(
				Locale.CHINESE,
				"%02d:%02d:%02d",
				dataTime.getHour(),
				dataTime.getMinute(),
				dataTime.getSecond()));
		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint18);
		tv.setText(Formats.format(
				Locale.CHINESE,
				"%d-%02d-%02d",
				dataTime.getYear(),
				dataTime.getMonth(),
				dataTime.getDay()));

		tv = (TextView) contentView.findViewById(R.id.textView_recordpoint19);
		BLHCoord blh = record.getBlhCorrected();
		RefStationInfo refStation = GnssLocationInfo.getInstance().getDataSource();
		// Base distance appears only for a rover with a known reference station; otherwise the
		// value_none string is shown.
		if (refStation != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
			// Arguments go latitude, longitude and altitude for the corrected point, then the same
			// for the station. The result is converted to display units and shown with four
			// decimals.
			double distance = NumberUtils.distance(
					blh.getDLatitude(),
					blh.getDLongitude(),
					blh.getDAltitude(),
					refStation.getLatitude(),
					refStation.getLongitude(),
					refStation.getAltitude());
			distance = NumberUtils.toDisplayUnit(distance);
			tv.setText(Formats.format(Locale.CHINESE, "%1$.4f", distance));
		} else {
			tv.setText(R.string.value_none);
		}
	}
}
