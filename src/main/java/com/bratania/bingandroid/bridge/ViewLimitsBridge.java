/*
 * Passes the map's view bounds, reported by the page's JavaScript as four doubles, to the
 * registered ViewLimitsListener on the main thread. Unlike the logging bridges, it writes no log
 * line per call.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public final class ViewLimitsBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public ViewLimitsBridge(ServiceLocator locator) {
        super();
        this.locator = locator;
    }

    @JavascriptInterface
    public void onBingMapsViewLimitsChange(
            final double _minX, final double _minY, final double _maxX,
            final double _maxY) {

        // The four values are passed through unchanged and in order, with no check that min is at
        // most max. For example, (-10.5, 35.0, 4.2, 44.0) reaches the listener as those same four
        // values.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewLimitsListener listener = (ViewLimitsListener) locator.getService(ViewLimitsListener.class);
            if (listener != null) {
                listener.onBingMapsViewLimitsChange(_minX, _minY, _maxX, _maxY);
            }
        } else {
            // Off the main thread, the final parameters are captured by the runnable and delivered
            // later on the main looper. A listener registered before the post runs will receive
            // them.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewLimitsListener listener = (ViewLimitsListener) locator.getService(ViewLimitsListener.class);
                    if (listener != null) {
                        listener.onBingMapsViewLimitsChange(_minX, _minY, _maxX, _maxY);
                    }
                }
            });
        }

    }

}
