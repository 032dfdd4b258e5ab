/*
 * On each refresh, first from onActivityCreated, passes GnssLocationInfo's satellite list and
 * BeamManager's nearest beam to the SateView in the inflated layout. refresh uses rootView, so it
 * must follow onCreateView.
 */
package com.bratania.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.data.BeamManager;
import com.bratania.device.connection.GnssLocationInfo;

public class SateViewFragment extends BaseSateFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gps_state_sate_view, container, false);
        return rootView;
    }


    @Override
    public void refresh() {
        GnssSateInfoList ssiList = GnssLocationInfo.getInstance().getSatInfoList();
        // With no satellite list, the view keeps its previous content.
        if (ssiList == null)
            return;
        VectorGnssSateInfo satelliteInfo = ssiList.getSateInfoList();
        SateView sv = (SateView) rootView.findViewById(R.id.sate_view_view);
        sv.updateSateInfo(satelliteInfo, BeamManager.getInstance().getNearestBeam());
    }
}
