/*
 * Builds the caption and value text pairs for the survey display bar. The text comes from the live
 * GNSS fix, the recorded survey points and the result of whichever stakeout mode is active.
 * Callers use fillDisplay, which checks that the fix is fresh and asks getValue for the text. For
 * fields whose sign carries a direction, fillDisplay picks a direction caption (north/south,
 * cut/fill, left/right and so on) and removes the minus sign. getValue answers the positioning
 * fields itself and passes every other field to one helper per work mode, each reading that mode's
 * manager singleton.
 */
package com.bratania.survey.data;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.format.Formats;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricStakeout;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.stakeout.StakeoutSession;
import com.bratania.survey.triangle.TriangleRecord;
import com.bratania.survey.triangle.TriangleStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no state besides the shared instance, so every call recomputes its text from the
 * singletons it reads; refreshing the bar only means calling fillDisplay again.
 */
public class DisplayBarFormatter {

	/**
	 * Created on the first getInstance call and never replaced or reset afterwards.
	 */
	private static DisplayBarFormatter instance = null;

	public static DisplayBarFormatter getInstance() {
		if (instance == null)
			instance = new DisplayBarFormatter();
		return instance;
	}

	/**
	 * Returns the localized caption for a field. Fields with no case here, such as
	 * RoadSlopePercent, get an empty string. CutAndFill and HeightDiff share one caption, and
	 * fillDisplay replaces the caption of the signed fields anyway.
	 */
	public String getLabel(DataField dataField) {
		String ret = "";
		switch (dataField) {
		case PointName://点名
			ret = AppHelper.getResString(R.string.string_display_bar_name);
			break;
		case North://北方向	
			ret = AppHelper.getResString(R.string.string_display_bar_north);
			break;
		case East://东方向
			ret = AppHelper.getResString(R.string.string_display_bar_east);
			break;
		case Height://大地高
			ret = AppHelper.getResString(R.string.string_display_bar_height);
			break;
		case Longitude://经度
			ret = AppHelper.getResString(R.string.string_display_bar_longitude);
			break;
		case Latitude://纬度
			ret = AppHelper.getResString(R.string.string_display_bar_latitude);
			break;
		case Altitude://高程
			ret = AppHelper.getResString(R.string.string_display_bar_altitude);
			break;
		case AntennaHeight://天线高	
			ret = AppHelper.getResString(R.string.string_display_bar_antenna_height);
			break;
		case Velocity://速度
			ret = AppHelper.getResString(R.string.string_display_bar_velocity);
			break;
		case LocalTime://时间	本地
			ret = AppHelper.getResString(R.string.string_display_bar_time);
			break;
		case DistanceFromBase://距基站距离	
			ret = AppHelper.getResString(R.string.string_display_bar_distance_to_base);
			break;
		case DistFromLastSurveyedPoint3D://距上个点距离	
			ret = AppHelper.getResString(R.string.string_display_bar_point_distance);
			break;
		case DistFromLastSurveyedPoint2D://距上个点距离_平距	
			ret = AppHelper.getResString(R.string.string_display_bar_point_distance_h);
			break;
		case HeightDiffFromLastSurveyedPoint://距上个点距_高差
			ret = AppHelper.getResString(R.string.string_display_bar_point_distance_v);
			break;
		case NetworkDiffValue://网络差分值	
			ret = AppHelper.getResString(R.string.string_display_bar_network_transformation);
			break;
		case NetworkDelay://网络延迟
			ret = AppHelper.getResString(R.string.string_display_bar_network_delayed);
			break;
		case LastSurveyPointCode://最后测量点代码
			ret = AppHelper.getResString(R.string.project_file_export_define_code);
			break;
		case TargetName://目标点名	
			ret = AppHelper.getResString(R.string.string_display_bar_target);
			break;
		case Distance://距离
			ret = AppHelper.getResString(R.string.string_display_bar_distance);
			break;
		case DeltaNorthing://纵向路线差
			ret = AppHelper.getResString(R.string.string_display_bar_to_north_south);
			break;
		case DeltaEasting://横向路线差	
			ret = AppHelper.getResString(R.string.string_display_bar_to_east_west);
			break;
		case CutAndFill://挖填	
			ret = AppHelper.getResString(R.string.string_display_bar_to_up);
			break;
		case LineMileage://至线路里程
			ret = AppHelper.getResString(R.string.string_display_bar_line_mileage);
			break;
		case LineOffset://距线路中线
			ret = AppHelper.getResString(R.string.string_display_bar_line_offset);
			break;
		case StartMileageDiff://至起点里程
			ret = AppHelper.getResString(R.string.string_display_bar_start_mileage_diff);
			break;
		case EndMileageDiff://至终点里程
			ret = AppHelper.getResString(R.string.string_display_bar_end_mileage_diff);
			break;
		case DesignHeight://设计高程
			ret = AppHelper.getResString(R.string.string_display_bar_design_height);
			break;
		case RoadMileage://道路里程
			ret = AppHelper.getResString(R.string.string_display_bar_road_mileage);
			break;
		case RoadOffset://距道路中线
			ret = AppHelper.getResString(R.string.string_display_bar_road_offset);
			break;
		case LevelDistance://水平距离
			ret = AppHelper.getResString(R.string.string_display_bar_level_distance);
			break;
		case VerticalDistance://垂直距离	
			ret = AppHelper.getResString(R.string.string_display_bar_vertical_distance);
			break;
		case HeightDiff://至高差	
			ret = AppHelper.getResString(R.string.string_display_bar_to_up);
			break;
		case DistToSlope://距坡面距离
			ret = AppHelper.getResString(R.string.string_display_bar_to_slope_distance);
			break;
		case DistToTopBottom://距顶底	
			ret = AppHelper.getResString(R.string.string_display_bar_to_slope_top_bottom);
			break;
		case TargetNodeName://目标点桩	
			ret = AppHelper.getResString(R.string.string_display_bar_target_node);
			break;
		case ToBigSmall://至大小桩距离	
			ret = AppHelper.getResString(R.string.string_display_bar_target_to_big_small);
			break;
		case ToLeftRight://距左右边桩距离
			ret = AppHelper.getResString(R.string.string_display_bar_target_to_left_left);
			break;
		case SlopeDist://斜距
			ret = AppHelper.getResString(R.string.string_display_bar_slope_distance);
			break;
		case StartDist://距起点距离
			ret = AppHelper.getResString(R.string.string_display_bar_start_distance);
			break;
		case EndDist://距终点距离
			ret = AppHelper.getResString(R.string.string_display_bar_end_distance);
			break;
		case ElevationControlSlopePercent://坡度%	
			// The percent variant reuses the slope caption and only appends a percent sign, so a
			// caption X becomes X%.
			ret = AppHelper.getResString(R.string.Elevation_control_Slope)+"%";
			break;
		case ElevationControlSlope://坡度	
			ret = AppHelper.getResString(R.string.Elevation_control_Slope);
			break;
		}

		return ret; 
	}

	/**
	 * Produces the value text for a field. It starts at "?", so any field or work mode not handled
	 * below shows a question mark. The cases from PointName to LastSurveyPointCode read the GNSS
	 * fix, the antenna setting and the recorded points. Every other field depends on the active
	 * work mode.
	 */
	private String getValue(DataField dataField) {
		String ret = "?"; 

		switch (dataField) {
		case PointName: { //点名
			// Takes the last entry of the point list; an empty list leaves "?".
			ArrayList<SurveyPoint> points = SurveyPointManager.getInstance().getPoints();
			if (points.size() > 0) {
				ret = points.get(points.size()-1).getName();
			}
			break;
		}
		case North: //北方向	
			// Grid values go through toDisplayUnit before being formatted with three decimals, and
			// Formats is always given a fixed locale rather than the device default.
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
			break;
		case East: //东方向
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
			break;
		case Height: //大地高
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
			break;
		case Longitude: //经度
			// Longitude and latitude skip toDisplayUnit; AngleConverter alone decides their text.
			ret = AngleConverter.format(GnssLocationInfo.getInstance().getBlhCoord().getDLongitude(), 2, 6);
			break;
		case Latitude: //纬度
			ret = AngleConverter.format(GnssLocationInfo.getInstance().getBlhCoord().getDLatitude(), 2, 6);
			break;
		case Altitude: //高程
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getBlhCoord().getDAltitude()));
			break;
		case AntennaHeight: //天线高			
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(AntennaConfig.getInstance().getAntennaHeight()));
			break;
		case Velocity: { //	速度
			// Speed is scaled by 3.6 and not passed through toDisplayUnit, so a reading of 2.5
			// shows as 9.000.
			ret = Formats.format(Locale.CHINESE, "%.3f", GnssLocationInfo.getInstance().getVelocity() * 3.6);
			break;
		}
		case LocalTime: { //时间	本地
			GnssDataTime dataTime = GnssLocationInfo.getInstance().getDatatime();
			// Each part is zero-padded to two digits, so 9 h 5 min 3 s shows as 09:05:03.
			ret = Formats.format(Locale.CHINESE, "%02d:%02d:%02d", 
					dataTime.getHour(), 
					dataTime.getMinute(), 
					dataTime.getSecond());
			break;
		}
		case DistanceFromBase: {//距基站距离	
			GnssLocationInfo gnssLocationInfo = GnssLocationInfo.getInstance(); 
			RefStationInfo refStation = gnssLocationInfo.getDataSource();
			// A base distance is produced only when a reference station is known and the
			// receiver's working mode is Rover. Otherwise the value_none text is shown instead of
			// "?".
			if ((refStation != null) && (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover)) {
				double distance = NumberUtils.toDisplayUnit(NumberUtils.distance(gnssLocationInfo.getLatitude(), gnssLocationInfo.getLongitude(), gnssLocationInfo.getAltitude(),
						refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude()));
				ret = Formats.format(Locale.CHINESE, "%1$.3f", distance);
			} else {
				ret = AppHelper.getResString(R.string.value_none);
			}
			break;
		}
		case DistFromLastSurveyedPoint3D: { //距上个点距离			
			SurveyPoint lastPoint = SurveyPointManager.getInstance().getLastPoint();
			if (lastPoint != null) {
				// The last point's latitude, longitude and altitude are packed into a BLHCoord so
				// NumberUtils.distance can compare them with the live BLH position. The result is
				// formatted without toDisplayUnit.
				BLHCoord lastPointBLHCoord = new BLHCoord();
				lastPointBLHCoord.setDLatitude(lastPoint.getLatitude());
				lastPointBLHCoord.setDLongitude(lastPoint.getLongitude());
				lastPointBLHCoord.setDAltitude(lastPoint.getAltitude());
				double distance = NumberUtils.distance(GnssLocationInfo.getInstance().getBlhCoord(), lastPointBLHCoord, false);
				ret = Formats.format(Locale.CHINESE, "%.3f", distance);
			}
			break;
		}
		case DistFromLastSurveyedPoint2D: { //距上个点距离_平距
			SurveyPoint lastPoint = SurveyPointManager.getInstance().getLastPoint();
			if (lastPoint != null) {
				xyhCoord currentCoord = GnssLocationInfo.getInstance().getXyhCoord();
				// Pairs the last point's northing and easting with the current grid dx and dy;
				// heights play no part in this value.
				double distance2D = NumberUtils.distance(lastPoint.getNorthing(), lastPoint.getEasting(), 
						currentCoord.getDx(), currentCoord.getDy());
				ret = Formats.format(Locale.CHINESE, "%.3f", distance2D);
			}
			break;
		}
		case HeightDiffFromLastSurveyedPoint: { //距上个点距_高差
			SurveyPoint lastPoint = SurveyPointManager.getInstance().getLastPoint();
			if (lastPoint != null) {
				xyhCoord currentCoord = GnssLocationInfo.getInstance().getXyhCoord();
				// Current grid height minus the last point's elevation, so a positive value means
				// the current position is higher; for example, 12.500 − 10.000 gives 2.500.
				double dh = currentCoord.getDh() - lastPoint.getElevation();
				ret = Formats.format(Locale.CHINESE, "%.3f", dh);
			}
			break;
		}
		case NetworkDiffValue: //网络差分值
			// Shown with one decimal and a literal cm suffix, so 1.26 becomes 1.3cm.
			ret = Formats.format(Locale.CHINESE, "%.1fcm", GnssLocationInfo.getInstance().getNetworkDiffValue());
			break;
		case NetworkDelay: //网络延迟
			double nd = GnssLocationInfo.getInstance().getNetworkDelay();
			// Always two decimals with a literal s suffix, so 0.5 becomes 0.50s.
			ret = Formats.format(Locale.CHINESE, "%.2fs", nd); //网络延迟固定两位小数
			break;
		case LastSurveyPointCode: {//最后测量点代码
			SurveyPoint lastPoint = SurveyPointManager.getInstance().getLastPoint();
			// Without a recorded point the value stays "?"; otherwise the point's code is passed
			// through as stored.
			if (lastPoint != null)
				ret = lastPoint.getCode();
			break;
		}
		default:
			// Every other field is routed by the active work mode. The two electric survey modes
			// share one helper, and a mode not listed leaves "?".
			switch (SurveyWorkModeManager.getInstance().getWorkMode()) {
			case WORK_MODE_STAKEOUT_POINT://点放样
				ret = getStakeoutPointValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_PEG_POINT://钉桩放点
				ret = getStakeoutPegPointValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_LINE://直线放样
				ret = getStakeoutLineValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_ROAD://道路放样
				ret = getRoadValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_GEOLOGYLINE://地质线放样
				ret = getStakeoutGeologyLineValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_EXISTINGLINE://已有线放样
				ret = getStakeoutExistingLineValue(dataField);
				break;
			case WORK_MODE_STAKEOUT_CURVE: //曲线数据
				ret = getCurveValue(dataField);
				break;
			case WORK_MODE_TRIANGLE: //结构计算放样
				ret = getTriangleValue(dataField);
				break;
			case WORK_MODE_ELECTRIC_SURVEY: //线路工程数据采集
			case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE: //线路工程线形放样
				ret = getElectricSurveyValue(dataField);
				break;
			case WORK_MODE_ELECTRIC_TOWER: //线路工程杆塔测量
				ret = getElectricTowerValue(dataField);
				break;
			default:
				break;
			}
		}

		return ret; 
	}

	/**
	 * Writes the caption into out[0] and the value into out[1], so out needs at least two slots.
	 * For signed fields the caption is chosen from the sign and the minus is removed. For example,
	 * DeltaNorthing "-1.234" becomes the south caption with 1.234, while "1.234" keeps the north
	 * caption.
	 */
	public void fillDisplay(DataField dataField, String[] out) {
		// 无有效定位时只显示标签和“?”
		if ((dataField != DataField.PointName) && (!GnssLocationInfo.getInstance().isFresh())) { 
			out[0] = getLabel(dataField);
			out[1] = "?";
			return;
		}
		String dValue = getValue(dataField);
		if (dataField == DataField.DeltaNorthing) {
			// The sign test searches for a minus character. A "?" or empty value has none and
			// therefore takes the positive caption.
			if (dValue.contains("-")) { //服务于负南
				String negtiveDValue= dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_south);
				out[1] = negtiveDValue;
			}
			else{ //服务于正北
				out[0] = AppHelper.getResString(R.string.dispaly_bar_to_north);
				out[1] = dValue;
			}
		}
		else if (dataField == DataField.DeltaEasting){
			if (dValue.contains("-")) { //服务于负西
				String negtiveDValue = dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_west);
				out[1] = negtiveDValue;
			}
			else{ //服务于正东
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_east);
				out[1] = dValue;				
			}
		}
		else if ((dataField == DataField.CutAndFill)||(dataField == DataField.HeightDiff)) {
			// Negative height differences get the cut caption and all others the fill caption. A
			// tiny negative that rounds to "-0.000" still contains a minus and selects cut with
			// 0.000.
			if (dValue.contains("-")) {
				String negtiveDValue = dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_cut);
				out[1] = negtiveDValue;				
			}
			else{
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_fill);
				out[1] = dValue;				
			}
		}
		else if (dataField == DataField.DistToTopBottom) { //距顶底
			// Only the road helper fills this field. A negative value selects the slope-top
			// caption; "?" from other modes falls to the slope-bottom caption.
			if (dValue.contains("-")) {
				String negtiveDValue = dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_slope_top);
				out[1] = negtiveDValue;				
			}
			else{
				out[0] = AppHelper.getResString(R.string.string_display_bar_slope_bottom);
				out[1] = dValue;				
			}
		}
		else if (dataField == DataField.ToBigSmall) { //至大小桩距离
			// The mode helpers compute current mileage minus stake mileage. A negative difference
			// selects the big caption, so 1245 − 1250 shows the big caption with 5.000; other
			// values get the small caption.
			if (dValue.contains("-")) {
				String negtiveDValue = dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_big);
				out[1] = negtiveDValue;				
			}
			else{
				out[0] = AppHelper.getResString(R.string.string_display_bar_to_less);
				out[1] = dValue;				
			}
		}
		else if (dataField == DataField.ToLeftRight) { //距左右侧
			// Negative offsets select the right caption, and non-negative or "?" values select the
			// left caption.
			if (dValue.contains("-")) {
				String negtiveDValue = dValue.replace("-", "");
				out[0] = AppHelper.getResString(R.string.string_display_bar_right);
				out[1] = negtiveDValue;				
			}
			else{
				out[0] = AppHelper.getResString(R.string.string_display_bar_left);
				out[1] = dValue;				
			}
		}
		else{
			out[0] = getLabel(dataField);
			out[1] = dValue;
		}		
	}
	
	
	/**
	 * Point stakeout values read from StakeoutController. ret starts empty, so fields not handled
	 * here show an empty value rather than "?". A missing stake result gives "?" for every field
	 * except TargetName, which needs only the current node.
	 */
	private String getStakeoutPointValue(DataField dataField) {
		String ret = "";
		String novalueStr = "?";
		StakeoutController stakeoutController = StakeoutController.getInstance();

		tagStakeResult stakeResult = stakeoutController.getStakeResult();
		if ((stakeResult == null) && (dataField != DataField.TargetName)) {
			return novalueStr;
		}

		switch (dataField) {
		case TargetName: { //目标点名
			ret = novalueStr;
			tagStakeNode node = stakeoutController.getCurrentNode();
			if (node != null) {
				ret = node.getName();				
			}
			break;
		}
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalN()));
			break;
		case DeltaEasting: //横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalE()));
			break;
		case CutAndFill: //挖填
		case HeightDiff: //至高差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalH()));
			break;
		case ElevationControlSlope: { //坡度
			// Slope in percent is the absolute height difference over distance times 100, so
			// detalH −0.5 and distance 10 give 5.000. A zero distance yields Infinity or NaN under
			// double division; no exception is thrown.
			double slope = stakeResult.getDetalH() / stakeResult.getDistance() * 100.0;
			ret = Formats.format(Locale.CHINESE, "%.3f", Math.abs(slope));
			break;
		}
		case RoadSlopePercent: {
			// Ratio form 1:n, where n is the distance over the absolute height difference, so
			// distance 10 and detalH −2 give 1:5.000.
			double dslop = stakeResult.getDistance() / Math.abs(stakeResult.getDetalH());
			ret = Formats.format(Locale.CHINESE, "1:%.3f", dslop);
			break;
		}
		default:
			break;
		}

		return ret;
	}

	/**
	 * Follows the point-stakeout scheme but reads StakeoutSession. VerticalDistance shows the same
	 * height difference as CutAndFill, and unhandled fields again give an empty string.
	 */
	private String getStakeoutPegPointValue(DataField dataField) {
		String ret = "";
		String novalueStr = "?";
		StakeoutSession stakeoutController = StakeoutSession.getInstance();

		tagStakeResult stakeResult =  stakeoutController.getStakeResult();
		if ((stakeResult == null) && (dataField != DataField.TargetName)) {
			return novalueStr;
		}

		switch (dataField) {
		case TargetName: { //目标点名
			ret = novalueStr;
			tagStakeNode node = stakeoutController.getCurrentNode(); 
			if (node != null) {
				ret =node.getName();
			}
			break;
		}
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalN()));
			break;
		case DeltaEasting: //横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalE()));
			break;
		case CutAndFill: //挖填
		case VerticalDistance: //垂直距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalH()));
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Line stakeout values read from StakeoutManager. A missing result gives "?" even for
	 * TargetName, and unhandled fields keep "?". Mileages are formatted by the MileageType
	 * configured in SystemConfig.
	 */
	private String getStakeoutLineValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = StakeoutManager.getInstance().getStakeResult();
		if (result == null)
			return novalueStr;
		String ret = novalueStr;
		MileageType type = SystemConfig.getInstance().getMileageType();
		switch (dataField) {
		case TargetName: {//目标点名
			tagPolylineItem item = StakeoutManager.getInstance().getCurrentPolyline();
			if (item != null) {
				ret = item.getName();
			}
			break;
		}
		case Distance://距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing://纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting://横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;		
		case CutAndFill://挖填
		case HeightDiff://至高差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case LineMileage://至线路里程
			// An offset of 1.0E9 or more is treated as having no usable position on the line, so
			// mileage, offset and the stake difference stay "?".
			if (result.getOffset() < 1.0E9)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			break;
		case LineOffset://距线路中线
		case ToLeftRight: { //距左侧边桩距离
			if (result.getOffset() < 1.0E9)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			break;
		}
		case StartMileageDiff://至起点里程
		{
			tagPolylineItem item = StakeoutManager.getInstance().getCurrentPolyline();
			if (item != null) {
				// Distance along the polyline from its start mileage, so 1250.000 − 1000.000 gives
				// 250.000. A null polyline leaves "?".
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getMileage() - item.getMileage()));
			}
			break;
		}
		case EndMileageDiff://至终点里程
		{
			tagPolylineItem item = StakeoutManager.getInstance().getCurrentPolyline();
			if (item != null) {
				// Mileage remaining to the polyline's end, computed as start mileage plus length
				// minus current mileage, so 1000 + 500 − 1250 gives 250.000.
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getMileage() + item.getLength() - result.getMileage()));
			}
			break;
		}
		case TargetNodeName: 	//目标点桩
			tagStakeNode node = StakeoutManager.getInstance().getCurrentStakeNode();
			if (node != null) {
				ret = node.getName();
			} 
			break;
		case ToBigSmall: //至大小桩距离
		{
			// Current mileage minus the stake node's mileage; fillDisplay later uses its sign to
			// pick the big or small caption. It needs both a node and an offset under 1.0E9.
			tagStakeNode no = StakeoutManager.getInstance().getCurrentStakeNode();
			if (no != null) {
				if (result.getOffset() < 1.0E9)
					ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getMileage() - no.getMileage()));
			} 
			break;
		}
		case StartDist://距起点距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getStartDistance()));
			break;
		case EndDist://距终点距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getEndDistance()));
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Geology line values read from StakeNodeBuilder, under the same rules as line stakeout. A
	 * missing result gives "?" for all fields. RoadMileage and RoadOffset produce the same text as
	 * LineMileage and LineOffset.
	 */
	private String getStakeoutGeologyLineValue(DataField dataField) {
		String ret = "?";
		String novalueStr = "?";
		StakeNodeBuilder stakeoutController = StakeNodeBuilder.getInstance();

		tagStakeResult stakeResult = stakeoutController.getStakeResult();
		if (stakeResult == null) {
			return novalueStr;
		}

		MileageType type = SystemConfig.getInstance().getMileageType();
		switch (dataField) {
		case TargetName: { //目标点名
			ret = novalueStr;
			tagPolylineItem item = StakeNodeBuilder.getInstance().getCurrentItem();
			if (item != null) {
				ret = item.getName();
			} 
			break;
		}
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalN()));
			break;
		case DeltaEasting: //横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalE()));
			break;		
		case CutAndFill: //挖填
		case VerticalDistance: //垂直距离	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getDetalH()));
			break;
		case LineMileage: //至线路里程
			if (stakeResult.getOffset() < 1.0E9)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
			break;
		case LineOffset:
		case ToLeftRight: { //至线路中侧
			if (stakeResult.getOffset() < 1.0E9)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getOffset()));
			break;
		}
		case StartMileageDiff: //至起点里程
		{
			tagPolylineItem item = StakeNodeBuilder.getInstance().getCurrentItem();
			if (item != null) {
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getMileage() - item.getMileage()));
			}
			break;
		}
		case EndMileageDiff://至终点里程
		{
			tagPolylineItem item = StakeNodeBuilder.getInstance().getCurrentItem();
			if (item != null) {
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getMileage() + item.getLength() - stakeResult.getMileage()));
			} 
			break;
		}
		case RoadMileage: //道路里程
			if (stakeResult.getOffset() < 1.0E9)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
			break;
		case RoadOffset: {//距道路中线
			if (stakeResult.getOffset() < 1.0E9)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getOffset()));
			break;
		}
		case TargetNodeName: //目标点桩
		{
			tagStakeNode node = StakeNodeBuilder.getInstance().getCurrentNode();
			if (node != null) {
				ret = node.getName();
			}
			break;
		}
		case ToBigSmall://至大小桩距离
		{
			tagStakeNode node = StakeNodeBuilder.getInstance().getCurrentNode();
			if (node != null) {
				if (stakeResult.getOffset() < 1.0E9)
					ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getMileage() - node.getMileage()));
			}
			break;
		}
		case StartDist://距起点距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getStartDistance()));
			break;
		case EndDist://距终点距离
		{
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(stakeResult.getEndDistance()));
		}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Existing-line values read from ExistingLineStakeout. The target name comes from the stake
	 * result itself, not from a node or polyline.
	 */
	private String getStakeoutExistingLineValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = ExistingLineStakeout.getInstance().getStakeResult();
		if (result == null)
			return novalueStr;
		String ret = novalueStr;
		MileageType type = SystemConfig.getInstance().getMileageType();
		switch (dataField) {
		case TargetName: //目标点名
			ret = result.getName();
			break;
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting: //横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;
		case CutAndFill: //挖填
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case RoadMileage: //道路里程
			if (result.getOffset() < 1.0E9)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			break;
		case RoadOffset: { //距道路中线
			if (result.getOffset() < 1.0E9)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			break;
		}	
		case LevelDistance: //水平距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getHorizontal()));
			break;
		case VerticalDistance: //垂直距离	
		{
			// The vertical value is prefixed with the to_big caption in brackets when negative and
			// the to_less caption otherwise, and it keeps its sign; −0.4 gives the to_big caption
			// followed by -0.400.
			String bs_state = (result.getVertical() < 0.0) ? AppHelper.getResString(R.string.string_display_bar_to_big) : AppHelper.getResString(R.string.string_display_bar_to_less);
			ret = Formats.format(Locale.CHINESE, "(%s)%.3f", bs_state, NumberUtils.toDisplayUnit(result.getVertical()));
			break;
		}
		case HeightDiff: //至高差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Electric line values read from ElectricLineStakeout. They follow the 1.0E9 offset rule of
	 * line stakeout, and the name is taken from the stake result.
	 */
	private String getElectricSurveyValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = ElectricLineStakeout.getInstance().getStakeResult();
		if (result == null) {
			return novalueStr;
		}

		String ret = novalueStr;
		MileageType type = SystemConfig.getInstance().getMileageType();
		switch (dataField) {
		case TargetName: { //点名
			ret = result.getName();
			break;
		} 
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting: //横向路线差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;
		case CutAndFill: //挖填
		case HeightDiff: //至高差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case LineMileage: //至线路里程
			if (result.getOffset() < 1.0E9)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			break;
		case LineOffset: { //距线路中线
			if (result.getOffset() < 1.0E9)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			break;
		}	
		case StartMileageDiff: //至起点里程	
		{
			tagPolylineItem item = ElectricLineStakeout.getInstance().getSelectedPolyline();
			if (item != null) { 
				// These mileage differences go through MileageType.formatMileage, not the plain
				// three-decimal format that line stakeout uses.
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage() - item.getMileage()));
			}
			break;
		}
		case EndMileageDiff: //至终点里程
		{
			tagPolylineItem item = ElectricLineStakeout.getInstance().getSelectedPolyline();
			if (item != null) { 
				ret = type.formatMileage(NumberUtils.toDisplayUnit((item.getMileage() + item.getLength()) - result.getMileage()));
			}
			break;
		}
		case StartDist://距起点距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getStartDistance()));
			break;
		case EndDist://距终点距离
		{
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getEndDistance()));
		}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Electric tower values read from ElectricStakeout. Here offsets count as usable below 1.0E10,
	 * a larger bound than the 1.0E9 used by the other modes.
	 */
	private String getElectricTowerValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = ElectricStakeout.getInstance().getStakeResult();
		if (result == null)
			return novalueStr;

		String ret = novalueStr;
		tagPolylineItem item = null;
		MileageType type = SystemConfig.getInstance().getMileageType();
		switch (dataField) {
		case TargetName: { //点名
			ret = result.getName();
			break;
		} 
		case Distance: //距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing: //纵向路线差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting: //横向路线差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;
		case CutAndFill: //挖填
		case HeightDiff: //至高差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case LineMileage: //至线路里程
			if (result.getOffset() < 1.0E10)
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			break;
		case LineOffset: { //距线路中线
			if (result.getOffset() < 1.0E10)
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			break;
		}	
		case StartMileageDiff: //至起点里程	
		{
			item = ElectricStakeout.getInstance().getCurrentPolyline();
			if (item != null) { 
				ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage() - item.getMileage()));
			}
			break;
		}
		case EndMileageDiff: //至终点里程
		{
			item = ElectricStakeout.getInstance().getCurrentPolyline();
			if (item != null) { 
				ret = type.formatMileage(NumberUtils.toDisplayUnit((item.getMileage() + item.getLength()) - result.getMileage()));
			}
			break;
		}
		case StartDist://距起点距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getStartDistance()));
			break;
		case EndDist://距终点距离
		{
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getEndDistance()));
		}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Road stakeout values read from the RoadStakeoutActivity instance. TargetName works without a
	 * stake result, and every other field then needs one.
	 */
	private String getRoadValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = RoadStakeoutActivity.getInstance().getStakeResult();
		if (result == null && dataField!=DataField.TargetName)
			return novalueStr;
		String ret = novalueStr;
		MileageType type = SystemConfig.getInstance().getMileageType();

		switch (dataField) {
		case TargetName: {//目标点名
			tagStakeNode node = RoadStakeoutActivity.getInstance().getCurrentNode(); 
			if (node != null) {
				ret = node.getName();
				// Names starting with a digit get a back or front prefix, chosen by
				// getAfterMileage, when isDoubleMileage holds for the node's mileage. An empty
				// name fails the first test, so charAt(0) is never read on it.
				if( !ret.isEmpty() && ret.charAt(0) >= '0' && ret.charAt(0) <= '9' && RoadStakeoutActivity.getInstance().isDoubleMileage(node.getMileage()) )
					ret = Formats.format(Locale.CHINESE, "(%s)%s",
					node.getAfterMileage() ? AppHelper.getResString(R.string.string_stake_mileage_back)
							: AppHelper.getResString(R.string.string_stake_mileage_front),node.getName());							
			}else{
				// Without a current node, the activity's current name is shown instead.
				ret = RoadStakeoutActivity.getInstance().getCurrentName();//当前测量的点名
			}
			break;
		} 
		case Distance://距离	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing://纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting://横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;	
		case CutAndFill://挖填
		case HeightDiff://至高差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case DesignHeight://设计高程
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDesignHgt()));
			break;
		case RoadMileage: { //道路里程
			// An offset of 1.0E9 or more shows the mileage-over text in angle brackets rather than
			// "?".
			if (result.getOffset() >= 1.0E9) {
				ret = Formats.format(Locale.CHINESE, "<%s>", AppHelper.getResString(R.string.string_stakeout_mileage_over));
			} else { 
				// Where isDoubleMileage holds for the mileage, the formatted mileage is prefixed
				// in brackets with back or front, chosen by the result's getAfterMileage.
				if (RoadStakeoutActivity.getInstance().isDoubleMileage(result.getMileage())) {
					ret = Formats.format(Locale.CHINESE, "(%s)%s",
							result.getAfterMileage() ? AppHelper.getResString(R.string.string_stake_mileage_back)
							: AppHelper.getResString(R.string.string_stake_mileage_front), 
							type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage())));
				} else {
					ret = type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
				}
			}
			break;
		}
		case RoadOffset:
		case ToLeftRight: //距道路中线		
			if (result.getOffset() >= 1.0E9) {
				ret = Formats.format(Locale.CHINESE, "<%s>", AppHelper.getResString(R.string.string_stakeout_mileage_over));
			} else {
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			}
			break;
		case LevelDistance: //水平距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getHorizontal()));
			break;
		case VerticalDistance: {//垂直距离	
			String bs_state = (result.getVertical() < 0.0) ? AppHelper.getResString(R.string.string_display_bar_to_big) : AppHelper.getResString(R.string.string_display_bar_to_less);
			// The value is made absolute, unlike in existing-line mode, so only the bracketed big
			// or small caption carries the direction; −0.4 shows the to_big caption and 0.400.
			ret = Formats.format(Locale.CHINESE, "(%s)%.3f", bs_state, NumberUtils.toDisplayUnit(Math.abs(result.getVertical())));
			break;
		}
		case DistToSlope: //距坡面距离
			// Values of 1.0E9 or more leave "?". Otherwise a negative distance is captioned
			// slope_in and any other slope_out, both shown as absolute values.
			if (result.getSlopeDistance() < 1.0E9) { 
				if (result.getSlopeDistance() < 0) {
					ret = Formats.format(Locale.CHINESE, "(%s)%.3f", 
							AppHelper.getResString(R.string.string_display_bar_slope_in),
							NumberUtils.toDisplayUnit(Math.abs(result.getSlopeDistance())));
				} else {
					ret = Formats.format(Locale.CHINESE, "(%s)%.3f", 
							AppHelper.getResString(R.string.string_display_bar_slope_out),
							NumberUtils.toDisplayUnit(Math.abs(result.getSlopeDistance())));
				}

			}
			break;
		case DistToTopBottom://距顶底	
			// Kept signed so fillDisplay can pick the top or bottom caption from the minus sign.
			if (result.getSlopeBottom() < 1.0E9) { 
				ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getSlopeBottom()));
			}
			break;
		case ToBigSmall://至大小桩距离
		{
			tagStakeNode node = RoadStakeoutActivity.getInstance().getCurrentNode();
			if (node != null) {
				if (result.getOffset() < 1.0E9)
					ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getMileage() - node.getMileage()));
			}
			break;
		}
		case SlopeDist:
		{
			double hor = result.getHorizontal();
			double ver = result.getVertical();
			// Slope distance is the hypotenuse of the horizontal and vertical parts, so 3 and 4
			// give 5.000; no 1.0E9 check applies here.
			double sldist = Math.sqrt(hor*hor + ver*ver);
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(sldist));
			break;
		}
		default:
			break;
		}
		return ret;
	}

	/**
	 * Triangle stakeout values read from TriangleStakeoutManager. Only the name, height difference
	 * and design height are supported, and all other fields stay "?".
	 */
	private String getTriangleValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = TriangleStakeoutManager.getInstance().getResult();
		if (result == null)
			return novalueStr;

		String ret = novalueStr;
		switch (dataField) {
		case TargetName: { //点名
			TriangleRecord record = TriangleStakeoutManager.getInstance().getSelected();
			if (record != null) { 
				// The name is read directly from the selected record's name field; a missing
				// selection leaves "?".
				ret = record.name;
			}
			break;
		} 
		case CutAndFill: //挖填	
		case HeightDiff: //至高差
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case DesignHeight: //设计点高程
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDesignHgt()));
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Curve stakeout values read from CurveStakeoutManager. TargetName works without a stake
	 * result, and offsets of 1.0E9 or more show the mileage-over text, as in road mode.
	 */
	private String getCurveValue(DataField dataField) {
		String novalueStr = "?";
		tagStakeResult result = CurveStakeoutManager.getInstance().getStakeResult();
		if ((result == null) && (dataField != DataField.TargetName))
			return novalueStr;

		String ret = novalueStr;
		MileageType type = SystemConfig.getInstance().getMileageType();
		tagStakeNode node = null;
		switch (dataField) {
		case TargetName: { //点名
			ret = novalueStr;
			node = CurveStakeoutManager.getInstance().getCurrentNode();
			if (node != null) {
				ret = node.getName();
			}
			break;
		} 
		case Distance://距离
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDistance()));
			break;
		case DeltaNorthing://纵向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalN()));
			break;
		case DeltaEasting://横向路线差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalE()));
			break;	
		case CutAndFill://挖填
		case HeightDiff://至高差	
			ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getDetalH()));
			break;
		case RoadMileage: //道路里程
			// The 1.0E9 test chooses between the bracketed mileage-over text and the mileage
			// formatted by the configured MileageType.
			ret = result.getOffset() >= 1.0E9 ? Formats.format(Locale.CHINESE, "<%s>", AppHelper.getResString(R.string.string_stakeout_mileage_over))
			: type.formatMileage(NumberUtils.toDisplayUnit(result.getMileage()));
			break;
		case RoadOffset: //距道路中线
		case ToLeftRight: //距左右边桩距离
			ret = result.getOffset() >= 1.0E9 ? Formats.format(Locale.CHINESE, "<%s>", AppHelper.getResString(R.string.string_stakeout_mileage_over))
			: Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getOffset()));
			break;
		case ToBigSmall://至大小桩距离
		{
			node = CurveStakeoutManager.getInstance().getCurrentNode();
			if (node != null) {
				if (result.getOffset() < 1.0E9)
					ret = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(result.getMileage() - node.getMileage()));
			} 
			break;
		}
		default:
			break;
		}

		return ret;
	}
}
