/*
 * Edits three scan-and-go settings held in the SystemConfig singleton: the scan radius and the
 * scan and target point prefixes. After ButterKnife binds the views, populateFields copies the
 * current values into the edit fields. OK runs saveSettings, which replaces invalid input with
 * defaults from string resources, stores the values and persists them. The screen finishes with
 * RESULT_OK only when that succeeds. The default-settings button refills the fields without
 * saving, and back finishes with RESULT_CANCELED.
 */
package com.bratania.setting;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;

public class ScanAndGoSurveyConfigActivity extends GeoBaseActivity {

    // ui

    @BindView(R.id.ed_scanandgo_radius)
    EditText_new edSGRadius;

    @BindView(R.id.ed_scanandgo_scanptpfx)
    EditText_new edSGScanPtPfx;

    @BindView(R.id.ed_scanandgo_tgtptpfx)
    EditText_new edSGTgtPtPfx;

    // life-cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_and_go_survey_config);
        // Binding must come before populateFields, because the edit fields stay null until then.
        ButterKnife.bind(this);

        populateFields();
    }

    // fields control

    void populateFields() {
        SystemConfig config = SystemConfig.getInstance();

        double radius = config.getLastScanRadius();
        String scanPfx = config.getPtPrefixScan();
        String tgtPfx = config.getPtPrefixTarget();

        // Concatenating with "" makes the text a String, whatever type formatDouble returns.
        edSGRadius.setText("" + NumberUtils.formatDouble(radius));
        edSGScanPtPfx.setText(scanPfx);
        edSGTgtPtPfx.setText(tgtPfx);
    }

    /**
     * Returns true once the values are stored and saveConfig has run. Any exception, such as
     * Double.valueOf failing on the default-radius resource, is logged and gives false.
     */
    boolean saveSettings() {

        // check for exceptions in properties

        try {

            // attempt to fetch properties from ui controls

            final double defRadius = Double.valueOf(getResources().getString(R.string.string_scanandgo_defradius_meters));
            final String defScanPfx = getResources().getString(R.string.string_scanandgo_defscanptpfx);
            final String defTgtPfx = getResources().getString(R.string.string_scanandgo_defscantgtpfx);

            double radius = NumberUtils.parseDouble(edSGRadius.getText().toString());
            // Values up to and including 0.1 fall back to the default. For example 0.05, 0.1 and
            // -3 all become defRadius, while 0.2 is kept.
            radius = (radius <= 0.1) ? defRadius : radius;                   //  -> radius must exceed 0.1 meters

            String scanPfx = edSGScanPtPfx.getText().toString().trim();       // ensure non-empty strings
            // trim runs first, so a prefix of only spaces also counts as empty and gets the
            // default.
            scanPfx = (scanPfx.isEmpty()) ? defScanPfx : scanPfx;

            String tgtPfx = edSGTgtPtPfx.getText().toString().trim();       // ensure non-empty strings
            tgtPfx = (tgtPfx.isEmpty()) ? defTgtPfx : tgtPfx;

            // attempt to stash properties into SystemConfig

            SystemConfig config = SystemConfig.getInstance();
            config.setLastScanRadius(radius);
            config.setPtPrefixScan(scanPfx);
            config.setPtPrefixTarget(tgtPfx);

            // The setters only change the values held by SystemConfig; saveConfig then persists
            // them.
            config.saveConfig();

            // success

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // fail

        return false;
    }

    // ui controls -- bindings

    @OnClick(R.id.btn_back)
    void OnBtnBackClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.btn_Default_Settings)
    void OnBtnDefaultSettings() {

        // These are the same resource defaults that saveSettings falls back to.
        final double defRadius = Double.valueOf(getResources().getString(R.string.string_scanandgo_defradius_meters));
        final String defScanPfx = getResources().getString(R.string.string_scanandgo_defscanptpfx);
        final String defTgtPfx = getResources().getString(R.string.string_scanandgo_defscantgtpfx);

        // Only the fields change here; nothing is stored until OK.
        edSGRadius.setText("" + NumberUtils.formatDouble(defRadius));
        edSGScanPtPfx.setText(defScanPfx);
        edSGTgtPtPfx.setText(defTgtPfx);
    }

    @OnClick(R.id.btn_ok)
    void OnBtnOkClicked() {
        // If saving fails the screen stays open and no result is set.
        if (saveSettings()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
