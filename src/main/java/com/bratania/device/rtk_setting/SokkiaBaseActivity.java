/*
 * Sets up a Sokkia receiver as a base station: site id, differential format, antenna height and
 * type, base coordinates and which satellite systems to use. onCreate builds the views, takes the
 * ReceiverSettings from GpsConfigManager, forces the role to Base and fills the views from those
 * settings. This order matters because loadSettings uses the spinners created in initViews.
 * Coordinates can be typed, taken from a GPS fix or the point library, or edited in
 * InputCoordinateActivity, and each result comes back through onActivityResult by request code. OK
 * copies the screen into the settings, builds base-mode commands, queues them and hands over to
 * CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.net.NtripClient;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base station settings screen for Sokkia receivers.
 */
public class SokkiaBaseActivity extends GeoBaseActivity implements
    View.OnClickListener, AdapterView.OnItemSelectedListener
{
	protected ReceiverSettings settings = null;
	/**
	 * Replaced in initViews by the antenna from GpsConfigManager; the height watcher and the type
	 * spinner both change that object.
	 */
	MeasureHeightCalc antenna = new MeasureHeightCalc();
	private Spinner linkSpinner;
	private Spinner patternSpinner;
	/**
	 * Type codes in the same order as the antenna type names shown in spinner_2.
	 */
	private ArrayList<Integer> modelIndexes;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_settings_sokkia);
        initViews();
        
        this.settings = GpsConfigManager.getInstance().getSettings();
        
        // The role is set to Base on load, before any field is shown, and again in
        // collectSettings.
        this.settings.workingMode = ReceiverRole.Base;
        
        loadSettings();
    }
    
	private void initViews()
	{
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		Button button2 = (Button) findViewById(R.id.button_Cannel);
		if (button2 != null)
		{
			button2.setOnClickListener(this);
		}
		ImageButton imageButton = (ImageButton) findViewById(R.id.btn_tab1_from_gps);
		if (imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}
		ImageButton imageButton2 = (ImageButton) findViewById(R.id.btn_tab1_from_lib);
		if (imageButton2 != null)
		{
			imageButton2.setOnClickListener(this);
		}
		ImageButton imageButton3 = (ImageButton) findViewById(R.id.ImageView_latitude);
		if (imageButton3 != null)
		{
			imageButton3.setOnClickListener(this);
		}
		ImageButton imageButton4 = (ImageButton) findViewById(R.id.ImageView_longitude);
		if (imageButton4 != null)
		{
			imageButton4.setOnClickListener(this);
		}
		
		// The antenna is taken before the watcher and the spinner are set up, since both read and
		// change this object.
		this.antenna = GpsConfigManager.getInstance().getAntenna();
		
		this.linkSpinner = (Spinner) findViewById(R.id.spinner1);
		EditText_new editText = (EditText_new) findViewById(R.id.editText_Measuringheight);
		editText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			    int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			    int after)
			    
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// The typed height is in display units; it is converted before it is stored, and
				// the pole height in edittext7 is refreshed with three decimals.
				double antennaHeight = NumberUtils
				    .parseDouble(getTextViewText(R.id.editText_Measuringheight));
				antennaHeight = NumberUtils.fromDisplayUnit(antennaHeight);
				antenna.setAntennaHeight(antennaHeight);
				
				double height = NumberUtils.toDisplayUnit(antenna.calcPoleHeight());
				setTextViewText(R.id.edittext7,
				    Formats.format(Locale.CHINESE, "%.3f", Double.valueOf(height)));
			}
		});
		// ---------------------- Spinner : GpsAntennallist
		
		this.modelIndexes = this.antenna.getTypes();
		String[] options = this.antenna.getTypeNames();
		int Index = this.antenna.getIndex();
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner_2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		    android.R.layout.simple_spinner_dropdown_item, options)
		{
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		
		// Preselects the current type; the listener set just above then recomputes the pole
		// height.
		spinner.setSelection(Index);
		
		// ---------------------Link Spinner
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
		    .createFromResource(this,
		        R.array.data_link_base_sokkia,
		        android.R.layout.simple_spinner_item);
		// The link spinner only offers its resource list. It is reset to 0 on load, and
		// collectSettings never reads it, setting the link type to LONGLINK instead.
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		linkSpinner.setAdapter(adapter2);
		// ---------------------PatternSpinner
		this.patternSpinner = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
		    .createFromResource(this,
		        R.array.diff_pattern_sokkia,
		        android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.patternSpinner.setAdapter(adapter3);
	}
	
	private void loadSettings()
	{
		// ----------------------edittext
		setTextViewText(R.id.edittext1,
		    this.settings.baseSettings.siteId);
		
		// Maps the stored protocol to a spinner position, the inverse of toSignalType: RTCM3 is 0,
		// RTCM32 is 1, and anything else falls back to 0.
		switch (this.settings.roverSettings.protocol)
		{
			case RTCM3:
				this.patternSpinner.setSelection(0);
				break;
			case RTCM32:
				this.patternSpinner.setSelection(1);
				break;
			default:
				this.patternSpinner.setSelection(0);
				break;
		}
		
		this.linkSpinner.setSelection(0);
		// Antenna and base heights are held in stored units and converted for display;
		// collectSettings converts the typed values back with fromDisplayUnit.
		setTextViewText(R.id.editText_Measuringheight, String
		    .valueOf(NumberUtils.toDisplayUnit(this.antenna.getAntennaHeight())));
		setTextViewText(R.id.edittext7, String
		    .valueOf(NumberUtils.toDisplayUnit(this.antenna.calcPoleHeight())));
		// ----------------------Latitude
		setTextViewText(R.id.editText2,
		    AngleConverter.format(this.settings.baseSettings.location
		        .getDLatitude(),
		        0,
		        6));
		// ----------------------Longitude
		setTextViewText(R.id.editText3,
		    AngleConverter.format(this.settings.baseSettings.location
		        .getDLongitude(),
		        0,
		        6));
		// ----------------------height
		double dHeight = this.settings.baseSettings.location.getDAltitude();
		setTextViewText(R.id.editText4,
		    Formats.format(Locale.CHINESE,
		        "%.3f",
		        Double.valueOf(NumberUtils.toDisplayUnit(dHeight))));
		// --------------------ToggleButton
		setToggleButtonChecked(R.id.mTogBtn_Gps, this.settings.options.gps);
		setToggleButtonChecked(R.id.mTogBtn_Glnass,
		    this.settings.options.glonass);
		setToggleButtonChecked(R.id.mTogBtn_BeiDou,
		    this.settings.options.beidou);
		setToggleButtonChecked(R.id.mTogBtn_SBAS, this.settings.options.sbas);
		setToggleButtonChecked(R.id.mTogBtn_Galileo,
		    this.settings.options.galileo);
	}
	
    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ImageView_latitude:
			{
				
				// An empty field is refused with a toast. Otherwise its parsed angle is sent to
				// InputCoordinateActivity, and request code 3 routes the answer back into
				// editText2.
				if (getTextViewText(R.id.editText2).isEmpty())
				{
					showToastWithGravity(R.string.toast_point_latitude_null,
					    Gravity.CENTER,
					    false);
					return;
				}
				else
				{
					Intent intent = new Intent(this, InputCoordinateActivity.class);
					intent.putExtra("AngleValue",
					    AngleConverter.parse(getTextViewText(R.id.editText2),
					        0));
					startActivityForResult(intent, 3);
				}
				break;
			}
			
			case R.id.ImageView_longitude:
			{
				// Same as latitude, but request code 4 routes the edited angle back into
				// editText3.
				if (getTextViewText(R.id.editText3).isEmpty())
				{
					showToastWithGravity(R.string.toast_point_longitude_null,
					    Gravity.CENTER,
					    false);
					return;
				}
				else
				{
					Intent intent = new Intent(this, InputCoordinateActivity.class);
					intent.putExtra("AngleValue",
					    AngleConverter.parse(getTextViewText(R.id.editText3),
					        0));
					startActivityForResult(intent, 4);
				}
				break;
			}
			
			case R.id.button_OK:
				// collectSettings always returns true here, so OK always goes on to saveAndSend.
				if (collectSettings())
				{
					saveAndSend();
				}
				break;
			case R.id.button_Cannel:
				finish();
				break;
			
			case R.id.btn_tab1_from_gps:
			{
				GnssLocationInfo location = GnssLocationInfo.getInstance();
				// A GPS pick is only offered when GnssLocationInfo reports a fresh fix. A new
				// LandformRecord is installed and resumed as the PointRecorder before
				// RecordPointActivity opens asking for a WGS84 point.
				if (location.isFresh())
				{
					PointRecorder.setInstance(new LandformRecord());
					PointRecorder.getInstance().onResume();
					
					Intent intent = new Intent();
					intent.putExtra("GetGpsPoint", true);
					intent.putExtra("WGS84Coord", true);
					intent.setClass(this, RecordPointActivity.class);
					startActivityForResult(intent, 2);
				}
				else
				{
					showToastWithGravity(R.string.toast_communication_not_connected_checked,
							Gravity.CENTER,
							false);
				}
				break;
			}
				
			case R.id.btn_tab1_from_lib:
			{
				// The point library and the GPS pick share request code 2, so both must return
				// point_L, point_B and point_H.
				Intent intent = new Intent(this, PointLibraryActivity.class);
				intent.putExtra("PointLibraryFlag", 1);
				startActivityForResult(intent, 2);
				
				break;
			}
		}
	}
    
    private void saveAndSend()
    {
        // If no commands are built, nothing is queued, but the settings are still stored and
        // CommandSendActivity still opens.
        ArrayList<String> cmds =
            CommandFactory.getInstance().buildBaseModeCommand(this.settings.baseSettings,
                this.settings.roverSettings,
                this.settings.dataLink,
                this.settings.options);
        if (cmds != null)
        {
            // With NTRIP reconnect enabled, the connector is switched to channel mode before the
            // new commands are queued.
            if (NtripClient.getInstance().getReconnectEnabled())
            {
                DeviceConnector.getInstance().setChannelMode();
            }
            CommandQueue.getInstance().setCommands(cmds);
        }
        
        // Settings are stored whether or not commands were queued, and loadGpsConfig is only
        // called after setSettings.
        GpsConfigManager.getInstance().setSettings(this.settings);
        GpsConfigManager.getInstance().loadGpsConfig();
        
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Copies the values on screen into the settings and the antenna configuration.
     */
    private boolean collectSettings()
    {
        // Both the protocol's settings and this screen's settings get the Base role.
        ReceiverProtocol.getInstance().settings.workingMode = ReceiverRole.Base;
        this.settings.workingMode = ReceiverRole.Base;
        
        String name = getTextViewText(R.id.edittext1);
        this.settings.baseSettings.siteId = name;
        
        // The format spinner position becomes the protocol: 0 is RTCM3 and 1 is RTCM32.
        DataFormat targetSignalType = toSignalType(this.patternSpinner.getSelectedItemPosition());
        this.settings.roverSettings.protocol = targetSignalType;
        
        this.settings.dataLink.type = NetworkKind.LONGLINK;
        
        // Coordinates are parsed from the shown angle text, and the altitude is converted from
        // display units before it is stored.
        double longitude = AngleConverter.parse(getTextViewText(R.id.editText3),
        	    0);
        double latitude = AngleConverter.parse(getTextViewText(R.id.editText2),
        		0);
		double altitude = NumberUtils.parseDouble(getTextViewText(R.id.editText4));
        this.settings.baseSettings.location.setDLongitude(longitude);
        this.settings.baseSettings.location.setDLatitude(latitude);
        this.settings.baseSettings.location.setDAltitude(NumberUtils.fromDisplayUnit(altitude));
        
        // The antenna is handed to GpsConfigManager here, while the settings themselves are only
        // stored later in saveAndSend.
        GpsConfigManager.getInstance().setAntenna(this.antenna);
        
        this.settings.options.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
        this.settings.options.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
        this.settings.options.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
        this.settings.options.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
        this.settings.options.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);
        
        return true;
    }
    
	private DataFormat toSignalType(int index)
	{
		// Any position other than 0 or 1 gives DataFormat.NONE.
		DataFormat type = DataFormat.NONE;
		if (index == 0)
		{
			type = DataFormat.RTCM3;
		}
		else if (index == 1)
		{
			type = DataFormat.RTCM32;
		}
		return type;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A child screen may return no Intent; then nothing is updated and the superclass is not
        // called.
        if (data == null)
        {
            return;
        }
        
        // Only result code 10 is read for a point or an angle; any other code goes straight to the
        // superclass.
        if (resultCode == 10)
        {
            switch (requestCode)
            {
                case 2:
                {
                    // Longitude (point_L) fills editText3 and latitude (point_B) fills editText2.
                    // The height is converted to display units and shown with three decimals, so
                    // 12.3456 in display units shows as "12.346".
                    double polylong = data.getDoubleExtra("point_L", 0.0);
                    setTextViewText(R.id.editText3,
                            AngleConverter.format(polylong, 0, 6));
                    double polylat = data.getDoubleExtra("point_B", 0.0);
                    setTextViewText(R.id.editText2,
                        AngleConverter.format(polylat, 0, 6));
                    double polyHeight = data.getDoubleExtra("point_H", 0.0);
                    polyHeight =NumberUtils.toDisplayUnit(polyHeight);
                    
                    setTextViewText(R.id.editText4,
                    		Formats.format(Locale.CHINESE,
                    				"%.3f",
                    				Double.valueOf(polyHeight)));
                    
                    break;
                }
                case 3:
                {
                    double polylat = data.getDoubleExtra("AngleValue", 0.0);
                    setTextViewText(R.id.editText2,
                        AngleConverter.format(polylat, 0, 6));
                    break;
                }
                // Being the last case, it needs no break.
                case 4:
                {
                    double polylong = data.getDoubleExtra("AngleValue", 0.0);
                    setTextViewText(R.id.editText3,
                        AngleConverter.format(polylong, 0, 6));
                }
            }
            
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Only spinner_2, the antenna type list, registers this listener here; the id check keeps
		// any other spinner from changing the antenna.
		if (parent.getId() == R.id.spinner_2)
		{
			int code = this.modelIndexes.get(position);
			this.antenna.setMeasureType(MeasureType.fromValue(code));
			double height = NumberUtils.toDisplayUnit(antenna.calcPoleHeight());
			setTextViewText(R.id.edittext7, Formats.format(Locale.CHINESE,
					"%.3f", Double.valueOf(height)));
		}
	}

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        
    }
}
