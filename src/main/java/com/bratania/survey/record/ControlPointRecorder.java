/*
 * Collects a control point by sampling repeated RTK-fixed GNSS epochs in groups, averaging them
 * and writing an HTML report of the result. A session starts when onRecord() is called while idle.
 * collect() leads to onCollected, which clears the buffers, opens the measuring screen and calls
 * onResume to put workMode into CONTINUE_START. Each later call to onReset reads one epoch from
 * GnssLocationInfo and accepts it only after the fixed delay, the quality check and the sample
 * interval pass. An accepted epoch is appended to records and pointNames and added into sumCoord,
 * and once groupCount times groupSize samples are in, onPause sets workMode back to NULL and posts
 * the outcome. getRecords filters the samples against the running mean, and getDescription
 * averages the nearest four into currentRecord, writes the report file and returns its path.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.CoordinateSystemNames;
import com.bratania.project.ProjectManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ControlPointRecorder extends PointRecorder {

    /**
     * Wall-clock milliseconds: onResume sets startTime when a session is armed and onPause sets
     * stopTime when it ends. getDescription reports their difference as the observation time, so
     * the value is only meaningful after onPause has run for the current session.
     */
    long startTime = 0;
    long stopTime = 0;
    /**
     * Zero-based group number and zero-based position inside the current group. Together they
     * build each sample's label in onReset and the progress text, and onReset advances them so
     * that groupIndex reaching limits.groupCount ends the session.
     */
    int groupIndex = 0;
    int pointIndex = 0;
    /**
     * Counts consecutive RTK-fixed epochs. A non-fixed epoch sets it back to zero, and so does the
     * start of every new group, so each group waits the full limits.fixedDelay again after the
     * receiver reset.
     */
    int fixedWaitCount = 0;
    /**
     * Counts fixed epochs since the last accepted sample, so samples are spaced at least
     * limits.intervalEpochs epochs apart.
     */
    int intervalWaitCount = 0;
    /**
     * Running sum of the plane coordinates of every sample in records; it must be cleared together
     * with records or the averages drift.
     */
    xyhCoord sumCoord = new xyhCoord();
    /**
     * Labels parallel to records by index, so the i-th sample is labelled pointNames.get(i).
     */
    ArrayList<String> pointNames = new ArrayList<>();

    /**
     * The condition is read here so getMaxCount works before any session has started.
     */
    public ControlPointRecorder() {
        limits = StoreConfig.getInstance().getControlCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_CONTROL;
    }

    @Override
    protected void onRecord() {
        // A collection can only be started from the idle NULL mode, so a call during a running
        // session (CONTINUE_START) is ignored instead of restarting the counters mid-session.
        if (StoreRecordMode.STORERECORD_MODE_NULL != workMode) {
            return;
        }
        // The control condition is read again here so that tolerances, group counts and delays
        // changed in the settings since construction apply to this session.
        limits = StoreConfig.getInstance().getControlCondition();
        collect();
    }

    @Override
    public void onCollected() {
        try {
            // records, pointNames and sumCoord are cleared together because they are kept in step
            // by index and by sum. Leaving any one of them from the last session would mislabel
            // samples or bias every mean that onRecord(xyhCoord) and getRecords compute.
            records.clear();
            pointNames.clear();
            sumCoord.setDx(0);
            sumCoord.setDy(0);
            sumCoord.setDh(0);
            final Context cxt = getContext();
            // Without a context the method returns before onResume, so workMode stays NULL and
            // onReset keeps ignoring epochs. No session is armed in that case.
            if (null == cxt) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(cxt, ControlPointMeasureActivity.class);
            cxt.startActivity(intent);
            // onResume is called only after the activity has been started, so the session clock in
            // startTime and the CONTINUE_START mode begin once the measuring screen has been
            // requested.
            onResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        save(false);
    }

    /**
     * Starts a new session: counters go back to zero and CONTINUE_START lets onReset accept epochs.
     */
    @Override
    public void onResume() {
        groupIndex = 0;
        pointIndex = 0;
        fixedWaitCount = 0;
        intervalWaitCount = 0;
        startTime = System.currentTimeMillis();
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onPause() {
        // Guards against finishing twice, since onReset calls this after the last group and it may
        // also be called from outside.
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }
        // Setting the mode to NULL first stops onReset from accepting more epochs while the result
        // is collected.
        stopTime = System.currentTimeMillis();
        workMode = StoreRecordMode.STORERECORD_MODE_NULL;
        // Event code 2 reports a finished collection and 3 a failed one; onReset uses 0 for an
        // accepted sample and 1 for waiting states.
        if (computeAverage()) {
            CoordEventPoster.postRecord(2, AppHelper.getResString(R.string.string_collected), currentRecord);
        } else {
            CoordEventPoster.postRecord(3, AppHelper.getResString(R.string.toast_control_point_collect_failed), currentRecord);
        }
    }

    @Override
    public int getMaxCount() {
        // The total number of samples a full session accepts, e.g. groupCount 3 with groupSize 5
        // gives 15. onReset calls onPause after exactly this many accepted epochs.
        return limits.groupCount * limits.groupSize;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
        // Only an armed session (set by onResume) consumes epochs. After onPause sets NULL, later
        // calls return here at once.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode) {
            return;
        }

        // The epoch is rejected unless it has an RTK-fixed solution. Event code 1 shows the
        // waiting text, and clearing fixedWaitCount makes the fixed delay start over, so the delay
        // counts only an unbroken run of fixed epochs.
        SurveyPointState currentRecord = GnssLocationInfo.getInstance().buildRecord();
        if (null == currentRecord || currentRecord.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
            CoordEventPoster.postRecord(1, AppHelper.getResString(R.string.string_fixed_wait), currentRecord);
            fixedWaitCount = 0;
            return;
        }

        // Both counters advance on every fixed epoch, including those still held back by the fixed
        // delay or the quality check. intervalWaitCount is not cleared on a non-fixed epoch, so
        // time spent waiting also counts toward the sample interval.
        fixedWaitCount++;
        intervalWaitCount++;
        // Waits until limits.fixedDelay consecutive fixed epochs have been seen, e.g. with
        // 5 the first four fixed epochs report 4, 3, 2, 1 remaining.
        if (fixedWaitCount < limits.fixedDelay) {
            Context context = getContext();
            if (null != context) {
                CoordEventPoster.postRecord(1, Formats.format(Locale.ENGLISH, context.getString(R.string.string_fixed_delay_wait) + "%d", limits.fixedDelay - fixedWaitCount), currentRecord);
            }
            return;
        }

        // checkQuality returns a text for an epoch it does not accept; a null or empty result lets
        // the epoch through. A held-back epoch is posted with that text as a waiting message, and
        // intervalWaitCount keeps its increment.
        String message = checkQuality(currentRecord);
        if (null != message && !message.isEmpty()) {
            CoordEventPoster.postRecord(1, message, currentRecord);
            return;
        }

        // The interval check comes after the delay and quality checks. With fixedDelay 5 and
        // intervalEpochs 3, the counter already reads 5 when the delay passes, so the first sample
        // is taken at once. After it is reset to 0, the next two fixed epochs report 2 and 1
        // remaining and the third is accepted.
        if (intervalWaitCount < limits.intervalEpochs) {
            CoordEventPoster.postRecord(1, Formats.format(Locale.ENGLISH, AppHelper.getResString(R.string.string_interval_wait) + "%d", limits.intervalEpochs - intervalWaitCount), currentRecord);
            return;
        }
        // The sample must go into records before onRecord(xyhCoord) runs, because that method
        // divides the new sum by records.size(). pointNames is appended in the same step so both
        // lists keep the same length.
        records.add(currentRecord);
        // Adding 97 to groupIndex gives the group letter and pointIndex + 1 the one-based number.
        // The first sample is labelled a1; with groupSize 5 the sixth is b1 and the twelfth c2.
        String pointIndexString = Formats.format(Locale.ENGLISH, "%c%d", (char) (groupIndex + 97), pointIndex + 1);
        pointNames.add(pointIndexString);
        pointIndex++;
        //record
        onRecord(currentRecord.getXyhPosition());

        // Event code 0 reports an accepted sample. pointIndex has already been incremented, so the
        // count is one-based: the fifth sample of the first of three groups shows group 1/3 and
        // count 5/5, before the rollover below.
        CoordEventPoster.postRecord(0
                , Formats.format(Locale.ENGLISH, "<" + AppHelper.getResString(R.string.string_times) + " %d/%d," + AppHelper.getResString(R.string.string_counts) + " %d/%d>"
                        , groupIndex + 1, limits.groupCount, pointIndex, limits.groupSize)
                , currentRecord);

        // A full group moves to the next one. With groupSize 5 and groupCount 3, the fifth
        // accepted sample makes pointIndex 5, which wraps it to 0 and sets groupIndex to 1. After
        // the fifteenth sample groupIndex becomes 3, and onPause ends the session.
        if (pointIndex >= limits.groupSize) {
            pointIndex = 0;
            groupIndex++;
            if (groupIndex >= limits.groupCount) {
                onPause();
            } else {
                // Between groups the receiver is sent an RTK reset command, and fixedWaitCount is
                // cleared so that the next group again needs limits.fixedDelay fixed epochs in a
                // row after the new fix.
                DeviceConnector.getInstance().sendCommand("SET,GPS.RTKRESET\r\n");
                fixedWaitCount = 0;
            }
        }
        // This clear is reached after every accepted sample, including the last one, so the next
        // sample needs limits.intervalEpochs further fixed epochs.
        intervalWaitCount = 0;
    }

    @Override
    public ArrayList<SurveyPointState> getRecords() {
        // The mean comes from the running sumCoord, so it covers every sample in records. With no
        // records the loop does not run and the result is empty.
        ArrayList<SurveyPointState> result = new ArrayList<>();
        xyhCoord aveCoord = new xyhCoord();
        aveCoord.setDx(this.sumCoord.getDx() / records.size());
        aveCoord.setDy(this.sumCoord.getDy() / records.size());
        aveCoord.setDh(this.sumCoord.getDh() / records.size());
        for (int i = 0; i < records.size(); i++) {
            SurveyPointState cp = records.get(i);
            double x_err = Math.abs(aveCoord.getDx() - cp.getXyhPosition().getDx());
            double y_err = Math.abs(aveCoord.getDy() - cp.getXyhPosition().getDy());
            double h_err = Math.abs(aveCoord.getDh() - cp.getXyhPosition().getDh());
            // Each axis is checked on its own: x and y against planeLimit and h against
            // heightLimit, with no combined horizontal distance. For example, with planeLimit
            // 0.02, a mean x of 100.000 and a sample x of 100.025, the 0.025 deviation drops that
            // sample even if y and h agree.
            if (x_err > limits.planeLimit || y_err > limits.planeLimit || h_err > limits.heightLimit) {
                continue;
            }
            result.add(cp);
        }
        return result;
    }

    /**
     * Adds one sample to the running sum and posts the new mean; the caller must already have
     * added the sample to records, otherwise the divisor is one short or zero.
     */
    public void onRecord(xyhCoord coord) {
        sumCoord.setDx(sumCoord.getDx() + coord.getDx());
        sumCoord.setDy(sumCoord.getDy() + coord.getDy());
        sumCoord.setDh(sumCoord.getDh() + coord.getDh());

        double aveX = sumCoord.getDx() / records.size();
        double aveY = sumCoord.getDy() / records.size();
        double aveH = sumCoord.getDh() / records.size();
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(aveX);
        xyh.setDy(aveY);
        xyh.setDh(aveH);

        CoordEventPoster.postCoord(xyh);
    }

    /**
     * Builds the projection label for the report. A type that CoordinateSystemNames accepts uses
     * its full name; any other value goes through the projection enum, and an enum value with no
     * case here gives an empty label.
     */
    private String getProjectionName(int projectionType) {
        String projName = "";
        if (!CoordinateSystemNames.isValid(projectionType)) {
            switch (CoordinateSystem_ProjectType.swigToEnum(projectionType)) {
                case ProjectType_GAUSS:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_gaussian);
                    break;
                // UTM and the plain transverse Mercator share the same label string.
                case PRJ_UTM:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_tm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_tm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_tm_south);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_Lambert_1);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_Lambert_2);
                    break;
                case PRJ_STERE:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_stereo);
                    break;
                case PRJ_STEREA:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_stereoa);
                    break;
                case PRJ_CASSINI:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_cassini_soldner);
                    break;
                case PRJ_SOMERC:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_oblique_mercator);
                    break;
                case PRJ_OMERC:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                    break;
                case PRJ_KROVAK:
                    projName = AppHelper.getResString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                    break;
                default:
                    break;
            }
            return projName;
        } else {
            return CoordinateSystemNames.getFullName(projectionType);
        }
    }

    @Override
    public String getDescription() {

        // This early return also keeps every later division by records.size() and by count from
        // being a division by zero.
        if (records.size() == 0) {
            return "";
        }

        if (null == currentRecord) {
            return "";
        }

        // cp_x and cp_y are read before currentRecord's position is overwritten with the average
        // further down. The sort therefore measures distance from the current epoch's plane
        // position, not from the mean.
        String fileName = "";
        double cp_x = currentRecord.getXyhPosition().getDx();
        double cp_y = currentRecord.getXyhPosition().getDy();
        ArrayList<SurveyPointState> positions = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            SurveyPointState record = records.get(i);
            // Each record is refreshed before its coordinates are read, and it takes its label
            // from pointNames by index. This is where a1, a2, ... are attached to the records that
            // the later tables print.
            record.refreshPosition();
            record.setLabel(pointNames.get(i));
            positions.add(record);
        }

        //根据距离中心点的距离远近排序
        for (int i = 0; i < positions.size(); i++) {
            SurveyPointState point_1 = positions.get(i);
            // Selection sort by swapping: for each slot i, every later record that is horizontally
            // closer to (cp_x, cp_y) is swapped into slot i. After the inner loop, slot i holds
            // the nearest of the records not yet placed. Ties keep the earlier record. Only x and
            // y count; height is ignored.
            for (int j = i + 1; j < positions.size(); j++) {
                SurveyPointState point_2 = positions.get(j);
                double distance_1 = Math.sqrt(Math.pow(point_1.getXyhPosition().getDx() - cp_x, 2) + Math.pow(point_1.getXyhPosition().getDy() - cp_y, 2));
                double distance_2 = Math.sqrt(Math.pow(point_2.getXyhPosition().getDx() - cp_x, 2) + Math.pow(point_2.getXyhPosition().getDy() - cp_y, 2));
                if (distance_2 < distance_1) {
                    SurveyPointState temp = point_1;
                    positions.set(i, point_2);
                    positions.set(j, temp);
                    // point_1 is moved to the record just placed in slot i, so later j values are
                    // compared against the current occupant rather than against the record that
                    // was swapped out.
                    point_1 = point_2;
                }
            }
        }

        // These totals cover the plane, raw geodetic and corrected geodetic positions of the
        // nearest records only. With 2 records count ends at 2 and the means divide by 2; with 9
        // records the loop stops after the 4 closest.
        int count = 0;
        double total_x = 0;
        double total_y = 0;
        double total_h = 0;
        double total_lat_degree = 0.0;
        double total_lng_degree = 0.0;
        double total_height = 0.0;
        double total_coord_lat_degree = 0.0;
        double total_coord_lng_degree = 0.0;
        double total_coord_height = 0.0;
        for (int i = 0; i < positions.size(); i++) {
            count++;
            SurveyPointState record = positions.get(i);
            total_x += record.getXyhPosition().getDx();
            total_y += record.getXyhPosition().getDy();
            total_h += record.getXyhPosition().getDh();

            total_coord_lat_degree += record.getBlhCorrected().getDLatitude();
            total_coord_lng_degree += record.getBlhCorrected().getDLongitude();
            total_coord_height += record.getBlhCorrected().getDAltitude();

            total_lat_degree += record.getBlhPosition().getDLatitude();
            total_lng_degree += record.getBlhPosition().getDLongitude();
            total_height += record.getBlhPosition().getDAltitude();
            // The cap of 4 matches the tables below, which print only the first four sorted
            // records beside the mean.
            if (count >= 4) {
                break;
            }
        }

        // The averages are written into currentRecord's plane, geodetic and corrected geodetic
        // positions. The same coord and coord_blh_corrected objects are used later as the mean
        // cells of the tables and as the reference for the error analysis.
        xyhCoord coord = currentRecord.getXyhPosition();
        coord.setDx(total_x / count);
        coord.setDy(total_y / count);
        coord.setDh(total_h / count);
        currentRecord.setXyhPosition(coord);

        BLHCoord coord_blh = currentRecord.getBlhPosition();
        coord_blh.setDLatitude(total_lat_degree / count);
        coord_blh.setDLongitude(total_lng_degree / count);
        coord_blh.setDAltitude(total_height / count);
        currentRecord.setBlhPosition(coord_blh);

        BLHCoord coord_blh_corrected = currentRecord.getBlhCorrected();
        coord_blh_corrected.setDLatitude(total_coord_lat_degree / count);
        coord_blh_corrected.setDLongitude(total_coord_lng_degree / count);
        coord_blh_corrected.setDAltitude(total_coord_height / count);

        currentRecord.setBlhCorrected(coord_blh_corrected);
        // refreshPosition is called after all three positions have been set, so it sees the
        // averaged values.
        currentRecord.refreshPosition();

        GnssDataTime time = currentRecord.getLastTime();
        // The file name joins the point name with the hour, minute and second of the last epoch,
        // zero-padded. For example, point CP1 at 9:05:07 gives CP1_090507.html in the project data
        // directory.
        fileName = Formats.format(Locale.ENGLISH, "%s_%02d%02d%02d.html"
                , getPointName(), time.getHour(), time.getMinute(), time.getSecond());
        String filePath = ProjectManager.getInstance().getDataDir() + "/" + fileName;
        double error_max_p = 0;
        double error_max_h = 0;
        int qualified_count = 0;
        double total_msd_error = 0.0;
        try {
            File file = new File(filePath);
            // The file is created only when absent. FileOutputStream without the append flag then
            // writes from the start, so a report with the same name and time is replaced rather
            // than extended.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outstr = new FileOutputStream(filePath);
            String data = "<head>\r\n"
                    + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            data += "<title>" + AppHelper.getResString(R.string.string_gps_report) + "</title>\r\n";
            data += "<style type=\"text/css\">\r\n";
            data += "<!--\r\n";
            data += ".STYLE4 {color: #FF0000}\r\n";
            data += ".STYLE5 {color: #225AD9}\r\n";
            data += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            data += "-->\r\n";
            data += "</style>\r\n";
            data += "</head>\r\n\r\n";
            // The page is written in chunks as each section is built. A failure partway leaves a
            // partial file, and the IOException handler then returns an empty string instead of
            // the path.
            outstr.write(data.getBytes());

            data = "<body>\r\n" + "<h3 align=\"center\" class=\"STYLE5\">" + AppHelper.getResString(R.string.string_gps_control_point_report) + "</h2>\r\n";
            data += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.label_info) + "</caption>\r\n";
            data += "<tr>\r\n";
            data += "<th >" + AppHelper.getResString(R.string.textvew_project_name) + "</th>\r\n";
            // Project name and remark are shown together in one cell as "(name - remark)".
            String fileBriefInfo = Formats.format(Locale.ENGLISH, "(%s - %s)", ProjectManager.getInstance().getName(), ProjectManager.getInstance().getRemark());
            data += "<td>" + fileBriefInfo + "</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th >" + AppHelper.getResString(R.string.textvew_operate_person) + "</th>\r\n";
            data += "<td>" + ProjectManager.getInstance().getOperator() + "</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th >" + AppHelper.getResString(R.string.label_report_time) + "</th>\r\n";
            // The report time is the device clock when the report is written, not the time of the
            // observations.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            data += "<td>" + simpleDateFormat.format(Calendar.getInstance().getTime()) + "</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th >" + AppHelper.getResString(R.string.title_antenna_height) + "</th>\r\n";
            data += "<td>" + AntennaConfig.getInstance().getAntennaHeight() + "</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th >" + AppHelper.getResString(R.string.label_observation_time) + "</th>\r\n";
            // Integer division truncates to whole seconds, e.g. a session of 95400 ms is shown as
            // 95. Both values come from onResume and onPause of the current session.
            int seconds = (int) ((stopTime - startTime) / 1000);
            data += "<td>" + seconds + "</td>\r\n";
            data += "</tr>\r\n";
            data += "</table>\r\n";

            //cs info
            data += "</br>\r\n</br>\r\n";
            data += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.main_menu_setting_coord_system) + "</caption>\r\n";
            // Every coordinate-system section below reads from this one parameter snapshot, so the
            // sections describe the same system.
            ParameterProxy proxy = CoordSystemManager.getInstance().toParameter();
            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.textview_coordinate_system_name) + "</th>\r\n";
            data += "<td colspan=\"2\">" + proxy.getStrName() + "</td>";
            data += "</tr>\r\n";
            {
                //ellipsoid
                CoordinateSystem_EllipsoidParameter ep = proxy.getEllipsoidPar();
                data += "<tr>\r\n";
                // Each section's first row carries a header cell with a rowspan equal to the
                // number of rows the section writes: here 3 rows for name, axis and flattening.
                // Adding or removing a row requires changing the rowspan to keep the table
                // aligned.
                data += "<th rowspan=\"3\">" + AppHelper.getResString(R.string.title_ellipsoid_param) + "</th>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.EllipsoidParameter_CE_Name) + "</th>\r\n";
                data += "<td>" + ep.getStrName() + "</td>";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.EllipsoidParameter_Axis) + "</th>\r\n";
                data += "<td>" + ep.getDa() + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.EllipsoidParameter_ReciprocalofFlatRate) + "</th>\r\n";
                data += "<td>" + ep.getDf() + "</td>\r\n";
                data += "</tr>\r\n";
            }

            {
                //project
                CoordinateSystem_ProjectParameter pp = proxy.getProjectPar();
                data += "<tr>\r\n";
                data += "<th rowspan=\"7\">" + AppHelper.getResString(R.string.title_project_param) + "</th>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_Type) + "</th>\r\n";
                // The projection block spans 7 rows: type, central meridian, two offsets, scale,
                // projection height and reference latitude. The two angles are formatted through
                // AngleConverter and the others are written as plain doubles.
                data += "<td>" + getProjectionName(pp.getNType()) + "</td>";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_CentralMeridian) + "</th>\r\n";
                data += "<td>" + AngleConverter.format(pp.getDCentralMeridian(), 0, 6) + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_Tx) + "</th>\r\n";
                data += "<td>" + pp.getDTx() + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_Ty) + "</th>\r\n";
                data += "<td>" + pp.getDTy() + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_TK) + "</th>\r\n";
                data += "<td>" + pp.getDTK() + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_ProjectionHeight) + "</th>\r\n";
                data += "<td>" + pp.getDProjectionHeight() + "</td>\r\n";
                data += "</tr>\r\n";

                data += "<tr>\r\n";
                data += "<th>" + AppHelper.getResString(R.string.ProjectParameter_ReferenceLatitude) + "</th>\r\n";
                data += "<td>" + AngleConverter.format(pp.getDReferenceLatitude(), 0, 6) + "</td>\r\n";
                data += "</tr>\r\n";
            }

            {
                //correct
                CorrectParameter correct_par = BaseChangeConfig.getInstance().getCorrection();
                // The base-change correction rows appear only when the horizontal shift exceeds
                // 1e-10 or the height shift exceeds 1e-4 in magnitude. A correction of all zeros
                // therefore adds nothing to the table.
                if (Math.abs(correct_par.dx) > 1e-10 || Math.abs(correct_par.dy) > 1e-10 || Math.abs(correct_par.dh) > 1e-4) {
                    data += "<tr>\r\n";
                    data += "<th rowspan=\"3\">" + AppHelper.getResString(R.string.correct_test_station_correct) + "</th>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.correct_transform_correct_x) + "</th>\r\n";
                    data += "<td>" + correct_par.dx + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.correct_transform_correct_y) + "</th>\r\n";
                    data += "<td>" + correct_par.dy + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.correct_transform_correct_h) + "</th>\r\n";
                    data += "<td>" + correct_par.dh + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //itrf
                CoordinateSystem_ITRFParameter ip = proxy.getITRFPar();
                if (ip.getBUse()) {
                    boolean bUseVelocity = ip.getBInputVelocity();
                    data += "<tr>\r\n";
                    // The rowspan depends on whether velocities are entered: 2 rows for type and
                    // epoch, or 5 when the three velocity rows follow. It must stay in step with
                    // the bVelocity branch further down.
                    if (bUseVelocity) {
                        data += "<th rowspan=\"5\">" + AppHelper.getResString(R.string.title_itrf_param) + "</th>\r\n";
                    } else {
                        data += "<th rowspan=\"2\">" + AppHelper.getResString(R.string.title_itrf_param) + "</th>\r\n";
                    }
                    data += "<th>" + AppHelper.getResString(R.string.label_itrf_type) + "</th>\r\n";
                    data += "<td>" + getItrfTransformName(ip.getNType()) + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.label_src_ellipsoid_itrf_eph) + "</th>\r\n";
                    data += "<td>" + ip.getDSrcEph() + "</td>\r\n";
                    data += "</tr>\r\n";

                    if (bUseVelocity) {
                        data += "<tr>\r\n";
                        data += "<th>Vx(mm)</th>\r\n";
                        data += "<td>" + ip.getDVelocityX() + "</td>\r\n";
                        data += "</tr>\r\n";

                        data += "<tr>\r\n";
                        data += "<th>Vy(mm)</th>\r\n";
                        data += "<td>" + ip.getDVelocityY() + "</td>\r\n";
                        data += "</tr>\r\n";

                        data += "<tr>\r\n";
                        data += "<th>Vz(mm)</th>\r\n";
                        data += "<td>" + ip.getDVelocityZ() + "</td>\r\n";
                        data += "</tr>\r\n";
                    }
                }
            }

            {
                //seven
                CoordinateSystem_SevenParameter tp = proxy.getSevenPar();
                if (tp.getBUse()) {
                    data += "<tr>\r\n";
                    // Seven-parameter block of 8 rows: mode, three translations, three rotations
                    // and scale. A mode value other than 0, 1 or 2 leaves the mode cell empty.
                    data += "<th rowspan=\"8\">" + AppHelper.getResString(R.string.string_transform_mode_3) + "</th>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_mode) + "</th>\r\n";
                    String model = "";
                    switch (tp.getNMode()) {
                        case 0:
                            model = AppHelper.getResString(R.string.spinner_item_7parameter_mode_bursa);
                            break;
                        case 1:
                            model = AppHelper.getResString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                            break;
                        case 2:
                            model = AppHelper.getResString(R.string.spinner_item_7parameter_mode_helmert);
                            break;
                    }
                    data += "<td>" + model + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_DX) + "</th>\r\n";
                    data += "<td>" + tp.getDdX() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_DY) + "</th>\r\n";
                    data += "<td>" + tp.getDdY() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_DZ) + "</th>\r\n";
                    data += "<td>" + tp.getDdZ() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_RX) + "</th>\r\n";
                    // Rotations are printed multiplied by 3600, e.g. a stored 0.001 appears as
                    // 3.6. The three rotation rows use the same scaling.
                    data += "<td>" + tp.getDRX() * 3600 + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_RY) + "</th>\r\n";
                    data += "<td>" + tp.getDRY() * 3600 + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_RZ) + "</th>\r\n";
                    data += "<td>" + tp.getDRZ() * 3600 + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.SevenParameter_K) + "</th>\r\n";
                    // The scale is printed multiplied by 1e6, so a stored 0.0000025 appears as
                    // 2.5.
                    data += "<td>" + tp.getDK() * 1e6 + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //four
                CoordinateSystem_FourParameter fp = proxy.getFourPar();
                if (fp.getBUse()) {
                    data += "<tr>\r\n";
                    // Four-parameter block of 6 rows: two shifts, the angle formatted through
                    // AngleConverter, scale and the two origin coordinates.
                    data += "<th rowspan=\"6\">" + AppHelper.getResString(R.string.title_four_param) + "</th>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_Cx) + "</th>\r\n";
                    data += "<td>" + fp.getDCx() + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_Cy) + "</th>\r\n";
                    data += "<td>" + fp.getDCy() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_Ca) + "</th>\r\n";
                    data += "<td>" + AngleConverter.format(fp.getDCa(), 0, 6) + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_K) + "</th>\r\n";
                    data += "<td>" + fp.getDCk() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                    data += "<td>" + fp.getDOrgx() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                    data += "<td>" + fp.getDOrgy() + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //height fitting
                CoordinateSystem_HeightFittingParameter hp = proxy.getHeightFittingPar();
                if (hp.getBUse()) {
                    data += "<tr>\r\n";
                    // Height-fitting block of 8 rows: six coefficients A0 to A5 followed by the
                    // origin X0 and Y0.
                    data += "<th rowspan=\"8\">" + AppHelper.getResString(R.string.title_height_fitting_param) + "</th>\r\n";

                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A0) + "</th>\r\n";
                    data += "<td>" + hp.getA0() + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A1) + "</th>\r\n";
                    data += "<td>" + hp.getA1() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A2) + "</th>\r\n";
                    data += "<td>" + hp.getA2() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A3) + "</th>\r\n";
                    data += "<td>" + hp.getA3() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A4) + "</th>\r\n";
                    data += "<td>" + hp.getA4() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_A5) + "</th>\r\n";
                    data += "<td>" + hp.getA5() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_X0) + "</th>\r\n";
                    data += "<td>" + hp.getX0() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.HeightFittingParameter_Y0) + "</th>\r\n";
                    data += "<td>" + hp.getY0() + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //vertical
                CoordinateSystem_VerticalBalancingParameter vp = proxy.getVerPar();
                if (vp.getBUse()) {
                    data += "<tr>\r\n";
                    // Vertical-balancing block of 5 rows. Its two origin rows reuse the
                    // four-parameter origin labels.
                    data += "<th rowspan=\"5\">" + AppHelper.getResString(R.string.title_vertical_param) + "</th>\r\n";

                    data += "<th>" + AppHelper.getResString(R.string.VerticalParameter_DH) + "</th>\r\n";
                    data += "<td>" + vp.getDdH() + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.VerticalParameter_NorthSlope) + "</th>\r\n";
                    data += "<td>" + vp.getDNorthSlope() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.VerticalParameter_EastSlope) + "</th>\r\n";
                    data += "<td>" + vp.getDEastSlope() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                    data += "<td>" + vp.getDOrgx() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                    data += "<td>" + vp.getDOrgy() + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //geoid
                GeoidParProxy g = proxy.getGeoidParProxy();
                if (g.getBUse()) {
                    data += "<tr>\r\n";
                    data += "<th rowspan=\"2\">" + AppHelper.getResString(R.string.title_geoid_file) + "</th>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.label_geoid_mode) + "</th>\r\n";
                    String modeName = "";
                    // Geoid block of 2 rows: interpolation mode and file. A mode other than 0, 1
                    // or 2 leaves the mode cell empty.
                    switch (g.getNGeoidMode()) {
                        case 0:
                            modeName = AppHelper.getResString(R.string.spinner_item_geoid_mode_bilinear);
                            break;
                        case 1:
                            modeName = AppHelper.getResString(R.string.spinner_item_geoid_mode_biquadratic);
                            break;
                        case 2:
                            modeName = AppHelper.getResString(R.string.spinner_item_geoid_mode_double_spline);
                            break;
                    }
                    data += "<td>" + modeName + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.label_file) + "</th>\r\n";
                    data += "<td>" + g.getSzGeoidFile() + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }

            {
                //project中dx,dy,dh 改正参数
                CoordinateSystem_CorrectParameter cp = proxy.getCorrectPar();
                // This block lists the dx, dy and dh of the coordinate system itself, separate
                // from the base-change correction shown earlier. It appears only when that
                // parameter is switched on.
                if (cp.getBUse()) {
                    data += "<tr>\r\n";
                    data += "<th rowspan=\"3\">" + AppHelper.getResString(R.string.title_correct_param) + "</th>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.CorrectParameter_dx) + "</th>\r\n";
                    data += "<td>" + cp.getDdx() + "</td>";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.CorrectParameter_dy) + "</th>\r\n";
                    data += "<td>" + cp.getDdy() + "</td>\r\n";
                    data += "</tr>\r\n";

                    data += "<tr>\r\n";
                    data += "<th>" + AppHelper.getResString(R.string.CorrectParameter_dh) + "</th>\r\n";
                    data += "<td>" + cp.getDdh() + "</td>\r\n";
                    data += "</tr>\r\n";
                }
            }
            data += "</table>";

            //添加点位的坐标信息
            data += "</br>\r\n</br>\r\n";
            // Plane-coordinate table: a two-row header, then one row per nearest record with its
            // label and N/E/H. The first row also carries the point name and the three mean
            // values, each with rowspan 4.
            data += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.string_gps_control_point_coordinate) + "</caption>\r\n";
            data += "<tr>\r\n";
            data += "<th width=\"91\" rowspan=\"2\" scope=\"col\">" + AppHelper.getResString(R.string.project_file_export_define_name) + "</th>\r\n";
            data += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">" + AppHelper.getResString(R.string.title_number) + "</th>\r\n";
            data += "<th colspan=\"3\" scope=\"col\">" + AppHelper.getResString(R.string.string_gps_control_point_field_measured_data) + "</th>\r\n";
            data += "<th colspan=\"3\" scope=\"col\">" + AppHelper.getResString(R.string.string_gps_control_point_coordinate_average) + "</th>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<td height=\"19\">" + AppHelper.getResString(R.string.project_file_export_define_north) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_east) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_height) + "</td>\r\n";
            data += "<td height=\"19\">" + AppHelper.getResString(R.string.project_file_export_define_north) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_east) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_height) + "</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            // The point-name cell opens the first data row and spans 4 rows. It is written before
            // the loop so that the loop's first iteration completes that row.
            data += Formats.format(Locale.ENGLISH, "<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", getPointName());
            outstr.write(data.getBytes());
            for (int i = 0; i < positions.size(); i++) {
                // Only the four nearest records are listed. They are the same ones that produced
                // the mean, so every listed row belongs to the average beside it.
                if (i >= 4) {
                    break;
                }
                SurveyPointState cp = positions.get(i);
                // The first record adds the three mean cells and closes the row the name cell
                // opened. Later records write complete rows of their own.
                if (i == 0) {
                    data = Formats.format(Locale.ENGLISH, "<td height=\"19\" width=\"58\">%s</td>\r\n", cp.getLabel())
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", cp.getXyhPosition().getDx())
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", cp.getXyhPosition().getDy())
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", cp.getXyhPosition().getDh());
                    {
                        data += Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", coord.getDx())
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", coord.getDy())
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", coord.getDh());
                    }
                    data += "</tr>\r\n";
                    outstr.write(data.getBytes());
                    continue;
                }
                data = "<tr>\r\n";
                data += Formats.format(Locale.ENGLISH, "<td height=\"19\">%s</td>\r\n", cp.getLabel())
                        + Formats.format(Locale.ENGLISH, "<td>%.3f </td>\r\n", cp.getXyhPosition().getDx())
                        + Formats.format(Locale.ENGLISH, "<td>%.3f </td>\r\n", cp.getXyhPosition().getDy())
                        + Formats.format(Locale.ENGLISH, "<td>%.3f </td>\r\n", cp.getXyhPosition().getDh())
                        + "</tr>\r\n";
                outstr.write(data.getBytes());
            }
            outstr.write("</table>\r\n".getBytes());

            data = "</table>\r\n";
            data += "</br>\r\n</br>\r\n";
            data += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.string_gps_control_point_wgs84_coordinate) + "</caption>\r\n";
            data += "<tr>\r\n";
            data += "<th width=\"91\" rowspan=\"2\" scope=\"col\">" + AppHelper.getResString(R.string.project_file_export_define_name) + "</th>\r\n";
            data += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">" + AppHelper.getResString(R.string.title_number) + "</th>\r\n";
            data += "<th colspan=\"6\" scope=\"col\">" + AppHelper.getResString(R.string.string_gps_control_point_field_measured_data) + "</th>\r\n";
            data += "<th colspan=\"6\" scope=\"col\">" + AppHelper.getResString(R.string.string_gps_control_point_coordinate_average) + "</th>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<td height=\"19\">" + AppHelper.getResString(R.string.project_file_export_define_latitude) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_longitude) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_altitude) + "</td>\r\n";
            data += "<td>WGS84 X</td>\r\n";
            data += "<td>WGS84 Y</td>\r\n";
            data += "<td>WGS84 Z</td>\r\n";
            data += "<td height=\"19\">" + AppHelper.getResString(R.string.project_file_export_define_latitude) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_longitude) + "</td>\r\n";
            data += "<td>" + AppHelper.getResString(R.string.project_file_export_define_altitude) + "</td>\r\n";
            data += "<td>WGS84 X</td>\r\n";
            data += "<td>WGS84 Y</td>\r\n";
            data += "<td>WGS84 Z</td>\r\n";
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += Formats.format(Locale.ENGLISH, "<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", getPointName());
            outstr.write(data.getBytes());
            // The geodetic table follows the same layout with six sample columns and six mean
            // columns, using each record's corrected latitude, longitude and height.
            for (int i = 0; i < positions.size(); i++) {
                if (i >= 4) {
                    break;
                }
                SurveyPointState cp = positions.get(i);
                double lat = cp.getBlhCorrected().getDLatitude();
                double lng = cp.getBlhCorrected().getDLongitude();
                double height = cp.getBlhCorrected().getDAltitude();
                double x[] = new double[1];
                double y[] = new double[1];
                double z[] = new double[1];
                // blhToXyz returns Earth-centred X, Y, Z through single-element arrays used as
                // out-parameters, so each result is read from index 0.
                NumberUtils.blhToXyz(lat, lng, height, x, y, z);
                if (i == 0) {
                    data = Formats.format(Locale.ENGLISH, "<td height=\"19\" width=\"58\">%s</td>\r\n", cp.getLabel())
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%s</td>\r\n", AngleConverter.format(lat, 0, 6))
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%s</td>\r\n", AngleConverter.format(lng, 0, 6))
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", height)
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", x[0])
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", y[0])
                            + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", z[0]);
                    {
                        data += Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%s</td>\r\n", AngleConverter.format(coord_blh_corrected.getDLatitude(), 0, 6))
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%s</td>\r\n", AngleConverter.format(coord_blh_corrected.getDLongitude(), 0, 6))
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", coord_blh_corrected.getDAltitude());

                        // The x, y and z arrays are reused for the mean's Earth-centred values.
                        // This is safe in order because the sample's own values were already
                        // formatted into data above, before the call overwrites them.
                        NumberUtils.blhToXyz(coord_blh_corrected.getDLatitude(), coord_blh_corrected.getDLongitude(), coord_blh_corrected.getDAltitude(), x, y, z);
                        data += Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", x[0])
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", y[0])
                                + Formats.format(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", z[0]);
                    }
                    data += "</tr>\r\n";
                    outstr.write(data.getBytes());
                    continue;
                }
                data = "<tr>\r\n";
                data += Formats.format(Locale.ENGLISH, "<td height=\"19\">%s</td>\r\n", cp.getLabel())
                        + Formats.format(Locale.ENGLISH, "<td>%s </td>\r\n", AngleConverter.format(lat, 0, 6))
                        + Formats.format(Locale.ENGLISH, "<td>%s </td>\r\n", AngleConverter.format(lng, 0, 6))
                        + Formats.format(Locale.ENGLISH, "<td>%.3f </td>\r\n", height)
                        + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", x[0])
                        + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", y[0])
                        + Formats.format(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", z[0])
                        + "</tr>\r\n";
                outstr.write(data.getBytes());
            }
            outstr.write("</table>\r\n".getBytes());

            //差分误差报表
            data = "</br>\r\n</br>\r\n";
            data += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.label_error_analysis) + "</caption>\r\n";
            outstr.write(data.getBytes());

            // The error table is transposed: one column per record. Four row strings grow in
            // parallel inside the loop and are joined and closed only after it.
            String numberRow = "<tr>\r\n<th>" + AppHelper.getResString(R.string.title_number) + "</th>\r\n";
            String deltaYRow = "<tr>\r\n<th>Δy</th>\r\n";
            String deltaHRow = "<tr>\r\n<th>Δh</th>\r\n";
            String deltaXRow = "<tr>\r\n<th>Δx</th>\r\n";
            // Unlike the coordinate tables, this loop covers every record, comparing each with the
            // mean of the nearest four in coord. A record outside those four can still appear here
            // with a red cell.
            for (int i = 0; i < records.size(); i++) {
                SurveyPointState controlPoint = records.get(i);
                double delta_x = controlPoint.getXyhPosition().getDx() - coord.getDx();
                double delta_y = controlPoint.getXyhPosition().getDy() - coord.getDy();
                double delta_h = controlPoint.getXyhPosition().getDh() - coord.getDh();

                // delta_p is the horizontal distance from the mean. Its square feeds the mean
                // square error, and the largest delta_p becomes the plane maximum.
                double delta_p = Math.sqrt(Math.pow(delta_x, 2) + Math.pow(delta_y, 2));

                total_msd_error = total_msd_error + Math.pow(delta_p, 2);
                error_max_p = Math.max(error_max_p, delta_p);
                // error_max_h keeps the signed height difference with the largest magnitude, e.g.
                // deltas of 0.004 and -0.011 leave -0.011.
                if (Math.abs(error_max_h) < Math.abs(delta_h)) {
                    error_max_h = delta_h;
                }

                numberRow += Formats.format(Locale.ENGLISH, "<td>%s</td>\r\n", controlPoint.getLabel());

                // cells beyond the tolerance are shown in red and disqualify the point
                boolean success = true;
                if (Math.abs(delta_x) <= limits.planeLimit) {
                    deltaXRow += Formats.format(Locale.ENGLISH, "<td width=\"80\">%.3f</td>\r\n", delta_x);
                } else {
                    deltaXRow += Formats.format(Locale.ENGLISH, "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", delta_x);
                    success = false;
                }
                if (Math.abs(delta_y) <= limits.planeLimit) {
                    deltaYRow += Formats.format(Locale.ENGLISH, "<td width=\"80\">%.3f</td>\r\n", delta_y);
                } else {
                    deltaYRow += Formats.format(Locale.ENGLISH, "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", delta_y);
                    success = false;
                }
                if (Math.abs(delta_h) <= limits.heightLimit) {
                    deltaHRow += Formats.format(Locale.ENGLISH, "<td width=\"80\">%.3f</td>\r\n", delta_h);
                } else {
                    deltaHRow += Formats.format(Locale.ENGLISH, "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", delta_h);
                    success = false;
                }
                if (success) {
                    qualified_count++;
                }
            }
            outstr.write((numberRow + "</tr>\r\n" + deltaXRow + "</tr>\r\n" + deltaYRow + "</tr>\r\n" + deltaHRow + "</tr>\r\n</table>").getBytes());

            data = "</table>\r\n";
            data += "</br>\r\n</br>\r\n";
            data += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.string_gps_control_point_statistics) + "</caption>";
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_mean_square_error) + " (mm)</th>\r\n";
            // The root of the mean squared horizontal error is converted from metres to
            // millimetres, and 0.9 is added before truncation to int. For example, 0.0123 m gives
            // 12.3 + 0.9 = 13.2, shown as 13.
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", (int) ((Math.sqrt(total_msd_error / records.size())) * 1000 + 0.9));
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_plane_max) + "</th>\r\n";
            // The plane maximum uses the same millimetre step, e.g. 0.0081 m gives 8.1 + 0.9 = 9.0
            // and is shown as 9.
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", (int) (error_max_p * 1000 + 0.9));
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_height_max) + "</th>\r\n";
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", (int) (error_max_h * 1000 + 0.9));
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_record_number) + "</th>\r\n";
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", records.size());
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_qualified_point) + "</th>\r\n";
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", qualified_count);
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_limit_point) + "</th>\r\n";
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", records.size() - qualified_count);
            data += "</tr>\r\n";
            data += "<tr>\r\n";
            data += "<th scope=\"row\">" + AppHelper.getResString(R.string.string_gps_control_point_qualification_rate) + "</th>\r\n";
            // Integer percentage of records whose three deltas are all within tolerance, e.g. 7 of
            // 9 gives 700 / 9 = 77.
            int qualificationRate = (qualified_count * 100) / (records.size());
            data += Formats.format(Locale.ENGLISH, "<td>%d</td>\r\n", qualificationRate);
            data += "</tr>\r\n";
            data += "</table>\r\n";
            outstr.write(data.getBytes());
            // The conclusion is the only place the rate is judged: at 60 or more the point is
            // reported as usable, below it the unusable text is shown in red.
            if (qualificationRate >= 60) { // 至少60%的合格率
                data = "<p>" + AppHelper.getResString(R.string.string_gps_control_point_conclusion) + AppHelper.getResString(R.string.string_gps_control_point_conclusion_point_can_used) + "</p>\r\n";
            } else {
                data = "<p>" + AppHelper.getResString(R.string.string_gps_control_point_conclusion) + "<span class=\"STYLE4\">" + AppHelper.getResString(R.string.string_gps_control_point_conclusion_point_can_not_used) + "</span></p>\r\n";
            }
            outstr.write(data.getBytes());

            data = "</br>\r\n</br>\r\n";
            data += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.get_currect_base) + "</caption>\r\n";

            // The reference station comes from the averaged currentRecord. Its latitude, longitude
            // and altitude are converted into the project's plane system, and the plane values and
            // distance are shown in display units with four decimals.
            RefStationInfo refStationInfo = currentRecord.getRefStation();
            String altitude_base = Formats.format(Locale.ENGLISH, "%1$.4f", NumberUtils.toDisplayUnit(refStationInfo.getAltitude()));
            KeyValueStore args = new KeyValueStore();
            xyhCoord xy_base = CoordSystemManager.getInstance().blhToXyh(refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude(), args);
            String north_base = Formats.format(Locale.ENGLISH, "%1$.4f", NumberUtils.toDisplayUnit(xy_base.getDx()));
            String east_base = Formats.format(Locale.ENGLISH, "%1$.4f", NumberUtils.toDisplayUnit(xy_base.getDy()));
            String head_height_base = Formats.format(Locale.ENGLISH, "%1$.4f", NumberUtils.toDisplayUnit(xy_base.getDh()));
            // distanceToBase comes from the current record's attitude data. It fills the
            // reference-distance row.
            String slope_base = Formats.format(Locale.ENGLISH, "%1$.4f", NumberUtils.toDisplayUnit(currentRecord.getAttitude().distanceToBase));

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_base_id) + "</th>\r\n";
            data += "<td>" + refStationInfo.getId() + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_latitude) + "</th>\r\n";
            data += "<td>" + AngleConverter.format(refStationInfo.getLatitude(), 0, 6) + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_longitude) + "</th>\r\n";
            data += "<td>" + AngleConverter.format(refStationInfo.getLongitude(), 0, 6) + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_altitude) + "</th>\r\n";
            data += "<td>" + altitude_base + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_north) + "</th>\r\n";
            data += "<td>" + north_base + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_east) + "</th>\r\n";
            data += "<td>" + east_base + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_elevation) + "</th>\r\n";
            data += "<td>" + head_height_base + "</td>\r\n";
            data += "</tr>\r\n";

            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_ref_distance) + "</th>\r\n";
            data += "<td>" + slope_base + "</td>\r\n";
            data += "</tr>\r\n";
            data += "</table>\r\n";
            outstr.write(data.getBytes());

            //控制点数据详情
            data = "</br>\r\n</br>\r\n";
            data += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            data += "<caption class=\"STYLE_CAPTION\">" + AppHelper.getResString(R.string.label_control_point_record) + "</caption>\r\n";
            data += "<tr>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.title_number) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_name) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_code) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_north) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_east) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_height) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_latitude) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_longitude) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_altitude) + "</th>\r\n";
            data += "<th>WGS84 X</th>\r\n";
            data += "<th>WGS84 Y</th>\r\n";
            data += "<th>WGS84 Z</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.gps_state_base) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_antenna_type) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_antenna_measure_height) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.title_antenna_height) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_antenna_measure_type) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_observation_time) + "</th>\r\n";
            data += "<th>PDOP</th>\r\n";
            data += "<th>HDOP</th>\r\n";
            data += "<th>VDOP</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_track_sat) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.project_file_export_define_solution_sat) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_solution_state) + "</th>\r\n";
            data += "<th>HRMS</th>\r\n";
            data += "<th>VRMS</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.string_cut_angle) + "</th>\r\n";
            data += "<th>" + AppHelper.getResString(R.string.label_point_detail_diff_delay) + "</th>\r\n";
            data += "</tr>\r\n";
            // The detail table lists every record in acquisition order, not in the distance order
            // used above. Each record's label is the one set from pointNames at the start of this
            // method.
            for (int i = 0; i < records.size(); i++) {
                SurveyPointState record = records.get(i);
                data += "<tr>\r\n";
                // The running number is the zero-based list index, so the first sample is 0 while
                // its label is a1.
                data += "<td>" + i + "</td>\r\n";
                data += "<td>" + record.getLabel() + "</td>\r\n";
                data += "<td>" + pointCode + "</td>\r\n";

                double lat = record.getBlhCorrected().getDLatitude();
                double lng = record.getBlhCorrected().getDLongitude();
                double h = record.getBlhCorrected().getDAltitude();

                double x[] = new double[1];
                double y[] = new double[1];
                double z[] = new double[1];
                NumberUtils.blhToXyz(lat, lng, h, x, y, z);

                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getXyhPosition().getDx()) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getXyhPosition().getDy()) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getXyhPosition().getDh()) + "</td>\r\n";
                data += "<td>" + AngleConverter.format(lat, 0, 6) + "</td>\r\n";
                data += "<td>" + AngleConverter.format(lng, 0, 6) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", h) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", x[0]) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", y[0]) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", z[0]) + "</td>\r\n";

                data += "<td>" + record.getRefStation().getId() + "</td>\r\n";//基站ID
                data += "<td>" + ReceiverProtocol.getInstance().deviceInfo.antennaInfo.antennaType + "</td>\r\n";
                // Both antenna-height columns read the same configured value from AntennaConfig,
                // so they always show the same number.
                data += "<td>" + AntennaConfig.getInstance().getAntennaHeight() + "</td>\r\n";
                data += "<td>" + AntennaConfig.getInstance().getAntennaHeight() + "</td>\r\n";
                data += "<td>" + AntennaConfig.getInstance().getMeasureType().toString() + "</td>\r\n";
                // The time cell shows each record's own start time from the receiver, not the
                // device clock used for the report time.
                String timeText = Formats.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:%02d"
                        , record.getStartTime().getYear(), record.getStartTime().getMonth(), record.getStartTime().getDay()
                        , record.getStartTime().getHour(), record.getStartTime().getMinute(), record.getStartTime().getSecond());
                data += "<td>" + timeText + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getPdop()) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getHdop()) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getVdop()) + "</td>\r\n";
                data += "<td>" + record.getTrackedSatellites() + "</td>\r\n";
                data += "<td>" + record.getLockedSatellites() + "</td>\r\n";
                // Fixed text, since onReset accepts only RTK-fixed epochs.
                data += "<td>FIXED</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getHrms()) + "</td>\r\n";
                data += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", record.getVrms()) + "</td>\r\n";
                // The cut-off angle and the antenna type come from the receiver's current settings
                // when the report is written, so every row shows the same value.
                data += "<td>" + ReceiverProtocol.getInstance().settings.staticSettings.cutAngle + "</td>\r\n";
                data += "<td>" + record.getDiffAge() + "</td>\r\n";
                data += "</tr>\r\n";
            }
            data += "</table>";
            outstr.write(data.getBytes());

            data = "<p>&nbsp; </p>\r\n" +
                    "</body>\r\n" +
                    "</html>\r\n";

            outstr.write(data.getBytes());
            // The stream is closed before the file is passed to AppHelper.setFileIndexed, so the
            // file is complete by the time that call runs.
            outstr.close();
            AppHelper.setFileIndexed(filePath, false);
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }

        // On success the full path of the written HTML file is returned.
        return filePath;
    }

    /**
     * Maps the stored ITRF transformation index 0 to 12 to a source-to-target frame label for the
     * report. Any other index gives an empty string and an empty cell.
     */
    private String getItrfTransformName(int nType) {
        String name = "";
        switch (nType) {
            case 0:
                name = "ITRF2014->ITRF2008";
                break;
            case 1:
                name = "ITRF2014->ITRF2005";
                break;
            case 2:
                name = "ITRF2014->ITRF2000";
                break;
            case 3:
                name = "ITRF2014->ITRF1997";
                break;
            case 4:
                name = "ITRF2008->ITRF2005";
                break;
            case 5:
                name = "ITRF2008->ITRF2000";
                break;
            case 6:
                name = "ITRF2008->ITRF1997";
                break;
            case 7:
                name = "ITRF2008->ITRF1989";
                break;
            case 8:
                name = "ITRF2005->ITRF2000";
                break;
            case 9:
                name = "ITRF2000->ITRF1997";
                break;
            case 10:
                name = "ITRF2014->ETRF2000";
                break;
            case 11:
                name = "ITRF2008->ETRF2000";
                break;
            case 12:
                name = "ITRF2008->ETRF1989";
                break;
        }
        return name;
    }

    public void release() {
    }
}
