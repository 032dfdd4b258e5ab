/*
 * Turns click-data strings from the page's JavaScript into MapClickEvent objects and delivers them
 * on the main thread to the registered MapClickListener.
 */
package com.bratania.bingandroid.bridge;

import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;
import com.bratania.bingandroid.api.options.MapClickEvent;

public class MapClickBridge {

    String tag = this.getClass().getSimpleName();

    private ServiceLocator locator;

    public MapClickBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onMapClick(final String data) {
        Log.i(tag, "onMapClick");
        // The event is built on the calling thread before any thread switch, so it is built even
        // when no listener is registered.
        final MapClickEvent event = new MapClickEvent(data);

        // On the main thread the listener runs directly. On any other thread the same event is
        // posted to a main-looper Handler, and the listener is looked up only when that runnable
        // runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MapClickListener listener = (MapClickListener) locator.getService(MapClickListener.class);
            if (listener != null) {
                listener.onMapClick(event);
            }
        } else {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MapClickListener listener = (MapClickListener) locator.getService(MapClickListener.class);
                    if (listener != null) {
                        listener.onMapClick(event);
                    }
                }
            });
        }
    }

}
