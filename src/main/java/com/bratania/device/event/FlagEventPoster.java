/*
 * Posts a flag event, or a flag with text, on EventBus's default instance; each call builds a new
 * event object.
 */
package com.bratania.device.event;

import org.greenrobot.eventbus.EventBus;

public class FlagEventPoster {
    public static void postFlag(boolean flag) {
        FlagEvents.FlagOnlyEvent event = new FlagEvents.FlagOnlyEvent(flag);
        EventBus.getDefault().post(event);
    }

    public static void postFlagText(boolean flag, String text) {
        FlagEvents.FlagTextEvent event = new FlagEvents.FlagTextEvent(flag, text);
        EventBus.getDefault().post(event);
    }

}
