/*
 * Edits the antenna height and the measuring method, showing the resulting pole height whenever
 * either changes. Stored values are copied from AntennaConfig into a MeasureHeightCalc on
 * creation. Typing a height or picking a method updates that calculator and recomputes the pole
 * height in display units. Only the OK button writes both values back to AntennaConfig and saves;
 * the two cancel buttons close the screen without touching the configuration.
 */
package com.bratania.survey.record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

public class AntennaSettingActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

    /*************** Control Views ***************/
    private EditText_new heightEdit; // 天线高
    private EditText_new resultEdit; // 结果
    private GeoDropDownSpinner typeSpinner; // 测量方式

    /***************  数据部分  ***************/
    MeasureHeightCalc settings = new MeasureHeightCalc();
    /**
     * Method codes from settings.getTypes(); a spinner item id is used as an index into this list.
     */
    private ArrayList<Integer> typeCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_antenna_setting);
        findViewById(R.id.activity_antenna_setting_button_cancel).setOnClickListener(this);
        findViewById(R.id.activity_antenna_setting_button_ok).setOnClickListener(this);
        findViewById(R.id.button_Cannel).setOnClickListener(this);
        initViews();
    }


    /**
     * 根据数据和视图设置界面
     */
    private void initViews()
    {
        // Settings are loaded before the watcher is attached and the texts are set below, because
        // setting heightEdit's text fires the watcher, which reads and writes settings.
        this.settings.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        this.settings.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());

        heightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        resultEdit = (EditText_new) findViewById(R.id.edittext7);

        heightEdit.addTextChangedListener(new TextWatcher() {
            // The typed text is parsed and converted from display units to the stored unit before
            // the calculator gets it. The pole height goes the other way and is shown with three
            // decimals.
            @Override
            public void afterTextChanged(Editable edt) {
                // 天线高
                double antennaHeight = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(heightEdit.getText().toString()));
                settings.setAntennaHeight(antennaHeight);

                // 杆高
                double poleHeight = NumberUtils.toDisplayUnit(settings.calcPoleHeight());
                resultEdit.setText(Formats.format(Locale.CHINESE, "%.3f",poleHeight));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        double antennaHeight = NumberUtils.toDisplayUnit(this.settings.getAntennaHeight());
        // This setText already runs the watcher above, so the calculator is refreshed from the
        // displayed height before the pole height is computed next.
        heightEdit.setText(String.valueOf(antennaHeight));

        double poleHeight = NumberUtils.toDisplayUnit(this.settings.calcPoleHeight());
        resultEdit.setText(String.valueOf(poleHeight));

        // spinner
        typeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_antenna_setting_spinner_type);
        typeSpinner.setItemSelectListener(this);
        this.typeCodes = this.settings.getTypes();

        // Each spinner item id is its position in typeNames. onItemSelect uses that id as an
        // index into typeCodes, so both lists must have the same order and length.
        int index = 0;
        String[] typeNames = this.settings.getTypeNames();
        for (String item : typeNames)
        {
            typeSpinner.addItem(item, index);
            index++;
        }

        int typeIndex = this.settings.getIndex();
        // Selects the item whose id equals the calculator's index for the current method; this
        // matches only because items were added in typeNames order.
        typeSpinner.selectById(typeIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.activity_antenna_setting_button_cancel:
                finish();
                break;

            case R.id.activity_antenna_setting_button_ok:
                // The one path that persists: the calculator's type and height are written to the
                // shared config and saved before the screen closes.
                AntennaConfig.getInstance().setMeasureType(settings.getMeasureType());
                AntennaConfig.getInstance().setAntennaHeight(settings.getAntennaHeight());
                AntennaConfig.getInstance().save();
                finish();
                break;
            case R.id.button_Cannel:
                finish();
                break;
        }

    }

    @Override
    public void onItemSelect(View view, String caption, int id) {
        // id is the position given at addItem time, so it maps straight to the matching code; that
        // code is turned into a MeasureType and the pole height is recomputed.
        int type = this.typeCodes.get(id);
        this.settings.setMeasureType(MeasureType.fromValue(type));

        double poleHeight = NumberUtils.toDisplayUnit(settings.calcPoleHeight());
        resultEdit.setText(Formats.format(Locale.CHINESE, "%.3f", poleHeight));
    }
}
