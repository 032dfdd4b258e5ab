/*
 * Receives label clicks from the map page's JavaScript and passes the clicked label's HTML to the
 * LabelClickListener that the ServiceLocator returns, always on the main thread.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class LabelClickBridge {

    /**
     * The log tag comes from the runtime class name, so a subclass logs under its own name.
     */
    String tag = this.getClass().getSimpleName();
    private ServiceLocator locator;

    public LabelClickBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onLabelClick(final String html) {
        Log.i(tag, "onLabelClick");

        // Already on the main thread: call the listener at once. Otherwise, post to the main
        // looper, because WebView runs JavaScript-interface methods on its own background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The listener is looked up when the click is delivered. If the locator returns null,
            // the click is dropped silently.
            LabelClickListener listener = (LabelClickListener) locator.getService(LabelClickListener.class);
            if (listener != null) {
                listener.onLabelClick(html);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LabelClickListener listener = (LabelClickListener) locator.getService(LabelClickListener.class);
                    if (listener != null) {
                        listener.onLabelClick(html);
                    }
                }
            });
        }

    }

}
