/*
 * Holds one surveyed point and derives its corrected position. computeCorrectedBlh combines the
 * raw position in blhPosition with the BaseChangeConfig correction and the tilt offsets in
 * poseData; refreshPosition uses that, or a plain height shift, to keep blhCorrected and
 * xyhPosition in step with the antenna height from AntennaConfig. The plane projection in
 * refreshPosition uses baseConfig, which only updateSetting changes. SurveyRecordRow fills an
 * instance from a database row through these getters and setters.
 */
package com.bratania.survey.record;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.device.config.FixSolution;
import com.bratania.device.config.SurveyParams;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.connection.InclinePoseCalculator;
import com.bratania.device.data.RefStationInfo;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;

/**
 * Mutable state of one surveyed point: raw and corrected positions, timing, reference station,
 * tilt sensor data and the settings used to project it. The time, reference station, pose and calibration
 * setters copy into the objects already held, so references returned by their getters keep
 * following later updates.
 */
public class SurveyPointState {
    /**
     * Stays false until setReady; SurveyRecordRow sets it when it loads a row.
     */
    private boolean ready = false;
    /**
     * Raw position as received; computeCorrectedBlh copies from it but does not change it.
     */
    private BLHCoord blhPosition = new BLHCoord();
    /**
     * Position after the geodetic, plane and tilt corrections; refreshPosition replaces it or
     * shifts its altitude.
     */
    private BLHCoord blhCorrected = new BLHCoord();
    /**
     * Plane position matching blhCorrected; refreshPosition keeps its height in step with the
     * antenna height.
     */
    private xyhCoord xyhPosition = new xyhCoord();
    private int trackedSatellites = 0;
    private int lockedSatellites = 0;
    private double hrms = 0.0D;
    private double vrms = 0.0D;
    private double pdop = 0.0D;
    private double vdop = 0.0D;
    private double hdop = 0.0D;
    private String label = "";
    private int diffAge = 0;
    private GnssSolutionStatus solutionStatus;
    private GnssDataTime startTime;
    private GnssDataTime lastTime;
    private GnssDataTime recordTime;
    private GnssDataTime endTime;
    private RefStationInfo refStation;
    private double undulation;
    private double antennaHeight;
    private int compensationType;
    private GnssPoseSensorData poseData;
    private AttitudeAngles attitude;
    private SurveyParams calibration;
    /**
     * Stays null until setPointMeasure, so callers of getPointMeasure must handle null.
     */
    private PointMeasure pointMeasure;
    private FixSolution sensorState;
    /**
     * Settings handed to the projection in refreshPosition; private, and changed only through
     * updateSetting.
     */
    private KeyValueStore baseConfig;
    private String code;
    private double accuracyHorizontal;
    private double accuracyVertical;

    public SurveyPointState() {
        // Starts at invalid fix, so an unloaded point reads as invalid until a status is set.
        this.solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
        this.startTime = new GnssDataTime();
        this.lastTime = new GnssDataTime();
        this.recordTime = new GnssDataTime();
        this.endTime = new GnssDataTime();
        // refStation, poseData and calibration start as empty instances, so the copying setters
        // and SurveyRecordRow's direct writes find an object to fill.
        this.refStation = new RefStationInfo();
        this.undulation = 0.0D;
        this.antennaHeight = 0.0D;
        this.compensationType = 0;
        this.poseData = new GnssPoseSensorData();
        this.attitude = new AttitudeAngles();
        this.calibration = new SurveyParams();
        this.pointMeasure = null;
        this.sensorState = new FixSolution();
        this.baseConfig = new KeyValueStore();
        this.code = "";
        this.accuracyHorizontal = 0.0D;
        this.accuracyVertical = 0.0D;
    }

    public AttitudeAngles getAttitude() {
        return this.attitude;
    }

    public double getAntennaHeight() {
        return this.antennaHeight;
    }

    public void setAntennaHeight(double antennaHeight) {
        this.antennaHeight = antennaHeight;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public BLHCoord getBlhPosition() {
        return this.blhPosition;
    }

    /**
     * Stores the caller's object itself, unlike the time and station setters, so later changes by
     * the caller show through here.
     */
    public void setBlhPosition(BLHCoord blhPosition) {
        this.blhPosition = blhPosition;
    }

    public BLHCoord getBlhCorrected() {
        return this.blhCorrected;
    }

    /**
     * Also shares the caller's object; refreshPosition swaps in the new one from
     * computeCorrectedBlh when the pose is usable.
     */
    public void setBlhCorrected(BLHCoord blhCorrected) {
        this.blhCorrected = blhCorrected;
    }

    public xyhCoord getXyhPosition() {
        return this.xyhPosition;
    }

    public void setXyhPosition(xyhCoord xyhPosition) {
        this.xyhPosition = xyhPosition;
    }

    public int getTrackedSatellites() {
        return this.trackedSatellites;
    }

    public void setTrackedSatellites(int trackedSatellites) {
        this.trackedSatellites = trackedSatellites;
    }

    public int getLockedSatellites() {
        return this.lockedSatellites;
    }

    public void setLockedSatellites(int lockedSatellites) {
        this.lockedSatellites = lockedSatellites;
    }

    /**
     * Magnitude of HRMS and VRMS taken together. HRMS 3 and VRMS 4 give 5.
     */
    public double getRmsMagnitude() {
        double hrms = this.getHrms();
        double vrms = this.getVrms();
        return Math.sqrt(hrms * hrms + vrms * vrms);
    }

    public double getHrms() {
        return this.hrms;
    }

    public void setHrms(double hrms) {
        this.hrms = hrms;
    }

    public double getVrms() {
        return this.vrms;
    }

    public void setVrms(double vrms) {
        this.vrms = vrms;
    }

    public double getPdop() {
        return this.pdop;
    }

    public void setPdop(double pdop) {
        this.pdop = pdop;
    }

    public double getVdop() {
        return this.vdop;
    }

    public void setVdop(double vdop) {
        this.vdop = vdop;
    }

    public double getHdop() {
        return this.hdop;
    }

    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDiffAge() {
        return this.diffAge;
    }

    public void setDiffAge(int diffAge) {
        this.diffAge = diffAge;
    }

    public String getCode() {
        return this.code;
    }

    public double getAccuracyHorizontal() {
        return this.accuracyHorizontal;
    }

    public double getAccuracyVertical() {
        return this.accuracyVertical;
    }

    public GnssSolutionStatus getSolutionStatus() {
        return this.solutionStatus;
    }

    public void setSolutionStatus(GnssSolutionStatus solutionStatus) {
        this.solutionStatus = solutionStatus;
    }

    public GnssDataTime getStartTime() {
        return this.startTime;
    }

    /**
     * Copies year through second into the held time, so time must not be null and references from
     * getStartTime stay live; the other time setters below work the same way.
     */
    public void setStartTime(GnssDataTime time) {
        this.startTime.setYear(time.getYear());
        this.startTime.setMonth(time.getMonth());
        this.startTime.setDay(time.getDay());
        this.startTime.setHour(time.getHour());
        this.startTime.setMinute(time.getMinute());
        this.startTime.setSecond(time.getSecond());
    }

    public GnssDataTime getEndTime() {
        return this.endTime;
    }

    public void setEndTime(GnssDataTime time) {
        this.endTime.setYear(time.getYear());
        this.endTime.setMonth(time.getMonth());
        this.endTime.setDay(time.getDay());
        this.endTime.setHour(time.getHour());
        this.endTime.setMinute(time.getMinute());
        this.endTime.setSecond(time.getSecond());
    }

    public GnssDataTime getRecordTime() {
        return this.recordTime;
    }

    public void setRecordTime(GnssDataTime time) {
        this.recordTime.setYear(time.getYear());
        this.recordTime.setMonth(time.getMonth());
        this.recordTime.setDay(time.getDay());
        this.recordTime.setHour(time.getHour());
        this.recordTime.setMinute(time.getMinute());
        this.recordTime.setSecond(time.getSecond());
    }

    public GnssDataTime getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(GnssDataTime time) {
        this.lastTime.setYear(time.getYear());
        this.lastTime.setMonth(time.getMonth());
        this.lastTime.setDay(time.getDay());
        this.lastTime.setHour(time.getHour());
        this.lastTime.setMinute(time.getMinute());
        this.lastTime.setSecond(time.getSecond());
    }

    public double getUndulation() {
        return this.undulation;
    }

    public void setUndulation(double undulation) {
        this.undulation = undulation;
    }

    public RefStationInfo getRefStation() {
        return this.refStation;
    }

    /**
     * Null swaps in a new empty instance, which detaches any reference earlier returned by
     * getRefStation. Otherwise id, diff type and position are copied into the held one.
     */
    public void setRefStation(RefStationInfo info) {
        if (info == null) {
            this.refStation = new RefStationInfo();
        } else {
            this.refStation.setId(info.getId());
            this.refStation.setDiffType(info.getDiffType());
            this.refStation.setLatitude(info.getLatitude());
            this.refStation.setLongitude(info.getLongitude());
            this.refStation.setAltitude(info.getAltitude());
        }

    }

    public int getCompensationType() {
        return this.compensationType;
    }

    public void setCompensationType(int compensationType) {
        this.compensationType = compensationType;
    }

    public GnssPoseSensorData getPoseData() {
        return this.poseData;
    }

    /**
     * Same null rule as setRefStation: null detaches earlier references, anything else is copied
     * field by field.
     */
    public void setPoseData(GnssPoseSensorData data) {
        if (data == null) {
            this.poseData = new GnssPoseSensorData();
        } else {
            // A pose counts as calculated only if the source says so and InclineCorrection
            // currently holds a correction; refreshPosition takes its tilt path only in that case.
            this.poseData.setBIsCalculateOK(data.getBIsCalculateOK() && InclineCorrection.getInstance().hasCorrection());
            this.poseData.setBIsMagneticInterference(data.getBIsMagneticInterference());
            this.poseData.setBIsStationary(data.getBIsStationary());
            this.poseData.setDAcc_x(data.getDAcc_x());
            this.poseData.setDAcc_y(data.getDAcc_y());
            this.poseData.setDAcc_z(data.getDAcc_z());
            this.poseData.setDAzimuthAngle(data.getDAzimuthAngle());
            this.poseData.setDCorrect_x(data.getDCorrect_x());
            this.poseData.setDCorrect_y(data.getDCorrect_y());
            this.poseData.setDCorrect_h(data.getDCorrect_h());
            this.poseData.setDGyro_x(data.getDGyro_x());
            this.poseData.setDGyro_y(data.getDGyro_y());
            this.poseData.setDGyro_z(data.getDGyro_z());
            this.poseData.setDInclineAngle(data.getDInclineAngle());
            this.poseData.setDMag_x(data.getDMag_x());
            this.poseData.setDMag_y(data.getDMag_y());
            this.poseData.setDMag_z(data.getDMag_z());
            this.poseData.setDMag_x_2(data.getDMag_x_2());
            this.poseData.setDMag_y_2(data.getDMag_y_2());
            this.poseData.setDMag_z_2(data.getDMag_z_2());
            this.poseData.setDPitch(data.getDPitch());
            this.poseData.setDRot(data.getDRot());
            this.poseData.setDRoll(data.getDRoll());
            this.poseData.setDYaw(data.getDYaw());
            this.poseData.setDYaw_2(data.getDYaw_2());
            this.poseData.setDYaw_Y(data.getDYaw_Y());
        }

    }

    // Re-applies the configured antenna height when it differs from the one last used.
    public void refreshPosition() {
        // antennaHeight holds the antenna height last applied to this point. Moving from 1.8 to 2.0
        // gives a delta of 0.2.
        double heightDelta = AntennaConfig.getInstance().getAntennaHeight() - this.getAntennaHeight();
        // Changes under 0.1 mm are ignored and the stored height is left as it is, so a repeat
        // call with the same configuration does nothing.
        if (Math.abs(heightDelta) < 1.0E-4D) {
            return;
        }
        // With a usable tilt solution the pose is recomputed for the new height and the position
        // is rebuilt from the raw one through computeCorrectedBlh, then projected with baseConfig.
        if (this.getPoseData().getBIsCalculateOK()) {
            this.poseData = InclinePoseCalculator.calculatePose(this.poseData, AntennaConfig.getInstance().getAntennaHeight());
            BLHCoord corrected = this.computeCorrectedBlh();
            this.setBlhCorrected(corrected);
            this.setXyhPosition(CoordSystemManager.getInstance().blhToXyh(corrected.getDLatitude(), corrected.getDLongitude(), corrected.getDAltitude(), this.baseConfig));
        } else {
            // Without tilt the change is a plain vertical shift: a taller antenna puts the ground
            // point lower. With a delta of 0.2, a corrected altitude of 100.0 becomes 99.8 and the
            // plane height drops by the same 0.2.
            this.getBlhCorrected().setDAltitude(this.getBlhCorrected().getDAltitude() - heightDelta);
            this.getXyhPosition().setDh(this.getXyhPosition().getDh() - heightDelta);
        }

        // Recorded only after the position is updated, so the next call measures its delta from
        // this height.
        this.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
    }

    /**
     * Returns a new BLHCoord and leaves blhPosition untouched. It starts from a copy of the raw
     * position, applies the BaseChangeConfig correction, then adds the tilt offsets from poseData
     * as a plane shift.
     */
    public BLHCoord computeCorrectedBlh() {
        BLHCoord correctedBlh = new BLHCoord();
        correctedBlh.setDLatitude(this.getBlhPosition().getDLatitude());
        correctedBlh.setDLongitude(this.getBlhPosition().getDLongitude());
        correctedBlh.setDAltitude(this.getBlhPosition().getDAltitude());
        // Latitude and longitude deltas count from 1e-10 and the altitude delta from 1e-4; below
        // those the geodetic step is skipped.
        CorrectParameter correction = BaseChangeConfig.getInstance().getCorrection();
        // A geodetic correction replaces the plane correction.
        if (Math.abs(correction.dLatitude) > 1.0E-10D || Math.abs(correction.dLongitude) > 1.0E-10D || Math.abs(correction.dAltitude) > 1.0E-4D) {
            correctedBlh.setDLatitude(this.getBlhPosition().getDLatitude() + correction.dLatitude);
            correctedBlh.setDLongitude(this.getBlhPosition().getDLongitude() + correction.dLongitude);
            correctedBlh.setDAltitude(this.getBlhPosition().getDAltitude() + correction.dAltitude);
            // The plane offsets are zeroed on the object getCorrection returned, so they do not
            // add on top of the geodetic shift.
            correction.dx = 0.0D;
            correction.dy = 0.0D;
            correction.dh = 0.0D;
        }
        double offsetX = correction.dx;
        double offsetY = correction.dy;
        double offsetH = correction.dh;
        // The tilt offsets are added whether or not the pose was marked calculated; a plane dx of
        // 0.3 and a tilt x of 0.02 give an offsetX of 0.32.
        offsetX += this.poseData.getDCorrect_x();
        offsetY += this.poseData.getDCorrect_y();
        offsetH += this.poseData.getDCorrect_h();
        // Plane offsets are applied in a projection centred on the point's own meridian.
        if (Math.abs(offsetX) > 1.0E-4D || Math.abs(offsetY) > 1.0E-4D || Math.abs(offsetH) > 1.0E-4D) {
            // Reached only when some axis offset is at least 1e-4. The longitude is taken before
            // the shift and reused for the inverse step, so both projections share one meridian.
            double longitude = correctedBlh.getDLongitude();
            xyhCoord gridCoord = CoordSystemManager.getInstance().blhToXyhAtMeridian(correctedBlh, longitude);
            gridCoord.setDx(gridCoord.getDx() + offsetX);
            gridCoord.setDy(gridCoord.getDy() + offsetY);
            gridCoord.setDh(gridCoord.getDh() + offsetH);
            correctedBlh = CoordSystemManager.getInstance().xyhToBlhAtMeridian(gridCoord, longitude);
        }

        return correctedBlh;
    }

    /**
     * Same null rule as setRefStation; the listed fields are copied into the held instance.
     */
    public void setCalibration(SurveyParams params) {
        if (params == null) {
            this.calibration = new SurveyParams();
        } else {
            this.calibration.enabled = params.enabled;
            this.calibration.index = params.index;
            this.calibration.east = params.east;
            this.calibration.north = params.north;
            this.calibration.up = params.up;
            this.calibration.roll = params.roll;
            this.calibration.pitch = params.pitch;
            this.calibration.yaw = params.yaw;
            this.calibration.scale = params.scale;
            this.calibration.offset = params.offset;
            this.calibration.limit = params.limit;
        }

    }

    public SurveyParams getCalibration() {
        return this.calibration;
    }

    /**
     * Stores the reference given, which may be null.
     */
    public void setPointMeasure(PointMeasure pointMeasure) {
        this.pointMeasure = pointMeasure;
    }

    public PointMeasure getPointMeasure() {
        return this.pointMeasure;
    }

    /**
     * Null clears the held store instead of replacing the object, so the projection in
     * refreshPosition then runs with empty settings; otherwise the values are copied in with
     * copyFrom.
     */
    public synchronized void updateSetting(KeyValueStore setting) {
        if (setting != null) {
            this.baseConfig.copyFrom(setting);
        } else {
            this.baseConfig.clear();
        }

    }
}
