/*
 * Lets the user pick how the receiver gets corrections: SBAS with no data link, network, or
 * Bluetooth. onCreate wires three title rows and three radio buttons, then preselects one radio
 * from the data-link type held in the ReceiverProtocol settings. On OK the checked radio picks the
 * next screen. SBAS queues the no-data-link commands in CommandQueue and opens
 * CommandSendActivity; the other two open their own setup activities. Each of these paths then
 * finishes this screen, and Cancel just finishes it.
 */
package com.bratania.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.bratania.device.rtk_setting.RoverNetworkSetActivity;

import java.util.ArrayList;

/**
 * Handles clicks on the OK and Cancel buttons and on the three title rows through one onClick
 * switch on view id.
 */
public class DataLinkSelectDialog extends GeoBaseActivity implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;

    private RadioButton sbasRadio;
    private RadioButton networkRadio;
    private RadioButton bluetoothRadio;

    private LinearLayout sbasTitle;
    private LinearLayout networkTitle;
    private LinearLayout bluetoothTitle;

    // Keeps the three radio buttons mutually exclusive
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        // Checking one radio unchecks the other two. Each of those setChecked(false) calls
        // re-enters this listener with isChecked false and ends in the else branch. CompoundButton
        // only notifies on a real state change, so the recursion stops there.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.radioButton_SBAS) {
                if (sbasRadio.isChecked()) {
                    sbasRadio.setChecked(true);
                    networkRadio.setChecked(false);
                    bluetoothRadio.setChecked(false);
                } else {
                    sbasRadio.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.radioButton_Network) {
                if (networkRadio.isChecked()) {
                    sbasRadio.setChecked(false);
                    networkRadio.setChecked(true);
                    bluetoothRadio.setChecked(false);
                } else {
                    networkRadio.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.radioButton_Bluetooth) {
                if (bluetoothRadio.isChecked()) {
                    sbasRadio.setChecked(false);
                    networkRadio.setChecked(false);
                    bluetoothRadio.setChecked(true);
                } else {
                    bluetoothRadio.setChecked(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diff_set);

        sbasTitle = (LinearLayout) findViewById(R.id.title_SBAS);
        sbasTitle.setOnClickListener(this);
        networkTitle = (LinearLayout) findViewById(R.id.title_Network);
        networkTitle.setOnClickListener(this);
        bluetoothTitle = (LinearLayout) findViewById(R.id.title_Bluetooth);
        bluetoothTitle.setOnClickListener(this);
        // The radios get the shared checkedListener before the preselection below runs, so those
        // setChecked calls also pass through the mutual-exclusion logic.
        sbasRadio = (RadioButton) findViewById(R.id.radioButton_SBAS);
        sbasRadio.setOnCheckedChangeListener(checkedListener);
        networkRadio = (RadioButton) findViewById(R.id.radioButton_Network);
        networkRadio.setOnCheckedChangeListener(checkedListener);
        bluetoothRadio = (RadioButton) findViewById(R.id.radioButton_Bluetooth);
        bluetoothRadio.setOnCheckedChangeListener(checkedListener);
        okButton = (Button) findViewById(R.id.button_OK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.button_Cancel);
        cancelButton.setOnClickListener(this);

        // Maps the stored data-link type to a radio. Network selects network, and ExtendSerialPort
        // or ExtendSource selects Bluetooth. None or any other value falls back to SBAS, so one
        // radio always starts checked.
        if (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) {
            sbasRadio.setChecked(false);
            networkRadio.setChecked(true);
            bluetoothRadio.setChecked(false);
        } else if (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.ExtendSerialPort ||
                ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.ExtendSource) {
            sbasRadio.setChecked(false);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(true);
        } else if (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.None) {
            sbasRadio.setChecked(true);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(false);
        } else {
            sbasRadio.setChecked(true);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_OK:
                // The first checked radio in SBAS, network, Bluetooth order wins. If none is
                // checked, OK does nothing and the dialog stays open.
                if (sbasRadio != null && sbasRadio.isChecked()) {
                    // The built command list replaces the queue only when it is non-null.
                    // CommandSendActivity opens either way, so a null result leaves whatever the
                    // queue already held.
                    ArrayList commands = CommandFactory.getInstance()
                            .buildNoDataLinkCommand(true);
                    if (commands != null) {
                        CommandQueue.getInstance().setCommands(commands);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, CommandSendActivity.class);
                    startActivity(intent);
                    // finish drops this dialog from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                } else if (networkRadio != null && networkRadio.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(this, RoverNetworkSetActivity.class);
                    // The network setup screen receives the boolean extra SettingDeviceM5 set to
                    // true.
                    intent.putExtra("SettingDeviceM5", true);
                    startActivity(intent);
                    finish();
                } else if (bluetoothRadio != null && bluetoothRadio.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.button_Cancel:
                finish();
                break;
            // Tapping a title row checks its radio, and the listener then clears the other two.
            case R.id.title_SBAS:
                sbasRadio.setChecked(true);
                break;
            case R.id.title_Network:
                networkRadio.setChecked(true);
                break;
            case R.id.title_Bluetooth:
                bluetoothRadio.setChecked(true);
                break;
            default:
                break;
        }

    }
}
