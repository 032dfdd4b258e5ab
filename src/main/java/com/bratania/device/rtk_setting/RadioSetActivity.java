/*
 * Edits the receiver's radio link settings: channel with its frequency, protocol and transmit
 * power. onCreate builds rfConfig from the radio part of the GpsConfigManager settings, and
 * bindViews then wires the buttons and preselects power from it. Every onResume rebuilds the
 * channel and protocol spinners from rfConfig. OK runs saveRadioSettings, which turns the spinner
 * choices and the typed frequency back into rfConfig fields and assigns rfConfig to the settings'
 * radio. Cancel closes without doing so, and Default starts ToolsRadioDefaultActivity. The intent
 * extra WorkModeBase decides whether the power controls are shown.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.tools.ToolsRadioDefaultActivity;

public class RadioSetActivity extends GeoBaseActivity implements  View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * chanelSpinner positions are channel numbers minus one. The list in protocolSpinner comes
	 * either from availableModes or from a resource array chosen by the radio model.
	 */
	private Spinner chanelSpinner,protocolSpinner,powerSpinner;
	private EditText_new chanelEditText;
	private ArrayAdapter<?> protocolAdapter;
	/**
	 * Every spinner is read from this object and saveRadioSettings writes into it; the settings
	 * receive it only when OK is pressed.
	 */
	DisplaySettings rfConfig=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.radio_set);
		// rfConfig must exist before bindViews, which reads rfConfig.power to preselect the power
		// entry.
		rfConfig = new DisplaySettings(GpsConfigManager.getInstance().getSettings().dataLink.radio);
		this.bindViews();
		Intent intent = getIntent();
		// A missing extra counts as false, so the power, line and notice rows are hidden unless
		// the caller asks for base mode.
		boolean modeis_base = intent.getBooleanExtra("WorkModeBase", false);

		if (modeis_base == false) {
			this.setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			this.setVisibilityById(R.id.LinearLayout_Line, View.GONE);
			this.setVisibilityById(R.id.LinearLayout_Notice, View.GONE);

			// The hidden power spinner keeps its preselected position, and saveRadioSettings still
			// reads that position.
			this.powerSpinner.setEnabled(false);
		}
	} // End of onCreate

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the Default screen resets the channel and
		// protocol spinners and the frequency box to rfConfig. Unsaved choices in those controls
		// are dropped.
		this.updateRadioOptions();

	} // End of onResume

	/**
	 * Fills the channel and protocol spinners from rfConfig. When availableModes is present, the
	 * protocol list comes from it. Otherwise a resource array is chosen by the first branch whose
	 * token the radio model string contains. A model that matches no branch gets a disabled
	 * protocol spinner.
	 */
	private void updateRadioOptions()
	{
		// Channel Spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.radio_channel, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.chanelSpinner.setAdapter(adapter);

		// Select by last configuration
		int selectedItem = rfConfig.channel - 1; // get channel
		if(selectedItem<0||selectedItem>=(rfConfig.frequencies).length){//避免出现数据越界
			selectedItem=0;
		}
		this.chanelSpinner.setSelection(selectedItem);

		// Set the custom frequency value
		this.chanelEditText.setText(String.valueOf(rfConfig.frequencies[selectedItem]));

		// Protocol Spinner
		int selectedProtocol = 0;
		// When hasAvailableModes is set, availableModes holds '|'-separated protocol codes. For example, "0|21|22"
		// gives SATEL, SATEL-8FSK and SATEL-16FSK. Codes without a name show as empty entries. If
		// protocol matches none of the codes, item 0 is selected.
		if (this.rfConfig.hasAvailableModes)
		{
			// split takes a regular expression, hence the escaped bar.
			String[] protocols = rfConfig.availableModes.split("\\|");

			String[] nameArray = new String[protocols.length];
			for(int i=0; i<protocols.length; i++)
			{
				int nProtocolIndex = NumberUtils.parseInt(protocols[i]);
				switch (nProtocolIndex)
				{
					case 0: nameArray[i]= "SATEL"; break;
					case 1: nameArray[i]= "PCC-EOT(4FSK)"; break;
					case 2: nameArray[i]= "PCC-EOT"; break;
					case 3: nameArray[i]= "TrimTalk 450S(T)"; break;
					case 4: nameArray[i]= "South 9600"; break;
					case 5: nameArray[i]= "TrimTalk 450S(P)"; break;
					case 6: nameArray[i]= "HiTarget 9600"; break;
					case 7: nameArray[i]= "HiTarget 19200"; break;
					case 8: nameArray[i]= "TrimMark II"; break;
					case 9: nameArray[i]= "TrimMark III"; break;
					case 10: nameArray[i]= "SOUTH 19200"; break;
					case 11: nameArray[i]= "TrimTalk1"; break;
					case 12: nameArray[i]= "PC5"; break;
					case 13: nameArray[i]= "GETALK"; break;
					case 14: nameArray[i]= "GEMARK"; break;
					case 21: nameArray[i]= "SATEL-8FSK"; break;
					case 22: nameArray[i]= "SATEL-16FSK"; break;
					default: nameArray[i]= ""; break;
				}
				// Each matching code overwrites selectedProtocol, so if a code is listed twice the
				// later position wins. For example, "0|21|22" with protocol 21 selects position 1.
				if(nProtocolIndex==rfConfig.protocol)
					selectedProtocol=i;
			}

			this.protocolAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameArray);
			this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.protocolSpinner.setAdapter(this.protocolAdapter);

			this.protocolSpinner.setSelection(selectedProtocol);
			this.protocolSpinner.setEnabled(true);
		}
		else
		{
			// The branches test the model string in order and the first one that matches wins, so
			// a model string containing two of the tokens takes the earlier branch.
			if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("XDL"))
			{
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.XDL_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = rfConfig.protocol;
				// Codes 0 to 4 keep their own position, code 8 maps to position 5, and any other
				// code falls back to position 3.
				switch (selectedProtocol)
				{
					case 0: 
						protocolSpinner.setSelection(0);
						break;
					case 1: 
						protocolSpinner.setSelection(1);
						break;
					case 2: 
						protocolSpinner.setSelection(2);
						break;
					case 3: 
						protocolSpinner.setSelection(3);
						break;
					case 4: 
						protocolSpinner.setSelection(4);
						break;
					case 8: 
						protocolSpinner.setSelection(5);
						break;
					default: 
						protocolSpinner.setSelection(3); //default value
						break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("SATEL"))
			{
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = this.rfConfig.protocol;
				// Codes 0 to 3 keep their own position; any other code selects position 3.
				switch (selectedProtocol)
				{
					case 0: 
						protocolSpinner.setSelection(0);
						break;
					case 1: 
						protocolSpinner.setSelection(1);
						break;
					case 2: 
						protocolSpinner.setSelection(2);
						break;
					case 3: 
						protocolSpinner.setSelection(3);
						break;
					default: 
						protocolSpinner.setSelection(3); //default value
						break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U1002"))
			{
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.U1002_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = rfConfig.protocol;
				// Code 6 is position 0 and code 7 is position 1; anything else selects 0.
				switch (selectedProtocol)
				{
					case 6: 
						protocolSpinner.setSelection(0);
						break;
					case 7: 
						protocolSpinner.setSelection(1);
						break;
					default: 
						protocolSpinner.setSelection(0); //default value
						break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU1003D"))
			{
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = rfConfig.protocol;
				// Code 3 is position 0 and code 4 is position 1; anything else selects 0.
				switch (selectedProtocol)
				{
					case 3: 
						protocolSpinner.setSelection(0);
						break;
					case 4: 
						protocolSpinner.setSelection(1);
						break;
					default: 
						protocolSpinner.setSelection(0); //default
						break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU1006D") || ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU5001D"))
			{
				this.protocolAdapter = ArrayAdapter.createFromResource(this, R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = rfConfig.protocol;

				// Codes 2, 3, 4, 9 and 10 map to positions 0 to 4 in that order. Other codes make
				// no setSelection call, so the spinner keeps the selection it got from setAdapter.
				switch (selectedProtocol)
				{
				  case 9:
					this.protocolSpinner.setSelection(3);
					break;
				  case 10:
					this.protocolSpinner.setSelection(4);
					break;
				  case 2:
					this.protocolSpinner.setSelection(0);
					break;
				  case 3:
					this.protocolSpinner.setSelection(1);
					break;
				  case 4:
					this.protocolSpinner.setSelection(2);
					break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U101") || ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U113"))
			{
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.U101_protocal, android.R.layout.simple_spinner_item);
				this.protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.protocolSpinner.setAdapter(protocolAdapter);
				selectedProtocol = rfConfig.protocol;
				// Code 3 is position 0 and code 9 is position 1; other codes make no setSelection
				// call.
				switch (selectedProtocol)
				{
					case 3: 
						protocolSpinner.setSelection(0);
						break;
					case 9: 
						protocolSpinner.setSelection(1);
						break;
				}
				this.protocolSpinner.setEnabled(true);
			}
			else
			{
				// The spinner keeps any adapter set on an earlier pass. On the first pass it has
				// none, so getSelectedItem is null and saveRadioSettings leaves rfConfig.protocol
				// unchanged.
				this.protocolSpinner.setEnabled(false);
			}
		}
	}

	private void bindViews()
	{
		// Each button is optional in the layout; a missing one just gets no listener.
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Default);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null)
			button.setOnClickListener(this);

		// Only the channel spinner reports selections to this activity; the protocol and power
		// spinners are read when OK is pressed.
		this.chanelSpinner = (Spinner) findViewById(R.id.spinner1);
		this.chanelSpinner.setOnItemSelectedListener(this);
		this.chanelEditText = (EditText_new) findViewById(R.id.edittext_Channel);
		this.protocolSpinner = (Spinner) findViewById(R.id.spinner3);
		this.powerSpinner = (Spinner) findViewById(R.id.spinner_power);

		// With isHemisphereRadio the power list has four hemisphere levels, and without it only Low and High.
		if (ReceiverProtocol.getInstance().isHemisphereRadio())
		{
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.radio_power_hemisphere, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.powerSpinner.setAdapter(adapter);
			// A power level that matches none of the four makes no setSelection call, leaving the
			// adapter's initial selection in place.
			if(rfConfig.power == AccuracyLevel.Hemisphere_100)
			{
				this.powerSpinner.setSelection(0);
			}
			else if (rfConfig.power == AccuracyLevel.Hemisphere_200)
			{
				this.powerSpinner.setSelection(1);
			}
			else if (rfConfig.power == AccuracyLevel.Hemisphere_500)
			{
				this.powerSpinner.setSelection(2);
			}
			else if (rfConfig.power == AccuracyLevel.Hemisphere_1000)
			{
				this.powerSpinner.setSelection(3);
			}
		}
		else
		{
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.radio_power, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.powerSpinner.setAdapter(adapter);
			if (rfConfig.power == AccuracyLevel.Low)
			{
				this.powerSpinner.setSelection(0);
			}
			else if (rfConfig.power == AccuracyLevel.High)
			{
				this.powerSpinner.setSelection(1);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_OK:
			saveRadioSettings();
			finish();
			break;
		case R.id.button_Default:
			// Default only starts the other screen. This one stays open, and onResume refreshes
			// its spinners on return.
			Intent intent = new Intent(this, ToolsRadioDefaultActivity.class);
			this.startActivity(intent);
			break;
		case R.id.button_Cannel:
			finish();
			break;
		}

	}

	/**
	 * Converts a spinner position to a level. Without isHemisphereRadio, positions 2 and 3 leave the level
	 * unchanged. A position of -1, meaning no selection, also leaves it unchanged.
	 */
	private void applyPowerLevel(int powerType)
	{
		switch (powerType)
		{
		case 0:
			// Low or High is set first and then replaced by the hemisphere level when
			// isHemisphereRadio is true. For example, position 1 gives High, or Hemisphere_200 on
			// such a radio.
			rfConfig.power = AccuracyLevel.Low;
			if(ReceiverProtocol.getInstance().isHemisphereRadio())
				rfConfig.power=AccuracyLevel.Hemisphere_100;
			break;
		case 1:
			rfConfig.power = AccuracyLevel.High;
			if(ReceiverProtocol.getInstance().isHemisphereRadio())
				rfConfig.power=AccuracyLevel.Hemisphere_200;
			break;
		case 2:
			if (ReceiverProtocol.getInstance().isHemisphereRadio())
				rfConfig.power = AccuracyLevel.Hemisphere_500;
			break;
		case 3:
			if (ReceiverProtocol.getInstance().isHemisphereRadio())
				rfConfig.power = AccuracyLevel.Hemisphere_1000;
			break;
		default:
			break;
		}
	}

	private void saveRadioSettings()
	{

		// This is -1 when nothing is selected, and applyPowerLevel then leaves power as it was.
		int powerType = this.powerSpinner.getSelectedItemPosition();
		applyPowerLevel(powerType);

		// The protocol code is recovered from the selected item's text. An entry in the resource
		// arrays is recognised only when its text equals one of these names, ignoring case.
		String stringChannel = "";
		if(this.protocolSpinner.getSelectedItem() != null)
			stringChannel = this.protocolSpinner.getSelectedItem().toString();

		if(stringChannel.equalsIgnoreCase("SATEL"))
			rfConfig.protocol = 0;
		else if(stringChannel.equalsIgnoreCase("PCC-EOT(4FSK)"))
			rfConfig.protocol = 1;
		else if(stringChannel.equalsIgnoreCase("PCC-EOT"))
			rfConfig.protocol = 2;
		else if(stringChannel.equalsIgnoreCase("TrimTalk 450S(T)"))
			rfConfig.protocol = 3;
		else if(stringChannel.equalsIgnoreCase("South 9600"))
			rfConfig.protocol = 4;		
		else if(stringChannel.equalsIgnoreCase("TrimTalk 450S(P)"))
			rfConfig.protocol = 5;
		else if(stringChannel.equalsIgnoreCase("HiTarget 9600"))
			rfConfig.protocol = 6;
		else if(stringChannel.equalsIgnoreCase("HiTarget 19200"))
			rfConfig.protocol = 7;	 
		else if(stringChannel.equalsIgnoreCase("TrimMark II"))
			rfConfig.protocol = 8;	
		else if(stringChannel.equalsIgnoreCase("TrimMark III"))
			rfConfig.protocol = 9;	
		else if(stringChannel.equalsIgnoreCase("SOUTH 19200"))
			rfConfig.protocol = 10;
		else if(stringChannel.equalsIgnoreCase("TrimTalk1"))
			rfConfig.protocol = 11;	
		else if(stringChannel.equalsIgnoreCase("PC5"))
			rfConfig.protocol = 12;	
		else if(stringChannel.equalsIgnoreCase("GETALK"))
			rfConfig.protocol = 13;	
		else if(stringChannel.equalsIgnoreCase("GEMARK"))
			rfConfig.protocol = 14;
		else if(stringChannel.equalsIgnoreCase("SATEL-8FSK"))
			rfConfig.protocol = 21;
		else if(stringChannel.equalsIgnoreCase("SATEL-16FSK"))
			rfConfig.protocol = 22;
		else if(this.protocolSpinner.getSelectedItem() != null)
			rfConfig.protocol = 3;

		// Stores the one-based channel number and overwrites that channel's frequency with the
		// edit box text. For example, position 7 sets channel to 8 and writes frequencies[7].
		int selectedItem = this.chanelSpinner.getSelectedItemPosition();
		rfConfig.channel = selectedItem + 1;// precision
		rfConfig.frequencies[selectedItem] = NumberUtils.parseDouble(this.chanelEditText.getText().toString());

		GpsConfigManager.getInstance().getSettings().dataLink.radio = rfConfig;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {

		// A position with no matching entry in frequencies leaves the box unchanged.
		if (position>=0 && position<rfConfig.frequencies.length) {
			this.chanelEditText.setText(String.valueOf(rfConfig.frequencies[position]));
			// Only position 7, which is channel 8, accepts typed input. Other positions just show
			// the stored frequency, and setFocusable(false) also turns off touch-mode focus, so
			// the box cannot be edited there.
			if(position==7){
				this.chanelEditText.setFocusableInTouchMode(true);//获得焦点
				this.chanelEditText.requestFocus();
			}else{
				this.chanelEditText.setFocusable(false); 
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
