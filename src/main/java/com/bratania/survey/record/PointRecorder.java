/*
 * Collects GNSS samples for one survey point, checks each against quality limits, averages them
 * and stores the result in the project and on the receiver. collect takes the first sample, or a
 * manual coordinate, and hands over to the subclass through onCollected. The subclass adds samples
 * with addRecord, builds currentRecord with computeAverage and calls save, which fills a
 * RecordBundle. save then either passes the recorder to the callback or calls exportRecords, which
 * writes database rows, appends the point to the point list and sends SQL text to the receiver
 * through DeviceConnector. The records, currentRecord, bundle and controlPoint fields carry state
 * between these calls, and a single recorder is shared through the static instance field.
 */
package com.bratania.survey.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.calibration.fragment.ElectronBubbleActivity;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.config.SystemConfig.EncryptMode;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.AntennaDao;
import com.bratania.project.data.database.CovarianceTable;
import com.bratania.project.data.database.ElectricDataTable;
import com.bratania.project.data.database.ElectricDhTable;
import com.bratania.project.data.database.ElectricSwTable;
import com.bratania.project.data.database.GpsBackupTable;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.data.database.NetConvertTable;
import com.bratania.project.data.database.OffsetDataTable;
import com.bratania.project.data.database.PointTable;
import com.bratania.project.data.database.StakeoutTable;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.electric.ElectricDhRecord;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricPoint;
import com.bratania.survey.electric.ElectricStakeout;
import com.bratania.survey.electric.ElectricSwRecord;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutData;
import com.bratania.survey.stakeout.StakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public abstract class PointRecorder {
    /**
     * Called by notifyListener, which save reaches only on its non-callback path, after
     * exportRecords has run.
     */
    public ModeChangeListener modeListener = null;
    public boolean recording = false;
    public String message = "";
    /**
     * When save is called with notifyCallback true, the recorder is handed to this callback and
     * save itself neither exports nor notifies the mode listener.
     */
    public RecordCallback callback = null;
    /**
     * When true, loadNames keeps the current name and code and leaves controlPoint as it was.
     * runWithFlags sets it only while onRecord runs, and the limit dialog restores it only around
     * onCollected.
     */
    protected boolean forced = false;
    /**
     * Set and cleared together with forced. In this class it is only copied and reset, never
     * tested.
     */
    protected boolean silent = false;
    /**
     * Filled by loadNames from the last stored point unless forced. save writes it into the
     * header, and exportRecords passes it to buildInsertSql.
     */
    protected String pointName = "";
    protected String pointCode = "";
    /**
     * Chooses the header codeMode in save: 0 when true and 1 when false, for code value types 0
     * and 1.
     */
    protected boolean autoNumber = true;
    /**
     * Each of the three electric records is optional. When one is set, exportRecords stamps it
     * with the point's gpsId and the receiver serial number and inserts it into its own table.
     */
    private ElectricDhRecord electricLine = null;
    private ElectricSwRecord electricTower = null;
    /**
     * In electric tower mode, save also fills this record with the measured position, the tower
     * position and the end of the current polyline.
     */
    private ElectricPoint electricStakeout = null;
    /**
     * Last stored point, read by loadNames. collect compares its gpsId with the new sample's time
     * key to refuse a second point from the same epoch, and save measures the grid and spatial
     * distances from it.
     */
    SurveyPoint controlPoint = null;
    /**
     * Counts consecutive rejected samples in addRecord and is reset to zero by the first accepted
     * one, so the toast rate starts afresh after each good sample.
     */
    int toastCount = 0;
    /**
     * Averaged result built by computeAverage. It is null after collect until the average is
     * computed, and save refuses to run while it is null.
     */
    protected SurveyPointState currentRecord = null;
    /**
     * Accepted raw samples of the current point in arrival order. computeAverage averages them,
     * and exportRecords writes each one to the backup table.
     */
    protected ArrayList<SurveyPointState> records = new ArrayList<>();
    /**
     * Quality thresholds read by checkQuality and getMaxCount. When it is null, collect does
     * nothing unless a manual coordinate is set.
     */
    public SurveySettings limits = null;
    protected StoreRecordMode workMode = StoreRecordMode.STORERECORD_MODE_NULL;
    /**
     * When set, collect builds a single record from this grid coordinate without any quality
     * checks. save marks the point as type 4 and clears the field, so only one point uses it.
     */
    private xyhCoord manualCoord = null;
    /**
     * Created by save and read by exportRecords, so exportRecords needs a preceding successful
     * save.
     */
    public RecordBundle bundle = null;
    int sampleCount = 0;

    /**
     * Prefers the current activity so that dialogs and activities open on screen, and falls back
     * to the application context. Callers still check the result for null.
     */
    protected Context getContext() {
        Context context = AppHelper.getCurrentActivity();
        if (context == null) {
            context = AppHelper.getAppContext();
        }

        return context;
    }

    /**
     * Returns the recorder registered through setInstance, or null until one has been set.
     */
    public static PointRecorder getInstance() {
        return PointRecorder.instance;
    }

    public static void setInstance(PointRecorder recorder) {
        PointRecorder.instance = recorder;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onReset();

    /**
     * collect calls this once the first sample or the manual record is in records. It is called
     * again from the limit dialog's OK button when the user accepts a sample that failed a check.
     */
    public abstract void onCollected();

    /**
     * Run by runWithFlags while the forced and silent flags hold the values passed to it.
     */
    protected abstract void onRecord();

    public String getPointName() {
        return this.pointName;
    }

    public void setPointName(String name) {
        this.pointName = name;
    }

    public String getPointCode() {
        return this.pointCode;
    }

    public boolean isAutoNumber() {
        return this.autoNumber;
    }

    public void setPointCode(String code, boolean auto) {
        this.pointCode = code;
        this.autoNumber = auto;
    }

    public void setElectricLine(ElectricDhRecord record) {
        this.electricLine = record;
    }

    public void setElectricTower(ElectricSwRecord record) {
        this.electricTower = record;
    }

    public void setElectricStakeout(ElectricPoint point) {
        this.electricStakeout = point;
    }

    /**
     * The record mode decides three things: whether checkQuality runs the tilt sensor checks,
     * whether save refreshes the position, and the value stored in detail.netConvertType.
     */
    public abstract PointRecordMode getRecordMode();

    public String getDescription() {
        return "";
    }

    public StoreRecordMode getWorkMode() {
        return this.workMode;
    }

    /**
     * The flags stay set only while onRecord runs and are cleared once it returns. Any work that
     * outlives that call, such as the limit dialog, has to capture them itself.
     */
    public void runWithFlags(boolean forced, boolean silent) {
        this.forced = forced;
        this.silent = silent;
        this.onRecord();
        this.forced = false;
        this.silent = false;
    }

    /**
     * Unless forced, this starts from the last stored point: its name always, and its code only
     * when the code value type is 0. It then turns the name into a new unique one. Without a last
     * point, both name and code start empty.
     */
    protected void loadNames() {
        if (!this.forced) {
            this.pointName = "";
            this.pointCode = "";
            this.controlPoint = SurveyPointManager.getInstance().getLastPoint();
            if (this.controlPoint != null) {
                this.pointName = this.controlPoint.getName();
                if (StoreConfig.getInstance().getCodeValueType() == 0) {
                    this.pointCode = this.controlPoint.getCode();
                }
            }

            // Holds a stakeout node only in point stakeout mode, and only when the stakeout naming
            // setting is on and the controller has a current node. In every other case it stays
            // null.
            Object currentNode = null;
            if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
                if (StakeoutPointSettings.getInstance().isSettingName()) {
                    currentNode = StakeoutController.getInstance().getCurrentNode();
                } else {
                    currentNode = null;
                }
            }

            // When a stakeout node is present the name is only made unique. Otherwise it is made
            // unique using the configured name step.
            if (currentNode != null) {
                this.pointName = SurveyPointManager.getInstance().makeUniqueName(this.pointName);
            } else {
                this.pointName = SurveyPointManager.getInstance().makeUniqueNameStep(this.pointName, StoreConfig.getInstance().getPointNameAddStep());
            }
        }

    }

    /**
     * Reloads the name and code with the same rules as collect, without touching the samples.
     */
    public void refresh() {
        this.loadNames();
    }

    /**
     * Builds a sample from the current GNSS state and returns true only if checkQuality passes it.
     * A rejected sample is dropped. Because toastCount goes 1, 2, 3 and so on, the toast shows at
     * the third, eighth and thirteenth rejections in a row, so the first two stay quiet.
     */
    public boolean addRecord(Context context) {
        SurveyPointState record = GnssLocationInfo.getInstance().buildRecord();
        String prompt = this.checkQuality(record);
        if (prompt != null && !prompt.isEmpty()) {
            ++this.toastCount;
            // only every fifth rejected sample shows a toast
            if (this.toastCount % 5 == 3) {
                // The caller may pass a null context, in which case the recorder's own lookup is
                // used. If no context is found the message is simply not shown.
                if (context == null) {
                    context = this.getContext();
                }

                if (context != null) {
                    Toast toast = Toast.makeText(context, prompt, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            return false;
        } else {
            this.toastCount = 0;
            this.records.add(record);
            return true;
        }
    }

    public int getRecordCount() {
        return this.records.size();
    }

    /**
     * Reads the required number of samples from limits, so limits must be set before this is
     * called.
     */
    public int getMaxCount() {
        return this.limits.sampleCount;
    }

    public boolean hasCurrentRecord() {
        return this.currentRecord != null;
    }

    /**
     * Prefers the averaged record. Before averaging it gives the latest raw sample, and null when
     * there are no samples either.
     */
    public SurveyPointState getLastRecord() {
        if (this.currentRecord != null) {
            return this.currentRecord;
        } else {
            return this.getRecordCount() > 0 ? this.records.get(this.getRecordCount() - 1) : null;
        }
    }

    /**
     * Starts a new point: loads names, clears earlier samples and the average, then takes one
     * sample and hands over through onCollected, either directly or after the user accepts a limit
     * warning. It returns early with nothing recorded for the bubble screen, a missing sample or a
     * repeated epoch.
     */
    public void collect() {
        this.loadNames();
        this.currentRecord = null;
        this.records.clear();
        SurveyPointState record;
        // Manual path: a single record with antenna height 0, whose corrected and raw BLH are the
        // same coordinate converted from the grid values.
        if (this.manualCoord != null) {
            record = new SurveyPointState();
            record.setXyhPosition(this.manualCoord);
            KeyValueStore store = new KeyValueStore();
            // Converts the manual grid coordinate to latitude, longitude and height through the
            // project's current coordinate system.
            BLHCoord blh = CoordSystemManager.getInstance().xyhToBlh(this.manualCoord.getDx(), this.manualCoord.getDy(), this.manualCoord.getDh(), store);
            record.setBlhCorrected(blh);
            record.setBlhPosition(blh);
            record.setAntennaHeight(0.0);
            this.records.add(record);
            this.onCollected();
        } else if (this.limits != null) {
            // Receivers with an electronic bubble or incline sensor running in the smEBubble mode
            // open the bubble screen instead of recording. The method returns whether or not a
            // context was found, so nothing is collected in this case.
            if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble || ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) {
                if (SystemConfig.getInstance().getParEncrypt() == EncryptMode.smEBubble) {
                    Context context = this.getContext();
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ElectronBubbleActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    return;
                }
            }

            // checkQuality runs before the null test because it returns the no-data message for a
            // null sample, and that message is what the toast below shows.
            record = GnssLocationInfo.getInstance().buildRecord();
            String prompt = this.checkQuality(record);
            // Only a missing sample stops here. A sample that fails a quality check goes on to the
            // confirmation dialog below, where the user may still accept it.
            if (record == null) {
                Context context = this.getContext();
                if (context != null) {
                    Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
                }

                return;
            }

            // Formats the sample's epoch with zero-padded fields. For example, month 3, day 5 and
            // time 14:07:09 give 0305_140709 after the year digits. save builds gpsId with the
            // same pattern.
            String timeKey = Formats.format(Locale.ENGLISH, "%d%02d%02d_%02d%02d%02d", record.getLastTime().getYear(), record.getLastTime().getMonth(), record.getLastTime().getDay(), record.getLastTime().getHour(), record.getLastTime().getMinute(), record.getLastTime().getSecond());
            // the same epoch as the last stored point is not recorded twice
            if (this.controlPoint != null && this.controlPoint.getGpsId() != null && this.controlPoint.getGpsId().equalsIgnoreCase(timeKey)) {
                Context context = this.getContext();
                // This dialog only informs the user. The sample was never added, so records stays
                // empty.
                if (context != null) {
                    (new AlertDialog.Builder(context)).setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage("\r\n" + AppHelper.getResString(R.string.dialog_message_record_gps_data_error) + "\r\n").setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                return;
            }

            // The sample is added before the user decides, so onCollected can see it. Cancel in
            // the dialog removes it again.
            records.add(record);
            // checkQuality returns an empty string when every check passes, so a failure on range
            // alone gives a prompt that starts with a line break followed by the range message.
            String rangeMessage = this.stakeoutRangeMessage(record);
            if (rangeMessage != null && !rangeMessage.isEmpty()) {
                if (prompt != null) {
                    prompt = prompt + "\r\n";
                    prompt = prompt + rangeMessage;
                } else {
                    prompt = rangeMessage;
                }
            }

            if (prompt == null) {
                prompt = "";
            }

            // A non-empty prompt shows a toast and also asks for confirmation: OK continues with
            // onCollected, and Cancel discards the sample.
            if (!prompt.isEmpty()) {
                AppHelper.getActiveGeoActivity().showToast(prompt, false);
                Context context = this.getContext();
                if (context != null) {
                    // The click happens after runWithFlags has already reset the fields, so the
                    // values in force at collect time are captured here and restored in the OK
                    // handler.
                    final boolean wasForced = forced;
                    final boolean wasSilent = silent;
                    String text = prompt.replace("\n\n", "\n");
                    // Doubled line breaks are collapsed before the prompt is formatted into the
                    // resource message.
                    String dialogMessage = Formats.format(Locale.CHINESE, AppHelper.getResString(R.string.dialog_message_record_inlimit_error), text);
                    (new AlertDialog.Builder(context)).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage(dialogMessage).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores the captured flags just for the duration of onCollected,
                            // then clears them again as runWithFlags does.
                            PointRecorder.this.forced = wasForced;
                            PointRecorder.this.silent = wasSilent;
                            PointRecorder.this.onCollected();
                            PointRecorder.this.forced = false;
                            PointRecorder.this.silent = false;
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discards the sample so that nothing is left for averaging or saving.
                            PointRecorder.this.records.clear();
                        }
                    }).show();
                }
            } else {
                this.onCollected();
            }
        }

    }

    /**
     * Only in point stakeout mode: the message appears when the horizontal distance to the
     * stakeout target exceeds the configured 2D record range. The range is shown through
     * NumberUtils.toDisplayUnit. In all other cases the result is null.
     */
    private String stakeoutRangeMessage(SurveyPointState record) {
        String prompt = null;
        if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
            tagStakeResult result = StakeoutController.getInstance().computeResult(record);
            double range = StakeoutPointSettings.getInstance().getRecordRange2D();
            if (result != null && result.getDistance() > range) {
                prompt = AppHelper.getResString(R.string.string_stakeout_record_range_limit2D) + " ( > " + NumberUtils.toDisplayUnit(range) + " )";
            }
        }

        return prompt;
    }

    /**
     * Used once. The next collect records this coordinate, and save clears it.
     */
    public void setManualCoord(xyhCoord coord) {
        this.manualCoord = coord;
    }

    /**
     * Runs the checks in a fixed order and returns the message of the first one that fails: data
     * present, solution status, base moving, HRMS, VRMS, PDOP, differential age, then the tilt
     * sensor checks. An empty string means the sample passes. Every message is assigned only after
     * it has been built, so the exception path always returns the empty string.
     */
    protected String checkQuality(SurveyPointState record) {
        String prompt = "";

        try {
            if (record == null || !record.isReady()) {
                prompt = AppHelper.getResString(R.string.toast_no_gps_data);
                return prompt;
            }

            // The message names the required level, so a float requirement reports that the sample
            // is not float even when it is single.
            if (!this.isStatusAllowed(record.getSolutionStatus(), this.limits.solutionStatus)) {
                if (this.limits.solutionStatus == GnssSolutionStatus.ST_GPS_FIX) {
                    prompt = AppHelper.getResString(R.string.prompt_record_not_in_single);
                } else if (this.limits.solutionStatus == GnssSolutionStatus.ST_DGPS_FIX) {
                    prompt = AppHelper.getResString(R.string.prompt_record_not_in_dgnss);
                } else if (this.limits.solutionStatus == GnssSolutionStatus.ST_FRTK_FIX) {
                    prompt = AppHelper.getResString(R.string.prompt_record_not_in_float);
                } else if (this.limits.solutionStatus == GnssSolutionStatus.ST_RTK_FIX) {
                    prompt = AppHelper.getResString(R.string.prompt_record_not_in_fixed);
                } else {
                    prompt = AppHelper.getResString(R.string.prompt_record_over_solution_limit);
                }

                return prompt;
            }

            // A base move state of 1 blocks recording regardless of the other limits.
            if (ReceiverProtocol.getInstance().radioOptions.baseMoveState == 1) {
                prompt = AppHelper.getResString(R.string.string_base_move_limit);
                return prompt;
            }

            // isWithinLimit treats a zero limit as no limit and otherwise needs the value strictly
            // below the limit, so an HRMS equal to the limit fails.
            if (!this.isWithinLimit(record.getHrms(), this.limits.horizontalTolerance)) {
                prompt = Formats.format(Locale.CHINESE, AppHelper.getResString(R.string.string_hrms_over_limit), this.limits.horizontalTolerance);
                return prompt;
            }

            if (!this.isWithinLimit(record.getVrms(), this.limits.verticalTolerance)) {
                prompt = Formats.format(Locale.CHINESE, AppHelper.getResString(R.string.string_vrms_over_limit), this.limits.verticalTolerance);
                return prompt;
            }

            if (!this.isWithinLimit(record.getPdop(), this.limits.pdopLimit)) {
                prompt = Formats.format(Locale.CHINESE, AppHelper.getResString(R.string.string_pdop_over_limit), this.limits.pdopLimit);
                return prompt;
            }

            // the delay limit is not applied to these receivers and base stations
            boolean skipDelayCheck = false;
            String displayText = GnssLocationInfo.getInstance().getDisplayText();
            // Either of the two substrings in the lower-cased display text skips the delay check,
            // and so does the base identifier test below. One condition alone is enough.
            if (displayText != null) {
                displayText = displayText.toLowerCase();
                if (displayText.contains("artk") || displayText.contains("atlas")) {
                    skipDelayCheck = true;
                }
            }

            if (!skipDelayCheck && GnssLocationInfo.getInstance().getNBaseId() == 4715) {
                skipDelayCheck = true;
            }

            // The differential age check is inclusive. With a limit of 5, an age of 5 passes and 6
            // fails, and a limit of 0 or less turns the check off.
            if (!skipDelayCheck && !this.checkCount(record.getDiffAge(), this.limits.diffAgeLimit)) {
                prompt = Formats.format(Locale.CHINESE, AppHelper.getResString(R.string.prompt_record_delay_value), this.limits.diffAgeLimit);
                return prompt;
            }

            // The tilt sensor checks apply only to incline receivers in the smTiltCorrection mode,
            // and never in tilt record mode.
            if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline && SystemConfig.getInstance().getParEncrypt() == EncryptMode.smTiltCorrection && this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
                GnssPoseSensorData poseData = record.getPoseData();
                // Needs both a successful pose calculation in the sample and an inclination
                // correction loaded in InclineCorrection.
                if (!record.getPoseData().getBIsCalculateOK() || !InclineCorrection.getInstance().hasCorrection()) {
                    prompt = AppHelper.getResString(R.string.string_not_calibration_can_not_save_datas);
                    return prompt;
                }

                if (!poseData.getBIsStationary()) {
                    prompt = AppHelper.getResString(R.string.string_not_stationary);
                    return prompt;
                }

                if (poseData.getBIsMagneticInterference()) {
                    prompt = AppHelper.getResString(R.string.string_magnetic_interference);
                    return prompt;
                }

                // The incline angle is compared by magnitude, so -31 and 31 degrees both fail
                // while 30 passes.
                if (Math.abs(poseData.getDInclineAngle()) > 30.0) {
                    prompt = AppHelper.getResString(R.string.string_tilt_angle_adjustment_to_30_degrees);
                    return prompt;
                }
            }

            return prompt;
        } catch (Exception e) {
            e.printStackTrace();
            return prompt;
        }
    }

    /**
     * The levels rank from fixed RTK through float and DGPS to single, and each required level
     * also accepts every better status. For example, a float requirement rejects DGPS but accepts
     * fixed. A fixed-position status is accepted only under the single requirement, and a required
     * value outside these four rejects every status.
     */
    private boolean isStatusAllowed(GnssSolutionStatus status, GnssSolutionStatus required) {
        boolean allowed;
        if (required == GnssSolutionStatus.ST_RTK_FIX) {
            allowed = status == GnssSolutionStatus.ST_RTK_FIX;
        } else if (required == GnssSolutionStatus.ST_FRTK_FIX) {
            allowed = status == GnssSolutionStatus.ST_RTK_FIX || status == GnssSolutionStatus.ST_FRTK_FIX;
        } else if (required == GnssSolutionStatus.ST_DGPS_FIX) {
            allowed = status == GnssSolutionStatus.ST_RTK_FIX || status == GnssSolutionStatus.ST_FRTK_FIX || status == GnssSolutionStatus.ST_DGPS_FIX;
        } else if (required == GnssSolutionStatus.ST_GPS_FIX) {
            allowed = status == GnssSolutionStatus.ST_RTK_FIX || status == GnssSolutionStatus.ST_FRTK_FIX || status == GnssSolutionStatus.ST_DGPS_FIX || status == GnssSolutionStatus.ST_GPS_FIX || status == GnssSolutionStatus.ST_FIXEDPOS_FIX;
        } else {
            allowed = false;
        }

        return allowed;
    }

    /**
     * With a limit of 0.02, a value of 0.015 passes and 0.02 fails, because the margin must exceed
     * 1e-6. A limit within 1e-6 of zero accepts any value.
     */
    private boolean isWithinLimit(double value, double limit) {
        boolean within;
        // a zero limit means no limit
        if (Math.abs(limit) < 1.0E-6) {
            within = true;
        } else {
            within = limit - value > 1.0E-6;
        }

        return within;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect averaging and the
     * backup rows.
     */
    public ArrayList<SurveyPointState> getRecords() {
        return this.records;
    }

    /**
     * Returns false when there are no samples. One sample becomes currentRecord itself. Several
     * samples produce a new record holding the arithmetic means, with non-numeric fields taken
     * from the last sample.
     */
    protected boolean computeAverage() {
        this.currentRecord = null;
        if (this.records.size() <= 0) {
            return false;
        } else {
            if (this.records.size() == 1) {
                this.currentRecord = this.records.get(0);
                // For a single sample, the record and end times both equal its start time, so the
                // stored start and end strings match.
                this.currentRecord.setRecordTime(this.currentRecord.getStartTime());
                this.currentRecord.setEndTime(this.currentRecord.getStartTime());
            } else {
                // This is the same list as records, so the size test below can only fail if the
                // list was emptied in between.
                ArrayList<SurveyPointState> list = this.getRecords();
                if (list.size() < 1) {
                    return false;
                }

                int count = list.size();
                double sumLatitude = 0.0;
                double sumLongitude = 0.0;
                double sumAltitude = 0.0;
                double sumPosLatitude = 0.0;
                double sumPosLongitude = 0.0;
                double sumPosAltitude = 0.0;
                double sumX = 0.0;
                double sumY = 0.0;
                double sumH = 0.0;
                double sumHrms = 0.0;
                double sumVrms = 0.0;
                double sumPdop = 0.0;
                double sumAntennaHeight = 0.0;
                double sumCorrectX = 0.0;
                double sumCorrectY = 0.0;
                double sumCorrectH = 0.0;
                double sumHdop = 0.0;
                double sumVdop = 0.0;
                double sumAzimuth = 0.0;
                double sumIncline = 0.0;
                double sumYaw = 0.0;
                double sumRefLatitude = 0.0;
                double sumRefLongitude = 0.0;
                double sumRefAltitude = 0.0;
                // The differential ages are whole numbers and are summed as an int, then rounded
                // when the mean is stored.
                int sumDiffAge = 0;

                for (int i = 0; i < list.size(); ++i) {
                    sumX += list.get(i).getXyhPosition().getDx();
                    sumY += list.get(i).getXyhPosition().getDy();
                    sumH += list.get(i).getXyhPosition().getDh();
                    sumLatitude += list.get(i).getBlhCorrected().getDLatitude();
                    sumLongitude += list.get(i).getBlhCorrected().getDLongitude();
                    sumAltitude += list.get(i).getBlhCorrected().getDAltitude();
                    sumPosLatitude += list.get(i).getBlhPosition().getDLatitude();
                    sumPosLongitude += list.get(i).getBlhPosition().getDLongitude();
                    sumPosAltitude += list.get(i).getBlhPosition().getDAltitude();
                    sumHrms += list.get(i).getHrms();
                    sumVrms += list.get(i).getVrms();
                    sumPdop += list.get(i).getPdop();
                    sumHdop += list.get(i).getHdop();
                    sumVdop += list.get(i).getVdop();
                    sumDiffAge += list.get(i).getDiffAge();
                    sumAntennaHeight += list.get(i).getAntennaHeight();
                    sumCorrectX += list.get(i).getPoseData().getDCorrect_x();
                    sumCorrectY += list.get(i).getPoseData().getDCorrect_y();
                    sumCorrectH += list.get(i).getPoseData().getDCorrect_h();
                    sumAzimuth += list.get(i).getPoseData().getDAzimuthAngle();
                    sumIncline += list.get(i).getPoseData().getDInclineAngle();
                    sumYaw += list.get(i).getPoseData().getDYaw();
                    sumRefLatitude += list.get(i).getRefStation().getLatitude();
                    sumRefLongitude += list.get(i).getRefStation().getLongitude();
                    sumRefAltitude += list.get(i).getRefStation().getAltitude();
                }

                // The last sample supplies every field that is not averaged: label, satellite
                // counts, times, status, calibration and attitude direction and velocity.
                SurveyPointState last = list.get(count - 1);
                this.currentRecord = new SurveyPointState();
                this.currentRecord.setReady(true);
                BLHCoord blh = this.currentRecord.getBlhCorrected();
                // Each coordinate component is the plain mean. For example, latitudes 30.000001
                // and 30.000003 give 30.000002.
                blh.setDLatitude(sumLatitude / (double) count);
                blh = this.currentRecord.getBlhCorrected();
                blh.setDLongitude(sumLongitude / (double) count);
                blh = this.currentRecord.getBlhCorrected();
                blh.setDAltitude(sumAltitude / (double) count);
                blh = this.currentRecord.getBlhPosition();
                blh.setDLatitude(sumPosLatitude / (double) count);
                blh = this.currentRecord.getBlhPosition();
                blh.setDLongitude(sumPosLongitude / (double) count);
                blh = this.currentRecord.getBlhPosition();
                blh.setDAltitude(sumPosAltitude / (double) count);
                xyhCoord xyh = this.currentRecord.getXyhPosition();
                xyh.setDx(sumX / (double) count);
                xyh = this.currentRecord.getXyhPosition();
                xyh.setDy(sumY / (double) count);
                xyh = this.currentRecord.getXyhPosition();
                xyh.setDh(sumH / (double) count);
                this.currentRecord.setHrms(sumHrms / (double) count);
                this.currentRecord.setVrms(sumVrms / (double) count);
                this.currentRecord.setPdop(sumPdop / (double) count);
                this.currentRecord.setHdop(sumHdop / (double) count);
                this.currentRecord.setVdop(sumVdop / (double) count);
                this.currentRecord.setLabel(last.getLabel());
                this.currentRecord.setLockedSatellites(last.getLockedSatellites());
                this.currentRecord.setTrackedSatellites(last.getTrackedSatellites());
                // Rounds the mean age half up. Ages 1 and 2 give 1.5 + 0.5, stored as 2.
                this.currentRecord.setDiffAge((int) ((double) sumDiffAge / (double) count + 0.5D));
                this.currentRecord.setAntennaHeight(sumAntennaHeight / (double) count);
                // Takes the last sample's pose data and then replaces its correction and angle
                // fields with the means.
                this.currentRecord.setPoseData(last.getPoseData());
                GnssPoseSensorData poseData = this.currentRecord.getPoseData();
                poseData.setDCorrect_x(sumCorrectX / (double) count);
                poseData = this.currentRecord.getPoseData();
                poseData.setDCorrect_y(sumCorrectY / (double) count);
                poseData = this.currentRecord.getPoseData();
                poseData.setDCorrect_h(sumCorrectH / (double) count);
                poseData = this.currentRecord.getPoseData();
                poseData.setDAzimuthAngle(sumAzimuth / (double) count);
                poseData = this.currentRecord.getPoseData();
                poseData.setDInclineAngle(sumIncline / (double) count);
                poseData = this.currentRecord.getPoseData();
                poseData.setDYaw(sumYaw / (double) count);
                RefStationInfo refStation = this.currentRecord.getRefStation();
                refStation.setLatitude(sumRefLatitude / (double) count);
                refStation = this.currentRecord.getRefStation();
                refStation.setLongitude(sumRefLongitude / (double) count);
                refStation = this.currentRecord.getRefStation();
                refStation.setAltitude(sumRefAltitude / (double) count);
                this.currentRecord.setRefStation(last.getRefStation());
                // distanceToBase is the spatial distance between the mean corrected BLH and the mean
                // reference station latitude, longitude and altitude, worked out from the sums directly.
                this.currentRecord.getAttitude().distanceToBase = (float) NumberUtils.distance(sumLatitude / (double) count, sumLongitude / (double) count, sumAltitude / (double) count, sumRefLatitude / (double) count, sumRefLongitude / (double) count, sumRefAltitude / (double) count);
                // The record time is the first sample's start and the end time is the last
                // sample's start. Five samples one second apart therefore span four seconds.
                this.currentRecord.setStartTime(last.getStartTime());
                this.currentRecord.setLastTime(last.getLastTime());
                this.currentRecord.setCompensationType(last.getCompensationType());
                this.currentRecord.getAttitude().direction = last.getAttitude().direction;
                this.currentRecord.getAttitude().velocity = last.getAttitude().velocity;
                this.currentRecord.setUndulation(last.getUndulation());
                this.currentRecord.setSolutionStatus(last.getSolutionStatus());
                this.currentRecord.setRecordTime(list.get(0).getStartTime());
                this.currentRecord.setEndTime(last.getStartTime());
                this.currentRecord.setCalibration(last.getCalibration());
            }

            ProjectManager.getInstance().getCoordinateSystemType();
            return true;
        }
    }

    /**
     * Needs currentRecord from computeAverage, and without it shows a toast and returns false. It
     * fills a new RecordBundle with the point header, the GNSS detail row and the stakeout row.
     * With notifyCallback true the bundle is left for the callback; otherwise it is exported and
     * the mode listener notified here.
     */
    protected boolean save(boolean notifyCallback) {
        if (this.currentRecord == null) {
            Context context = this.getContext();
            if (context != null) {
                Toast.makeText(context, R.string.toast_collect_no_finish, Toast.LENGTH_SHORT).show();
            }

            return false;
        } else {
            this.bundle = new PointRecorder.RecordBundle();
            PointRecord header = this.bundle.header;
            SurveyRecordRow detail = this.bundle.detail;
            StakeoutData stakeout = this.bundle.stakeout;
            header.name = this.pointName;
            header.deleteFlag = false;
            // House corner and tilt records and manual coordinates keep their position as
            // collected. Only other records are refreshed before the coordinates are copied.
            if (this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER && this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT && this.manualCoord == null) {
                this.currentRecord.refreshPosition();
            }

            // The header takes the corrected BLH, not the raw position, together with the grid
            // coordinate.
            header.blhPosition.setDLatitude(this.currentRecord.getBlhCorrected().getDLatitude());
            header.blhPosition.setDLongitude(this.currentRecord.getBlhCorrected().getDLongitude());
            header.blhPosition.setDAltitude(this.currentRecord.getBlhCorrected().getDAltitude());
            header.xyhPosition.setDx(this.currentRecord.getXyhPosition().getDx());
            header.xyhPosition.setDy(this.currentRecord.getXyhPosition().getDy());
            header.xyhPosition.setDh(this.currentRecord.getXyhPosition().getDh());
            // Point type 1 marks a measured point. A manual coordinate gives type 4 and is
            // cleared, so the next collect goes back to GNSS samples.
            header.pointType = 1;
            header.coordinateType = 1;
            if (this.manualCoord != null) {
                header.pointType = 4;
                this.manualCoord = null;
            }

            // Grid and spatial distances from the last stored point. The totals accumulate, so a
            // previous total of 100.0 plus a new 2.5 gives 102.5. Without a last point, these
            // fields keep their defaults.
            if (this.controlPoint != null) {
                header.lastXyhDistance = NumberUtils.distance(header.xyhPosition.getDx(), header.xyhPosition.getDy(), this.controlPoint.getNorthing(), this.controlPoint.getEasting());
                header.totalXyhDistance = this.controlPoint.getTotalXyhDistance() + header.lastXyhDistance;
                header.lastSpaceDistance = NumberUtils.distance(header.blhPosition.getDLatitude(), header.blhPosition.getDLongitude(), header.blhPosition.getDAltitude(), this.controlPoint.getLatitude(), this.controlPoint.getLongitude(), this.controlPoint.getAltitude());
                header.totalSpaceDistance = this.controlPoint.getTotalSpaceDistance() + header.lastSpaceDistance;
            }

            // The work mode value is always stored. The other stakeout fields are filled only by
            // the branch for the current mode and keep their defaults when a branch finds no
            // result.
            WorkMode mode = SurveyWorkModeManager.getInstance().getWorkMode();
            stakeout.stakeNodes.mode = mode.getValue();
            PointNote note;
            // Point stakeout stores the target's name and deltas and sets mileage to 0, since a
            // point has no chainage.
            if (mode == WorkMode.WORK_MODE_STAKEOUT_POINT) {
                tagStakeResult result = StakeoutController.getInstance().computeResult(this.currentRecord);
                if (result != null) {
                    stakeout.stakeNodes.name = result.getName();
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getDistance();
                }

                stakeout.stakeNodes.mileage = 0.0;
            } else if (mode == WorkMode.WORK_MODE_STAKEOUT_LINE) {
                tagPolylineItem polyline = StakeoutManager.getInstance().getCurrentPolyline();
                if (polyline != null) {
                    stakeout.stakeNodes.name = polyline.getName();
                }

                tagStakeResult result = StakeoutManager.getInstance().computeStakeResult(this.currentRecord);
                if (result != null) {
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getDistance();
                    stakeout.stakeNodes.mileage = result.getMileage();
                }
            } else if (mode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE) {
                tagStakeResult result = ExistingLineStakeout.getInstance().computeStake(header.xyhPosition.getDx(), header.xyhPosition.getDy(), header.xyhPosition.getDh());
                if (result != null) {
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getOffset();
                    stakeout.stakeNodes.mileage = result.getMileage();
                    stakeout.polylines.mode = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue();
                    tagPolylineItem item = ExistingLineStakeout.getInstance().getSelectedItem();
                    if (item != null) {
                        stakeout.stakeNodes.name = item.getName();
                        stakeout.polylines.name = item.getEndName();
                        stakeout.polylines.mileage = item.getMileage() + item.getLength();
                        stakeout.polylines.deltaN = result.getDetalN();
                        stakeout.polylines.deltaE = result.getDetalE();
                        stakeout.polylines.deltaH = result.getDetalH();
                        stakeout.polylines.distance = result.getDistance();
                    }
                }
            } else if (mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY || mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE) {
                tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(header.xyhPosition.getDx(), header.xyhPosition.getDy(), header.xyhPosition.getDh());
                if (result != null) {
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getOffset();
                    stakeout.stakeNodes.mileage = result.getMileage();
                    stakeout.polylines.mode = mode.getValue();
                }
            } else if (mode == WorkMode.WORK_MODE_ELECTRIC_TOWER) {
                tagStakeResult result = ElectricStakeout.getInstance().calculateStake(this.currentRecord);
                if (result != null) {
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getDistance();
                    stakeout.stakeNodes.mileage = result.getMileage();
                    stakeout.polylines.mode = WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue();
                    if (this.electricStakeout != null) {
                        this.electricStakeout.x = this.bundle.header.xyhPosition.getDx();
                        this.electricStakeout.y = this.bundle.header.xyhPosition.getDy();
                        this.electricStakeout.h = this.bundle.header.xyhPosition.getDh();
                        FeatureInfo tower = ElectricStakeout.getInstance().getCurrentPoint();
                        if (tower != null) {
                            this.electricStakeout.pegName = tower.name;
                            this.electricStakeout.pegDistance = NumberUtils.distance(tower.position, this.bundle.header.xyhPosition);
                            // Tower height minus measured height: a tower at 52.3 and a measured
                            // 50.1 give 2.2.
                            this.electricStakeout.heightDiff = tower.position.height - this.bundle.header.xyhPosition.getDh();
                            this.electricStakeout.pegY = tower.position.east;
                            this.electricStakeout.pegX = tower.position.north;
                            this.electricStakeout.pegH = tower.position.height;
                        }

                        this.electricStakeout.subIndex = ElectricStakeout.getInstance().getPolylineIndex();
                        tagPolylineItem polyline = ElectricStakeout.getInstance().getCurrentPolyline();
                        this.electricStakeout.midX = polyline.getEndNorth();
                        this.electricStakeout.midY = polyline.getEndEast();
                        this.electricStakeout.midH = polyline.getEndHeight();
                    }
                }
            } else if (mode == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
                tagStakeResult result = RoadStakeoutActivity.getInstance().computeStake(header.xyhPosition.getDx(), header.xyhPosition.getDy(), header.xyhPosition.getDh());
                if (result != null) {
                    stakeout.stakeNodes.deltaN = result.getDetalN();
                    stakeout.stakeNodes.deltaE = result.getDetalE();
                    stakeout.stakeNodes.deltaH = result.getDetalH();
                    stakeout.stakeNodes.distance = result.getOffset();
                    stakeout.stakeNodes.mileage = result.getMileage();
                    stakeout.stakeNodes.name = RoadStakeoutActivity.getInstance().getCurrentName();
                }

                tagStakeNode node = RoadStakeoutActivity.getInstance().getCurrentNode();
                stakeout.polylines.mode = RoadStakeoutActivity.getInstance().GetStakeMode().swigValue();
                if (node != null) {
                    stakeout.polylines.name = node.getName();
                    stakeout.polylines.mileage = node.getMileage();
                    if (result != null) {
                        stakeout.polylines.deltaN = result.getDetalN();
                        stakeout.polylines.deltaE = result.getDetalE();
                        stakeout.polylines.deltaH = result.getDetalH();
                        stakeout.polylines.distance = result.getDistance();
                    }
                }

                // In construction mode with a valid offset below 1e9, every construction node at
                // this mileage is stored as a separate project point, with its height set to the
                // measured height.
                if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION && result != null && result.getOffset() < 1.0E9) {
                    ArrayList<tagStakeNode> nodes = RoadStakeoutActivity.getInstance().getConstructionNodes(result.getMileage(), result.getDetalH());

                    for (int i = 0; i < nodes.size(); ++i) {
                        nodes.get(i).setHeight(header.xyhPosition.getDh());
                        this.saveStakeNode(nodes.get(i));
                    }
                }
            }

            // Code value types 0 and 1 store pointCode as the code, with codeMode 0 for an auto
            // number and 1 otherwise. Type 2 stores an empty code with codeMode -1, and any other
            // type leaves the defaults.
            if (StoreConfig.getInstance().getCodeValueType() != 0 && StoreConfig.getInstance().getCodeValueType() != 1) {
                if (StoreConfig.getInstance().getCodeValueType() == 2) {
                    header.code = "";
                    header.codeMode = -1;
                }
            } else {
                header.code = this.pointCode;
                header.codeMode = this.autoNumber ? 0 : 1;
            }

            // Type 1 here describes the averaged row. exportRecords later reuses this same detail
            // object for the backup rows and overwrites both fields there.
            detail.coordinateType = 1;
            detail.pointType = 1;
            detail.netConvertType = this.getRecordMode().getValue();
            detail.gnssInfo.setMeasureType(AntennaConfig.getInstance().getMeasureType());
            detail.gnssInfo.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
            // The detail row refers to the averaged record, which exportRecords passes to
            // ProjectDataManager.onSurveyPoint before reusing the row.
            detail.surveyPoint = this.currentRecord;
            ReceiverProtocol protocol = ReceiverProtocol.getInstance();
            // The receiver serial number is used as the detail gpsId, the header host identifier
            // and the stakeout file path.
            detail.gpsId = protocol.deviceInfo.serialNumber;
            header.hostImei = protocol.deviceInfo.serialNumber;
            stakeout.filePath = protocol.deviceInfo.serialNumber;
            detail.correction = BaseChangeConfig.getInstance().getCorrection();
            GnssDataTime time = detail.surveyPoint.getLastTime();
            // gpsId is the sample's timestamp key, in the pattern collect compares with the last
            // point's gpsId. exportRecords reuses it to tie the offset, covariance and electric
            // rows to this point.
            header.gpsId = Formats.format(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d", time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
            header.netConvertType = ProjectManager.getInstance().getCoordinateSystemType().getValue();
            // The note row exists only for this coordinate system type. exportRecords writes it
            // only when extra is set.
            if (ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
                note = new PointNote();
                this.bundle.extra = note;
                note.name = header.gpsId;
                note.remark = this.currentRecord.getCode();
                note.north = this.currentRecord.getAccuracyHorizontal();
                note.east = this.currentRecord.getAccuracyVertical();
            }

            // The stakeout file name and the detail name also take the timestamp key, so every row
            // of one point shares it.
            stakeout.fileName = header.gpsId;
            detail.name = header.gpsId;
            stakeout.filePath = protocol.deviceInfo.serialNumber;
            detail.hostImei = protocol.deviceInfo.serialNumber;
            header.hostImei = protocol.deviceInfo.serialNumber;
            header.elevMask = protocol.settings.roverSettings.elevationMask;
            // The end and start strings are built from the averaged record's end and record times
            // in year-month-day hour:minute:second form.
            header.endTime = Formats.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d", this.currentRecord.getEndTime().getYear(), this.currentRecord.getEndTime().getMonth(), this.currentRecord.getEndTime().getDay(), this.currentRecord.getEndTime().getHour(), this.currentRecord.getEndTime().getMinute(), this.currentRecord.getEndTime().getSecond());
            header.startTime = Formats.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d", this.currentRecord.getRecordTime().getYear(), this.currentRecord.getRecordTime().getMonth(), this.currentRecord.getRecordTime().getDay(), this.currentRecord.getRecordTime().getHour(), this.currentRecord.getRecordTime().getMinute(), this.currentRecord.getRecordTime().getSecond());
            // The receiver's antenna information is stored on every save, under its serial number
            // and model.
            AntennaDao.saveAntenna(ProjectDataManager.getInstance().getDatabase(), protocol.deviceInfo.antennaInfo, protocol.deviceInfo.serialNumber, protocol.deviceInfo.model);
            if (notifyCallback) {
                if (this.callback != null) {
                    this.callback.onRecorded(this);
                }
            } else {
                this.exportRecords();
                this.notifyListener(mode);
            }

            return true;
        }
    }

    public void notifyListener(WorkMode mode) {
        if (this.modeListener != null) {
            this.modeListener.onModeChanged(this, mode);
        }

    }

    /**
     * Needs a bundle and currentRecord from save. It asks the table helpers for SQL text, writes
     * the optional rows, appends the point to the point list and notifies ProjectDataManager, then
     * sends the SQL to the receiver and finally stores one backup row per raw sample. It returns
     * false, before the receiver gets the point rows, when any of the three main SQL texts is
     * missing.
     */
    public boolean exportRecords() {
        SqlDatabase database = ProjectDataManager.getInstance().getDatabase();
        PointRecord header = this.bundle.header;
        SurveyRecordRow detail = this.bundle.detail;
        StakeoutData stakeout = this.bundle.stakeout;
        WorkMode mode = SurveyWorkModeManager.getInstance().getWorkMode();
        String pointSql = PointTable.buildInsertSql(database, header);
        String gpsSql = GpsCoordinateTable.insertRecord(database, detail);
        String stakeoutSql = StakeoutTable.insertStakeout(database, stakeout);
        String covarianceSql = null;
        // extra is set only by save's coordinate system branch, so the note row is written only
        // for that system type.
        if (this.bundle.extra != null) {
            NetConvertTable.insertNetConvert(database, this.bundle.extra);
        }

        if (this.currentRecord.getPointMeasure() != null) {
            OffsetDataTable.insertOffsetData(database, header.gpsId, this.currentRecord.getPointMeasure());
        }

        // Covariance is stored only when the record's calibration is enabled. Its SQL text is also
        // sent to the receiver below.
        if (this.currentRecord.getCalibration().enabled) {
            covarianceSql = CovarianceTable.insertCovariance(database, header.gpsId, this.currentRecord.getCalibration());
        }

        // Each electric record is keyed to this point through the shared gpsId and the receiver
        // serial number.
        if (this.electricLine != null) {
            this.electricLine.gpsId = header.gpsId;
            this.electricLine.hostImei = ReceiverProtocol.getInstance().deviceInfo.serialNumber;
            ElectricDhTable.insertElectricDhRecord(database, this.electricLine);
        }

        if (this.electricTower != null) {
            this.electricTower.gpsId = header.gpsId;
            this.electricTower.hostImei = ReceiverProtocol.getInstance().deviceInfo.serialNumber;
            ElectricSwTable.insertElectricSwRecord(database, this.electricTower);
        }

        if (this.electricStakeout != null) {
            this.electricStakeout.gpsId = header.gpsId;
            this.electricStakeout.hostImei = ReceiverProtocol.getInstance().deviceInfo.serialNumber;
            ElectricDataTable.insertRecord(database, this.electricStakeout);
        }

        // The point is added to the in-memory point list, and becomes the last point that the next
        // loadNames and collect compare against.
        SurveyPointManager pointManager = SurveyPointManager.getInstance();
        SurveyPoint point = header.toProjectData();
        pointManager.getPoints().add(point);
        ProjectDataManager.getInstance().onSurveyPoint(mode, header, detail, stakeout);
        String command = this.buildInsertSql(detail, this.pointName);
        Locale locale = Locale.CHINESE;
        command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s/r/n", command);
        if (covarianceSql != null) {
            String fileName = ProjectManager.getInstance().getName();
            locale = Locale.CHINESE;
            command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, covarianceSql);
            DeviceConnector.getInstance().sendCommand(command);
        }

        // The optional rows, the point list entry and any covariance command are already done when
        // this check fails, and the method then reports status 2 to SurveyController. Success
        // reports status 1.
        if (pointSql == null || gpsSql == null || stakeoutSql == null) {
            SurveyController.getInstance().stakeoutAt(2);
            return false;
        }

        String fileName = ProjectManager.getInstance().getName();
        locale = Locale.CHINESE;
        // Each command writes one quoted SQL statement into the receiver file named after the
        // project, with the .RTK extension.
        command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, pointSql);
        DeviceConnector.getInstance().sendCommand(command);
        String part;
        // long statements are sent in two parts, split before "values"
        if (gpsSql.length() > 1000) {
            int valuesIndex = gpsSql.indexOf("values");
            // If "values" does not occur, nothing of a long statement is sent. A 1200-character
            // statement with "values" at index 300 goes out as two commands of 300 and 900
            // characters.
            if (valuesIndex != -1) {
                part = gpsSql.substring(0, valuesIndex);
                command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, part);
                DeviceConnector.getInstance().sendCommand(command);
                part = gpsSql.substring(valuesIndex);
                command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, part);
                DeviceConnector.getInstance().sendCommand(command);
            }
        } else {
            locale = Locale.CHINESE;
            command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, gpsSql);
            DeviceConnector.getInstance().sendCommand(command);
        }

        locale = Locale.CHINESE;
        command = Formats.format(locale, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", fileName, stakeoutSql);

        // An empty stakeout SQL text is not sent, although the command has been built.
        if (!stakeoutSql.isEmpty()) {
            DeviceConnector.getInstance().sendCommand(command);
        }

        int index = 0;
        SurveyController.getInstance().stakeoutAt(1);

        // The backup rows reuse the detail object. pointType holds the sample count and
        // coordinateType the 1-based sample index, so three samples give pointType 3 with indices
        // 1, 2 and 3.
        for (detail.pointType = this.records.size(); index < this.records.size(); ++index) {
            detail.coordinateType = index + 1;
            detail.surveyPoint = this.records.get(index);
            GpsBackupTable.insertRecord(database, detail);
        }

        return true;
    }

    /**
     * Builds one HostPos insert from the row's sample: the status text, raw and corrected
     * coordinates, satellite counts, accuracy, attitude, the sample start time and the grid
     * position. Statuses outside the five listed give an empty status text, and any exception
     * while formatting returns an empty string.
     */
    public String buildInsertSql(SurveyRecordRow row, String name) {
        try {
            String status = "";
            if (row.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
                status = "NONE";
            } else if (row.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
                status = "SINGLE";
            } else if (row.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
                status = "DIF3D";
            } else if (row.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
                status = "FLOAT";
            } else if (row.surveyPoint.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
                status = "FIXED";
            }

            GnssDataTime time = row.surveyPoint.getStartTime();
            // Coordinates are written with eight decimals and accuracy, speed and grid values with
            // four. The time fields are zero-padded to two digits.
            String values = String.format("\'%s\',\'%s\',\'%s\',%.8f,%.8f,%.8f,%.8f,%.8f,%d,%d,\'%s\',%.4f,%.4f,%.4f,%.4f,%.4f,\'%02d-%02d-%02d %02d:%02d:%02d\',%.4f,%.4f,%.4f", name, row.gpsId, row.name, row.surveyPoint.getBlhPosition().getDLatitude(), row.surveyPoint.getBlhPosition().getDLongitude(), row.surveyPoint.getBlhCorrected().getDLatitude(), row.surveyPoint.getBlhCorrected().getDLongitude(), row.surveyPoint.getBlhCorrected().getDAltitude(), row.surveyPoint.getTrackedSatellites(), row.surveyPoint.getLockedSatellites(), status, row.surveyPoint.getPdop(), row.surveyPoint.getHrms(), row.surveyPoint.getVrms(), row.surveyPoint.getAttitude().velocity, row.surveyPoint.getAttitude().direction, time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute(), time.getSecond(), row.surveyPoint.getXyhPosition().getDx(), row.surveyPoint.getXyhPosition().getDy(), row.surveyPoint.getXyhPosition().getDh());
            return Formats.format(Locale.CHINESE, "insert into HostPos  values(null,%s);", values);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores a construction stake node as a project point of type 0 with coordinate type 4. Its
     * grid position comes from the node, with the height already replaced by the measured one, and
     * its BLH is derived through the current coordinate system.
     */
    private void saveStakeNode(tagStakeNode node) {
        SurveyPoint point = new SurveyPoint();
        point.setPointType(0);
        point.setCoordinateType(4);
        point.setName(node.getName());
        point.setCode(node.getCode());
        point.setNorthing(node.getNorth());
        point.setEasting(node.getEast());
        point.setElevation(node.getHeight());
        KeyValueStore store = new KeyValueStore();
        BLHCoord blh = CoordSystemManager.getInstance().xyhToBlh(point.getNorthing(), point.getEasting(), point.getElevation(), store);
        point.setLatitude(blh.getDLatitude());
        point.setLongitude(blh.getDLongitude());
        point.setAltitude(blh.getDAltitude());
        PointTable.insertPoint(ProjectDataManager.getInstance().getDatabase(), point);
    }

    /**
     * Plain accessor. Nothing in this class reads sampleCount in its averaging or limits.
     */
    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int count) {
        this.sampleCount = count;
    }

    private boolean checkCount(int value, int limit) {
        // a limit of zero or less means no limit
        if (limit <= 0) {
            return true;
        } else {
            // Inclusive comparison: a limit of 5 accepts a value of 5 and rejects 6.
            return limit - value >= 0;
        }
    }

    /**
     * The single shared recorder returned by getInstance. It is null until setInstance is called.
     */
    private static PointRecorder instance = null;

    /**
     * Holds the rows for one saved point. save builds a new bundle each time, so a later save
     * replaces the one an earlier callback or export was given.
     */
    public static class RecordBundle {
        public PointRecord header = new PointRecord();
        public SurveyRecordRow detail = new SurveyRecordRow();
        public StakeoutData stakeout = new StakeoutData();
        /**
         * Set only by save for the one coordinate system type that needs a note row, and null
         * otherwise.
         */
        public PointNote extra = null;

        public RecordBundle() {
        }
    }

    /**
     * Receives the recorder with its filled bundle when save is asked to notify. save ignores the
     * returned value.
     */
    public interface RecordCallback {
        boolean onRecorded(PointRecorder recorder);
    }

    /**
     * Notified after exportRecords in save's non-callback path, with the work mode current at save
     * time. The returned value is ignored.
     */
    public interface ModeChangeListener {
        boolean onModeChanged(PointRecorder recorder, WorkMode mode);
    }
}
