/*
 * Drives the screen shown while a survey point is being collected. On creation it reads launch
 * flags from the Intent, fills the name, code and antenna-height fields from the shared
 * PointRecorder and AntennaConfig singletons, and builds a ViewPager holding at most one page
 * fragment, chosen by survey work mode. Record events from EventBus, handled on the main thread,
 * push each record into the page fragments and can write a computed mileage into the code field;
 * coordinate events keep the latest coordinate for control-point display. The OK button and some
 * hardware keys run stopRecording, which copies the entered name, code and height into the
 * recorder and ends through finishWithResult, sometimes after a report dialog. With the
 * GetGpsPoint flag the activity returns result code 10 with coordinate extras; otherwise it
 * restarts the recorder and returns RESULT_OK.
 */
package com.bratania.survey.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.CoordEvents;
import com.bratania.photoandsketch.PhotoSketchLauncher;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectGroup;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.fragment.BaseRecordPointFragment;
import com.bratania.survey.fragment.PagerFragmentAdapter;
import com.bratania.survey.fragment.RecordPointFragment;
import com.bratania.survey.fragment.StakeoutElevationInfoFragment;
import com.bratania.survey.fragment.StakeoutLineInfoFragment;
import com.bratania.survey.fragment.StakeoutPointInfoFragment;
import com.bratania.survey.fragment.StakeoutRoadLineFragment;
import com.bratania.survey.fragment.StakeoutRoadPointFragment;
import com.bratania.survey.fragment.StakeoutRoadwayFragment;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.StakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that the single onClick method handles OK, Cancel and the
 * photo/sketch views that setupViews wires to this activity.
 */
public class RecordPointActivity extends GeoBaseFragmentActivity implements View.OnClickListener {
    /**
     * Layout inflated in onCreate. Field initializers run before onCreate, so a subclass can
     * assign a different layout here.
     */
    protected int layoutResId = R.layout.activity_recordpoint;
    /**
     * Seeded in setupViews from AntennaConfig; supplies the measure-type ids, their display names
     * and the selected index for the height spinner.
     */
    MeasureHeightCalc antennaParams = new MeasureHeightCalc();
    private ProjectGroup projectData;
    private GeoEditDropdownSpinner codeSpinner;
    private PagerFragmentAdapter pagerAdapter = null;

    private ViewPager viewPager = null;
    /**
     * Page selected after the adapter is attached; nothing in this class changes it from 0.
     */
    private int currentPage = 0;
    /**
     * From the GetGpsPoint extra. When true, finishing returns coordinates with result code 10, an
     * empty point name is allowed and a name is generated from the record time.
     */
    private boolean getGpsPoint = false;
    /**
     * Chooses which geodetic position finishWithResult returns: raw BLH reduced by the full pole
     * height, or corrected BLH reduced by the height difference.
     */
    private boolean wgs84Coord = false;
    /**
     * Hides both the name row and the code row.
     */
    private boolean hidePointName = false;
    private boolean hideAntennaHeight = false;
    /**
     * False while the recorder waits to be started; OK then validates the antenna height and
     * resumes recording instead of stopping.
     */
    private boolean collectEnabled = true;
    /**
     * Read once when the activity is constructed; formats every mileage that updateMileage writes
     * into the code field.
     */
    MileageType coordFormatter = SystemConfig.getInstance().getMileageType();
    /**
     * Makes finishWithResult run at most once, since stopRecording and both report-dialog buttons
     * can reach it.
     */
    boolean finishing = false;
    /**
     * Latest record shown. Set by record events, and otherwise filled lazily from the recorder's
     * last record or a record built from the current GNSS fix.
     */
    SurveyPointState currentPoint = null;
    private GeoDropDownSpinner heightSpinner;
    /**
     * Parallel to the height spinner entries: applyAntennaHeight uses the spinner's selected id as
     * an index into this list to get the MeasureType value.
     */
    protected ArrayList<Integer> heightTypeIds;
    /**
     * Last coordinate received in a CoordEvent. In control mode it is shown in place of a record's
     * own position.
     */
    xyhCoord offsetCoord = new xyhCoord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be set up before the pager, and both before the mode switch, because the
        // switch disables the height spinner and relabels the OK button.
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        Intent intent = getIntent();
        getGpsPoint = intent.getBooleanExtra("GetGpsPoint", false);
        wgs84Coord = intent.getBooleanExtra("WGS84Coord", false);
        hidePointName = intent.getBooleanExtra("hideptnameandcode", false);
        hideAntennaHeight = intent.getBooleanExtra("hideantennaheight", false);
        projectData = CodeLibraryManager.getInstance().getCurrentLibrary();
        setupViews();
        setupPager();

        // Sets the header for each record mode. The modes that return early leave the record
        // header, mileage and OK-button label untouched, so the button keeps the Start label set
        // there.
        switch (PointRecorder.getInstance().getRecordMode()) {
            case POINT_RECORD_MODE_CONTROL:
                setTextViewText(R.id.header_text_view, getString(R.string.string_control_point));
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                setTextViewText(R.id.header_text_view, getString(R.string.string_auto_point));
                break;
            case POINT_RECORD_MODE_LANDFORM:
                setTextViewText(R.id.header_text_view, getString(R.string.string_topo_point));
                break;
            case POINT_RECORD_MODE_QUICK:
                setTextViewText(R.id.header_text_view, getString(R.string.string_quick_point));
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
            case POINT_RECORD_MODE_TILT:
                PointRecorder recorder = PointRecorder.getInstance();
                if (recorder == null) {
                    setEnabledById(R.id.editText_height, false);
                    if (heightSpinner != null)
                        heightSpinner.setEnabled(false);
                    return;
                }
                // One branch serves both house-corner and tilt modes, so the header is chosen
                // again by re-reading the mode.
                if (recorder.getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER)
                    setTextViewText(R.id.header_text_view, getString(R.string.string_house_corner_point));
                else
                    setTextViewText(R.id.header_text_view, getString(R.string.string_tilt_point));

                // Without a current record, collection has not started: OK reads Start and the
                // first press goes through applyAntennaHeight. Once a record exists, the height
                // inputs are locked because that height is already in use.
                if (!recorder.hasCurrentRecord()) {
                    Button btn = (Button) findViewById(R.id.button_OK);
                    btn.setText(R.string.button_start);
                    collectEnabled = false;
                    return;
                } else {
                    setEnabledById(R.id.editText_height, false);
                    if (heightSpinner != null)
                        heightSpinner.setEnabled(false);
                }
                break;
            // This mode always opens stopped, with the height locked and OK labelled Start.
            case POINT_RECORD_MODE_LAICA_OFFSET:
                setTextViewText(R.id.header_text_view, getString(R.string.string_diastimeter_collect_point));
                Button btn = (Button) findViewById(R.id.button_OK);
                btn.setText(R.string.button_start);
                setEnabledById(R.id.editText_height, false);
                if (heightSpinner != null)
                    heightSpinner.setEnabled(false);
                collectEnabled = false;
                return;
            case POINT_RECORD_MODE_STOP_AND_GO:
                setTextViewText(R.id.header_text_view, getString(R.string.string_stop_and_go_point));
                break;
        }
        // Default header is the collecting text. With no store work mode it becomes a progress
        // count, for example 3 of 5 records gives "<3/5> " plus the collected text; tilt mode
        // always shows "<1/1> ".
        String text = getString(R.string.string_collecting);
        if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder.getInstance().getWorkMode()) {
            text = "<" + PointRecorder.getInstance().getRecordCount() + "/" + PointRecorder.getInstance().getMaxCount() + "> "
                    + getString(R.string.string_collected);

            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
                text = "<1/1> " + getString(R.string.string_collected);
            }
        }

        // Each page gets the recorder's last record and the header text. With no record yet, pages
        // keep their own defaults.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseRecordPointFragment frag = pagerAdapter.getItemAt(i);
            SurveyPointState rec = PointRecorder.getInstance().getLastRecord();
            if (rec != null) {
                frag.setRecord(rec);
                frag.setHeaderText(text);
            }
        }

        // When the code value type is 1, the code field is overwritten with the mileage of the
        // last record instead of the stored code.
        if (StoreConfig.getInstance().getCodeValueType() == 1 && PointRecorder.getInstance().getLastRecord() != null) {
            updateMileage(PointRecorder.getInstance().getLastRecord());
        }

        updateOkButton();
    }

    private void setupViews() {
        Button button1 = (Button) findViewById(R.id.button_OK);
        button1.setOnClickListener(this);
        // Initial label only; onCreate later calls updateOkButton or sets Start, depending on the
        // mode.
        button1.setText(R.string.button_stop);
        Button button2 = (Button) findViewById(R.id.button_Cancel);
        button2.setOnClickListener(this);

        setupCodeSpinner();

        setTextViewText(R.id.editText_name, PointRecorder.getInstance().getPointName());
        if (codeSpinner != null)
            codeSpinner.setText(PointRecorder.getInstance().getPointCode());

        if (hidePointName) {
            setVisibilityById(R.id.layout_ptname, View.GONE);
        }
        // Sample count 1 is set in onDestroy when the code field had focus, so reopening the
        // screen puts focus back on the code field; any other count focuses the name field.
        if (PointRecorder.getInstance().getSampleCount() != 1) {
            requestViewFocus(R.id.editText_name);
        } else {
            GeoEditDropdownSpinner editDropdownSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);
            if (editDropdownSpinner != null)
                editDropdownSpinner.requestEditFocus();
        }

        if (hidePointName)
            setVisibilityById(R.id.layout_ptcode, View.GONE);

        // The stored measure type and height are copied first so the text field and the spinner
        // open showing the saved values; the height is shown in display units.
        antennaParams.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        antennaParams.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());

        EditText editText = (EditText) findViewById(R.id.editText_height);
        editText.setText(String.valueOf(NumberUtils.toDisplayUnit(antennaParams.getAntennaHeight())));

        if(this.hideAntennaHeight){
            setVisibilityById(R.id.layout_antheight, View.GONE);
        }

        // Names are added in list order and the current type is selected by its index.
        // applyAntennaHeight relies on this order matching heightTypeIds.
        heightTypeIds = antennaParams.getTypes();
        String[] heightNames = antennaParams.getTypeNames();
        int index = antennaParams.getIndex();

        heightSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_point_height);
        if (heightSpinner != null) {
            for (int i = 0; i < heightNames.length; ++i) {
                heightSpinner.addItem(heightNames[i]);
            }
            heightSpinner.selectById(index);
        }

        int[] ids = new int[]{R.id.layout_PhotoAndSketch, R.id.imv_PhotoAndSketch, R.id.lbl_PhotoAndSketch};
        // Below authorization level 4 the photo/sketch views are hidden; otherwise each one opens
        // the sketch through onClick. startPhotoSketch repeats the level check.
        if (AppHelper.isAuthLevelBelow(4)) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

    }

    private void setupCodeSpinner() {
        codeSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);
        // Without the spinner view, codeSpinner stays null, and every later use checks for that.
        if (null == codeSpinner)
            return;
        // With no library or an empty one, a toast is shown and the dropdown stays empty, but the
        // field can still be typed into.
        if (projectData == null || projectData.items.size() == 0) {
            showToastWithGravity(R.string.toast_not_used_code_library, Gravity.CENTER, false);
            return;
        }
        int len = projectData.items.size();
        final String[] names = new String[len];
        // the dropdown lists descriptions; choosing one puts the matching name into the field
        for (int i = 0; i < len; ++i) {
            codeSpinner.addItem(projectData.items.get(i).value);
            // Stored at the same index as the displayed item, so the listener can map a selected
            // position back to its key.
            names[i] = projectData.items.get(i).key;
        }

        codeSpinner.setItemSelectListener(new GeoEditDropdownSpinner.ItemSelectListener() {

            @Override
            public void onItemSelect(View v, String str, int index) {
                codeSpinner.setText(names[index]);
            }
        });

        codeSpinner.setColorEnable(true);
    }

    /**
     * OK reads "OK" when the recorder has no store work mode (single collection) and "Stop" while
     * a stored sequence is running.
     */
    public void updateOkButton() {
        Button button = (Button) findViewById(R.id.button_OK);
        if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder.getInstance().getWorkMode()) {
            button.setText(R.string.button_ok);
        } else {
            button.setText(R.string.button_stop);
        }
    }

    public void setupPager() {

        viewPager = (ViewPager) findViewById(R.id.myViewPager1);
        ArrayList<BaseRecordPointFragment> fragmentArray = new ArrayList<>();
        // Each case adds one fragment for the work mode. In road stakeout the fragment depends on
        // RoadStakeoutActivity's stake mode, and a stake mode matching none of the three tests
        // leaves the pager empty.
        switch (SurveyWorkModeManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_POINT:
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
            case WORK_MODE_ELECTRIC_TOWER:
                fragmentArray.add(new StakeoutPointInfoFragment());
                break;

            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                fragmentArray.add(new StakeoutLineInfoFragment());
                break;

            case WORK_MODE_TRIANGLE:
                fragmentArray.add(new StakeoutElevationInfoFragment());
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                fragmentArray.add(new StakeoutRoadLineFragment());
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                if (RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                        || RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    fragmentArray.add(new StakeoutRoadLineFragment());
                } else if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutActivity.getInstance().GetStakeMode()
                        || eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeoutActivity.getInstance().GetStakeMode()) {
                    fragmentArray.add(new StakeoutRoadwayFragment());
                } else if (eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutActivity.getInstance().GetStakeMode()) {
                    fragmentArray.add(new StakeoutRoadPointFragment());
                }
                break;
            default:
                fragmentArray.add(new RecordPointFragment());
                break;
        }

        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragmentArray);
        // Clears any existing page views before the new adapter is attached.
        viewPager.removeAllViews();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each configured key stops recording only in its own record mode. Because the checks form
        // an else-if chain, a configured key pressed in another mode falls through to super and
        // never reaches the 220/142 test.
        if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
                stopRecording();
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTINUUM) {
                stopRecording();
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
                stopRecording();
                return true;
            }
        } else if (keyCode == 220 || keyCode == 142) {
            // these key codes stop recording in every mode
            stopRecording();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imv_PhotoAndSketch:
            case R.id.layout_PhotoAndSketch:
            case R.id.lbl_PhotoAndSketch:
                startPhotoSketch();
                break;
            case R.id.button_OK:
                // While stopped, OK starts collection, but only if applyAntennaHeight accepts the
                // height; a rejected height keeps the screen stopped so it can be corrected.
                if (!collectEnabled) {
                    if (applyAntennaHeight()) {
                        PointRecorder.getInstance().onResume();
                        updateOkButton();
                        collectEnabled = true;
                    }
                    return;
                }
                stopRecording();
                break;
            case R.id.button_Cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Pauses the recorder on leaving, except in continuum mode, where recording keeps running.
        // In stop-and-go mode with a record in progress, the device is also told to cancel its
        // marker. stopRecording and finishWithResult call super.finish directly and skip this.
        if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM != PointRecorder.getInstance().getRecordMode())
            PointRecorder.getInstance().onPause();

        if (PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO == PointRecorder.getInstance().getRecordMode())
            if (PointRecorder.getInstance().hasCurrentRecord())
                DeviceConnector.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
        super.finish();
    }

    /**
     * Stores the entered height and measure type in AntennaConfig on every call. The
     * house-corner/tilt minimum is checked after saving, so a rejected value is still the stored
     * height.
     */
    protected boolean applyAntennaHeight() {
        EditText editText = (EditText) findViewById(R.id.editText_height);
        double height = NumberUtils.parseDisplayValue(editText.getText().toString());

        int selId = 0;
        if (heightSpinner != null)
            selId = heightSpinner.getSelectedId();
        // A missing spinner falls back to id 0, the first type in the list.
        int typeValue = heightTypeIds.get(selId).intValue();
        MeasureType type = MeasureType.fromValue(typeValue);

        AntennaConfig.getInstance().setMeasureType(type);
        AntennaConfig.getInstance().setAntennaHeight(height);
        AntennaConfig.getInstance().save();

        if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER
                || PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {

            // House-corner and tilt modes need at least 0.1: for example 0.05 shows an error and
            // returns false. A valid height locks both inputs so it cannot change mid-collection.
            if (height < 0.1) {
                showToastById(R.string.toast_antenna_value_error, false);
                return false;
            }

            editText.setEnabled(false);
            if (heightSpinner != null)
                heightSpinner.setEnabled(false);
        }
        return true;
    }

    private void stopRecording() {
        PointRecorder recorder = PointRecorder.getInstance();
        if (recorder == null)
            return;
        // Holds the recorder's lock so that reading its state, writing the name and code, and the
        // pause or finish decision happen as one step with respect to other code locking the same
        // recorder.
        synchronized (recorder) {
            // During a continuing stored sequence, Stop only pauses the recorder and the screen
            // stays open.
            if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getWorkMode()) {
                recorder.onPause();
                return;
            }

            // With nothing recorded and no GPS point requested, the screen closes without setting
            // a result.
            if (!recorder.hasCurrentRecord()) {
                if (!getGpsPoint) {
                    super.finish();
                    return;
                }
            }
            recorder.setPointName(getTextViewText(R.id.editText_name));
            recorder.setPointCode(codeSpinner == null ? "" : codeSpinner.getText(), false);

            // A point name is required unless a GPS point is being returned, in which case
            // finishWithResult can generate one.
            if (!getGpsPoint && recorder.getPointName().isEmpty()) {
                showToastById(R.string.toast_point_name_null, false);
                return;
            }

            // Saves the entered height so calcPoleHeight in finishWithResult uses it. Its return
            // value is not checked, so finishing continues even when the height is rejected.
            this.applyAntennaHeight();
            // A non-empty description is treated as a report file path. The dialog then finishes
            // through either button, so finishWithResult is not called here.
            String filepath = recorder.getDescription();
            if (!filepath.isEmpty()) {
                this.showReportDialog(filepath);
                return;
            }
            finishWithResult();
        }
    }

    private void finishWithResult() {
        if (finishing)
            return;
        finishing = true;
        if (getGpsPoint) {
            // Fallback order: the last event record, then the recorder's last record, then a
            // record built from the current GNSS fix. If all are null, no result is set.
            if (currentPoint == null)
                currentPoint = PointRecorder.getInstance().getLastRecord();
            if (currentPoint == null) {
                currentPoint = GnssLocationInfo.getInstance().buildRecord();
            }
            if (currentPoint != null) {
                double height = AntennaConfig.getInstance().calcPoleHeight();
                double appliedHeight = currentPoint.getAntennaHeight();
                // Reduction applied to the grid height and corrected ellipsoidal height: antenna
                // height 1.8 with 0.05 already applied gives 1.75, so Dh 100.000 becomes point_Z
                // 98.25.
                double ah = height - appliedHeight;

                String pname = PointRecorder.getInstance().getPointName();
                // An empty name becomes "GPS_" followed by the record start year and then the
                // month, day, hour, minute and second, each padded to two digits (month 3 gives
                // "03").
                if (pname.isEmpty()) {
                    pname = Formats.format(Locale.CHINESE, "GPS_%d%02d%02d_%02d%02d%02d", currentPoint.getStartTime().getYear(),
                            currentPoint.getStartTime().getMonth(), currentPoint.getStartTime().getDay(), currentPoint.getStartTime().getHour(),
                            currentPoint.getStartTime().getMinute(), currentPoint.getStartTime().getSecond());
                }

                Intent i = new Intent();
                i.putExtra("point_name", pname);
                // N and E are the grid Dx and Dy unchanged; only heights are reduced.
                i.putExtra("point_N", currentPoint.getXyhPosition().getDx());
                i.putExtra("point_E", currentPoint.getXyhPosition().getDy());
                i.putExtra("point_Z", currentPoint.getXyhPosition().getDh() - ah);

                if (wgs84Coord) {
                    // The raw ellipsoidal altitude is reduced by the full pole height rather than
                    // by ah: with pole height 1.8 and altitude 50.000, point_H is 48.200.
                    i.putExtra("point_B", currentPoint.getBlhPosition().getDLatitude());
                    i.putExtra("point_L", currentPoint.getBlhPosition().getDLongitude());
                    i.putExtra("point_H", currentPoint.getBlhPosition().getDAltitude() - AntennaConfig.getInstance().calcPoleHeight());

                } else {
                    i.putExtra("point_B", currentPoint.getBlhCorrected().getDLatitude());
                    i.putExtra("point_L", currentPoint.getBlhCorrected().getDLongitude());
                    i.putExtra("point_H", currentPoint.getBlhCorrected().getDAltitude() - ah);
                }
                // Result code 10 marks a returned GPS point; callers reading RESULT_OK will not
                // match it.
                this.setResult(10, i);
            }
        } else {
            // Restarts the recorder for the next point before returning RESULT_OK.
            PointRecorder.getInstance().onStart();
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoordEvents.RecordEvent event) {
        if (event == null)
            return;

        if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
            return;
        }

        if (event.getId() == 3) {
            if (getGpsPoint) {
                currentPoint = GnssLocationInfo.getInstance().buildRecord();
            } else {
                Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
            }
            updateOkButton();
            return;
        } else {
            // currentPoint is assigned inside this loop, so with no pages it keeps its previous
            // record, and later uses of it in this method see that older record.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                BaseRecordPointFragment frag = pagerAdapter.getItemAt(i);
                currentPoint = event.getRecord();
                // Only control mode with an id other than 2 shows the last CoordEvent coordinate;
                // a record with id 2 is shown with its own position.
                if (event.getId() != 2 && PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
                    // show the record with the last received coordinate, then restore its own
                    xyhCoord coord = currentPoint.getXyhPosition();
                    currentPoint.setXyhPosition(offsetCoord);
                    frag.setRecord(currentPoint);
                    currentPoint.setXyhPosition(coord);
                } else {
                    frag.setRecord(currentPoint);
                }
                frag.setHeaderText(event.getName());
            }
        }

        if (event.getId() == 2) {
            updateOkButton();
            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {

                AlertDialog.Builder pdialog = new AlertDialog.Builder(this);
                pdialog.setTitle(R.string.dialog_prompt);
                // Reports HRMS, HDOP and VDOP of the record, each to three decimals.
                pdialog.setMessage(Formats.format(Locale.CHINESE, getString(R.string.string_gps_control_point_mean_square_error)
                                + ":%.3f\r\nHDOP:%.3f\r\nVDOP:%.3f", currentPoint.getHrms(), currentPoint.getHdop(),
                        currentPoint.getVdop()));
                pdialog.setPositiveButton(R.string.button_ok, null);
                pdialog.show();
            }
        }

        // Same rule as in onCreate: with code value type 1, each new record rewrites the code
        // field with its mileage.
        if (StoreConfig.getInstance().getCodeValueType() == 1) {
            updateMileage(currentPoint);
        }
    }

    /**
     * Computes the mileage of the record for the current work mode and writes it into the code
     * field. Point stakeout always gives "0". Each other supported mode asks its stakeout engine
     * for the stake result at the record's grid position, or with the whole record for line
     * stakeout. The mileage is converted to display units and formatted. Unsupported modes and
     * null results leave the empty string, which clears the field.
     */
    public void updateMileage(SurveyPointState resultRecord) {
        String mileage = "";

        switch (SurveyWorkModeManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_POINT:
                mileage = "0";
                break;

            case WORK_MODE_ELECTRIC_TOWER:
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                tagStakeResult stakeResult = ElectricLineStakeout.getInstance().calculateStake(resultRecord.getXyhPosition().getDx(),
                        resultRecord.getXyhPosition().getDy(), resultRecord.getXyhPosition().getDh());
                if (stakeResult != null)
                    mileage = coordFormatter.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
                break;

            case WORK_MODE_STAKEOUT_LINE:
                stakeResult = StakeoutManager.getInstance().computeStakeResult(resultRecord);
                if (stakeResult != null)
                    mileage = coordFormatter.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
                break;

            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                stakeResult = ExistingLineStakeout.getInstance().computeStake(resultRecord.getXyhPosition().getDx(),
                        resultRecord.getXyhPosition().getDy(), resultRecord.getXyhPosition().getDh());
                if (stakeResult != null)
                    mileage = coordFormatter.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
                break;

            case WORK_MODE_STAKEOUT_ROAD:
                stakeResult = RoadStakeoutActivity.getInstance().computeStake(resultRecord.getXyhPosition().getDx(), resultRecord
                        .getXyhPosition().getDy(), resultRecord.getXyhPosition().getDh());
                if (stakeResult != null) {
                    mileage = coordFormatter.formatMileage(NumberUtils.toDisplayUnit(stakeResult.getMileage()));
                }
                break;
        }

        if (codeSpinner != null) {
            codeSpinner.setText(mileage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoordEvents.CoordEvent event) {

        if (event == null)
            return;
        offsetCoord = event.getCoord();
    }

    /**
     * Shows the report file path in the message. OK opens ControlPointReportActivity with that
     * path before finishing, and Cancel just finishes; both go through finishWithResult, whose
     * guard stops a second run.
     */
    private void showReportDialog(final String filepath) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_prompt);
        dialog.setMessage(getString(R.string.dialog_message_control_point_report_left) + filepath + ","
                + getString(R.string.dialog_message_control_point_report_right));
        dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.putExtra("filepath", filepath);
                i.setClass(RecordPointActivity.this, ControlPointReportActivity.class);
                startActivity(i);
                dialog.dismiss();
                finishWithResult();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult();
            }
        });
        dialog.create().show();
    }

    @Override
    protected void onDestroy() {
        // Records which field had focus so setupViews can restore it next time: 1 for the code
        // field, 0 otherwise.
        GeoEditDropdownSpinner editSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);
        if (editSpinner != null && editSpinner.isEditFocused()) {
            PointRecorder.getInstance().setSampleCount(1);
        } else {
            PointRecorder.getInstance().setSampleCount(0);
        }
        super.onDestroy();
    }

    private void startPhotoSketch() {
        // Checked here as well as in setupViews because the views are only hidden, not removed.
        if (AppHelper.isAuthLevelBelow(4)) {
            showToastById(R.string.toast_command_not_available_in_this_version, false);
            return;
        }
        String pname = this.getTextViewText(R.id.editText_name);
        // The sketch is tied to a point name, so an empty name is refused with a prompt.
        if (pname.isEmpty()) {
            this.showToastById(R.string.toast_enterpointname, false);
            return;
        }

        // Same fallback chain as finishWithResult. The record found here is kept in currentPoint
        // and reused on finishing.
        if (currentPoint == null) {
            currentPoint = PointRecorder.getInstance().getLastRecord();
            if (currentPoint == null) {
                currentPoint = GnssLocationInfo.getInstance().buildRecord();
            }
        }
        // Same height difference as ah in finishWithResult: configured pole height minus the
        // antenna height already applied to the record.
        double offset = AntennaConfig.getInstance().calcPoleHeight() - currentPoint.getAntennaHeight();

        String label = "";
        if (codeSpinner != null)
            label = codeSpinner.getText();

        // The launch parameters carry N, E and the reduced height, the same values returned as
        // point_N, point_E and point_Z.
        double pointNorth = currentPoint.getXyhPosition().getDx();
        double pointEast = currentPoint.getXyhPosition().getDy();
        double pointElev = currentPoint.getXyhPosition().getDh() - offset;

        // A fresh parameter object is filled in and handed to the launcher, which receives this
        // activity as its starting context.
        PhotoSketchLauncher.LaunchParams params = PhotoSketchLauncher.LaunchParams.create();
        params.activity = this;
        params.pointName = pname;
        params.pointCode = label;
        params.pointEast = pointEast;
        params.pointNorth = pointNorth;
        params.pointElev = pointElev;
        PhotoSketchLauncher.launch(params);
    }

}
