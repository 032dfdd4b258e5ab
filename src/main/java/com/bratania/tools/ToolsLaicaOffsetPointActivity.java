/*
 * Computes a target point from a distance-meter reading, the device's tilt and heading, and the
 * GNSS position, and lets the result be stored in the project point table. The first Start press
 * sends sendStart and clears the fields. The second sends sendTest and sets isPaused, and from
 * then on each AltitudeEvent recomputes N, E and H using the corrections in offsetParams. When the
 * pose is stationary and the solution is RTK fixed, the handler sends sendStop, clears both flags
 * and enables Save, which parses the shown N, E and H into a PointRecord. Cancel while paused
 * sends sendStop and resets the buttons; finish sends sendStop if still paused and then sendGet.
 */
package com.bratania.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.CorrectConfig;
import com.bratania.cube.config.CorrectParameter2;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.data.GnssDeviceLink;
import com.bratania.device.event.FloatEvents;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolsLaicaOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /**
     * Chooses the branch of the Start button: while false a press sends sendStart, while true it
     * sends sendTest.
     */
    private boolean isMeasuring = false;
    /**
     * True from the second Start press until Cancel, finish or a collected reading; AltitudeEvents
     * are ignored while it is false.
     */
    private boolean isPaused = false;
    /**
     * Correction values loaded once in onCreate. The event handler adds correctDiffDist to the
     * distance, correctDiffAngle to the incline and correctRawDiffAngle to the yaw, and passes
     * correctHeight when taking the receiver coordinate.
     */
    CorrectParameter2 offsetParams = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laica_offset_point);
        bindButtons();

        // Only a warning: measuring still proceeds without the incline correction.
        if (!InclineCorrection.getInstance().hasCorrection()) {
            showToast(getString(R.string.toast_adjust_magnetic_north), false);
        }

        offsetParams = CorrectConfig.getInstance().getParameter();
        // Save stays disabled until a stationary RTK-fixed reading has filled N, E and H.
        setEnabledById(R.id.button_Save, false);
    }

    private void bindButtons() {
        Button button = (Button) findViewById(R.id.button_Start);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_close);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.button_Save);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_Cancel);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_Start == v.getId()) {
            if (!isMeasuring) {
                GnssDeviceLink.getInstance(this).sendStart();
                setTextViewText(R.id.button_Start, getString(R.string.main_menu_measurement));
                isMeasuring = true;

                setTextViewText(R.id.editText_Dist, "");
                setTextViewText(R.id.editText_N, "");
                setTextViewText(R.id.editText_E, "");
                setTextViewText(R.id.editText_H, "");
                setTextViewText(R.id.editText_AzimuthAngle, "");
                setTextViewText(R.id.editText_InclineAngle, "");
                setTextViewText(R.id.editText_Azimuth, "");
                setTextViewText(R.id.editText_State, "");
            } else {
                // Start is disabled here, so measuring can only continue through Cancel or a
                // collected reading, both of which re-enable it.
                GnssDeviceLink.getInstance(this).sendTest();
                setEnabledById(R.id.button_Start, false);
                isPaused = true;
            }

            setEnabledById(R.id.button_Save, false);
        } else if (R.id.button_Cancel == v.getId()) {
            if (isPaused) {
                GnssDeviceLink.getInstance(this).sendStop();
                setEnabledById(R.id.button_Start, true);
                setEnabledById(R.id.button_Save, false);
                setTextViewText(R.id.button_Start, getString(R.string.string_diastimeter_alignment));

                isPaused = false;
                isMeasuring = false;
            } else {
                finish();
            }
        } else if (R.id.button_close == v.getId()) {
            this.finish();
        } else if (R.id.button_Save == v.getId()) {
            saveToLibrary();
        }
    }

    @Override
    public void finish() {
        if (isPaused){
            GnssDeviceLink.getInstance(this).sendStop();
        }

        // sendGet is sent on every exit; sendStop is sent first only while a reading is pending.
        GnssDeviceLink.getInstance(this).sendGet();
        super.finish();
    }

    private void saveToLibrary() {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        setEnabledById(R.id.button_Save, false);

        // Values are read back from the displayed text, so the stored point carries the four
        // decimals the event handler printed.
        double n = NumberUtils.parseDouble(getTextViewText(R.id.editText_N));
        double e = NumberUtils.parseDouble(getTextViewText(R.id.editText_E));
        double h = NumberUtils.parseDouble(getTextViewText(R.id.editText_H));

        PointRecord point = new PointRecord();
        point.xyhPosition.setDx(n);
        point.xyhPosition.setDy(e);
        point.xyhPosition.setDh(h);
        point.coordinateType = 0;
        point.pointType = 4;
        point.deleteFlag = false;
        point.name = "Cal_Pt";
        point.code = "Diastimeter";
        point.codeMode = -1;
        KeyValueStore properties = new KeyValueStore();
        // The geodetic position is derived from the same N, E and H through the project's current
        // coordinate system.
        point.blhPosition = CoordSystemManager.getInstance().xyhToBlh(point.xyhPosition.getDx(), point.xyhPosition.getDy(), point.xyhPosition.getDh(), properties);

        // The success or failure toast is chosen by whether buildInsertSql returned a statement.
        String sql_insert = PointTable.buildInsertSql(db, point);
        if (sql_insert != null) {
            showToastWithGravity(R.string.toast_succeed_save_to_library, Gravity.CENTER, false);
        } else {
            showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FloatEvents.AltitudeEvent event) {
        if (event == null) {
            return;
        }
        if (!isPaused){
            return;
        }

        double dist = event.getAltitude();
        // The raw distance is shown even when no pose data is available yet; everything after this
        // needs pose data.
        setTextViewText(R.id.editText_Dist, Formats.format(Locale.CHINESE, "%1$.4f", dist));

        GnssLocationInfo location = GnssLocationInfo.getInstance();
        if (location.getPoseData() == null) {
            return;
        }

        double d = event.getAltitude();
        d += offsetParams.correctDiffDist;
        double azimuthAngle = location.getPoseData().getDAzimuthAngle();
        double inclineAngle = location.getPoseData().getDInclineAngle();
        inclineAngle += offsetParams.correctDiffAngle;
        double azimuth = location.getPoseData().getDYaw();

        azimuth += offsetParams.correctRawDiffAngle;

        xyhCoord coordXyh = location.getXyhForHeight(offsetParams.correctHeight);
        setTextViewText(R.id.editText_AzimuthAngle, AngleConverter.format(azimuthAngle, 2, 6));
        setTextViewText(R.id.editText_InclineAngle, AngleConverter.format(inclineAngle, 2, 6));
        setTextViewText(R.id.editText_Azimuth, AngleConverter.format(azimuth, 2, 6));

        // 天顶距计算
        double pi = (90 - inclineAngle) * Math.PI / 180.0;
        // pi holds the zenith angle, 90 degrees minus the corrected incline, in radians. d*cos
        // gives the vertical drop and d*sin the horizontal reach, and the reach is split along the
        // corrected yaw into north and east. Example: d=2 and incline 30 give zenith 60, a drop of
        // 1.000 and a reach of 1.732; with yaw 90 the point lies 1.732 east of the receiver and
        // 1.000 below it.
        double elevation = d * Math.cos(pi);
        double elevation1 = d * Math.sin(pi);
        double inclineAngleHgt = coordXyh.getDh() - elevation;
        double inclineAngleX = coordXyh.getDx() + elevation1 * Math.cos(azimuth * Math.PI / 180.0);
        double inclineAngleY = coordXyh.getDy() + elevation1 * Math.sin(azimuth * Math.PI / 180.0);
        setTextViewText(R.id.editText_N, Formats.format(Locale.CHINESE, "%1$.4f", inclineAngleX));
        setTextViewText(R.id.editText_E, Formats.format(Locale.CHINESE, "%1$.4f", inclineAngleY));
        setTextViewText(R.id.editText_H, Formats.format(Locale.CHINESE, "%1$.4f", inclineAngleHgt));

        // While the device moves, only the state text changes and the measurement keeps running,
        // so a later event can still collect.
        if (!location.getPoseData().getBIsStationary()) {
            setTextViewText(R.id.editText_State, Formats.format("%s(%s)", location.getDisplayText(), getString(R.string.string_sports)));
            return;
        }

        setTextViewText(R.id.editText_State, Formats.format("%s(%s)", location.getDisplayText(), getString(R.string.string_still)));

        // Stationary but not RTK fixed: keep waiting for a later event.
        if (location.getSolutionType() != GnssSolutionStatus.ST_RTK_FIX) {
            return;
        }

        setTextViewText(R.id.editText_State, Formats.format("%s(%s)", location.getDisplayText(), getString(R.string.string_collected)));
        // Collecting ends the reading: stop the device, allow a new Start, and enable Save for the
        // values just shown.
        GnssDeviceLink.getInstance(this).sendStop();
        setEnabledById(R.id.button_Start, true);
        setEnabledById(R.id.button_Save, true);
        setTextViewText(R.id.button_Start, getString(R.string.string_diastimeter_alignment));

        isPaused = false;
        isMeasuring = false;
    }
}
