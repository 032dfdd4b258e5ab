/*
 * Keeps one process-wide request for a cellular network with internet capability and hands out the
 * resulting Network while it is bound. requestNetwork moves state from idle to requesting and
 * registers a callback whose onAvailable stores the network and marks it bound. A watchdog thread
 * returns state to idle and unregisters the callback if that has not happened within about 3
 * seconds. releaseNetwork unregisters a bound request and clears the network.
 */
package com.bratania.device.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.bratania.base.AppHelper;

public class CellularNetworkManager {

    private static CellularNetworkManager instance = null;

    /**
     * The context is captured from AppHelper on the first call only, and is later used to look up
     * the ConnectivityManager.
     */
    public static CellularNetworkManager getInstance() {
        if (instance == null) {
            instance = new CellularNetworkManager();
            instance.context = AppHelper.getActiveGeoActivity();
        }
        return instance;
    }

    private Context context;
    private ConnectivityManager connectivityManager;
    private Network network = null;
    private ConnectivityManager.NetworkCallback networkCallback;
    private final int stateRequesting = 1;
    private final int stateIdle = 0;
    private final int stateBound = 2;
    private int state = stateIdle;

    private CellularNetworkManager() {
    }

    public Network getNetwork() {
        if (state == stateBound)
            return network;
        else
            return null;
    }

    public void requestNetwork() {
        // Calls made while a request is pending or bound are ignored; below Lollipop nothing is
        // requested and state stays idle.
        if (state != stateIdle)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        state = stateRequesting;
        new Thread(timeoutWatchdog).start();

        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network n) {
                    network = n;
                    state = stateBound;
                }
            };
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        connectivityManager.requestNetwork(builder.build(), networkCallback);
    }

    private Runnable timeoutWatchdog = new Runnable() {
        @Override
        public void run() {

            long t1 = System.currentTimeMillis();

            // Polls every 200 ms; e.g. if onAvailable runs 600 ms in, the loop ends on its fourth
            // check and the request is kept.
            while (System.currentTimeMillis() - t1 < 3 * 1000 && state != stateBound) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (state != stateBound) {
                state = stateIdle;

                // fail
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (connectivityManager != null && networkCallback != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                }
            }
        }
    };

    public void releaseNetwork() {
        // Only a bound request is unregistered; the network reference is cleared in every case.
        if (state == stateBound) {
            state = stateIdle;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
        network = null;
    }
}
