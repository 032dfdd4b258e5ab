// Stand-in for Google Play services Maps (com.google.android.gms.maps): no served version fits the
// support library. A plain stand-in with only the members the app calls; nothing is rendered or fetched.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A fragment holding an (empty) panorama view; getStreetViewPanoramaAsync hands it to the callback. */
public class SupportStreetViewPanoramaFragment extends Fragment {
    private StreetViewPanoramaOptions options;
    private FrameLayout view;
    private StreetViewPanorama panorama;

    public static SupportStreetViewPanoramaFragment newInstance(StreetViewPanoramaOptions options) {
        SupportStreetViewPanoramaFragment fragment = new SupportStreetViewPanoramaFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) view = new FrameLayout(inflater.getContext());
        return view;
    }

    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (panorama == null) {
                    if (view == null && getActivity() != null) view = new FrameLayout(getActivity());
                    if (view == null) return;
                    panorama = new StreetViewPanorama(view);
                }
                callback.onStreetViewPanoramaReady(panorama);
            }
        });
    }
}
