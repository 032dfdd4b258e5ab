/*
 * Builds an Android settings screen that loads the shared SystemConfig singleton and the connected
 * receiver's reported state into widgets, lets the user bind hardware keys to eleven point
 * actions, and writes everything back when OK is pressed. onCreate fills most widgets, while the
 * time zone and map provider lists are filled once, on the first window focus change. Key bindings
 * live in eleven int fields mirrored by their text views. The key dialog sets a field to a fixed
 * key, to not set, or to KEYCODE_UNKNOWN meaning waiting, and onKeyDown then fills waiting fields
 * with pressed keys. saveSettings persists the config, queues receiver SET and GET commands on
 * CommandQueue and closes the screen.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.DeviceModels;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.MultipleTemplateDialog;
import com.bratania.base.MultipleTemplateDialog.OnMultipleTemplateSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.config.SystemConfig.EncryptMode;
import com.bratania.cube.config.SystemConfig.MapProvider;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.data.ConfigCommand;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener.ResultCode;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the MultipleTemplateDialog listener, so the user's choice in the key dialog comes
 * back through onTemplateSelected with the id that showKeyDialog was given.
 */
public class SettingSystemConfigActivity extends GeoBaseActivity implements OnMultipleTemplateSelectListener {

    // No key assigned to the point type
    private static final int KEY_NOT_SET = -1;

    /**
     * Offsets offered by the time zone spinner, listed east to west; initZoneTime adds them in
     * reverse, so the dropdown runs from -12 up to +14. Every entry carries a sign except 0.
     */
    private String[] zoneTimeOptions = {"+14","+13","+12.75","+12","+11","+10.5","+10",
            "+9.5","+9","+8.75","+8.5","+8","+7","+6.5","+6",
            "+5.75","+5.5","+5","+4.5","+4","+3.5","+3","+2",
            "+1","0","-1","-2","-2.5","-3","-4","-4.5","-5","-6",
            "-7","-8","-9","-9.5","-10","-11","-12"};

    /**
     * Tilt sensor mode radios: onCreate enables them from the receiver's level type and checks one
     * from the stored EncryptMode, and saveSettings maps the checked one back.
     */
    @BindView(R.id.radio0)
    RadioButton radioDisabled;
    @BindView(R.id.radio1)
    RadioButton radioEBubble;
    @BindView(R.id.radio2)
    RadioButton radioTiltCorrection;

    @BindView(R.id.spinner_ZoneTime)
    GeoEditDropdownSpinner spinner_ZoneTime;

    /**
     * Ids 0 (normal) and 1 (strict) are always added; id 2 (extra safe) is added only when the
     * receiver reports a quality level.
     */
    @BindView(R.id.spinner_SoluType)
    GeoDropDownSpinner soluTypeSpinner;

    /**
     * Ids -1 (auto), 0, 1 and 2; the selected id is stored unchanged.
     */
    @BindView(R.id.spinner_AtlasLbandZone)
    GeoDropDownSpinner lbandZoneTypeSpinner;

    /**
     * The position in R.array.UnitType doubles as the stored length unit value, so that array's
     * order must match the values SystemConfig expects.
     */
    @BindView(R.id.spinner_Unit)
    Spinner UnitTypeSpinner;

    /**
     * Labels from R.array.keyset: index 0 names the not set state, 1 volume up and 2 volume down.
     * The whole list is offered in the key dialog, where any position past 2 means wait for a key
     * press. The array needs at least three entries and is loaded in onCreate before any label is
     * built.
     */
    private String[] keyLabels;

    /**
     * Key code bound to each point action: KEY_NOT_SET, a real key code, or KEYCODE_UNKNOWN (0)
     * while the field waits for a key press chosen in the dialog. Each field pairs with one text
     * view, and onKeyDown detects duplicates through that text, so a field and its text must
     * always change together.
     */
    private int landformPointState = KEY_NOT_SET;
    private int controlPointState = KEY_NOT_SET;
    private int quickPointState = KEY_NOT_SET;
    private int continuumPointState = KEY_NOT_SET;
    private int houseCornerPointState = KEY_NOT_SET;
    private int tiltPointState = KEY_NOT_SET;

    private int farthestPointState = KEY_NOT_SET;
    private int latestPointState = KEY_NOT_SET;
    private int surveyPointState = KEY_NOT_SET;
    private int lastPointState = KEY_NOT_SET;
    private int nextPointState = KEY_NOT_SET;


    /**
     * WiFi and speech switches on the receiver. They can be used only while a connected receiver
     * supports them, and saveSettings sends their state under the same condition.
     */
    @BindView(R.id.cb_EnableGPSWiFi)
    CheckBox CheckBox_EnableGPSWiFi;
    @BindView(R.id.CheckBox_EnableGPSTTS)
    CheckBox CheckBox_EnableGPSTTS;


    @BindView(R.id.ToggleBtn_AppVoices)
    ToggleButton mToggleBtnAppVoices;
    @BindView(R.id.ToggleBtn_MockLocations)
    ToggleButton ToggleBtn_EnableMockLocations;

    /**
     * Item ids are MapProvider codes, which saveSettings converts back with MapProvider.fromCode.
     */
    @BindView(R.id.spinner_maps_provider)
    GeoDropDownSpinner spinner_mapsprovider;

	/* Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_systemset_new);

        ButterKnife.bind(this);

        SystemConfig systemConfig = SystemConfig.getInstance();

        // Any non-zero stored value counts as on; saveSettings writes back only 1 or 0.
        if (systemConfig.getHintsPlaySound() == 0) {
            mToggleBtnAppVoices.setChecked(false);
        } else {
            mToggleBtnAppVoices.setChecked(true);
        }

        ToggleBtn_EnableMockLocations.setChecked(AppHelper.isMockLocationEnabled(this));



        // The connected receiver's level type decides which tilt modes can be picked: Incline
        // allows all three, E_Bubble all but tilt correction, and None none. Any other level type
        // leaves the radios as the layout sets them. Without a connection all three are disabled.
        if (ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState()) {
            if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) {
                radioDisabled.setEnabled(true);
                radioEBubble.setEnabled(true);
                radioTiltCorrection.setEnabled(true);
            } else if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble) {
                radioDisabled.setEnabled(true);
                radioEBubble.setEnabled(true);
                radioTiltCorrection.setEnabled(false);
            } else if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.None) {
                radioDisabled.setEnabled(false);
                radioEBubble.setEnabled(false);
                radioTiltCorrection.setEnabled(false);
            }
        } else {
            radioDisabled.setEnabled(false);
            radioEBubble.setEnabled(false);
            radioTiltCorrection.setEnabled(false);
        }

        // Both start unchecked, so a disconnected or unsupported receiver shows them off; only the
        // branch below copies the receiver's flags.
        CheckBox_EnableGPSWiFi.setChecked(false);
        CheckBox_EnableGPSTTS.setChecked(false);

        if (ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState()
                && ReceiverProtocol.getInstance().supportsWifiTts()) {
            CheckBox_EnableGPSWiFi.setEnabled(true);
            CheckBox_EnableGPSTTS.setEnabled(true);

            if (ReceiverProtocol.getInstance().deviceInfo.wifiEnabled) {
                CheckBox_EnableGPSWiFi.setChecked(true);
            } else {
                CheckBox_EnableGPSWiFi.setChecked(false);
            }
            if (ReceiverProtocol.getInstance().deviceInfo.ttsEnabled) {
                CheckBox_EnableGPSTTS.setChecked(true);
            } else {
                CheckBox_EnableGPSTTS.setChecked(false);
            }
        } else {
            CheckBox_EnableGPSWiFi.setEnabled(false);
            CheckBox_EnableGPSTTS.setEnabled(false);
        }

        // A stored mode other than these three leaves every radio unchecked.
        EncryptMode tiltSensor = systemConfig.getParEncrypt();
        if (tiltSensor == EncryptMode.smDisabled) {
            radioDisabled.setChecked(true);
        } else if (tiltSensor == EncryptMode.smEBubble) {
            radioEBubble.setChecked(true);
        } else if (tiltSensor == EncryptMode.smTiltCorrection) {
            radioTiltCorrection.setChecked(true);
        }

        // Calculation mode
        soluTypeSpinner.addItem(getString(R.string.string_solu_type_normal), 0);
        soluTypeSpinner.addItem(getString(R.string.string_solu_type_strict), 1);

        // The receiver's reported quality level takes precedence: if it reads EXTRA_SAFE, entry 2
        // is selected whatever the stored arithmetic type is. An empty level string means the
        // extra safe entry is not offered at all.
        int arithmeticType = systemConfig.getArithmeticType();
        // This string must not be null, because its length is read directly.
        String currentSolutionType = ReceiverProtocol.getInstance().settings.roverSettings.rtkQualityLevel;
        if (currentSolutionType.length() > 0) {
            soluTypeSpinner.addItem(getString(R.string.string_solu_type_extra_safe), 2);
            if (currentSolutionType.equals("EXTRA_SAFE")) {
                arithmeticType = 2;
            }
        }

        soluTypeSpinner.selectById(arithmeticType);

        // Lband Zone Type
        lbandZoneTypeSpinner.addItem("AUTO", -1);
        lbandZoneTypeSpinner.addItem("EURO", 0);
        lbandZoneTypeSpinner.addItem("APAC", 1);
        lbandZoneTypeSpinner.addItem("AMERICAS", 2);

        // Stored values outside the four ids fall back to -1, so for example a stored 3 selects
        // AUTO.
        int lbandZone = systemConfig.getAtlasLbandZone();
        if (lbandZone == -1 || lbandZone == 0 || lbandZone == 1 || lbandZone == 2) {
        } else {
            lbandZone = -1;
        }

        lbandZoneTypeSpinner.selectById(lbandZone);

        // Unit Type
        String[] unitOptions = getResources().getStringArray(R.array.UnitType);
        ArrayAdapter<String> unitOptionsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, unitOptions) {
        };
        UnitTypeSpinner.setAdapter(unitOptionsAdapter);
        // The stored length unit is used directly as the spinner position.
        UnitTypeSpinner.setSelection(systemConfig.getLengthUnit());


        // Initialize key dialog
        keyLabels = getResources().getStringArray(R.array.keyset);

        // Each stored key code is copied into its state field and shown through toPointLabel; for
        // example, a stored KEYCODE_VOLUME_UP shows keyLabels[1].
        landformPointState = SystemConfig.getInstance().getKeyCodeLandformPoint();
        setTextViewText(R.id.edittext_LandformPoint, toPointLabel(landformPointState));

        controlPointState = SystemConfig.getInstance().getKeyCodeControlPoint();
        setTextViewText(R.id.edittext_ControlPoint, toPointLabel(controlPointState));

        quickPointState = SystemConfig.getInstance().getKeyCodeQuickPoint();
        setTextViewText(R.id.edittext_QuickPoint, toPointLabel(quickPointState));

        continuumPointState = SystemConfig.getInstance().getKeyCodeContinuumPoint();
        setTextViewText(R.id.edittext_ContinuumPoint, toPointLabel(continuumPointState));

        houseCornerPointState = SystemConfig.getInstance().getKeyCodeHouseCornerPoint();
        setTextViewText(R.id.edittext_HouseCornerPoint, toPointLabel(houseCornerPointState));

        tiltPointState = SystemConfig.getInstance().getKeyCodeTiltPoint();
        setTextViewText(R.id.edittext_TiltPoint, toPointLabel(tiltPointState));

        farthestPointState = SystemConfig.getInstance().getKeyCodeFarthestPoint();
        setTextViewText(R.id.edittext_farthest_point, toPointLabel(farthestPointState));
        latestPointState = SystemConfig.getInstance().getKeyCodeLatestPoint();
        setTextViewText(R.id.edittext_latest_point, toPointLabel(latestPointState));
        lastPointState = SystemConfig.getInstance().getKeyCodeLastPoint();
        setTextViewText(R.id.edittext_last_point, toPointLabel(lastPointState));
        nextPointState = SystemConfig.getInstance().getKeyCodeNextPoint();
        setTextViewText(R.id.edittext_next_point, toPointLabel(nextPointState));
        surveyPointState = SystemConfig.getInstance().getKeyCodeSurveyLibrary();
        setTextViewText(R.id.edittext_survey_point, toPointLabel(surveyPointState));

        // The tilt point binding row is hidden when the level type is None. This reads deviceInfo
        // without checking the connection state.
        if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.None) {
            setVisibilityById(R.id.LinearLayout_TiltPoint, View.GONE);
        } else {
            setVisibilityById(R.id.LinearLayout_TiltPoint, View.VISIBLE);
        }

        // Item ids are MileageType values, so saveSettings can turn the selection back with
        // MileageType.fromValue.
        GeoDropDownSpinner mileage_spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_mileage_format);
        mileage_spinner.addItem("K0+000.000", MileageType.Mileage_TYPE_K.getValue());
        mileage_spinner.addItem("DK0+000.000", MileageType.Mileage_TYPE_KD.getValue());
        mileage_spinner.addItem("0.000", MileageType.Mileage_TYPE_0.getValue());
        mileage_spinner.addItem("0+00.000", MileageType.Mileage_TYPE_00.getValue());
        mileage_spinner.addItem("0+000.000", MileageType.Mileage_TYPE_000.getValue());

        mileage_spinner.selectById(systemConfig.getMileageType().getValue());
    }


    /**
     * Turns a key code into the text shown in a binding field; onKeyDown also compares these texts
     * to detect a key that is already in use. KEY_NOT_SET gives keyLabels[0], KEYCODE_5 gives "5",
     * KEYCODE_C gives 'A' + 2 = "C", and KEYCODE_F3 gives "F3". Any other code, KEYCODE_UNKNOWN
     * included, falls through to its number in parentheses, such as "(0)".
     */
    private String toPointLabel(int key) {
        String pointLabel;
        if (key == KEY_NOT_SET)
            pointLabel = keyLabels[0];
        else if (key == KeyEvent.KEYCODE_VOLUME_UP)
            pointLabel = keyLabels[1];
        else if (key == KeyEvent.KEYCODE_VOLUME_DOWN)
            pointLabel = keyLabels[2];
        else if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
            int index = key - KeyEvent.KEYCODE_0;
            pointLabel = String.valueOf(index);
        } else if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z) {
            // Key codes A to Z are consecutive, so the offset from KEYCODE_A picks the letter.
            int letter = 'A' + (key - KeyEvent.KEYCODE_A);
            pointLabel = Formats.format(Locale.CHINESE, "%c", letter);
        } else if (key >= KeyEvent.KEYCODE_F1 && key <= KeyEvent.KEYCODE_F6) {
            // The + 1 makes KEYCODE_F1 read F1 rather than F0.
            int index = key - KeyEvent.KEYCODE_F1 + 1;
            pointLabel = Formats.format(Locale.CHINESE, "F%d", index);
        } else
            pointLabel = Formats.format(Locale.CHINESE, "(%d)", key);
        return pointLabel;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The initialized flag makes the zone and provider lists fill only on the first focus
        // change. Both init methods append items, so running them again would duplicate every
        // entry. The loop body runs at most once because it sets its own condition true.
        boolean option_GMBluetoothOptionDone = initialized;
        while (!option_GMBluetoothOptionDone) {
            initZoneTime();
            initMapsProvider();
            option_GMBluetoothOptionDone = true;
            initialized = true;
        }
    }

    /**
     * Set true after the first fill in onWindowFocusChanged; nothing in this class resets it.
     */
    private boolean initialized = false;

    private void initZoneTime() {
        // Walking the array backwards lists the offsets from -12 up to +14.
        for (int i = zoneTimeOptions.length - 1; i >= 0; i--)
            spinner_ZoneTime.addItem(zoneTimeOptions[i]);

        // A missing or empty zone shows 0. Otherwise a + is added unless the text contains a
        // minus, so a stored 8 shows +8 and -5 stays -5. saveSettings strips the + again.
        String text = SystemConfig.getInstance().getZone();
        if (text == null || text.isEmpty())
            text = "0";
        else {
            if (text.indexOf("-") == -1) {
                text = "+" + text;
            }
        }
        spinner_ZoneTime.setText(text);
    }


    private void addMapsProviderItem(String text, SystemConfig.MapProvider mapProvider) {
        spinner_mapsprovider.addItem(text, mapProvider.getCode());
    }

    private void initMapsProvider() {
        addMapsProviderItem("None", SystemConfig.MapProvider.None);
        // Google Maps is offered only where DeviceModels does not flag it unavailable, so a stored
        // Google Maps choice can have no matching item.
        if (!DeviceModels.isGoogleMapsUnavailable()) {
            addMapsProviderItem("Google Maps", SystemConfig.MapProvider.GoogleMaps);
        }
        addMapsProviderItem("OpenStreetMap", SystemConfig.MapProvider.OpenStreetMap);

        SystemConfig.MapProvider mapProvider = SystemConfig.getInstance().getMapsProvider();

        // If the spinner still reports id -1 after trying the stored code, the first entry, None,
        // is selected instead.
        spinner_mapsprovider.selectById(mapProvider.getCode());
        if (spinner_mapsprovider.getSelectedId() == -1)
            spinner_mapsprovider.selectByIndex(0);
    }

    /**
     * Receives the dialog choice for the field whose id went to showKeyDialog (1 landform through
     * 11 tilt). Position 0 clears the binding to KEY_NOT_SET, and 1 and 2 bind the volume keys.
     * Any later position leaves key at KEYCODE_UNKNOWN, which shows the input prompt and marks the
     * field as waiting for onKeyDown. Example: id 3 with position 4 sets quickPointState to 0 and
     * shows the prompt in the quick point field.
     */
    @Override
    public void onTemplateSelected(int id, int position, ArrayList<String> templates) {
        // KEYCODE_UNKNOWN has the value 0, which is what the key == 0 tests below detect.
        int key = KeyEvent.KEYCODE_UNKNOWN;
        if (position == 0)
            key = KEY_NOT_SET;
        else if (position == 1)
            key = KeyEvent.KEYCODE_VOLUME_UP;
        else if (position == 2)
            key = KeyEvent.KEYCODE_VOLUME_DOWN;

        // Ids must match those used by the click handlers: 8 is survey, 9 last, 10 next and 11
        // tilt. An id outside 1 to 11 changes nothing.
        if (id == 1) {
            if (key == 0) {
                setTextViewText(R.id.edittext_LandformPoint, getString(R.string.string_input_keycode));
            } else {
                // templates is the keyLabels copy from showKeyDialog, so position 1 shows the same
                // text as toPointLabel(KEYCODE_VOLUME_UP). That keeps the duplicate check in
                // onKeyDown consistent.
                setTextViewText(R.id.edittext_LandformPoint, templates.get(position));
            }
            landformPointState = key;
        } else if (id == 2) {
            if (key == 0) {
                setTextViewText(R.id.edittext_ControlPoint, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_ControlPoint, templates.get(position));
            }
            controlPointState = key;
        } else if (id == 3) {
            if (key == 0) {
                setTextViewText(R.id.edittext_QuickPoint, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_QuickPoint, templates.get(position));
            }
            quickPointState = key;
        } else if (id == 4) {
            if (key == 0) {
                setTextViewText(R.id.edittext_ContinuumPoint, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_ContinuumPoint, templates.get(position));
            }
            continuumPointState = key;
        } else if (id == 5) {
            if (key == 0) {
                setTextViewText(R.id.edittext_HouseCornerPoint, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_HouseCornerPoint, templates.get(position));
            }
            houseCornerPointState = key;
        } else if (id == 6) {
            if (key == 0) {
                setTextViewText(R.id.edittext_farthest_point, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_farthest_point, templates.get(position));
            }
            farthestPointState = key;
        } else if (id == 7) {
            if (key == 0) {
                setTextViewText(R.id.edittext_latest_point, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_latest_point, templates.get(position));
            }
            latestPointState = key;
        } else if (id == 8) {
            if (key == 0) {
                setTextViewText(R.id.edittext_survey_point, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_survey_point, templates.get(position));
            }
            surveyPointState = key;
        } else if (id == 9) {
            if (key == 0) {
                setTextViewText(R.id.edittext_last_point, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_last_point, templates.get(position));
            }
            lastPointState = key;
        } else if (id == 10) {
            if (key == 0) {
                setTextViewText(R.id.edittext_next_point, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_next_point, templates.get(position));
            }
            nextPointState = key;
        } else if (id == 11) {
            if (key == 0) {
                setTextViewText(R.id.edittext_TiltPoint, getString(R.string.string_input_keycode));
            } else {
                setTextViewText(R.id.edittext_TiltPoint, templates.get(position));
            }
            tiltPointState = key;
        }
    }

    // Assigns the pressed key to the first point type waiting for key input, unless another point already uses it
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume, F11, digit, letter and F1 to F6 keys can be bound. Every other key becomes
        // KEYCODE_UNKNOWN, which blocks all assignments below and hands the event to the
        // superclass, so Back keeps its normal effect. F11 has no label of its own and shows as
        // its code in parentheses.
        int pointKey = keyCode;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_F11
                || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
                || (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F6)) {
        } else {
            pointKey = KeyEvent.KEYCODE_UNKNOWN;
        }

        String keyLabel = toPointLabel(pointKey);

        // A key counts as taken when any binding text equals its label, ignoring case. For
        // example, with quick point bound to KEYCODE_Q, pressing Q again binds nothing and the
        // event goes to the superclass.
        if (getTextViewText(R.id.edittext_LandformPoint).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_ControlPoint).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_QuickPoint).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_ContinuumPoint).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_HouseCornerPoint).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_farthest_point).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_latest_point).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_survey_point).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_last_point).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_next_point).equalsIgnoreCase(keyLabel)
                || getTextViewText(R.id.edittext_TiltPoint).equalsIgnoreCase(keyLabel)) {
            pointKey = KeyEvent.KEYCODE_UNKNOWN;
        }

        // Waiting fields are filled one per key press, in this fixed order: landform, control,
        // quick, continuum, house corner, farthest, latest, survey, last, next, then tilt. With
        // control and next both waiting, the first accepted press goes to control and the second
        // to next.
        if (landformPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            landformPointState = pointKey;
            setTextViewText(R.id.edittext_LandformPoint, toPointLabel(pointKey));
        } else if (controlPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            controlPointState = pointKey;
            setTextViewText(R.id.edittext_ControlPoint, toPointLabel(pointKey));
        } else if (quickPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            quickPointState = pointKey;
            setTextViewText(R.id.edittext_QuickPoint, toPointLabel(pointKey));
        } else if (continuumPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            continuumPointState = pointKey;
            setTextViewText(R.id.edittext_ContinuumPoint, toPointLabel(pointKey));
        } else if (houseCornerPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            houseCornerPointState = pointKey;
            setTextViewText(R.id.edittext_HouseCornerPoint, toPointLabel(pointKey));
        } else if (farthestPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            farthestPointState = pointKey;
            setTextViewText(R.id.edittext_farthest_point, toPointLabel(pointKey));
        } else if (latestPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            latestPointState = pointKey;
            setTextViewText(R.id.edittext_latest_point, toPointLabel(pointKey));
        } else if (surveyPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            surveyPointState = pointKey;
            setTextViewText(R.id.edittext_survey_point, toPointLabel(pointKey));
        } else if (lastPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            lastPointState = pointKey;
            setTextViewText(R.id.edittext_last_point, toPointLabel(pointKey));
        } else if (nextPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            nextPointState = pointKey;
            setTextViewText(R.id.edittext_next_point, toPointLabel(pointKey));
        } else if (tiltPointState == KeyEvent.KEYCODE_UNKNOWN && pointKey != KeyEvent.KEYCODE_UNKNOWN) {
            // While tilt is the waiting field, digit keys 1 to 3 are consumed without binding, so
            // tilt keeps waiting for another key.
            if (pointKey == KeyEvent.KEYCODE_1 || pointKey == KeyEvent.KEYCODE_2 || pointKey == KeyEvent.KEYCODE_3) {

                return true;
            }
            tiltPointState = pointKey;
            setTextViewText(R.id.edittext_TiltPoint, toPointLabel(pointKey));
        } else {
            // Reached when no field is waiting or the key was rejected, so the event gets its
            // normal handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Each click handler opens the key dialog with the id that onTemplateSelected uses to pick the
     * field and text view.
     */
    @OnClick(R.id.edittext_LandformPoint)
    void On_edittext_LandformPoint_Clicked() {
        showKeyDialog(1);
    }

    @OnClick(R.id.edittext_ControlPoint)
    void On_edittext_ControlPoint_Clicked() {
        showKeyDialog(2);
    }

    @OnClick(R.id.edittext_QuickPoint)
    void On_edittext_QuickPoint_Clicked() {
        showKeyDialog(3);
    }

    @OnClick(R.id.edittext_ContinuumPoint)
    void On_edittext_ContinuumPoint_Clicked() {
        showKeyDialog(4);
    }

    @OnClick(R.id.edittext_HouseCornerPoint)
    void On_Onedittext_HouseCornerPoint_Clicked() {
        showKeyDialog(5);
    }

    @OnClick(R.id.edittext_farthest_point)
    void On_edittext_farthest_point_Clicked() {
        showKeyDialog(6);
    }

    @OnClick(R.id.edittext_latest_point)
    void On_edittext_latest_point_Clicked() {
        showKeyDialog(7);
    }

    @OnClick(R.id.edittext_survey_point)
    void On_edittext_survey_point_Clicked() {
        showKeyDialog(8);
    }

    @OnClick(R.id.edittext_last_point)
    void On_edittext_last_point_Clicked() {
        showKeyDialog(9);
    }

    @OnClick(R.id.edittext_next_point)
    void On_edittext_next_point_Clicked() {
        showKeyDialog(10);
    }

    @OnClick(R.id.edittext_TiltPoint)
    void On_edittext_TiltPoint_Clicked() {
        showKeyDialog(11);
    }

    /**
     * Saves and closes, unless the time zone text is empty.
     */
    @OnClick(R.id.button_OK)
    void On_button_OK_Clicked() {
        saveSettings();
    }

    /**
     * Closes without writing anything, so bindings changed on this screen are dropped.
     */
    @OnClick(R.id.button_Back)
    void On_button_Back_Clicked() {
        finish();
    }

    /**
     * Copies every key label into a new list for the dialog; the dialog's positions match the
     * position rules in onTemplateSelected.
     */
    private void showKeyDialog(int id) {
        ArrayList<String> keysetlist = new ArrayList<String>();
        for (int i = 0; i < keyLabels.length; i++)
            keysetlist.add(keyLabels[i]);

        MultipleTemplateDialog dialog = MultipleTemplateDialog.newInstance(keysetlist, id);
        dialog.show(getSupportFragmentManager(), "Dialog");
    }


    /**
     * Writes widget values and key bindings to SystemConfig, persists them with saveConfig, queues
     * receiver commands and closes the activity. An empty time zone stops it early with a toast
     * and leaves the screen open.
     */
    private void saveSettings() {
        // The voice toggle becomes 1 or 0 and drives both the hint and the stakeout sound
        // settings.
        int appVoices = 0;
        if (mToggleBtnAppVoices.isChecked()) {
            appVoices = 1;
        }

        boolean enableMockLocations = ToggleBtn_EnableMockLocations.isChecked();
        MapProvider mapProvider = MapProvider
                .fromCode(spinner_mapsprovider.getSelectedId());

        // This runs before the time zone check, so it takes effect even when an empty zone aborts
        // the rest of the save.
        AppHelper.setMockLocationEnabled(this, enableMockLocations);

        String text = spinner_ZoneTime.getText();
        if (text == null || text.isEmpty()) {
            showToastByIdWithFlags(R.string.toast_timezone_error, false, false);
            return;
        }

        // The zone is stored without a plus sign, so +8 becomes 8; initZoneTime adds the sign back
        // for display.
        if (text.indexOf("+") != -1) {
            text = text.replace("+", "");
        }
        SystemConfig.getInstance().setZone(text);
        // The solution type id goes both to the stored config and to DeviceConnector.
        SystemConfig.getInstance().setArithmeticType(soluTypeSpinner.getSelectedId());
        DeviceConnector.getInstance().setArithmeticType(soluTypeSpinner.getSelectedId());
        SystemConfig.getInstance().setAtlasLbandZone(lbandZoneTypeSpinner.getSelectedId());
        SystemConfig.getInstance().setHintsPlaySound(appVoices);
        SystemConfig.getInstance().setStakeoutPlaySound(appVoices);
        SystemConfig.getInstance().setLengthUnit(UnitTypeSpinner.getSelectedItemPosition());

        // A field still waiting (KEYCODE_UNKNOWN) is skipped, so its previously stored key stays.
        // KEY_NOT_SET is written like any other code.
        if (landformPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeLandformPoint(landformPointState);
        if (controlPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeControlPoint(controlPointState);
        if (quickPointState != KeyEvent.KEYCODE_UNKNOWN) SystemConfig.getInstance().setKeyCodeQuickPoint(quickPointState);
        if (continuumPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeContinuumPoint(continuumPointState);
        if (houseCornerPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeHouseCornerPoint(houseCornerPointState);

        if (farthestPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeFarthestPoint(farthestPointState);
        if (latestPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeLatestPoint(latestPointState);
        if (surveyPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeSurveyLibrary(surveyPointState);
        if (lastPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeLastPoint(lastPointState);
        if (nextPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeNextPoint(nextPointState);
        if (tiltPointState != KeyEvent.KEYCODE_UNKNOWN)
            SystemConfig.getInstance().setKeyCodeTiltPoint(tiltPointState);

        // Any state other than disabled or E-bubble checked, including no radio checked, stores
        // tilt correction.
        if (radioDisabled.isChecked())
            SystemConfig.getInstance().setParEncrypt(EncryptMode.smDisabled);
        else if (radioEBubble.isChecked())
            SystemConfig.getInstance().setParEncrypt(EncryptMode.smEBubble);
        else
            SystemConfig.getInstance().setParEncrypt(EncryptMode.smTiltCorrection);

        GeoDropDownSpinner mileage_spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_mileage_format);

        SystemConfig.getInstance().setMileageType(MileageType.fromValue(mileage_spinner.getSelectedId()));

        SystemConfig.getInstance().setMapsProvider(mapProvider);
        // saveConfig runs only after every setter above, so it covers all the values written here.
        SystemConfig.getInstance().saveConfig();

        // Commands are collected in order and handed to CommandQueue as one batch. Each one
        // expects the reply @GNSS,<command>,OK, for example @GNSS,SET,SENSOR.FREQUENCY,1,OK.
        ArrayList<ConfigCommand> commands = new ArrayList<ConfigCommand>();
        // Sensor frequency is sent only when the level type is not None: 0 when tilt is disabled,
        // 1 for either other mode. No connection check is made for this or for the solution
        // commands.
        if (ReceiverProtocol.getInstance().deviceInfo.levelType != LevelType.None) {
            ConfigCommand cmd = new ConfigCommand();
            if (radioDisabled.isChecked()) {
                cmd.command = "SET,SENSOR.FREQUENCY,0";
            } else {
                cmd.command = "SET,SENSOR.FREQUENCY,1";
            }
            cmd.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);

            commands.add(cmd);
        }

        // The spinner holds at least the two entries added in onCreate, so this block runs on
        // every save.
        if (soluTypeSpinner.getItemCount() > 0) {
            ConfigCommand cmdQa = new ConfigCommand();
            ConfigCommand cmdMode = new ConfigCommand();

            // Id 1 sets fix mode SUREFIX with quality NORMAL, and id 2 sets quality EXTRA_SAFE
            // with fix mode NORMAL. Any other id sets both to NORMAL. Both settings are written on
            // every save, so an earlier strict or extra safe choice is undone.
            switch (soluTypeSpinner.getSelectedId()) {
                case 1:
                    cmdQa.command = "SET,GPS.RTKFIXMODE,SUREFIX";
                    cmdMode.command = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
                    break;
                case 2:
                    cmdQa.command = "SET,GPS.RTKQUALITYLEVEL,EXTRA_SAFE";
                    cmdMode.command = "SET,GPS.RTKFIXMODE,NORMAL";
                    break;
                default:
                    cmdQa.command = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
                    cmdMode.command = "SET,GPS.RTKFIXMODE,NORMAL";
                    break;
            }

            cmdQa.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK", cmdQa.command);
            commands.add(cmdQa);

            cmdMode.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK",
                            cmdMode.command);
            commands.add(cmdMode);

            // The GET commands are queued after both SETs, so they read the values once the
            // changes are applied.
            ConfigCommand cmdTestQa = new ConfigCommand();
            cmdTestQa.command = "GET,GPS.RTKQUALITYLEVEL";
            cmdTestQa.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK", cmdTestQa.command);
            commands.add(cmdTestQa);

            ConfigCommand cmdTestMode = new ConfigCommand();
            cmdTestMode.command = "GET,GPS.RTKFIXMODE";
            cmdTestMode.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK",
                            cmdTestMode.command);
            commands.add(cmdTestMode);
        }

        // This is the same condition that enabled the checkboxes in onCreate, so WiFi and TTS
        // state is sent only when the user could change it. Each SET is followed by its matching
        // GET.
        if (ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState()
                && ReceiverProtocol.getInstance().supportsWifiTts()) {
            ConfigCommand cmd1 = new ConfigCommand();

            if (CheckBox_EnableGPSWiFi.isChecked()) {
                cmd1.command = "SET,DEVICE.ENABLE_WIFI,YES";
            } else {
                cmd1.command = "SET,DEVICE.ENABLE_WIFI,NO";
            }
            cmd1.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", cmd1.command);
            commands.add(cmd1);

            ConfigCommand cmdTest_Enable_Wifi = new ConfigCommand();
            cmdTest_Enable_Wifi.command = "GET,DEVICE.ENABLE_WIFI";
            cmdTest_Enable_Wifi.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK", cmdTest_Enable_Wifi.command);
            commands.add(cmdTest_Enable_Wifi);

            ConfigCommand cmd2 = new ConfigCommand();
            if (CheckBox_EnableGPSTTS.isChecked()) {
                cmd2.command = "SET,DEVICE.ENABLE_TTS,YES";
            } else {
                cmd2.command = "SET,DEVICE.ENABLE_TTS,NO";
            }
            cmd2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
            commands.add(cmd2);

            ConfigCommand cmdTest_Enable_TTS = new ConfigCommand();
            cmdTest_Enable_TTS.command = "GET,DEVICE.ENABLE_TTS";
            cmdTest_Enable_TTS.expectedReply = Formats
                    .format(Locale.CHINESE, "@GNSS,%s,OK", cmdTest_Enable_TTS.command);
            commands.add(cmdTest_Enable_TTS);
        }

        // An empty batch is not queued; otherwise processHead starts sending from the first
        // command.
        if (commands.size() > 0) {
            CommandQueue.getInstance().setCommands(commands);
            CommandQueue.getInstance().processHead();
        }

        // The activity closes right away and does not wait for the queued commands to be
        // processed.
        finish();
    }
}
