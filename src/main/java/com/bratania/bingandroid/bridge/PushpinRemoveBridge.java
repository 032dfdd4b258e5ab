/*
 * Relays the page's pushpin-removed notification, which has no payload, to the registered
 * PushpinRemoveListener, always delivering it on the main thread.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class PushpinRemoveBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public PushpinRemoveBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onPushpinRemove() {
        Log.i(tag, "onPushpinRemove");

        // Already on the main thread: notify directly. Otherwise, post to a main-looper Handler so
        // that the listener never runs on the WebView bridge thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PushpinRemoveListener listener = (PushpinRemoveListener) locator.getService(PushpinRemoveListener.class);
            // If the locator has no listener, nothing happens and the notification is lost.
            if (listener != null) {
                listener.onPushpinRemove();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushpinRemoveListener listener = (PushpinRemoveListener) locator.getService(PushpinRemoveListener.class);
                    if (listener != null) {
                        listener.onPushpinRemove();
                    }
                }
            });
        }
    }

}
