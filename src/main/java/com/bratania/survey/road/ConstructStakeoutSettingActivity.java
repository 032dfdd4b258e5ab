/*
 * Edits the road cross-section parameters held by RoadStakeoutActivity: road width, left and right
 * slopes, and shoulder widths. Lengths are shown converted to the display unit and slopes
 * multiplied by 100. OK reverses both conversions, writes the params back and saves the stakeout
 * settings. The information button opens a separate screen without saving.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.unused_SurveyInformationShowActivity;

public class ConstructStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_stakeout_setting);
        // The params object is read from the stakeout activity singleton, so that activity's
        // instance must exist while this screen is open.
        RoadParams params = RoadStakeoutActivity.getInstance().getRoadParams();
        this.setTextViewText(R.id.editText_RoadWidth, String.valueOf(NumberUtils.toDisplayUnit(params.roadWidth)));
        // Slopes are stored as ratios and shown as percentages, so a stored 0.5 appears as 50.0.
        this.setTextViewText(R.id.editText_LeftSlope, String.valueOf(params.leftSlope*100));
        this.setTextViewText(R.id.editText_RightSlope, String.valueOf(params.rightSlope*100));
        this.setTextViewText(R.id.editText_LeftShoulderWidth, String.valueOf(NumberUtils.toDisplayUnit(params.leftShoulderWidth)));
        this.setTextViewText(R.id.editText_RightShoulderWidth, String.valueOf(NumberUtils.toDisplayUnit(params.rightShoulderWidth)));
        setOnClickListenerById(R.id.button_OK, this);
        setOnClickListenerById(R.id.btn_survey_information_show, this);
        setOnClickListenerById(R.id.btn_back, this);
    }

    @Override
    public void onClick(View view) {
        if(R.id.button_OK == view.getId()) {
            RoadParams params = RoadStakeoutActivity.getInstance().getRoadParams();
            // Lengths typed in display units are converted back to internal units before storing.
            params.roadWidth = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(getTextViewText(R.id.editText_RoadWidth)));
            // Entered percentages are divided by 100, so typing 3 stores a slope of 0.03.
            params.leftSlope = NumberUtils.parseDouble(getTextViewText(R.id.editText_LeftSlope))/100;
            params.rightSlope = NumberUtils.parseDouble(getTextViewText(R.id.editText_RightSlope))/100;
            params.leftShoulderWidth = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(getTextViewText(R.id.editText_LeftShoulderWidth)));
            params.rightShoulderWidth = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(getTextViewText(R.id.editText_RightShoulderWidth)));
            // setRoadParams is followed by saveSettings, so the edited values are persisted, not
            // only held in memory.
            RoadStakeoutActivity.getInstance().setRoadParams(params);
            RoadStakeoutActivity.getInstance().saveSettings();
            finish();
        }
        else if (R.id.btn_survey_information_show == view.getId()) {
            Intent intent = new Intent(this, unused_SurveyInformationShowActivity.class);
            startActivity(intent);
        }
        else if (R.id.btn_back == view.getId()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null)
            return;
    }
}
