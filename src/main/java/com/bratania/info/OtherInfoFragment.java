/*
 * Shows receiver output flags, L-band details and the latest GGA position in a two-column list.
 * refresh chooses between buildLbandValues and buildValues by calling
 * ReceiverProtocol.supportsLband(), then pairs the result by index with the title array loaded on
 * the first refresh. Yes/no flags become the localized button_yes or button_no text, text fields
 * fall back to "" when null or empty, and position numbers are formatted with %f. As on the other
 * info pages, onCreateView must assign rootView before onActivityCreated triggers the first
 * refresh.
 */
package com.bratania.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.AppHelper;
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

/**
 * Other page: there are two row layouts, L-band and plain, and supportsLband() decides which one is
 * used.
 */
public class OtherInfoFragment extends BaseSateFragment {

    /**
     * Backing list for the adapter. It is cleared and refilled on each refresh, so
     * notifyDataSetChanged sees the new rows in the same list object.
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
        // rootView comes from onCreateView, so refresh must not run before it.
        ListView list = rootView.findViewById(R.id.detail_list);

        if(items==null) {
            items = new ArrayList<Map<String, String>>();
        }
        else {
            items.clear();
        }

        // Always assigned by one of the branches below before the loop reads it.
        String[] values = null;

        // The title set is picked once; the values are rebuilt on every refresh
        if(titles==null) {
            // When supportsLband() is true, the L-band titles and builder are used. After this, titles
            // stay fixed while later refreshes test supportsLband() again, so if it changes, values are
            // paired with the other layout's titles. A shorter value array pads with "", and a
            // longer one is cut.
            if (ReceiverProtocol.getInstance().supportsLband()) {
                titles = getResources().getStringArray(R.array.Other_info_Have_Lband);
                values = buildLbandValues();
            } else {
                titles = getResources().getStringArray(R.array.Other_info_Not_Lband);
                values = buildValues();
            }
        }
        else {
            values = ReceiverProtocol.getInstance().supportsLband() ? buildLbandValues() : buildValues();
        }

        for(int i=0;i<titles.length;i++) {
            HashMap<String, String> map = new HashMap<>();

            map.put("Title", titles[i]);
            // For example, the 12 plain values against the longer L-band title array leave the
            // extra rows blank, while the 17 L-band values against the shorter plain titles lose
            // their tail.
            map.put("Content", i < values.length ? values[i] : "");

            items.add(map);
        }

        // Created once over items. Later refreshes only notify it, which works because items stays
        // the same list object.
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
     * Builds 12 values in title order: L1 tracking, L1 received, observation, differential and
     * carrier-phase states, radio status, an empty slot, the GGA sentence, then latitude,
     * longitude, altitude and height.
     */
    private String[] buildValues () {
        String L1TR = ReceiverProtocol.getInstance().status.outputFlags.l1Tracking ? getString(R.string.button_yes) : getString(R.string.button_no);
        String L1R = ReceiverProtocol.getInstance().status.outputFlags.l1Received ? getString(R.string.button_yes) : getString(R.string.button_no);
        String OBSER = ReceiverProtocol.getInstance().status.outputFlags.observationReceived ? getString(R.string.button_yes) : getString(R.string.button_no);
        // CPR is computed before DIFFR but placed after it in the returned array. The array order,
        // not the order of these lines, is what must match the titles.
        String CPR = ReceiverProtocol.getInstance().status.outputFlags.carrierPhaseReceived ? getString(R.string.button_yes) : getString(R.string.button_no);
        // When supportsGalileo() is false, the row shows the not-supported message instead of yes
        // or no, whatever the differential flag holds.
        String DIFFR = ReceiverProtocol.getInstance().supportsGalileo() ?
                (ReceiverProtocol.getInstance().status.outputFlags.differentialReceived ? getString(R.string.button_yes) : getString(R.string.button_no))
                :
                AppHelper.getResString(R.string.toast_notsupportedbycurrentdevice);

        String radioStatus = ReceiverProtocol.getInstance().deviceInfo.radioStatus != null && !ReceiverProtocol.getInstance().deviceInfo.radioStatus.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radioStatus : "";

        // These start as "" so they stay blank when the device check below skips the GGA block.
        String GPGGA = "";
        String latitude = "";
        String longitude = "";
        String altitude= "";
        String height = "";

        // On BrataniaS5RTK, the GGA sentence and the four position values stay "".
        if(GpsConfig.getInstance().getRtkType() != DeviceType.BrataniaS5RTK) {

            // The sentence is taken as is, without the null-or-empty fallback applied to the other
            // text fields.
            GPGGA = ReceiverProtocol.getInstance().deviceInfo.gga.sentence;

            // Each position number is formatted with %f, and a null or empty result falls back to
            // "".
            latitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.latitude);
            if (latitude == null || latitude.isEmpty())
                latitude = "";

            longitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.longitude);
            if (longitude == null || longitude.isEmpty())
                longitude = "";

            altitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.altitude);
            if (altitude == null || altitude.isEmpty())
                altitude = "";

            height = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.height);
            if (height == null || height.isEmpty())
                height = "";
        }

        // The "" at index 6 is a blank row between the radio status at index 5 and the GGA
        // sentence at index 7.
        return new String[] {L1TR, L1R, OBSER, DIFFR, CPR, radioStatus, "", GPGGA, latitude, longitude, altitude, height};
    }

    /**
     * Builds 17 values for the L-band titles. Unlike buildValues, it has no device-type check, so
     * it always reads the GGA sentence and position.
     */
    private String[] buildLbandValues () {
        String L1TR = ReceiverProtocol.getInstance().status.outputFlags.l1Tracking ? getString(R.string.button_yes) : getString(R.string.button_no);
        String L1R = ReceiverProtocol.getInstance().status.outputFlags.l1Received ? getString(R.string.button_yes) : getString(R.string.button_no);
        // The L-band received row reads the same observationReceived flag that buildValues shows
        // as the observation row.
        String LBANDR = ReceiverProtocol.getInstance().status.outputFlags.observationReceived ? getString(R.string.button_yes) : getString(R.string.button_no);
        String DIFFR = ReceiverProtocol.getInstance().supportsGalileo() ?
                (ReceiverProtocol.getInstance().status.outputFlags.differentialReceived ? getString(R.string.button_yes) : getString(R.string.button_no))
                :
                AppHelper.getResString(R.string.toast_notsupportedbycurrentdevice);
        String CPR = ReceiverProtocol.getInstance().status.outputFlags.carrierPhaseReceived ? getString(R.string.button_yes) : getString(R.string.button_no);
        // This row comes from the data-link settings flag useLband, not from the status output
        // flags like the rows above it.
        String NLTDR = ReceiverProtocol.getInstance().settings.dataLink.useLband ? getString(R.string.button_yes) : getString(R.string.button_no);

        // The L-band service, status, channel and provider fields each fall back to "" when null
        // or empty.
        String service = ReceiverProtocol.getInstance().deviceInfo.lbandService != null && !ReceiverProtocol.getInstance().deviceInfo.lbandService.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.lbandService : "";
        String bandStatus = ReceiverProtocol.getInstance().deviceInfo.lbandStatus != null && !ReceiverProtocol.getInstance().deviceInfo.lbandStatus.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.lbandStatus : "";
        String LBANDChannel = ReceiverProtocol.getInstance().deviceInfo.lbandChannel != null && !ReceiverProtocol.getInstance().deviceInfo.lbandChannel.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.lbandChannel : "";
        String bandProvid = ReceiverProtocol.getInstance().deviceInfo.lbandProvider != null && !ReceiverProtocol.getInstance().deviceInfo.lbandProvider.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.lbandProvider : "";
        String radioStatus = ReceiverProtocol.getInstance().deviceInfo.radioStatus != null && !ReceiverProtocol.getInstance().deviceInfo.radioStatus.isEmpty() ? ReceiverProtocol.getInstance().deviceInfo.radioStatus : "";

        String GPGGA = ReceiverProtocol.getInstance().deviceInfo.gga.sentence;
        String latitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.latitude);
        latitude = latitude == null || latitude.isEmpty() ? "" : latitude;
        String longitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.longitude);
        longitude = longitude == null || longitude.isEmpty() ? "" : longitude;
        String altitude = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.altitude);
        altitude = altitude == null || altitude.isEmpty() ? "" : altitude;
        String height = Formats.format(Locale.CHINESE, "%f", ReceiverProtocol.getInstance().deviceInfo.gga.height);
        height = height == null || height.isEmpty() ? "" : height;

        // The "" at index 11 is the blank row before the GGA sentence, matching the empty slot in
        // buildValues.
        return new String[] {L1TR, L1R, LBANDR, DIFFR, CPR, NLTDR, service, bandStatus, LBANDChannel, bandProvid, radioStatus, "", GPGGA,
                latitude, longitude, altitude, height};
    }
}
