/*
 * Passes the zoom range and current zoom, reported by the page's JavaScript, to the registered
 * ZoomLevelsListener on the main thread, without logging.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public final class ZoomLevelsBridge {

    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public ZoomLevelsBridge(ServiceLocator locator) {
        super();
        this.locator = locator;
    }

    @JavascriptInterface
    public void onBingMapsZoomLevels(final int _minZoom, final int _maxZoom, final double _currentZoom) {

        // The values arrive and leave unchanged. For example, (1, 20, 12.5) gives a minimum of 1,
        // a maximum of 20 and a fractional current zoom of 12.5.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ZoomLevelsListener listener = (ZoomLevelsListener) locator.getService(ZoomLevelsListener.class);
            if (listener != null) {
                listener.onBingMapsZoomLevels(_minZoom, _maxZoom, _currentZoom);
            }
        } else {
            // Off the main thread, the three final values are captured and posted to the main
            // looper. The listener is looked up when the post runs, and a null result drops the
            // update.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZoomLevelsListener listener = (ZoomLevelsListener) locator.getService(ZoomLevelsListener.class);
                    if (listener != null) {
                        listener.onBingMapsZoomLevels(_minZoom, _maxZoom, _currentZoom);
                    }
                }
            });
        }

    }

}
