/*
 * Shows radio data-link details in a two-column list, one row for each Radio_info title. refresh
 * pairs each title by index with the value array from buildValues. buildValues combines the
 * device's radio information, the data link's radio settings and its live radio status. On
 * BrataniaS5RTK, buildValues returns only blanks. As on the other info pages, onCreateView assigns
 * rootView before onActivityCreated runs the first refresh, and the items list, titles and adapter
 * are kept for later refreshes.
 */
package com.bratania.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.fragment.BaseSateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RadioInfoFragment extends BaseSateFragment {

    /**
     * The same list object for the whole life of the adapter. refresh clears and refills it.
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
        // Needs rootView from onCreateView, so refresh cannot run before the view is created.
        ListView list = rootView.findViewById(R.id.detail_list);

        if(items==null) {
            items = new ArrayList<Map<String, String>>();
        }
        else {
            items.clear();
        }

        if(titles==null) {
            // Loaded on the first refresh only. Its length decides how many rows are shown.
            titles = getResources().getStringArray(R.array.Radio_info);
        }

        String[] values = buildValues();

        for(int i=0;i<titles.length;i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("Title", titles[i]);
            // Titles without a matching value get "". For example, if the title array has 15
            // entries, the two rows after the thirteenth are blank.
            map.put("Content", i < values.length ? values[i] : "");

            items.add(map);
        }

        // Made once. Later calls rely on notifyDataSetChanged over the refilled items list.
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
     * Returns 13 values in title order: radio model, channel, email, radio format, baud rate,
     * frequency, current channel, satellites, CORS code, longitude, latitude, height and date.
     */
    private String[] buildValues () {
        // On BrataniaS5RTK, every row is blank: one "" for each of the thirteen value slots.
        if(GpsConfig.getInstance().getRtkType() == DeviceType.BrataniaS5RTK) {
            return new String[] {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        }

        String type = ReceiverProtocol.getInstance().deviceInfo.radio.model != null && !ReceiverProtocol.getInstance().deviceInfo.radio.model.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radio.model : "" ;
        // Integer settings are formatted with %d rather than checked for null or empty like the
        // text fields.
        String channel = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().settings.dataLink.radio.channel);
        String email = ReceiverProtocol.getInstance().deviceInfo.radioSettings.email != null && !ReceiverProtocol.getInstance().deviceInfo.radioSettings.email.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radioSettings.email : "";
        String radioFormat = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().settings.dataLink.radio.protocol);
        String baudRate = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().settings.dataLink.radio.baudRate);
        String frequency = ReceiverProtocol.getInstance().deviceInfo.radioSettings.frequency != null && !ReceiverProtocol.getInstance().deviceInfo.radioSettings.frequency.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radioSettings.frequency : "";

        // From this line on, values come from the live radio status, not from the device info or
        // data-link settings above.
        String currentChannel = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().status.dataLink.radio.currentChannel);
        currentChannel = currentChannel == null || currentChannel.isEmpty() ? "" : currentChannel;
        String satellites = Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().status.dataLink.radio.satellites);
        satellites = satellites == null || satellites.isEmpty() ? "" : satellites;
        String corsCode = ReceiverProtocol.getInstance().status.dataLink.radio.corsCode != null && !ReceiverProtocol.getInstance().status.dataLink.radio.corsCode.isEmpty() ? ReceiverProtocol.getInstance().status.dataLink.radio.corsCode : "";
        // Longitude comes before latitude in the returned array, so the titles must list them in
        // that order.
        String longitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().status.dataLink.radio.longitude);
        longitude = longitude == null || longitude.isEmpty() ? "" : longitude;
        String latitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().status.dataLink.radio.latitude);
        latitude = latitude == null || latitude.isEmpty() ? "" : latitude;
        String height = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().status.dataLink.radio.height);
        height = height == null || height.isEmpty() ? "" : height;
        // The date is converted with toString() and then given the same blank fallback as the
        // other values.
        String date = ReceiverProtocol.getInstance().status.dataLink.radio.date.toString();
        date = date == null || date.isEmpty() ? "" : date;

        return new String[] { type, channel, email, radioFormat, baudRate, frequency, currentChannel, satellites, corsCode,
                                longitude, latitude, height, date };
    }

}
