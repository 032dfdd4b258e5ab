/*
 * Fills the record-point screen for line and existing-line stakeout with the data of one surveyed
 * point. A header text or record given before the view is inflated is parked in a field, and
 * onCreateView replays it, so callers may set either before or after view creation. setRecord
 * writes the record's grid and geodetic coordinates, accuracy, time and base distance. It also
 * asks the stakeout engine chosen by the current work mode for the road name, the two offsets, the
 * mileage and the lateral offset. Any stake value the engine does not supply stays as "?" on
 * screen.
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
import com.pellatec.roadlib.tagStakeNode;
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
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.stakeout.ExistingLineStakeout;

import java.util.Locale;

public class StakeoutRoadLineFragment extends BaseRecordPointFragment{
	/**
	 * Header text held only until the view exists. After that, setHeaderText writes straight to
	 * the view and leaves this field unchanged.
	 */
	String title = "";
	/**
	 * Record held only until the view exists, possibly null. Later calls draw directly and do not
	 * update it, so onCreateView replays only what arrived before inflation.
	 */
	SurveyPointState record = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// contentView must be assigned before the two replays below, because both setters test it
		// to choose between caching and drawing.
		contentView = inflater.inflate(R.layout.activity_recordpoint_stakeout_road_line, container, false);
		setHeaderText(title);
		setRecord(record);
		return contentView;
	}
	
	@Override
	public void setHeaderText(String str) {
		if(contentView == null) {
			title = str;
			return;
		}
		TextView tv = (TextView)contentView.findViewById(R.id.textView_recordpoint1);
		tv.setText(str);
	}
	
	@Override
	public void setRecord(SurveyPointState record) {
		if(contentView == null) {
			this.record = record;
			return;
		}
		// Once the view is built, a null record leaves whatever is currently shown untouched.
		if(record == null) return;
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		
		// 更新倾斜派测量数据
		PointMeasure pm = record.getPointMeasure();
		// Without a PointMeasure the tilt block keeps its layout visibility; this method only ever
		// makes it visible and never hides it.
		if(pm != null) {
			LinearLayout laicaOffsetPoint = (LinearLayout)contentView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
			if(laicaOffsetPoint != null) {
				laicaOffsetPoint.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView)contentView.findViewById(R.id.textView_OffsetDistance);
			// The tilt distance is shown to three decimals as stored, without the toDisplayUnit
			// conversion applied to the other lengths.
			tv.setText(Formats.format(Locale.CHINESE, "%.3f", pm.distance));
			tv = (TextView)contentView.findViewById(R.id.textView_InclinedAngle);
			// Inclination is read from inclineAngle, yaw from yawAngle and azimuth from azimuthAngle.
			tv.setText(AngleConverter.format(pm.inclineAngle, 2, 6));
			tv = (TextView)contentView.findViewById(R.id.textView_YawdAngle);
			tv.setText(AngleConverter.format(pm.yawAngle, 2, 6));
			tv = (TextView)contentView.findViewById(R.id.textView_AzimuthAngle);
			tv.setText(AngleConverter.format(pm.azimuthAngle, 2, 6));
		}
		TextView tv = (TextView)contentView.findViewById(R.id.textView_recordpoint2);
		// Shows locked over tracked satellites before the label; for example, 12 locked of 18
		// tracked gives "(12/18)" followed by the label.
		tv.setText("(" + record.getLockedSatellites() + "/" + record.getTrackedSatellites() + ")" + record.getLabel());
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint3);
		// Grid coordinates are converted with toDisplayUnit and shown with five decimals.
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDx())));
    	tv = (TextView)contentView.findViewById(R.id.textView_recordpoint4);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDy())));
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint5);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getXyhPosition().getDh())));
		// Each stake field starts as "?" and keeps it when the work mode matches neither case
		// below or the engine returns no result.
		String roadName = "?", 
				offsetN = "?", 
				offsetE = "?", 
				lc = "?", 
				pc = "?";
		
		switch(SurveyWorkModeManager.getInstance().getWorkMode()) {
			case WORK_MODE_STAKEOUT_ROAD:
				// In road stakeout nothing is computed until the activity holds a stake result.
				// The current node's name is preferred, with the road name as the fallback when no
				// node is selected.
				if(RoadStakeoutActivity.getInstance().getStakeResult() != null) {
					tagStakeNode node = RoadStakeoutActivity.getInstance().getCurrentNode();
					if(node != null) {
						roadName = node.getName();
					} else {
						roadName = RoadStakeoutActivity.getInstance().getRoadName();
					}
					// The record's grid x, y and height go to the engine. The horizontal and
					// vertical parts fill the two offset fields, and the mileage goes through the
					// configured MileageType format.
					tagStakeResult result = RoadStakeoutActivity.getInstance().computeStake(record.getXyhPosition().getDx(), record.getXyhPosition().getDy(), record.getXyhPosition().getDh());
					if(result != null) {
						offsetN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getHorizontal()));
						offsetE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getVertical()));
						lc = mileageType.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
						pc = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
					}
				}
				break;
			case WORK_MODE_STAKEOUT_EXISTINGLINE:
				// Existing-line stakeout needs no prior result check, but its name comes from the
				// result itself, so the name stays "?" when computeStake returns null.
				tagStakeResult stakeResult = ExistingLineStakeout.getInstance().computeStake(record.getXyhPosition().getDx(), record.getXyhPosition().getDy(), record.getXyhPosition().getDh());
				if(stakeResult != null) {
					roadName = stakeResult.getName();
					offsetN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getHorizontal()));
					offsetE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getVertical()));
					lc = mileageType.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
					pc = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getOffset()));
				}
				break;
		}
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint6);
		tv.setText(roadName);
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint7);
		tv.setText(offsetN);
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint8);
		// The sign of the vertical offset picks the prefix text, and then every minus sign is
		// stripped. "-0.250" shows the to_big string plus "0.250", while "0.250" shows the to_less
		// string plus "0.250". The "?" placeholder has no minus, so it gets the to_less prefix.
		tv.setText(offsetE.contains("-") ? AppHelper.getResString(R.string.string_display_bar_to_big) + offsetE.replace("-", "") : AppHelper.getResString(R.string.string_display_bar_to_less) + offsetE.replace("-", ""));
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint9);
		tv.setText(lc);
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint10);
		tv.setText(pc);
		
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint11);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getHrms())));
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint12);
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", NumberUtils.toDisplayUnit(record.getVrms())));

		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint13);
		// Differential age is shown as its raw string value, with no unit conversion or
		// formatting.
		tv.setText(String.valueOf(record.getDiffAge()));
		
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint14);
		// Longitude and latitude come from the corrected BLH position and are formatted by
		// AngleConverter with the same 2 and 6 arguments used for the tilt angles.
		tv.setText(AngleConverter.format(record.getBlhCorrected().getDLongitude(), 2, 6));

		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint15);
		tv.setText(AngleConverter.format(record.getBlhCorrected().getDLatitude(), 2, 6));

		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint16);
		double altitude = NumberUtils.toDisplayUnit(record.getBlhCorrected().getDAltitude());
		tv.setText(Formats.format(Locale.CHINESE, "%1$.5f", altitude));

		GnssDataTime dataTime = record.getStartTime();
		
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint17);
		// Time fields are zero-padded to two digits, so 9, 5 and 3 give "09:05:03". In the date
		// below, month and day are padded but the year is not.
		tv.setText(Formats.format(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond()));
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint18);
		tv.setText(Formats.format(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(), dataTime.getMonth(), dataTime.getDay()));
		
		tv = (TextView)contentView.findViewById(R.id.textView_recordpoint19);
		BLHCoord blh = record.getBlhCorrected();
		RefStationInfo refStation = GnssLocationInfo.getInstance().getDataSource();
		// Base distance is shown only when a reference station is known and the receiver is
		// configured as a rover; otherwise the value_none string is shown.
		if(refStation != null && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
			// Arguments are latitude, longitude and altitude of the corrected point, then the same
			// three for the reference station. The result is converted to display units and shown
			// with four decimals.
			double distance = NumberUtils.distance(
					blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(), 
					refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude());
			distance = NumberUtils.toDisplayUnit(distance);
			tv.setText(Formats.format(Locale.CHINESE, "%1$.4f", distance));
		} else {
			tv.setText(R.string.value_none);
		}
	}
}
