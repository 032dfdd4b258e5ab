/*
 * Delivers pushpin clicks from the page's JavaScript on the main thread to the registered
 * PushpinClickListener, handing the received object over as a PushpinEvent.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.api.options.PushpinEvent;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class PushpinClickBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public PushpinClickBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onPushpinClick(final Object data) {
        Log.i(tag, "onPushpinClick");

        // On the main thread the listener is called directly. On any other thread the call is
        // posted to the main looper, and the listener is looked up when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PushpinClickListener listener = (PushpinClickListener) locator.getService(PushpinClickListener.class);
            if (listener != null) {
                // data is passed on as received and cast to PushpinEvent only at delivery, after a
                // listener has been found.
                listener.onPushpinClick((PushpinEvent) data);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushpinClickListener listener = (PushpinClickListener) locator.getService(PushpinClickListener.class);
                    if (listener != null) {
                        listener.onPushpinClick((PushpinEvent) data);
                    }
                }
            });
        }
    }

}
