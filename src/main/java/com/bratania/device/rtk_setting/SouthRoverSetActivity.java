/*
 * Sets the receiver up as a rover. The data-link kind, elevation mask and antenna height are
 * loaded into the views from the receiver settings and AntennaConfig. OK writes them back, builds
 * rover-mode commands, stores the settings and hands the commands to CommandSendActivity. The link
 * button opens the network, radio or Bluetooth setup screen for the chosen link, and one
 * MeasureHeightCalc redraws the derived pole height whenever the typed height or the measure type
 * changes.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;
import java.util.Locale;

public class SouthRoverSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner planetSpinner;
    private Spinner dataLinkSpinner;
    private EditText_new measuringHeightEditText;
    private EditText_new derivedHeightEditText;

    /**
     * Settings object from GpsConfigManager that this screen edits. onCreate gives it the Rover
     * working mode and a new DeviceConfig built from ReceiverProtocol's data link, and
     * startRoverSession stores it through setSettings.
     */
    ReceiverSettings roverConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_rover_set);
        // bindViews assigns the spinners that initSpinners fills, and both run before
        // loadRoverSettings selects positions in them.
        bindViews();
        initSpinners();

        roverConfig = GpsConfigManager.getInstance().getSettings();
        roverConfig.workingMode = ReceiverRole.Rover;
        roverConfig.dataLink = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
        loadRoverSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roverConfig = null;
    }

    /**
     * Spinner positions are used directly as values. The planets array must list measure types in
     * MeasureType value order, and data_link_south must hold the four link kinds in the order used
     * by loadRoverSettings and saveRoverSettings.
     */
    private void initSpinners() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.planets, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planetSpinner.setAdapter(adapter);
        
        adapter = ArrayAdapter.createFromResource(this, R.array.data_link_south, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataLinkSpinner.setAdapter(adapter);
    }

    private void bindViews(){
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_set);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (dataLinkSpinner != null) {
        	dataLinkSpinner.setOnItemSelectedListener(this);
        }
        
        planetSpinner = (Spinner) findViewById(R.id.spinner_2);
        if (planetSpinner != null) {
        	planetSpinner.setOnItemSelectedListener(this);
        }
        
        measuringHeightEditText = (EditText_new) findViewById(R.id.editText_Measuringheight);
        derivedHeightEditText = (EditText_new) findViewById(R.id.edittext7);
        // Recomputes the derived height on every edit. The typed value is converted from the
        // display unit and stored as the antenna height, and the pole height from calcPoleHeight
        // is converted back for display. The fixed Locale.CHINESE keeps a dot as the decimal
        // separator whatever the device locale.
        measuringHeightEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {
				
				
				String textString = measuringHeightEditText.getText().toString();
				double measure = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(textString));
				heightCalculator.setAntennaHeight(measure);
				double derived = NumberUtils.toDisplayUnit(heightCalculator.calcPoleHeight());
		        derivedHeightEditText.setText(Formats.format(Locale.CHINESE, "%.11f", derived));
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}});
        
        }

            /**
             * Created with the activity, so it exists before the TextWatcher or loadRoverSettings
             * use it. The one instance holds both the measure type and the antenna height.
             */
            MeasureHeightCalc heightCalculator = new MeasureHeightCalc();
    private void loadRoverSettings() {
        // Spinner positions are 0 Network, 1 UHF, 2 extended serial port and 3 extended source;
        // any other kind shows UHF.
        if (roverConfig.dataLink.type == NetworkKind.Network) {
            dataLinkSpinner.setSelection(0);
        }else if (roverConfig.dataLink.type == NetworkKind.UHF) {
            dataLinkSpinner.setSelection(1);
        }else if (roverConfig.dataLink.type == NetworkKind.ExtendSerialPort) { 
        	dataLinkSpinner.setSelection(2);
        }else if (roverConfig.dataLink.type == NetworkKind.ExtendSource) { 
        	dataLinkSpinner.setSelection(3);
        } else {
        	dataLinkSpinner.setSelection(1);
        }

        setTextViewText(R.id.edittext4, String.valueOf(roverConfig.roverSettings.elevationMask));


		// The measure type is set before the height text, because setting measuringHeightEditText
		// fires the TextWatcher, which calculates with the current type. The planet spinner
		// position is the MeasureType value.
		MeasureHeightCalc calculator = heightCalculator;
		calculator.setMeasureType(AntennaConfig.getInstance().getMeasureType());
		calculator.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
		planetSpinner.setSelection(calculator.getMeasureType().getValue());
        double measure = NumberUtils.toDisplayUnit(calculator.getAntennaHeight());
        measuringHeightEditText.setText(String.valueOf(measure));
        double derived = NumberUtils.toDisplayUnit(calculator.calcPoleHeight());
        derivedHeightEditText.setText(String.valueOf(derived));

    }


	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
		// The link button shows the chosen link's name. It is not clickable for the serial-port
		// link (position 2), which openLinkSettings has no screen for either.
		if (spinner.getId() == R.id.spinner1) {
			String[] strings = getResources().getStringArray(R.array.data_link_south);
			setTextViewText(R.id.btn_set, strings[position]);
			switch (position) {
			case 0:
			case 1:
			case 3:
				setClickableById(R.id.btn_set, true);
				break;
			case 2:
				setClickableById(R.id.btn_set, false);
				break;

			default:
				break;
			}
		}else if (spinner.getId() == R.id.spinner_2) {
			// Takes the type from the spinner position and redraws the pole height with three
			// decimals; the antenna height stays as it was.
			heightCalculator.setMeasureType(MeasureType.fromValue(planetSpinner.getSelectedItemPosition()));
			double derived = NumberUtils.toDisplayUnit(heightCalculator.calcPoleHeight());
			derivedHeightEditText.setText(Formats.format(Locale.CHINESE,"%.3f",derived));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_set: {
            openLinkSettings();
        }
            break;
            case R.id.button_Cannel: {
                finish();
            }
            break;
            // Settings are written first, because startRoverSession builds the commands from
            // roverConfig.
            case R.id.button_OK: {
                saveRoverSettings();
                startRoverSession();
            }
            break;
            default:
            break;
        }
	}

    /**
     * Stores the elevation mask in roverConfig and persists the antenna values through
     * AntennaConfig.save(). A link position outside 0 to 3 leaves dataLink.type unchanged.
     */
    private void saveRoverSettings() {
    	roverConfig.workingMode = ReceiverRole.Rover;
        roverConfig.roverSettings.elevationMask = NumberUtils.parseInt(getTextViewText(R.id.edittext4));
		AntennaConfig.getInstance().setMeasureType(heightCalculator.getMeasureType());
		AntennaConfig.getInstance().setAntennaHeight(heightCalculator.getAntennaHeight());
		AntennaConfig.getInstance().save();

        if (dataLinkSpinner.getSelectedItemPosition() == 0) {
		 roverConfig.dataLink.type = NetworkKind.Network;
		 } else if (dataLinkSpinner.getSelectedItemPosition() == 1) {
		 roverConfig.dataLink.type = NetworkKind.UHF;
		 } else if (dataLinkSpinner.getSelectedItemPosition() == 2) {
		 roverConfig.dataLink.type = NetworkKind.ExtendSerialPort;
		 } else if (dataLinkSpinner.getSelectedItemPosition() == 3) {
		 roverConfig.dataLink.type = NetworkKind.ExtendSource;
		 }
    }

    /**
     * A null command list leaves the queue as it was, but the sending screen still opens. The
     * settings go to GpsConfigManager, which then reloads its GPS config, and ReceiverProtocol
     * gets a new ReceiverSettings built from roverConfig before this screen finishes.
     */
    private void startRoverSession() {
        ArrayList list = CommandFactory.getInstance().buildRoverModeCommand(
                roverConfig.roverSettings,
                roverConfig.dataLink,
                roverConfig.options);
        if(list != null) {
            CommandQueue.getInstance().setCommands(list);
        }
        GpsConfigManager.getInstance().setSettings(roverConfig);
        GpsConfigManager.getInstance().loadGpsConfig();
        ReceiverProtocol.getInstance().settings = new ReceiverSettings(roverConfig);

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);


        this.finish();
    }


    /**
     * Position 2 (serial port) and any unknown position leave the intent null, so nothing opens.
     */
    private void openLinkSettings() {
        Intent intent = null;
        switch (dataLinkSpinner.getSelectedItemPosition()) {
            case 0:{
                intent = new Intent();
                intent.setClass(this, SouthNetworkSetActivity.class);
            }
            break;
            case 1:{
                intent = new Intent();
                intent.setClass(this, SouthRadioSetActivity.class);
            }
            break;
            case 3: {
        	intent = new Intent();
            intent.setClass(this, DaraLink_BlueTooth_Activity.class);
            }
        	break;
        default:
            break;
        }

        if (intent != null) {
            startActivity(intent);
        }        
    }

}
