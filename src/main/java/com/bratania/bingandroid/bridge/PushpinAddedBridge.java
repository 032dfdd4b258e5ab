/*
 * Relays the page's pushpin-added notification, which has no payload, to the registered
 * PushpinAddedListener on the main thread.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class PushpinAddedBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public PushpinAddedBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onPushpinAdded() {
        Log.i(tag, "onPushpinAdded");

        // Main-thread calls notify the listener immediately. Calls from any other thread are
        // posted to the main looper, and the listener is fetched only when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PushpinAddedListener listener = (PushpinAddedListener) locator.getService(PushpinAddedListener.class);
            // With no listener registered, the notification is simply discarded.
            if (listener != null) {
                listener.onPushpinAdded();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushpinAddedListener listener = (PushpinAddedListener) locator.getService(PushpinAddedListener.class);
                    if (listener != null) {
                        listener.onPushpinAdded();
                    }
                }
            });
        }
    }

}
