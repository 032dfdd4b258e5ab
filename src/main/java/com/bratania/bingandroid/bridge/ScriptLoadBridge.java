/*
 * Forwards the page's script-loaded-successfully signal to the registered ScriptLoadListener on
 * the main thread; the signal carries no data.
 */
package com.bratania.bingandroid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

public class ScriptLoadBridge {

    String tag = this.getClass().getSimpleName();

    private ServiceLocator locator;

    public ScriptLoadBridge(ServiceLocator locator) {
        this.locator = locator;
    }

    @JavascriptInterface
    public void onScriptLoadSuccess() {
        Log.i(tag, "onScriptLoadSuccess");

        // Main-thread calls reach the listener immediately. Calls from other threads are posted to
        // the main looper, and the listener lookup is deferred until the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ScriptLoadListener listener = (ScriptLoadListener) locator.getService(ScriptLoadListener.class);
            // A null listener means the success signal is dropped without any record beyond the
            // log line above.
            if (listener != null) {
                listener.onScriptLoadSuccess();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScriptLoadListener listener = (ScriptLoadListener) locator.getService(ScriptLoadListener.class);
                    if (listener != null) {
                        listener.onScriptLoadSuccess();
                    }
                }
            });
        }

    }

}
