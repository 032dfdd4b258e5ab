/*
 * Posts flag, clear and altitude events on EventBus's default instance. Its postFlag sends
 * FloatEvents.FlagEvent, a different class from FlagEventPoster's, so the two reach different
 * subscribers.
 */
package com.bratania.device.event;

import org.greenrobot.eventbus.EventBus;

public class FloatEventPoster {
    public static void postFlag(boolean flag) {
        FloatEvents.FlagEvent event = new FloatEvents.FlagEvent(flag);
        EventBus.getDefault().post(event);
    }

    public static void postClear() {
        FloatEvents.ClearEvent event = new FloatEvents.ClearEvent();
        EventBus.getDefault().post(event);
    }


    public static void postAltitude(float alti) {
        FloatEvents.AltitudeEvent event = new FloatEvents.AltitudeEvent(alti);
        EventBus.getDefault().post(event);
    }
}
