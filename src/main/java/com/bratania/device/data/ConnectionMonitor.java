/*
 * Holds one shared instance, obtained through getInstance, that records the last connection result
 * in state. Connection callbacks post a flag event, update state and, on a result, send message 2
 * or 3 to uiHandler. start stores the context and begins a tick that repeats every second on
 * timerHandler.
 */
package com.bratania.device.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.bratania.base.AppHelper;
import com.bratania.base2.Base;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.demo.ReceiverSwitcher;
import com.bratania.device.event.FlagEventPoster;

public class ConnectionMonitor {
    private Context context = null;
    private static ConnectionMonitor instance;
    private DeviceListener.ResultCode state = DeviceListener.ResultCode.FAIL;
    private boolean running = false;
    private ReceiverSwitcher settingsSource = null;
    private Base handlerSource = null;

    /**
     * Treats every message alike: msg.what is not read, and the return value of
     * getActiveGeoActivity is not kept.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppHelper.getActiveGeoActivity();
        }
    };


    /**
     * A success sets SUCCESS and sends what 2, a failure sets FAIL and sends what 3. A disconnect
     * sets FAIL and posts a false flag without sending a message.
     */
    private DeviceListener stateListener = new DeviceListener() {
        @Override
        public void onConnectionResult(boolean success) {
            FlagEventPoster.postFlagText(success, "");

            Message msg = new Message();
            if (success) {
                state = ResultCode.SUCCESS;
                msg.what = 2;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            } else {
                state = ResultCode.FAIL;
                msg.what = 3;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onDisconnected() {
            state = ResultCode.FAIL;
            FlagEventPoster.postFlag(false);
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that creates the monitor, so
     * getInstance must first run on a thread that has one.
     */
    private Handler timerHandler = new Handler();

    /**
     * Posts itself again one second later and does nothing else, so once posted it loops until
     * removed from timerHandler.
     */
    Runnable tick = new Runnable() {
        public void run() {
            timerHandler.postDelayed(this, 1000);
        }
    };

    public static ConnectionMonitor getInstance() {
        synchronized (ConnectionMonitor.class) {
            if (instance == null) {
                instance = new ConnectionMonitor();
            }
        }
        return instance;
    }

    /**
     * Calling start twice queues the tick twice, and each copy then keeps its own one-second
     * chain.
     */
    public void start(Context context) {
        this.context = context;
        timerHandler.postDelayed(tick, 1000);
    }
}
