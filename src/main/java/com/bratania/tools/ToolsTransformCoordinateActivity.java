/*
 * Works as a two-way form. Each button reads only its own group of fields, converts the values
 * through CoordSystemManager, and overwrites the other group. Pressing one button after the other
 * therefore converts a result back again. Lengths are written through toDisplayUnit, and the text
 * typed by the user is read through NumberUtils.parseDisplayValue. The written values have four
 * decimals and are formatted with the English locale.
 */
package com.bratania.tools;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.CoordSystemManager;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;

import java.util.Locale;

/**
 * Tools › coordinate conversion: converts a WGS84 latitude, longitude (dd.mmss) and height to grid
 * north, east and height in the project's coordinate system, and back.
 */
public class ToolsTransformCoordinateActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_transform_coordinate);
        setSelfAsClickListener(R.id.btn_blh_to_xyh);
        setSelfAsClickListener(R.id.btn_xyh_to_blh);
        setSelfAsClickListener(R.id.btn_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_blh_to_xyh: {
                // Latitude and longitude are parsed with AngleConverter; only the height goes
                // through parseDisplayValue.
                double lat = AngleConverter.parse(getTextViewText(R.id.editText_B), 0);
                double lon = AngleConverter.parse(getTextViewText(R.id.editText_L), 0);
                double h = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_H));
                xyhCoord xyh = CoordSystemManager.getInstance().blhToXyh(lat, lon, h, null);
                // The grid result maps dx to the north field and dy to the east field.
                setTextViewText(R.id.editText_N, Formats.format(Locale.ENGLISH, "%.4f", NumberUtils.toDisplayUnit(xyh.getDx())));
                setTextViewText(R.id.editText_E, Formats.format(Locale.ENGLISH, "%.4f", NumberUtils.toDisplayUnit(xyh.getDy())));
                setTextViewText(R.id.editText_GridH, Formats.format(Locale.ENGLISH, "%.4f", NumberUtils.toDisplayUnit(xyh.getDh())));
                break;
            }
            case R.id.btn_xyh_to_blh: {
                // These are the same three fields that the other case fills, so a result can be
                // converted straight back.
                double n = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_N));
                double e = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_E));
                double h = NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_GridH));
                BLHCoord blh = CoordSystemManager.getInstance().xyhToBlh(n, e, h, null);
                // Angles are written back with AngleConverter.format into the same fields that the
                // other case parses.
                setTextViewText(R.id.editText_B, AngleConverter.format(blh.getDLatitude(), 0, 8));
                setTextViewText(R.id.editText_L, AngleConverter.format(blh.getDLongitude(), 0, 8));
                setTextViewText(R.id.editText_H, Formats.format(Locale.ENGLISH, "%.4f", NumberUtils.toDisplayUnit(blh.getDAltitude())));
                break;
            }
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
