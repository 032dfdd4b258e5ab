/*
 * Shows two rectangular extents passed in by the starting Intent, the shape extent and the local
 * extent, each as min and max X and Y. Every value is formatted to three decimals with
 * Locale.ENGLISH, and both buttons simply close the screen.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.util.Locale;

public class ShapeBoundaryInfoActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_shape_boundary_info);
        
        // A missing extra falls back to 0 and shows as 0.000; a value of 1234.5678 is rounded to
        // 1234.568.
        setTextViewText(R.id.editTextShapeMinX, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("ShapeMinx", 0)));
        setTextViewText(R.id.editTextShapeMaxX, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("ShapeMaxx", 0)));
        setTextViewText(R.id.editTextShapeMinY, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("ShapeMiny", 0)));
        setTextViewText(R.id.editTextShapeMaxY, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("ShapeMaxy", 0)));
        
        // The Local values come from their own keys, independent of the Shape ones; nothing here
        // checks that a min is below its max.
        setTextViewText(R.id.editTextLocalMinX, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("LocalMinx", 0)));
        setTextViewText(R.id.editTextLocalMaxX, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("LocalMaxx", 0)));
        setTextViewText(R.id.editTextLocalMinY, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("LocalMiny", 0)));
        setTextViewText(R.id.editTextLocalMaxY, Formats.format(Locale.ENGLISH, "%.3f",
                getIntent().getDoubleExtra("LocalMaxy", 0)));
        
        ((Button) findViewById(R.id.button_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OK and back both just finish without setting a result, so the caller sees the same
        // outcome either way.
        switch (v.getId()) {
        case R.id.button_OK:
            finish();
            break;
        case R.id.button_back:
            finish();
            break;
        }
    }
}
