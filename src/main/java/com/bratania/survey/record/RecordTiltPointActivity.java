/*
 * Collects tilted-pole samples in three slots and solves the pole tip position from them, writing
 * it into the current survey record. Opening the screen saves SystemConfig's encrypt mode and
 * switches it to smEBubble; the cancel buttons, the back key and a successful save each restore it
 * and send the 1Hz pose command. A button or number key picks a slot and starts recording at 5Hz.
 * Each RecordEvent with id 2 turns the recorded point and its pose into a TiltSample, stored in
 * tiltPoints, which DrawTiltPointView also draws. Saving hands two or three samples to
 * TiltPointSolver and, on success, persists the antenna settings and opens RecordPointActivity.
 */
package com.bratania.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.CoordEvents;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//倾斜修正
public class RecordTiltPointActivity extends GeoBaseFragmentActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener{
    private GeoDropDownSpinner typeSpinner;
    /**
     * Measure type values in spinner order, so spinner position p maps to
     * antennaTypeIndices.get(p) in onItemSelect.
     */
    protected ArrayList<Integer> antennaTypeIndices;//测量类型列表

    private boolean hideAntennaHeight = false;//是否隐藏杆高

    /**
     * Mode in force before this screen opened; overwritten in onCreate and written back to
     * SystemConfig on cancel, back and save.
     */
    protected SystemConfig.EncryptMode savedMode = SystemConfig.EncryptMode.smDisabled;

    /**
     * Samples in capture order; each sample's own index field holds the slot (0 to 2) it was
     * recorded for, so list position and slot can differ. Example: recording slot 2 first puts it
     * at position 0.
     */
    ArrayList<TiltSample> tiltPoints = new ArrayList<TiltSample>();
    /**
     * Screen-local antenna settings seeded from AntennaConfig; edits here reach the global
     * AntennaConfig only when a save succeeds.
     */
    MeasureHeightCalc antennaConfig = new MeasureHeightCalc();
    /**
     * Slot waiting for a sample, or -1 when none is pending; set by startTiltMeasure and cleared
     * after a sample is stored.
     */
    private int targetIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tilt_point_record);
        this.findViewById(R.id.btn_record_tilt1).setOnClickListener(this);
        this.findViewById(R.id.btn_record_tilt2).setOnClickListener(this);
        this.findViewById(R.id.btn_record_tilt3).setOnClickListener(this);
        this.findViewById(R.id.button_Cannel).setOnClickListener(this);
        this.findViewById(R.id.btn_save).setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);

        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
        // The view draws from this list; event handling calls invalidate after each change.
        view.setResource(tiltPoints);

        Intent intent = getIntent();
        hideAntennaHeight = intent.getBooleanExtra("hideantennaheight", false);
        initHeightInput();
        // Read before the set below so the previous mode can be restored on leaving.
        savedMode = SystemConfig.getInstance().getParEncrypt();
        SystemConfig.getInstance().setParEncrypt(SystemConfig.EncryptMode.smEBubble);
    }

    private void initHeightInput() {
        // Type and height are copied first so the spinner selection and height text start from the
        // current global settings.
        antennaConfig.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        antennaConfig.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
        EditText_new editText = (EditText_new) findViewById(R.id.editText_height);
        typeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_antenna_setting_spinner_type);
        // When the height is hidden, no spinner listener is set, so antennaTypeIndices stays unset
        // and onItemSelect is never called.
        if (!hideAntennaHeight) {
            // Height is shown in display units; afterTextChanged converts each edit back, so
            // antennaConfig keeps the internal unit.
            editText.setText(String.valueOf(NumberUtils.toDisplayUnit(antennaConfig.getAntennaHeight())));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    double value = NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_height));
                    antennaConfig.setAntennaHeight(value);
                }
            });

            typeSpinner.setItemSelectListener(this);
            antennaTypeIndices = antennaConfig.getTypes();
            String[] typeNames = antennaConfig.getTypeNames();
            int count = 0;
            for (String name : typeNames) {
                // The item id equals its position in getTypeNames. onItemSelect relies on
                // getTypes being in the same order.
                typeSpinner.addItem(name, count);
                count++;
            }
            // getIndex gives the position of the current measure type, which matches the spinner
            // item id assigned in the loop above.
            int id = antennaConfig.getIndex();
            typeSpinner.selectById(id);
        } else {
            editText.setVisibility(View.GONE);
            typeSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_record_tilt1:
                startTiltMeasure(0);
                break;
            case R.id.btn_record_tilt2:
                startTiltMeasure(1);
                break;
            case R.id.btn_record_tilt3:
                startTiltMeasure(2);
                break;
            // Both cancel buttons undo what onCreate and startTiltMeasure changed: recording
            // paused, encrypt mode restored, pose output back to 1Hz.
            case R.id.button_Cannel:
            case R.id.btn_cancel: //关闭启倾功能
                PointRecorder.getInstance().onPause();
                SystemConfig.getInstance().setParEncrypt(savedMode);
                DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");
                finish();
                break;
            case R.id.btn_save:
                saveTiltPoints();
                break;
            default:
                break;
        }
    }

    private void startTiltMeasure(int type) {
        // Pose output is raised to 5Hz while sampling. Leaving the screen sets it back to 1Hz.
        DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");
        // targetIndex is set before recording resumes, so the RecordEvent that follows is assigned
        // to this slot.
        targetIndex = type;
        PointRecorder.getInstance().onResume();
    }

    private void saveTiltPoints() {
        // The minimum sample count depends on the receiver's level type: 3 for E_Bubble, 2 for
        // Incline. Other level types skip this check and rely on the size checks below.
        if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble) {
            if (tiltPoints.size() < 3) {
                Toast.makeText(this, getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) {
            if (tiltPoints.size() < 2) {
                Toast.makeText(this, getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The solved coordinates are written into PointRecorder's last record, so one must exist.
        if (!PointRecorder.getInstance().hasCurrentRecord()) {
            Toast.makeText(this, getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
            return;
        }

        TiltPointSolver solver = new TiltPointSolver();
        int result;
        xyhCoord xyhPos = new xyhCoord();
        // Exactly three samples use the three-circle average; any other count of at least two uses
        // the first two samples with the azimuth test.
        if (tiltPoints.size() == 3) {
            if (!solver.solveThreeCircles(tiltPoints.get(0), tiltPoints.get(1), tiltPoints.get(2), xyhPos)) {
                Toast.makeText(this, getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (tiltPoints.size() < 2) {
                Toast.makeText(this, getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
            // 1 = circles do not intersect, 2 = azimuths match neither intersection
            result = solver.solveTwoCircles(tiltPoints.get(0), tiltPoints.get(1), xyhPos);
            if (result == 1) {
                Toast.makeText(this, getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                return;
            } else if (result == 2) {
                // An azimuth mismatch discards every sample and clears all three slot labels, so
                // the user has to record again.
                tiltPoints.clear();
                setTextViewText(R.id.text_state1, "");
                setTextViewText(R.id.text_state2, "");
                setTextViewText(R.id.text_state3, "");
                Toast.makeText(this, getString(R.string.toast_circles_azimuth_deviation_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // xyhPos is converted to BLH through the project coordinate system, and the same BLH value
        // goes into both the corrected and the plain position.
        SurveyPointState currentPoint = PointRecorder.getInstance().getLastRecord();
        KeyValueStore info = new KeyValueStore();
        BLHCoord blhPos = CoordSystemManager.getInstance().xyhToBlh(xyhPos.getDx(), xyhPos.getDy(), xyhPos.getDh(), info);
        currentPoint.setXyhPosition(xyhPos);
        currentPoint.setBlhCorrected(blhPos);
        currentPoint.setBlhPosition(blhPos);

        // Only at this point are the screen's measure type and height pushed to the global
        // AntennaConfig and saved.
        AntennaConfig.getInstance().setMeasureType(antennaConfig.getMeasureType());
        AntennaConfig.getInstance().setAntennaHeight(antennaConfig.getAntennaHeight());
        AntennaConfig.getInstance().save();

        // Same restore as cancel, done before switching to RecordPointActivity.
        SystemConfig.getInstance().setParEncrypt(savedMode);
        DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");

        Intent intent = new Intent();
        intent.setClass(this, RecordPointActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * EventBus delivers this on the main thread, so views and toasts can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoordEvents.RecordEvent msg) {
        if (msg == null) {
            return;
        }

        // The view is redrawn for every event, whatever its id.
        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
        view.invalidate();

        // Ids 10 and 11 only label the pending slot with the event name, without the colour
        // suffix.
        if (msg.getId() == 10 || msg.getId() == 11) {
            showPointState(msg.getName(), false);
            return;
        }
        showPointState(msg.getName(), true);
        if (msg.getId() == 2) { //标定成功
            SurveyPointState record = msg.getRecord();
            xyhCoord xyh_coord = record.getXyhPosition();
            TiltSample sample = new TiltSample();
            sample.easting = xyh_coord.getDx();
            sample.northing = xyh_coord.getDy();
            sample.azimuth = record.getPoseData().getDAzimuthAngle();
            // With pole length L from calcPoleHeight and tilt θ, the tip lies L·sinθ horizontally
            // from the recorded position; the height adds L and subtracts the tilted pole's
            // vertical extent L·cosθ. Example: L = 2, θ = 30° gives horizontalDistance 1.0 and
            // height getDh() + 0.268.
            double COS = Math.cos(record.getPoseData().getDInclineAngle() * Math.PI / 180);
            double SIN = Math.sin(record.getPoseData().getDInclineAngle() * Math.PI / 180);
            sample.horizontalDistance = antennaConfig.calcPoleHeight() * SIN;
            sample.height = xyh_coord.getDh() + antennaConfig.calcPoleHeight() - antennaConfig.calcPoleHeight() * COS;
            // Stored before hasPointForTarget rewrites targetIndex, so the sample keeps its slot
            // number.
            sample.index = targetIndex;
            // A repeat capture for a slot replaces the earlier sample at its list position instead
            // of adding a second one.
            if (hasPointForTarget()) {
                tiltPoints.set(targetIndex, sample);
            } else {
                tiltPoints.add(sample);
            }
            view.setResource(tiltPoints);
            // Cleared so later events are not attributed to this slot; showPointState then matches
            // no case.
            targetIndex = -1;
        } else if (msg.getId() == 3) { //标定失败
            Toast.makeText(this, msg.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Labels only the slot held in targetIndex; for -1 or any other value nothing is shown.
     */
    private void showPointState(String name, boolean isSuccess) {
        switch (targetIndex) {
            case 0:
                setTextViewText(R.id.text_state1, name + (isSuccess ? getString(R.string.tilt_pt1_red) : ""));
                break;
            case 1:
                setTextViewText(R.id.text_state2, name + (isSuccess ? getString(R.string.tilt_pt2_green) : ""));
                break;
            case 2:
                setTextViewText(R.id.text_state3, name + (isSuccess ? getString(R.string.tilt_pt3_blue) : ""));
                break;
        }
    }

    /**
     * Looks for a sample recorded for the pending slot. On a match, targetIndex is overwritten
     * with that list position, which the caller then passes to tiltPoints.set.
     */
    private boolean hasPointForTarget() {
        for (int i = 0; i < tiltPoints.size(); i++) {
            if (tiltPoints.get(i).index == targetIndex) {
                targetIndex = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemSelect(View view, String name, int position) {
        // Position indexes antennaTypeIndices in spinner order; this listener is registered only
        // when the height input is shown.
        int type = antennaTypeIndices.get(position);
        antennaConfig.setMeasureType(MeasureType.fromValue(type));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys 220 and 142 and the tilt key configured in SystemConfig all trigger saving.
        if (keyCode == 220 || keyCode == 142 || SystemConfig.getInstance().getKeyCodeTiltPoint() == keyCode) { //保存设置
            saveTiltPoints();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            startTiltMeasure(0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            startTiltMeasure(1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            startTiltMeasure(2);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back restores the same state as cancel but does not call finish; it falls through to
            // super, so the default back handling still runs.
            PointRecorder.getInstance().onPause();
            SystemConfig.getInstance().setParEncrypt(savedMode);
            DeviceConnector.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");
        }
        return super.onKeyDown(keyCode, event);
    }
}
