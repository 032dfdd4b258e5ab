/*
 * Receives x/y coordinates from the page's JavaScript, wraps them in a MapPoint and passes them on
 * the main thread to the registered PointListener.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;
import com.bratania.bingandroid.api.options.MapPoint;

public class PointBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public PointBridge(ServiceLocator locator) {
        super();
        this.locator = locator;
    }

    @JavascriptInterface
    public void onPoint(final int x, final int y) {
        Log.i(tag, "onPoint");

        // On the main thread, deliver at once. On any other thread, post a runnable that captures
        // the final x and y to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PointListener listener = (PointListener) locator.getService(PointListener.class);
            if (listener != null) {
                // The MapPoint is created only when a listener exists. For example, onPoint(120,
                // 45) reaches the listener as new MapPoint(120, 45).
                listener.onPoint(new MapPoint(x, y));
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PointListener listener = (PointListener) locator.getService(PointListener.class);
                    if (listener != null) {
                        listener.onPoint(new MapPoint(x, y));
                    }
                }
            });
        }

    }

}
