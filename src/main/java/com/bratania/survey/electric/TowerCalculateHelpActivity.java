package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

/**
 * Help for the guy point calculation of TowerCalculateActivity: what the length and width mean
 * and where points A to D (and 5 to 8) lie around the tower.
 */
public class TowerCalculateHelpActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_calculate_help);
        setOnClickListenerById(R.id.btn_back, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
