/*
 * Edits the radio channel on a copy of dataLink.radio. onCreate copies the settings, initViews
 * finds the spinner, setupChannelSpinner shows the stored channel, and OK writes the chosen
 * position back as a channel number before closing.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.DisplaySettings;

/**
 * Chooses the radio channel, stored 1-based in dataLink.radio.channel.
 */
public class SouthRadioSetActivity extends GeoBaseActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_radio_set);
        
        // OK writes this object back into dataLink.radio. Cancel leaves the stored settings
        // untouched.
        radioConfig = new DisplaySettings(GpsConfigManager.getInstance().getSettings().dataLink.radio);

        // initViews must come before setupChannelSpinner, which uses the channelSpinner it
        // assigns, and radioConfig must already be set by then.
        initViews();
        setupChannelSpinner();
    }

    private void initViews(){
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        channelSpinner = (Spinner) findViewById(R.id.spinner1);
    }

    private Spinner channelSpinner;
    private void setupChannelSpinner() {
    	ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.radio_channel, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(arrayAdapter);
        channelSpinner.setOnItemSelectedListener(this);

        // stored channels are 1-based
        int position = radioConfig.channel - 1;
        // Channel 1 selects position 0. Channel 0, or a channel beyond the length of
        // radioConfig.frequencies, falls back to the first entry.
        if (position < 0 || position >= radioConfig.frequencies.length) {
			position = 0;
		}
		channelSpinner.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_Cannel: {
                finish();
            }
            break;
            case R.id.button_OK: {
                saveRadioSettings();
                finish();
            }
            break;
            default:
            break;
        }
    }

    /**
     * Set in onCreate before setupChannelSpinner reads it.
     */
    DisplaySettings radioConfig = null;
    private void saveRadioSettings(){
    	// Reverses the load mapping: spinner position 0 is stored as channel 1.
    	int position = channelSpinner.getSelectedItemPosition() + 1;
    	radioConfig.channel = position ;
        GpsConfigManager.getInstance().getSettings().dataLink.radio = radioConfig;
    }

	/**
	 * The selection is read only when OK is pressed, so these callbacks do nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
