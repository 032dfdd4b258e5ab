/*
 * Lets the user pick the receiver's data link type and send it to the receiver. onCreate first
 * launches CommandSendActivity for a status query with request code 1. It then builds a
 * DeviceConfig from ReceiverProtocol's current data link and shares it, with the working mode,
 * into GpsConfigManager's settings. onActivityResult repeats that load when the query returns, so
 * the spinner shows the state read from the receiver. Spinner positions 0 to 3 map to Network,
 * UHF, ExtendSerialPort and ExtendSource in both directions. The set button opens a settings
 * screen for the chosen type, and OK queues the data-link command.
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
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;

public class South_DataLink_Set_Activity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Spinner linkSpinner;
    private ArrayAdapter<?> adapter;
    /**
     * Holds Rover only until onCreate reads the working mode from ReceiverProtocol.
     */
    ReceiverRole workMode = ReceiverRole.Rover;
    DeviceConfig dataLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datalink_set);
        // The query runs in another activity, so the reads below use the settings held before it
        // completes; onActivityResult loads them again afterwards.
        requestCommandInfo();
        dataLink = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
        workMode = ReceiverProtocol.getInstance().settings.workingMode;
        GpsConfigManager.getInstance().getSettings().dataLink = dataLink;
        GpsConfigManager.getInstance().getSettings().workingMode = workMode;

        initViews();
        selectLinkSpinnerItem();
    }

    private void selectLinkSpinnerItem() {
        // Must stay in step with the position-to-type switch in onItemSelected; any other type
        // falls back to position 1, the UHF entry.
        if (dataLink.type == NetworkKind.Network)
            linkSpinner.setSelection(0);
        else if (dataLink.type == NetworkKind.UHF)
            linkSpinner.setSelection(1);
        else if (dataLink.type == NetworkKind.ExtendSerialPort)
            linkSpinner.setSelection(2);
        else if (dataLink.type == NetworkKind.ExtendSource)
            linkSpinner.setSelection(3);
        else
            linkSpinner.setSelection(1);
    }

    private void initViews() {
        Button btnSet = (Button) findViewById(R.id.btn_set);
        if (btnSet != null) {
            btnSet.setOnClickListener(this);
        }
        Button btnCannel = (Button) findViewById(R.id.button_Cannel);
        if (btnCannel != null) {
            btnCannel.setOnClickListener(this);
        }
        Button btnOK = (Button) findViewById(R.id.button_OK);
        if (btnOK != null) {
            btnOK.setOnClickListener(this);
        }
        linkSpinner = (Spinner) findViewById(R.id.spinner1);
        // The base-station list is used only when workMode is Base at the time initViews runs;
        // every other mode gets the standard list.
        adapter = ArrayAdapter
                .createFromResource(
                        this,
                        workMode == ReceiverRole.Base ? R.array.data_link_south_base
                                : R.array.data_link_south, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapter);
        linkSpinner.setOnItemSelectedListener(this);
        updateWorkModeText();
    }
    
    private void updateWorkModeText() {
        switch (workMode) {
            case Static:
                setTextViewText(R.id.edittext_WorkMode,
                        getString(R.string.string_work_mode_static));
                break;
            case Base:
                setTextViewText(R.id.edittext_WorkMode,
                        getString(R.string.string_work_mode_base));
                break;
            case Rover:
                setTextViewText(R.id.edittext_WorkMode,
                        getString(R.string.string_work_mode_rover));
                break;
            default:
                setTextViewText(R.id.edittext_WorkMode, "");
                break;
        }
        setVisibilityById(R.id.Layout_FixedLife, View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The button label comes from the standard list in Rover mode and from the base list in
        // every other mode, indexed by the selected position.
        if (workMode == ReceiverRole.Rover)
            setTextViewText(R.id.btn_set,
                    getResources().getStringArray(R.array.data_link_south)[position]);
        else
            setTextViewText(R.id.btn_set,
                    getResources().getStringArray(R.array.data_link_south_base)[position]);

        // Writes the chosen type into dataLink, which is the object also shared into
        // GpsConfigManager's settings, so that object changes as the user selects.
        switch (position) {
            case 0:
                dataLink.type = NetworkKind.Network;
                setClickableById(R.id.btn_set, true);
                break;
            case 1:
                dataLink.type = NetworkKind.UHF;
                setClickableById(R.id.btn_set, true);
                break;
            // The external serial port settings button is enabled only when the RTK type reports
            // isFoifA30.
            case 2:
                dataLink.type = NetworkKind.ExtendSerialPort;
                setClickableById(R.id.btn_set, 
                        GpsConfig.getInstance().getRtkType().isFoifA30());
                break;
            case 3:
                dataLink.type = NetworkKind.ExtendSource;
                setClickableById(R.id.btn_set, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                openLinkSettingsActivity();
                break;
            case R.id.button_Cannel:
                this.finish();
                break;
            case R.id.button_OK:
                saveDataLink();
                break;
        }
    }

    /**
     * Only the link type is copied back into the protocol settings; the rest of dataLink stays
     * as it was. The third argument marks a base receiver.
     */
    private void saveDataLink() {
        // When the factory returns null, nothing is queued, but the type is still copied and
        // CommandSendActivity still opens.
        ArrayList cmds = CommandFactory.getInstance().buildDataLinkCommand
                (dataLink, true, workMode == ReceiverRole.Base);
        if (cmds != null) {
            CommandQueue.getInstance().setCommands(cmds);
        }
        ReceiverProtocol.getInstance().settings.dataLink.type = dataLink.type;
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    private void openLinkSettingsActivity() {
        // In Static mode the set button opens nothing.
        if (workMode == ReceiverRole.Static) {
            return;
        }
        Intent intent = null;
        switch (dataLink.type) {
            case Network:
                intent = new Intent();
                intent.setClass(this, SouthNetworkSetActivity.class);
                break;
            case UHF:
                intent = new Intent();
                // UHF opens the South radio screen when the RTK type reports isSouthOrS9, and the
                // Foif radio screen otherwise.
                if (GpsConfig.getInstance().getRtkType().isSouthOrS9())
                    intent.setClass(this, SouthRadioSetActivity.class);
                else
                    intent.setClass(this, FoifRadioSetActivity.class);
                break;
            case ExtendSource:
                intent = new Intent();
                intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                break;
            case ExtendSerialPort:
                intent = new Intent();
                intent.setClass(this, ExternalRadioSetActivity.class);
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    public void requestCommandInfo() {
        // Queues the status query and waits for its result under request code 1, which
        // onActivityResult checks.
        ArrayList cmds = CommandFactory.getInstance().buildStatusCommand(true);
        if (cmds != null) {
            CommandQueue.getInstance().setCommands(cmds);
        }
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result code for this request, including a cancelled send, then
        // reselects the spinner; the adapter chosen in initViews is not rebuilt here.
        if (requestCode == 1) {
            dataLink = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
            workMode = ReceiverProtocol.getInstance().settings.workingMode;
            GpsConfigManager.getInstance().getSettings().dataLink = dataLink;
            GpsConfigManager.getInstance().getSettings().workingMode = workMode;
            selectLinkSpinnerItem();
        }
    }
}
