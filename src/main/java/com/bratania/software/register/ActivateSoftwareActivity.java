/*
 * Shows the software activation screen by inflating its layout on creation, adding nothing else to
 * GeoBaseActivity.
 */
package com.bratania.software.register;

import android.os.Bundle;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class ActivateSoftwareActivity extends GeoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_software);
    }
}
