/*
 * Forwards the page's map-ready signal, which carries no data, to the registered MapReadyListener,
 * switching to the main thread first when needed.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class MapReadyBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public MapReadyBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onMapReady() {
        Log.i(tag, "onMapReady");

        // Direct call when already on the main thread; otherwise the call is posted to the main
        // looper. A null from the locator drops the signal with no retry or queueing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MapReadyListener listener = (MapReadyListener) locator.getService(MapReadyListener.class);
            if (listener != null) {
                listener.onMapReady();
            }
        } else {
            // A fresh Handler is made per call. All of them post to the same main looper, so
            // signals posted from one thread run in posting order.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MapReadyListener listener = (MapReadyListener) locator.getService(MapReadyListener.class);
                    if (listener != null) {
                        listener.onMapReady();
                    }
                }
            });
        }

    }

}
