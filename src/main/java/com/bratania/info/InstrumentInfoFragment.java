/*
 * Fills a two-column list with receiver details read from the ReceiverProtocol singleton's
 * deviceInfo, one row per entry of the YiQi_info string array. onCreateView inflates the layout
 * into rootView, and onActivityCreated then calls refresh, so the first refresh runs only after
 * the view exists. refresh pairs each title with the value at the same index from buildValues.
 * buildValues copies each text field, falls back to "" when a field is null or empty, and turns
 * the work mode into a display label. The items list, the titles and the adapter are kept across
 * calls, so a later refresh reuses them instead of rebuilding the list.
 */
package com.bratania.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.fragment.BaseSateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InstrumentInfoFragment extends BaseSateFragment {

    /**
     * Row maps keyed "Title" and "Content". This exact list object backs the adapter, so refresh
     * clears and refills it instead of replacing it.
     */
    private ArrayList<Map<String, String>> items = null;
    /**
     * Loaded from resources on the first refresh only. Its length sets the number of rows.
     */
    private String[] titles = null;
    private SimpleAdapter adapter = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has assigned rootView, which refresh needs in order to find the
        // list view.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
        return rootView;
    }

    @Override
    public void refresh() {
        // Looked up on every call because the list view belongs to the current rootView, and
        // onCreateView replaces rootView when the view is recreated.
        ListView list = rootView.findViewById(R.id.detail_list);

        if(items==null) {
            items = new ArrayList<>();
        }
        else {
            items.clear();
        }

        if(titles==null) {
            titles = getResources().getStringArray(R.array.YiQi_info);
        }

        // Values are matched to titles by position alone: value 0 goes with the first title, value
        // 1 with the second, and so on.
        String[] values = buildValues();

        for(int i=0;i<titles.length;i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("Title", titles[i]);
            // A title with no matching value gets "". For example, 18 titles against the 16 values
            // from buildValues leave rows 16 and 17 blank, while values beyond the title count are
            // never shown.
            map.put("Content", i < values.length ? values[i] : "");

            items.add(map);
        }

        // Only the first refresh builds the adapter; a recreated list view gets it attached again,
        // otherwise later calls just notify it, which works only while items is the same object.
        if(adapter==null) {
            adapter = new SimpleAdapter(rootView.getContext(), items, R.layout.doublelistitem,
                        new String[] {"Title", "Content"},
                        new int[] {R.id.l_text, R.id.r_text});
            list.setAdapter(adapter);
        }
        else if(list.getAdapter() != adapter)
            list.setAdapter(adapter);
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds 16 values in the order the titles expect. Each string field is used as is when it is
     * non-empty and replaced by "" when it is null or empty, so a missing field shows as a blank
     * row.
     */
    private String[] buildValues () {
        String uniqueID = ReceiverProtocol.getInstance().deviceInfo.serialNumber != null && !ReceiverProtocol.getInstance().deviceInfo.serialNumber.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.serialNumber : "" ;
        String deviceID = ReceiverProtocol.getInstance().deviceInfo.deviceId != null && !ReceiverProtocol.getInstance().deviceInfo.deviceId.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.deviceId : "";
        String softVer = ReceiverProtocol.getInstance().deviceInfo.firmwareVersion != null && !ReceiverProtocol.getInstance().deviceInfo.firmwareVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.firmwareVersion : "";
        String hardVer = ReceiverProtocol.getInstance().deviceInfo.hardwareVersion != null && !ReceiverProtocol.getInstance().deviceInfo.hardwareVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.hardwareVersion : "";
        String date = ReceiverProtocol.getInstance().deviceInfo.date != null && !ReceiverProtocol.getInstance().deviceInfo.date.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.date : "";
        String bootV = ReceiverProtocol.getInstance().deviceInfo.biosVersion != null && !ReceiverProtocol.getInstance().deviceInfo.biosVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.biosVersion : "";
        // coreVersion is read from the nested firmware object, not directly from deviceInfo like
        // the other fields.
        String coreV = ReceiverProtocol.getInstance().deviceInfo.firmware.coreVersion != null && !ReceiverProtocol.getInstance().deviceInfo.firmware.coreVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.firmware.coreVersion : "";
        String fpgaV = ReceiverProtocol.getInstance().deviceInfo.fpgaVersion != null && !ReceiverProtocol.getInstance().deviceInfo.fpgaVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.fpgaVersion: "";
        String ecrV = ReceiverProtocol.getInstance().deviceInfo.ecrVersion != null && !ReceiverProtocol.getInstance().deviceInfo.ecrVersion.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.ecrVersion: "";
        String modelName = ReceiverProtocol.getInstance().deviceInfo.model != null && !ReceiverProtocol.getInstance().deviceInfo.model.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.model : "";
        String registerKey = ReceiverProtocol.getInstance().deviceInfo.registerKey != null && !ReceiverProtocol.getInstance().deviceInfo.registerKey.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.registerKey : "";

        String radioKey = ReceiverProtocol.getInstance().deviceInfo.radioKey != null && !ReceiverProtocol.getInstance().deviceInfo.radioKey.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radioKey : "";

        String LbandKey = ReceiverProtocol.getInstance().deviceInfo.lbandKey != null && !ReceiverProtocol.getInstance().deviceInfo.lbandKey.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.lbandKey : "";

        String rtkKey = ReceiverProtocol.getInstance().deviceInfo.rtkKey != null && !ReceiverProtocol.getInstance().deviceInfo.rtkKey.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.rtkKey : "";

        String ggHexKey = ReceiverProtocol.getInstance().deviceInfo.ggHexKey != null && !ReceiverProtocol.getInstance().deviceInfo.ggHexKey.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.ggHexKey : "";

        // Stays "" for any work mode not listed in the switch, because the default branch leaves
        // it unchanged.
        String mode = "";
        switch (ReceiverProtocol.getInstance().deviceInfo.workMode) {
            // None and Initialization show fixed English text, while the other listed modes use
            // localized string resources.
            case None:
                mode = "none";
                break;
            case Initialization:
                mode = "Initialize";
                break;
            case BasePending:
                mode = AppHelper.getResString(R.string.SYS_BASE_PENDING);
                break;
            case BaseTransmit:
                mode = AppHelper.getResString(R.string.SYS_BASE_TANSMIT);
                break;
            case BaseStop:
                mode = AppHelper.getResString(R.string.SYS_BASE_STOP);
                break;
            case RoverSingle:
                mode = AppHelper.getResString(R.string.SYS_ROVER_SINGLE);
                break;
            case RoverFix:
                mode = AppHelper.getResString(R.string.SYS_ROVER_FIX);
                break;
            default:
                break;
        }

        // A rover shows its location state instead of the work state
        return new String[]{ uniqueID, deviceID, softVer, hardVer, date, bootV, coreV, fpgaV, ecrV, modelName, registerKey, radioKey,
                            ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover ? GnssLocationInfo.getInstance().getDisplayText() : mode,
                            LbandKey, rtkKey, ggHexKey };
    }

}
