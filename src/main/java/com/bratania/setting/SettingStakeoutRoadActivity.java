/*
 * Edits the road stakeout settings, which are split between two holders. The StakeoutRoadSettings
 * singleton keeps the info mode, mileage prompt step and prompt range. The RoadStakeoutActivity
 * instance keeps the mileage bound, assist line and road thickness. onCreate fills the form from
 * both holders, onClick routes every button and picker to a handler, and saveSettings converts the
 * form back and saves both holders before closing. The two picker dialogs only set a text field,
 * so nothing is stored until saveSettings runs.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.StakeoutRoadSettings;
import com.bratania.cube.v4.R;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.unused_SurveyInformationShowActivity;

import java.util.Locale;

public class SettingStakeoutRoadActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Choice lists loaded in onCreate. The mileage and warning pickers parse their entries as
     * numbers, and sizeOptions only supplies the mileage text shown when no step is stored.
     */
    String[] sizeOptions;
    String[] mileageOptions;
    String[] warningRangeOptions;

    private EditText editMileage;
    private EditText editWarningRange;
    private EditText editMileageMin;
    private EditText editMileageMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangyang_road_set);

        sizeOptions = getResources().getStringArray(R.array.Setting_size);
        mileageOptions = getResources().getStringArray(R.array.Mileage_show);
        // The warning range picker offers the same Setting_size array that backs sizeOptions.
        warningRangeOptions = getResources().getStringArray(R.array.Setting_size);

        // bindViews must run before the lines below, because they write into the EditText fields
        // it looks up.
        bindViews();
        double range = NumberUtils.toDisplayUnit(StakeoutRoadSettings.getInstance().getMileagePromptRange());
        editWarningRange.setText(String.valueOf(range));
        // A step of zero or less counts as unset, so the field shows the first Setting_size entry
        // instead of the stored number.
        if (StakeoutRoadSettings.getInstance().getMileagePromptStep() <= 0) {
            editMileage.setText(sizeOptions[0]);
        } else {
            double size = NumberUtils.toDisplayUnit(StakeoutRoadSettings.getInstance().getMileagePromptStep());
            editMileage.setText(String.valueOf(size));
        }
        // GetMileageBound fills these one-element arrays with the start and end. It returns
        // whether the bound is in use, and that result sets the checkbox.
        double[] dStart = new double[1];
        double[] dEnd = new double[1];
        boolean bUse = RoadStakeoutActivity.getInstance().GetMileageBound(dStart, dEnd);
        double iStart = NumberUtils.toDisplayUnit(dStart[0]);
        editMileageMin.setText(String.valueOf(iStart));
        double iEnd = NumberUtils.toDisplayUnit(dEnd[0]);
        editMileageMax.setText(String.valueOf(iEnd));
        setCheckBoxChecked(R.id.checkBox_UsedMileageBound, bUse);

        // The mileage bound only applies to road stakeout
        if (RoadStakeoutActivity.getInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
            setVisibilityById(R.id.LinearLayout_MileageBound, View.GONE);
        } else {
            setVisibilityById(R.id.LinearLayout_MileageBound, View.VISIBLE);
        }

        // Both the assist line and the road thickness use the %.2f pattern, so their fields show
        // two decimals.
        double thickness = NumberUtils.toDisplayUnit(RoadStakeoutActivity.getInstance().getAssistLine());
        setTextViewText(R.id.editText_AssistLine, Formats.format(Locale.CHINESE, "%.2f", thickness));

        thickness = NumberUtils.toDisplayUnit(RoadStakeoutActivity.getInstance().getRoadThickness());
        setTextViewText(R.id.editText_RoadThickness, Formats.format(Locale.CHINESE, "%.2f", thickness));

    }

    /**
     * Looks up the form views and makes this activity the click listener of the four buttons and
     * two picker icons, so all of those clicks arrive in onClick.
     */
    private void bindViews() {
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_survey_information_show)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_Default_Settings)).setOnClickListener(this);
        editMileage = ((EditText) findViewById(R.id.edittext_show_Mileage));
        editWarningRange = ((EditText) findViewById(R.id.edittext_show_Warning_Range));
        editMileageMin = ((EditText) findViewById(R.id.edittext_MileageMin));
        editMileageMax = ((EditText) findViewById(R.id.edittext_MileageMax));

        ((ImageView) findViewById(R.id.btn_select_show_Mileage)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_select_show_Warning_Range)).setOnClickListener(this);

        // The info spinner shows the Setting_show entries and starts at the stored info value,
        // which is used directly as its position.
        Spinner spinner = (Spinner) findViewById(R.id.spinner_showmessage);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.Setting_guiji, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.Setting_show, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);

        spinner.setSelection(StakeoutRoadSettings.getInstance().getShowInfo());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.button1:
                saveSettings();
                break;
            case R.id.button2:
                finish();
                break;
            case R.id.btn_survey_information_show:
                // Opens unused_SurveyInformationShowActivity on top without closing this screen,
                // so unsaved edits stay in the form.
                Intent intent = new Intent(this, unused_SurveyInformationShowActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_Default_Settings:
                setDefaultValues();
                break;
            case R.id.btn_select_show_Mileage:
                showMileageDialog();
                break;
            case R.id.btn_select_show_Warning_Range:
                showWarningRangeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the form with defaults but does not save them: step 50, warning range 5, assist line
     * and thickness 0, bound off with min and max "0", and info position 1. The distances pass
     * through toDisplayUnit, while min and max are written as a plain "0".
     */
    private void setDefaultValues() {
        setTextViewText(R.id.edittext_show_Mileage, "" + NumberUtils.toDisplayUnit(50.000));
        setTextViewText(R.id.edittext_show_Warning_Range, "" + NumberUtils.toDisplayUnit(5.000));
        setTextViewText(R.id.editText_AssistLine, "" + NumberUtils.toDisplayUnit(0.000));
        setTextViewText(R.id.editText_RoadThickness, "" + NumberUtils.toDisplayUnit(0.000));
        setCheckBoxChecked(R.id.checkBox_UsedMileageBound, false);
        setTextViewText(R.id.edittext_MileageMin, "0");
        setTextViewText(R.id.edittext_MileageMax, "0");
        Spinner spinner = (Spinner) findViewById(R.id.spinner_showmessage);
        spinner.setSelection(1);
    }

    private void showWarningRangeDialog() {
        // Preselects the first option within 0.01 of the current field and falls back to index 0
        // when none matches. For example, a field of 5.0 against an option that parses to 5 gives
        // a difference of 0, so that option is selected.
        double dValues = NumberUtils.parseDouble(editWarningRange.getText().toString());
        int defaultIndex = 0;
        for (defaultIndex = 0; defaultIndex < warningRangeOptions.length; defaultIndex++) {
            double iValues = NumberUtils.parseDouble(warningRangeOptions[defaultIndex]);
            double dTemp = iValues - dValues;
            if (Math.abs(dTemp) < 0.01) {
                break;
            }
        }

        if (defaultIndex == warningRangeOptions.length) {
            defaultIndex = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(warningRangeOptions, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editWarningRange.setText(warningRangeOptions[which]);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        dialog.show();
        // The width and the 800-pixel height are set after show() so they apply to the displayed
        // window.
        dialog.getWindow().setLayout(display.getWidth(), 800);
    }

    private void showMileageDialog() {
        // Uses the same matching as the warning dialog, but over the Mileage_show entries, and
        // writes the choice into the mileage field.
        double dValues = NumberUtils.parseDouble(editMileage.getText().toString());
        int defaultIndex = 0;
        for (defaultIndex = 0; defaultIndex < mileageOptions.length; defaultIndex++) {
            double iValues = NumberUtils.parseDouble(mileageOptions[defaultIndex]);
            double dTemp = iValues - dValues;
            if (Math.abs(dTemp) < 0.01) {
                break;
            }
        }

        if (defaultIndex == mileageOptions.length) {
            defaultIndex = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(mileageOptions, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editMileage.setText(mileageOptions[which]);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        dialog.show();
        dialog.getWindow().setLayout(display.getWidth(), 800);
    }

    private void saveSettings() {
        // Only the mileage step and the warning range are checked for being empty. The bound
        // limits, assist line and thickness fields go straight to parsing.
        String mileage = editMileage.getText().toString();
        if (mileage.isEmpty() || mileage.equalsIgnoreCase("") || mileage == null) {
            showToastWithGravity(R.string.toast_input_mileage_prompt, Gravity.CENTER, false);
            return;
        }

        String range = editWarningRange.getText().toString();
        if (range.isEmpty() || range.equalsIgnoreCase("") || range == null) {
            showToastWithGravity(R.string.toast_input_warning_prompt, Gravity.CENTER, false);
            return;
        }

        // Values are parsed in display units and converted back with fromDisplayUnit, the inverse
        // of the conversion used in onCreate.
        double mileages = NumberUtils.parseDouble(editMileage.getText().toString());
        mileages = NumberUtils.fromDisplayUnit(mileages);
        double warning_range = NumberUtils.parseDouble(editWarningRange.getText().toString());
        warning_range = NumberUtils.fromDisplayUnit(warning_range);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_showmessage);
        StakeoutRoadSettings.getInstance().setShowInfo(spinner.getSelectedItemPosition());
        StakeoutRoadSettings.getInstance().setMileagePromptStep(mileages);
        StakeoutRoadSettings.getInstance().setMileagePromptRange(warning_range);
        // The checkbox state and both limits are written together, so the stored limits follow the
        // form even when the bound is switched off.
        RoadStakeoutActivity.getInstance().SetMileageBound(isCheckBoxChecked(R.id.checkBox_UsedMileageBound), NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(editMileageMin.getText().toString())), NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(editMileageMax.getText().toString())));

        double dTemp = NumberUtils.parseDouble(getTextViewText(R.id.editText_AssistLine));
        dTemp = NumberUtils.fromDisplayUnit(dTemp);
        RoadStakeoutActivity.getInstance().setAssistLine(dTemp);

        dTemp = NumberUtils.parseDouble(getTextViewText(R.id.editText_RoadThickness));
        dTemp = NumberUtils.fromDisplayUnit(dTemp);
        RoadStakeoutActivity.getInstance().setRoadThickness(dTemp);

        // Both holders are saved because the values written above are split between them; finish
        // then closes the screen.
        StakeoutRoadSettings.getInstance().save();
        RoadStakeoutActivity.getInstance().saveSettings();

        finish();
    }
}
