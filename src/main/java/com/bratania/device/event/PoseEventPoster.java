/*
 * Static helpers that each wrap their arguments in a new PoseEvents type and post it on EventBus's
 * default instance, so a subscriber receives only the class it subscribes to.
 */
package com.bratania.device.event;

import com.pellatec.parse.GnssPoseSensorData;

import org.greenrobot.eventbus.EventBus;

public class PoseEventPoster {
    public static void postTextFlag(boolean bFlag, String str) {
        PoseEvents.TextFlagEvent event = new PoseEvents.TextFlagEvent(bFlag, str);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts PoseFlagEvent, a different class from the EnabledEvent that postEnabled sends, so
     * subscribers to one miss the other.
     */
    public static void postFlag(boolean bFlag) {
        PoseEvents.PoseFlagEvent event = new PoseEvents.PoseFlagEvent(bFlag);
        EventBus.getDefault().post(event);
    }
    /**
     * Posts an EmptyEvent that carries no data; only its class signals.
     */
    public static void postEmpty() {
        PoseEvents.EmptyEvent event = new PoseEvents.EmptyEvent();
        EventBus.getDefault().post(event);
    }

    public static void postPose(GnssPoseSensorData sensorData) {
        PoseEvents.PoseEvent event = new PoseEvents.PoseEvent(sensorData);
        EventBus.getDefault().post(event);
    }

    public static void postEnabled(boolean bFlag) {
        PoseEvents.EnabledEvent event = new PoseEvents.EnabledEvent(bFlag);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts the text as a NameEvent; any display is left to subscribers.
     */
    public static void showMessage(String str) {
        PoseEvents.NameEvent event = new PoseEvents.NameEvent(str);
        EventBus.getDefault().post(event);
    }

    public static void postCount(int num) {
        PoseEvents.CountEvent event = new PoseEvents.CountEvent(num);
        EventBus.getDefault().post(event);
    }

    public static void postValue(String str) {
        PoseEvents.ValueEvent event = new PoseEvents.ValueEvent(str);
        EventBus.getDefault().post(event);
    }

    /**
     * The array is passed by reference, so later changes to it are visible to subscribers holding
     * the event.
     */
    public static void postItems(String[] stringArray) {
        PoseEvents.ItemsEvent event = new PoseEvents.ItemsEvent(stringArray);
        EventBus.getDefault().post(event);
    }

    public static void postText(String str) {
        PoseEvents.TextEvent event = new PoseEvents.TextEvent(str);
        EventBus.getDefault().post(event);
    }
}
