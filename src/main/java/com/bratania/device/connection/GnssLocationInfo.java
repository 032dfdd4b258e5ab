/*
 * Keeps the single current GNSS fix for the app. It turns each received location into corrected
 * geodetic and projected coordinates and a local time, and builds status labels and survey point
 * records from them. copyFrom is the entry point: it stamps the arrival time, copies the parsed
 * fields and calls recalculate. recalculate runs computeBlh (optional ITRF conversion, base-shift
 * correction, then tilt or pole-height offsets) and projects the result to xyh. A static
 * SolutionState, set from outside, drives the detailed status texts; when it is unusable they fall
 * back to the plain solution type. Data goes stale 1500 ms after the last copyFrom, and stale data
 * yields no survey record.
 */
package com.bratania.device.connection;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CITRFCalculate;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.ITRFCalInData;
import com.pellatec.coordconvert.ITRFCoordPara;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.PositionRecord;
import com.bratania.device.config.SurveyParams;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.event.PoseEventPoster;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.survey.record.PointMeasure;
import com.bratania.survey.record.SurveyPointState;

import java.util.Calendar;
import java.util.Date;

public class GnssLocationInfo extends GnssLocationData{

	public static String LOCATION_LOCK_KEY = "locationLock";

	/**
	 * Extra solution state supplied from outside through setState; the display and short-status
	 * methods index the string tables by its statusIndex.
	 */
	public static class SolutionState implements Cloneable {
		public boolean valid = false;
		public double latency = 0;
		public String text = "";
		public int source = 0;
		public int quality = 0;
		public int statusIndex = 0;
		public int unsetMarker = 9999;
		public int flags = 0;

		/**
		 * Shallow clone via Object.clone; every field is a primitive or a String, so the copy does
		 * not change when the original does.
		 */
		public SolutionState copy() {
			try {
				return (SolutionState) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Usable only when marked valid, latency is non-zero and unsetMarker has been changed from
		 * its default 9999, so a newly constructed SolutionState is never usable.
		 */
		public boolean isUsable() {
			try {
				return (this.valid && latency != 0 && unsetMarker != 9999);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Full status labels indexed by SolutionState.statusIndex, 0 through 15; getDisplayText checks
	 * the index against this length before reading.
	 */
	static final int[] solutionStringIds = {
			R.string.string_solution_gelbd_nofix,
			R.string.string_solution_gelbd_2d,
			R.string.string_solution_gelbd_3d,
			R.string.string_solution_gelbd_2d_dgnss,
			R.string.string_solution_gelbd_3d_dgnss,
			R.string.string_solution_gelbd_rtkfloat,
			R.string.string_solution_gelbd_rtkfixed,
			R.string.string_solution_gelbd_rtkfloat_surefix,
			R.string.string_solution_gelbd_rtkfixed_surefix,
			R.string.string_solution_gelbd_rtk_surefixed,
			R.string.string_solution_gelbd_artk_fixed,
			R.string.string_solution_gelbd_artk_float,
			R.string.string_solution_gelbd_artk_converged,
			R.string.string_solution_gelbd_artk_unconverged,
			R.string.string_solution_gelbd_atlas_converged,
			R.string.string_solution_gelbd_atlas_unconverged
	};

	/**
	 * Short labels indexed the same way; several indices share one label, and the -1 entries at 12
	 * to 15 make getShortStatusText fall back to the solution type.
	 */
	static final int[] shortStatusStringIds = {
			R.string.shortgnssstatus_nofix,// 0	
			R.string.shortgnssstatus_single,
			R.string.shortgnssstatus_single,
			R.string.shortgnssstatus_dgnss,
			R.string.shortgnssstatus_dgnss,
			R.string.shortgnssstatus_float,//5
			R.string.shortgnssstatus_fixed,
			R.string.shortgnssstatus_float,
			R.string.shortgnssstatus_fixed,
			R.string.shortgnssstatus_fixed,
			R.string.shortgnssstatus_artkfixed,//10
			R.string.shortgnssstatus_artkfloat,
			-1,//Converged
			-1,//UnConverged
			-1,//Converged
			-1//UnConverged
	};

	private static GnssLocationInfo sInstance;
	private static SolutionState state;
	/**
	 * Wall-clock millis of the last copyFrom; isFresh measures the age of the data from it.
	 */
	long lastUpdateTime = 0;
	CITRFCalculate itrfCalculator = new CITRFCalculate();
	
	/**
	 * Stores a copy, so later changes to the caller's object do not reach the shared state; null
	 * resets it to a default, unusable state.
	 */
	public static void setState(SolutionState newState) {
		if (newState != null)
			state = newState.copy();
		else
			state = new SolutionState();
	}

	/**
	 * Creates the instance lazily and resets the state only on that first creation, so a state set
	 * through setState before the first call is replaced.
	 */
	public static GnssLocationInfo getInstance() {
		if (sInstance == null) {
			sInstance = new GnssLocationInfo();
			state = new SolutionState();
		}

		return sInstance;
	}

	public static SolutionState getState() {
		if (state == null)
			state = new SolutionState();
		return state;
	}

	/**
	 * Replaces the static instance rather than clearing this one, so callers holding the old
	 * reference keep its data; it also resets the state and posts an empty pose event.
	 */
	public void reset() {
		sInstance = new GnssLocationInfo();
		state = new SolutionState();
		PoseEventPoster.postEmpty();
	}

	public void copyFrom(GnssLocationData location) {
		// Uses arrival time rather than the receiver timestamp, so freshness follows when data
		// reached the app.
		lastUpdateTime = System.currentTimeMillis();

		hasFreshData = true;
		super.setSolutionType(location.getSolutionType());
		super.setLongitude(location.getLongitude());
		super.setLatitude(location.getLatitude());
		super.setAltitude(location.getAltitude());
		super.setDatatime(location.getDatatime());
		super.setHrms(location.getHrms());
		super.setVrms(location.getVrms());
		super.setPdop(location.getPdop());
		super.setHdop(location.getHdop());
		super.setVdop(location.getVdop());
		super.setAgeOfDiff(location.getAgeOfDiff());
		super.setVelocity(location.getVelocity());
		super.setAzimuth(location.getAzimuth());
		super.setUndulation(location.getUndulation());
		super.setNBaseId(location.getNBaseId());

		// Must follow the setters: computeBlh reads the latitude, longitude, altitude and date
		// just copied, together with the current poseData.
		recalculate();
	}

	private boolean hasFreshData = false;
	private GnssDataTime localTime = new GnssDataTime();
	private BLHCoord blhCoord = new BLHCoord();
	private xyhCoord xyhCoord = new xyhCoord();
	private RefStationInfo dataSource = null;
	private SurveyParams covariance = null;
	private GnssSateInfoList satInfoList = null;
	private GnssPoseSensorData poseData = null;
	private LocationExtra extra = null;
	private PositionRecord diffInfo = null;
	private double offsetX = 0;
	private double offsetY = 0;
	/**
	 * Lock object handed to the xyh conversion and to SurveyPointState.updateSetting; recalculate
	 * and buildRecord both synchronize on it around those calls, so the two do not run at once.
	 */
	private KeyValueStore syncLock = new KeyValueStore();

	public BLHCoord getBlhCoord() {
		return blhCoord;
	}

	public xyhCoord getXyhCoord() {
		return xyhCoord;
	}

	public GnssDataTime getLocalTime() {
		return localTime;
	}

	public void setDataSource(RefStationInfo dataSource) {
		this.dataSource = dataSource;
	}

	public RefStationInfo getDataSource() {
		return dataSource;
	}

	public void setSatInfoList(GnssSateInfoList satInfo) {
		this.satInfoList = satInfo;
	}

	public GnssSateInfoList getSatInfoList() {
		return satInfoList;
	}

	/**
	 * When the receiver has not computed the pose, it is derived here from the raw values and the
	 * configured pole height. Values go into one retained object created on the first call, so
	 * references from getPoseData see later updates.
	 */
	public void setPoseData(GnssPoseSensorData pose) {
		if (!pose.getBIsCalculateOK()) {
			// raw sensor values: compute the pose here
			double h = AntennaConfig.getInstance().calcPoleHeight();
			pose = InclinePoseCalculator.calculatePose(pose, h);
		}
		if (poseData == null)
			poseData = new GnssPoseSensorData();

		poseData.setBIsCalculateOK(pose.getBIsCalculateOK());
		poseData.setBIsMagneticInterference(pose.getBIsMagneticInterference());
		poseData.setBIsStationary(pose.getBIsStationary());
		poseData.setDAcc_x(pose.getDAcc_x());
		poseData.setDAcc_y(pose.getDAcc_y());
		poseData.setDAcc_z(pose.getDAcc_z());
		poseData.setDAzimuthAngle(pose.getDAzimuthAngle());
		poseData.setDCorrect_x(pose.getDCorrect_x());
		poseData.setDCorrect_y(pose.getDCorrect_y());
		poseData.setDCorrect_h(pose.getDCorrect_h());
		poseData.setDGyro_x(pose.getDGyro_x());
		poseData.setDGyro_y(pose.getDGyro_y());
		poseData.setDGyro_z(pose.getDGyro_z());
		poseData.setDInclineAngle(pose.getDInclineAngle());
		poseData.setDMag_x(pose.getDMag_x());
		poseData.setDMag_y(pose.getDMag_y());
		poseData.setDMag_z(pose.getDMag_z());
		poseData.setDMag_x_2(pose.getDMag_x_2());
		poseData.setDMag_y_2(pose.getDMag_y_2());
		poseData.setDMag_z_2(pose.getDMag_z_2());
		poseData.setDPitch(pose.getDPitch());
		poseData.setDRot(pose.getDRot());
		poseData.setDRoll(pose.getDRoll());
		poseData.setDYaw(pose.getDYaw());
		poseData.setDYaw_2(pose.getDYaw_2());
		poseData.setDYaw_Y(pose.getDYaw_Y());

		PoseEventPoster.postPose(poseData);
	}

	/**
	 * Field-by-field copy, so getXyhForHeight can recompute the pose without touching the shared
	 * object.
	 */
	public GnssPoseSensorData getPoseDataCopy() {
		GnssPoseSensorData o = new GnssPoseSensorData();
		o.setBIsCalculateOK(poseData.getBIsCalculateOK());
		o.setBIsMagneticInterference(poseData.getBIsMagneticInterference());
		o.setBIsStationary(poseData.getBIsStationary());
		o.setDAcc_x(poseData.getDAcc_x());
		o.setDAcc_y(poseData.getDAcc_y());
		o.setDAcc_z(poseData.getDAcc_z());
		o.setDAzimuthAngle(poseData.getDAzimuthAngle());
		o.setDCorrect_x(poseData.getDCorrect_x());
		o.setDCorrect_y(poseData.getDCorrect_y());
		o.setDCorrect_h(poseData.getDCorrect_h());
		o.setDGyro_x(poseData.getDGyro_x());
		o.setDGyro_y(poseData.getDGyro_y());
		o.setDGyro_z(poseData.getDGyro_z());
		o.setDInclineAngle(poseData.getDInclineAngle());
		o.setDMag_x(poseData.getDMag_x());
		o.setDMag_y(poseData.getDMag_y());
		o.setDMag_z(poseData.getDMag_z());
		o.setDMag_x_2(poseData.getDMag_x_2());
		o.setDMag_y_2(poseData.getDMag_y_2());
		o.setDMag_z_2(poseData.getDMag_z_2());
		o.setDPitch(poseData.getDPitch());
		o.setDRot(poseData.getDRot());
		o.setDRoll(poseData.getDRoll());
		o.setDYaw(poseData.getDYaw());
		o.setDYaw_2(poseData.getDYaw_2());
		o.setDYaw_Y(poseData.getDYaw_Y());
		return o;
	}

	public GnssPoseSensorData getPoseData() {
		return poseData;
	}

	public void setCovariance(SurveyParams covariance) {
		this.covariance = covariance;
	}

	/** Network RTK correction value (cm) and stream delay (s) of a network coordinate system. */
	private double networkDiffValue = 0;
	private double networkDelay = 0;

	public double getNetworkDiffValue() {
		return networkDiffValue;
	}

	public double getNetworkDelay() {
		return networkDelay;
	}

	public PositionRecord getDiffInfo() {
		return diffInfo;
	}

	/**
	 * Fresh only within 1500 ms of the last copyFrom, and once cleared the flag stays false until
	 * the next copyFrom. Example: with the last update at t=10000, the data is fresh at 11500 and
	 * stale at 11501.
	 */
	public boolean isFresh() {
		long now = System.currentTimeMillis();

		long diff = now - lastUpdateTime;

		if (diff > 1500) {
			hasFreshData = false;
		}

		return hasFreshData;
	}

	/**
	 * Maps the solution type to a label; a valid diffInfo quality string overrides it, and an
	 * unlisted type with no valid diffInfo yields an empty string.
	 */
	public String getStatusText() {
		String statusText = "";

		switch (this.getSolutionType()) {
			case ST_INVALID_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_no_signal);
				break;
			case ST_GPS_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_single);
				break;
			case ST_DGPS_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_dgnss);
				break;
			case ST_FRTK_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_float);
				break;
			case ST_RTK_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_fixed);
				break;
			case ST_FIXEDPOS_FIX:
				statusText = AppHelper.getResString(R.string.string_solution_base);
				break;
			default: ;
		}

		if (diffInfo != null && diffInfo.valid) {
			statusText = diffInfo.quality;
		}

		return statusText;

	}

	public String getDisplayText() {
		String statusText = "";

		// isValidForDate stays true while the device expiry date has not passed or cannot be
		// checked; after that date only the plain solution-type text is used.
		if (!isValidForDate(ReceiverProtocol.getInstance().deviceInfo.expireDate)) {
			statusText = getStatusText();
		} else {

			SolutionState state = getState();

			// For statusIndex 5 or 6 with fresh data and base id 4715, the atlas-named labels
			// replace the table entry; in every other case the table entry is used.
			if (state != null && state.isUsable() && state.statusIndex >= 0
					&& state.statusIndex < solutionStringIds.length) {
				switch (state.statusIndex){
					case 5: // rtkfloat
					case 6: // rtkfixed
						if (hasFreshData && getNBaseId() == 4715) {
							switch (state.statusIndex) {
								case 5:
									statusText = AppHelper.getResString(R.string.string_solution_gelbd_rtkfloat_atlas);
									break;
								case 6:
									statusText = AppHelper.getResString(R.string.string_solution_gelbd_rtkfixed_atlas);
									break;
							}
						}
				}
				if (statusText.isEmpty())
					statusText = AppHelper.getResString(solutionStringIds[state.statusIndex]);
			}
		}


		// Covers an unusable or out-of-range state as well as an empty resource string.
		if (statusText.isEmpty()) {
			statusText = this.getStatusText();
		}

		return statusText;

	}

	public String getShortStatusText() {
		int strId = -1;

		SolutionState state = getState();

		// Indices 5 and 6 never read the table: they get an atlas label under the same base-id
		// condition as getDisplayText, otherwise they stay -1 and use the record fallback below.
		if (state != null && state.isUsable()) {
			switch (state.statusIndex){
				case 5: // rtkfloat
				case 6: // rtkfixed
					if (hasFreshData && getNBaseId() == 4715) {
						switch (state.statusIndex) {
							case 5:
								strId = R.string.shortgnssstatus_atlasfloat;
								break;
							case 6:
								strId = R.string.shortgnssstatus_atlasfixed;
								break;
						}
					}
					break;
				default:
					if (state.statusIndex >= 0 && state.statusIndex < shortStatusStringIds.length)
						strId = shortStatusStringIds[state.statusIndex];
			}
		}

		if (strId < 0) {
			// buildRecord returns null when the data is stale or there is no fix, which leaves
			// strId at -1 and the result empty.
			SurveyPointState record = buildRecord();
			if (record != null) {
				switch (record.getSolutionStatus()) {
					case ST_INVALID_FIX:
						strId = R.string.shortgnssstatus_nofix;
						break;
					case ST_GPS_FIX:// 单点
						strId = R.string.shortgnssstatus_single;
						break;
					case ST_DGPS_FIX:// 差分
						strId = R.string.shortgnssstatus_dgnss;
						break;
					case ST_FRTK_FIX:
						strId = R.string.shortgnssstatus_float;
						break;
					case ST_RTK_FIX:// 固定解
						strId = R.string.shortgnssstatus_fixed;
						break;
					case ST_FIXEDPOS_FIX:
						strId = R.string.shortgnssstatus_manual;
						break;
					default:
						;
				}
			}
		}

		if (strId < 0)
			return "";
		else
			return AppHelper.getResString(strId);
	}

	/**
	 * Expects yyyyMMdd in the first 8 characters, and a shorter string counts as valid. The result
	 * is also true when the data is stale or the local year is before 2012. Example: date 20240315
	 * gives true for local time 2024-03-15 and false for 2024-03-16.
	 */
	public boolean isValidForDate(String date) {
		if (date.length() < 8)
			return true;
		int year = NumberUtils.parseInt(date.substring(0, 4));
		int month = NumberUtils.parseInt(date.substring(4, 6));
		int day = NumberUtils.parseInt(date.substring(6, 8));

		if (!isFresh()) {
			return true;
		}
		if (localTime.getYear() < 2012) {
			// time has not been calibrated
			return true;
		}
		if (localTime.getYear() < year) {
			// the date has not been reached yet
			return true;
		}
		if (localTime.getYear() == year) {
			if (localTime.getMonth() < month) {
				return true;
			}
			if (localTime.getMonth() == month && localTime.getDay() <= day) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the corrected geodetic position from the raw fix in up to three stages. A null p
	 * takes the pole-height branch.
	 */
	private BLHCoord computeBlh(GnssPoseSensorData p) {
		BLHCoord blhCoord = new BLHCoord();
		double b = getLatitude();
		double l = getLongitude();
		double h = getAltitude();

		//blh转为本地投影坐标系时需要做ITRF转换
		CoordinateSystem_ITRFParameter itrfPara = null;
		// ITRF conversion applies only to a local coordinate system whose ITRF parameters are
		// enabled, and it uses the receiver date as the epoch.
		if(ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_LOCAL)
			itrfPara = CoordSystemManager.getInstance().getITRFPar();
			
		if (itrfPara != null && itrfPara.getBUse()) {
			// itrf转换
			
			ITRFCalInData ins = new ITRFCalInData();

			// input
			ins.setDB( b);
			ins.setDL( l);
			ins.setDH( h);
			ins.setNITRFType( itrfPara.getNType());
			ins.setDConertEph( itrfPara.getDSrcEph());

			// input the latest date
			int year = this.getDatatime().getYear();
			int month = this.getDatatime().getMonth();
			int day = this.getDatatime().getDay();
			ins.setNYear(year);
			ins.setNMonth(month);
			ins.setNDay(day);
			ins.setBInputVelocity(itrfPara.getBInputVelocity());
			ins.setDXVelocity(itrfPara.getDVelocityX());
			ins.setDYVelocity(itrfPara.getDVelocityY());
			ins.setDZVelocity(itrfPara.getDVelocityZ());

			// cal

			ITRFCoordPara outPara;
			outPara = itrfCalculator.CalITRFConvert(ins);

			blhCoord.setDLatitude(outPara.getB());
			blhCoord.setDLongitude(outPara.getL());
			blhCoord.setDAltitude(outPara.getH());

		} else {
			blhCoord.setDLatitude(b);
			blhCoord.setDLongitude(l);
			blhCoord.setDAltitude(h);
		}

		// 改正参数
		CorrectParameter param = BaseChangeConfig.getInstance().getCorrection();
		// A non-zero base-shift correction is added to the raw b, l and h, replacing any ITRF
		// result. It also sets dx, dy and dh of the returned parameter to zero, so no plane offset
		// from the configuration is applied on this call.
		if (Math.abs(param.dLatitude) > 1e-10 || Math.abs(param.dLongitude) > 1e-10
				|| Math.abs(param.dAltitude) > 0.0001) {

			blhCoord.setDLatitude(b + param.dLatitude);
			blhCoord.setDLongitude(param.dLongitude + l);
			blhCoord.setDAltitude(h + param.dAltitude);
			// 偏移值作废
			param.dx = 0;
			param.dy = 0;
			param.dh = 0;
		}

		// offsets are applied in the projected xyh plane
		double dX = param.dx;
		double dY = param.dy;
		double dH = param.dh;

		// With tilt correction active, the pose correction terms are added to the plane offsets
		// and the pole height is not subtracted; the height then changes only through dH.
		if (p != null && p.getBIsCalculateOK() && InclineCorrection.getInstance().hasCorrection() &&
				SystemConfig.getInstance().getParEncrypt() == SystemConfig.EncryptMode.smTiltCorrection) {
			//只有配置为倾斜改正时才读取水泡值
			dX = dX + p.getDCorrect_x();
			dY = dY + p.getDCorrect_y();
			dH = dH + p.getDCorrect_h();
		}
		else {
			//不使用倾斜改正时使用Antenna设置中的HMD
			double scaleFactor = AntennaConfig.getInstance().calcPoleHeight();
			blhCoord.setDAltitude(blhCoord.getDAltitude() - scaleFactor);
		}

		// If every offset is at most 0.0001 in magnitude, this step is skipped. Otherwise the
		// point is projected with the raw longitude as meridian, shifted, and projected back; for
		// example, dX 0.5 moves the projected x by 0.5 before the reverse conversion.
		if (Math.abs(dX) > 0.0001 || Math.abs(dY) > 0.0001 || Math.abs(dH) > 0.0001) {

			xyhCoord tmp = CoordSystemManager.getInstance().blhToXyhAtMeridian(blhCoord, l);

			dX += tmp.getDx();
			dY += tmp.getDy();
			dH += tmp.getDh();

			tmp.setDx(dX);
			tmp.setDy(dY);
			tmp.setDh(dH);

			blhCoord = CoordSystemManager.getInstance().xyhToBlhAtMeridian(tmp, l);
		}

		return blhCoord;
	}

	/**
	 * Recomputes the pose for the given pole height on a copy and then converts, leaving the
	 * stored position unchanged; pose data must already have been set.
	 */
	public xyhCoord getXyhForHeight(double height) {
		GnssPoseSensorData p = getPoseDataCopy();
		p = InclinePoseCalculator.calculatePose(p, height);
		BLHCoord blhCoord = computeBlh(p);
		return CoordSystemManager.getInstance().blhToXyh(blhCoord.getDLatitude(), blhCoord.getDLongitude(),
				blhCoord.getDAltitude(), null);
	}

	public double getOffsetX() {
		return this.offsetX;
	}

	public double getOffsetY() {
		return this.offsetY;
	}

	/**
	 * Refreshes both coordinates and localTime from the current fix.
	 */
	private void recalculate() {
		blhCoord = computeBlh(poseData);
		synchronized(syncLock) {
			xyhCoord = CoordSystemManager.getInstance().blhToXyh(blhCoord.getDLatitude(), blhCoord.getDLongitude(),
					blhCoord.getDAltitude(), syncLock);
		}

		GnssDataTime devTime = this.getDatatime();
		Calendar c1 = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one.
		c1.set(devTime.getYear(), devTime.getMonth() - 1, devTime.getDay(), devTime.getHour(), devTime.getMinute(),
				devTime.getSecond());
		double zone = NumberUtils.parseDouble(SystemConfig.getInstance().getZone(), 0.0);

		// 换算到local时间
		long diff = (int) (zone * 1000 * 60 * 60);

		Date localDate = new Date(c1.getTime().getTime() + diff);

		// Date counts years from 1900 and months from 0, so both are shifted back.
		localTime.setYear(localDate.getYear() + 1900);
		localTime.setMonth(localDate.getMonth() + 1);
		localTime.setDay(localDate.getDate());
		localTime.setHour(localDate.getHours());
		localTime.setMinute(localDate.getMinutes());
		localTime.setSecond(localDate.getSeconds());
	}

	/**
	 * Snapshot for a survey point, or null when stale or without a fix; the isFresh call here can
	 * clear the fresh flag as a side effect.
	 */
	public SurveyPointState buildRecord() {
		if (isFresh() && getSolutionType() != GnssSolutionStatus.ST_INVALID_FIX) {
			SurveyPointState item = new SurveyPointState();
			item.setReady(isFresh());

			// Raw receiver position, kept alongside the corrected BLH and projected XYH.
			BLHCoord rawCoord = new BLHCoord();

			rawCoord.setDLatitude(getLatitude());
			rawCoord.setDLongitude(getLongitude());
			rawCoord.setDAltitude(getAltitude());
			item.setBlhPosition(rawCoord);
			item.setBlhCorrected(getBlhCoord());
			item.setXyhPosition(getXyhCoord());
			synchronized(syncLock) {
				item.updateSetting(syncLock);
			}
			GnssSateInfoList satInfo = getSatInfoList();
			if (satInfo != null) {
				item.setTrackedSatellites(satInfo.getSatInView());
				item.setLockedSatellites(satInfo.getSatInLock());
			}
			item.setHrms(getHrms());
			item.setVrms(getVrms());
			item.setPdop(getPdop());
			item.setVdop(getVdop());
			item.setHdop(getHdop());
			item.setSolutionStatus(getSolutionType());

			if (diffInfo != null && diffInfo.valid) {
				// show diff info only when it is valid
				item.setLabel(diffInfo.quality);
			} else {
				item.setLabel(getStatusText());
			}
			// differential age
			item.setDiffAge((int) getAgeOfDiff());
			// time of local
			item.setStartTime(getLocalTime());

			// time of receiver
			item.setLastTime(getDatatime());

			item.setUndulation(getUndulation());

			item.setCompensationType(SystemConfig.getInstance().getParEncrypt().getCode());

			item.setPoseData(getPoseData());

			item.setRefStation(dataSource);
			if (dataSource != null) {
				// Distance from the corrected position, not the raw one, to the reference station.
				item.getAttitude().distanceToBase = (float) NumberUtils.distance(getBlhCoord().getDLatitude(), getBlhCoord().getDLongitude(), getBlhCoord().getDAltitude(), dataSource.getLatitude(), dataSource.getLongitude(),
						dataSource.getAltitude());
			}

			item.getAttitude().velocity = getVelocity();
			item.getAttitude().direction = getAzimuth();

			// default antenna height
			item.setAntennaHeight(AntennaConfig.getInstance().calcPoleHeight());

			// Calibration is attached only when survey params exist and are enabled.
			if (covariance != null) {
				//只有当目前设置为校准状态时才设置校准信号
				if(covariance.enabled) {
					item.setCalibration(covariance);
				}
			}

			item.setPointMeasure((PointMeasure) null);

			return item;
		}

		return null;
	}
	public synchronized KeyValueStore getSyncLock() {
		return syncLock;
	}
}
