/*
 * Shows the receiver's network details in a two-column list, one row for each NetWork_info title.
 * onCreateView inflates rootView, and onActivityCreated then calls refresh, which pairs each title
 * with the value at the same index from buildValues. buildValues reads from three parts of the
 * ReceiverProtocol singleton: the data-link connection settings, the device's network settings and
 * the data-link status. The items list, the titles and the adapter survive between refreshes, so
 * later calls refill the same rows.
 */
package com.bratania.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.fragment.BaseSateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetworkInfoFragment extends BaseSateFragment {

    /**
     * Backing list for the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private ArrayList<Map<String, String>> items = null;
    private String[] titles = null;
    private SimpleAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
        return rootView;
    }

    @Override
    public void refresh() {
        // Found through rootView, so onCreateView must have run before any refresh.
        ListView list = rootView.findViewById(R.id.detail_list);

        if(items==null) {
            items = new ArrayList<Map<String, String>>();
        }
        else {
            items.clear();
        }

        if(titles==null) {
            // Read only on the first refresh. Later calls reuse the same array, so the row count
            // stays fixed.
            titles = getResources().getStringArray(R.array.NetWork_info);
        }

        String[] values = buildValues();

        for(int i=0;i<titles.length;i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("Title", titles[i]);
            // A title with no matching value gets "". For example, with 13 titles, the two rows
            // after the eleven values from buildValues stay blank.
            map.put("Content", i < values.length ? values[i] : "");

            items.add(map);
        }

        // After the first refresh, only notifyDataSetChanged is called. The rows update because
        // the adapter still holds the same items list that was just refilled.
        if(adapter==null) {
            adapter = new SimpleAdapter(rootView.getContext(), items, R.layout.doublelistitem,
                    new String[] {"Title", "Content"},
                    new int[] {R.id.l_text, R.id.r_text});
            list.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns 11 values in title order: IP, mask, gateway, DNS, port, user, password, GPRS status,
     * network, signal strength and mount point. Text fields that are null or empty become "".
     */
    private String[] buildValues () {
        String ip = ReceiverProtocol.getInstance().settings.dataLink.connection.localIp != null && !ReceiverProtocol.getInstance().settings.dataLink.connection.localIp.isEmpty() ? ReceiverProtocol.getInstance().settings.dataLink.connection.localIp : "" ;
        String mask = ReceiverProtocol.getInstance().deviceInfo.networkSettings.mask != null && !ReceiverProtocol.getInstance().deviceInfo.networkSettings.mask.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.networkSettings.mask : "";
        String gateway = ReceiverProtocol.getInstance().deviceInfo.networkSettings.gateway != null && !ReceiverProtocol.getInstance().deviceInfo.networkSettings.gateway.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.networkSettings.gateway : "";
        String DNS = ReceiverProtocol.getInstance().deviceInfo.networkSettings.dns != null && !ReceiverProtocol.getInstance().deviceInfo.networkSettings.dns.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.networkSettings.dns : "";
        // The port is a number, so it is formatted with %d instead of going through the
        // null-or-empty check used for the text fields.
        String port = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.port);
        String user = ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.user != null && !ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.user.isEmpty() ? ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.user : "";
        String password = ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.password != null && !ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.password.isEmpty() ? ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.password : "";

        String gprsStatus = ReceiverProtocol.getInstance().status.dataLink.network.gprsStatus != null && !ReceiverProtocol.getInstance().status.dataLink.network.gprsStatus.isEmpty() ? ReceiverProtocol.getInstance().status.dataLink.network.gprsStatus : "";
        // Unlike the other fields, an absent current network shows the value_none string instead
        // of a blank.
        String network = ReceiverProtocol.getInstance().settings.dataLink.connection.currentNetwork != null && !ReceiverProtocol.getInstance().settings.dataLink.connection.currentNetwork.isEmpty() ? ReceiverProtocol.getInstance().settings.dataLink.connection.currentNetwork : getString(R.string.value_none);
        String signalStrength = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().status.dataLink.network.signalStrength);
        // The formatted number gets the same null-or-empty fallback as the text fields.
        signalStrength = signalStrength == null || signalStrength.isEmpty() ? "" : signalStrength;
        // The connection's mount point fills the last value slot.
        String CORS = ReceiverProtocol.getInstance().settings.dataLink.connection.network.mountPoint != null && !ReceiverProtocol.getInstance().settings.dataLink.connection.network.mountPoint.isEmpty() ? ReceiverProtocol.getInstance().settings.dataLink.connection.network.mountPoint : "";

        return new String[] {ip, mask, gateway, DNS, port, user, password, gprsStatus, network, signalStrength, CORS};
    }

}
