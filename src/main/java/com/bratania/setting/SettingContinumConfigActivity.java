/*
 * Edits the conditions for continuous point recording, held as a SurveySettings in StoreConfig:
 * the minimum solution status, horizontal and vertical tolerances, differential age limit, PDOP
 * limit, sampling interval and recording mode. onCreate fills the edit fields and the two
 * spinners. The spinner listeners keep the solutionStatus and recordMode fields up to date. Save
 * fetches the settings again, overwrites them from the form and those two fields, and passes them
 * back to StoreConfig. Back finishes without saving.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;

public class SettingContinumConfigActivity extends GeoBaseActivity {
    @BindView(R.id.spinner_linepoint1)
    Spinner spinnerSolutionLimit;

    @BindView(R.id.editText1)
    EditText_new edHRMSLimit;

    @BindView(R.id.editText2)
    EditText_new edVRMSLimit;

    @BindView(R.id.editText3)
    EditText_new edAgeOfDiffLimit;

    @BindView(R.id.editText4)
    EditText_new edStepValue;

    @BindView(R.id.editText_PDOP)
    EditText_new edPDOPLimit;

    @BindView(R.id.spinner_linepoint2)
    Spinner spinnerRecordMode;

    @BindView(R.id.button1)
    Button btnSave;

    @BindView(R.id.button2)
    Button btnBack;

    /**
     * The status picked in the solution spinner. It is set from the stored settings and updated by
     * the spinner listener.
     */
    GnssSolutionStatus solutionStatus;
    /**
     * The record-mode spinner position, stored directly as samplingMode.
     */
    int recordMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_recordset_linepoint_new);
        ButterKnife.bind(this);

        // edAgeOfDiffLimit holds diffAgeLimit, and edPDOPLimit holds pdopLimit.
        // onBtnSaveClicked reads them back with the same pairing.
        SurveySettings mSurveySettings = StoreConfig.getInstance().getContinumCondition();

        // Only the two tolerances go through formatDouble; the other values are shown with
        // String.valueOf.
        edHRMSLimit.setText(String.valueOf(NumberUtils.formatDouble(mSurveySettings.horizontalTolerance)));
        edVRMSLimit.setText(String.valueOf(NumberUtils.formatDouble(mSurveySettings.verticalTolerance)));
        edAgeOfDiffLimit.setText(String.valueOf(mSurveySettings.diffAgeLimit));
        edStepValue.setText(String.valueOf(mSurveySettings.samplingInterval));
        edPDOPLimit.setText(String.valueOf(mSurveySettings.pdopLimit));


        // The order of point_solution_state must match the position mapping in the two switches
        // below.
        String[] array = getResources().getStringArray(R.array.point_solution_state);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, array) {
            public View getView(int position, View convertView,
                                android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = ((TextView) view.findViewById(android.R.id.text1));
                tv.setSingleLine();
                tv.setTextSize(16);
                return view;
            }
        };
        spinnerSolutionLimit.setAdapter(adapter);
        solutionStatus = mSurveySettings.solutionStatus;
        // The mapping is not in enum order: ST_FRTK_FIX is position 2 and ST_RTK_FIX is position
        // 3. Any other status leaves the spinner at its initial position.
        switch (solutionStatus) {
            case ST_GPS_FIX:
                spinnerSolutionLimit.setSelection(0);
                break;
            case ST_DGPS_FIX:
                spinnerSolutionLimit.setSelection(1);
                break;
            case ST_RTK_FIX:
                spinnerSolutionLimit.setSelection(3);
                break;
            case ST_FRTK_FIX:
                spinnerSolutionLimit.setSelection(2);
                break;
        }
        spinnerSolutionLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the inverse of the switch above, so a change to one must be made in the
                // other as well. For example, position 3 maps back to ST_RTK_FIX.
                switch (position) {//0,1,2,3
                    case 0:
                        solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
                        break;
                    case 1:
                        solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
                        break;
                    case 2:
                        solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
                        break;
                    case 3:
                        solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] array1 = getResources().getStringArray(R.array.point_record_type);
        ArrayAdapter<String> adaptershutter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, array1) {
            public View getView(int position, View convertView,
                                android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = ((TextView) view.findViewById(android.R.id.text1));
                tv.setSingleLine();
                tv.setTextSize(16);
                return view;
            }
        };
        spinnerRecordMode.setAdapter(adaptershutter);
        recordMode = mSurveySettings.samplingMode;
        // samplingMode is used directly as a spinner position, so it must fall within
        // point_record_type.
        spinnerRecordMode.setSelection(recordMode);
        spinnerRecordMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mode equals position; no mapping table is used.
                recordMode = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @OnClick(R.id.button1)
    void onBtnSaveClicked() {
        // The settings are fetched again here instead of reusing the object read in onCreate.
        SurveySettings tempSurveySettings = StoreConfig.getInstance().getContinumCondition();
        tempSurveySettings.solutionStatus = solutionStatus;
        tempSurveySettings.horizontalTolerance = NumberUtils.parseDouble(edHRMSLimit.getText().toString());
        tempSurveySettings.verticalTolerance = NumberUtils.parseDouble(edVRMSLimit.getText().toString());
        // The PDOP limit is parsed as a float and the differential age as an int, matching the
        // types that onCreate displayed.
        tempSurveySettings.pdopLimit = NumberUtils.parseFloat(edPDOPLimit.getText().toString());
        tempSurveySettings.diffAgeLimit = NumberUtils.parseInt(edAgeOfDiffLimit.getText().toString());
        // sampleCount is always set to 1, whatever was stored before.
        tempSurveySettings.sampleCount = 1;
        tempSurveySettings.samplingInterval = NumberUtils.parseFloat(edStepValue.getText().toString());
        tempSurveySettings.samplingMode = recordMode;
        // The edited object is passed back through setContinumCondition before the screen
        // finishes.
        StoreConfig.getInstance().setContinumCondition(tempSurveySettings);
        finish();
    }

    @OnClick(R.id.button2)
    void onBtnBackClick() {
        finish();
    }
}
