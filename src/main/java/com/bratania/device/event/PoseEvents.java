/*
 * Event types posted on the event bus for pose and sensor updates: a count, a pose sample, two
 * enable flags, a name, a list of items, a value, text, text with a flag, an empty signal, and a
 * command with a flag. Each stores its constructor arguments as given, and subscribers distinguish
 * them by class.
 */
package com.bratania.device.event;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.device.data.BaseCommand;

public class PoseEvents {
    public static class CountEvent {
        int count;

        public CountEvent (int num) {
            this.count = num;
        }

        public int getCount() {
            return count;
        }

    }

    public static class PoseEvent {
        GnssPoseSensorData pose;

        public PoseEvent(GnssPoseSensorData sensorData) {
            this.pose = sensorData;
        }

        public GnssPoseSensorData getPose() {
            return pose;
        }

    }

    public static class PoseFlagEvent {
        /**
         * No getter; being package-private, this flag is readable only from this package.
         */
        boolean enabled = false;

        public PoseFlagEvent(boolean flag) {
            this.enabled = flag;
        }

    }

    public static class EnabledEvent {
        boolean enabled;

        public EnabledEvent (boolean flag) {
            this.enabled = flag;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class NameEvent {
        String name;

        public NameEvent (String str) {
            this.name = str;
        }

        public String getName() {
            return name;
        }
    }

    public static class ItemsEvent {
        String[] items;

        public ItemsEvent (String[] stringArray) {
            // Keeps the caller's array itself, so getItems returns that same array.
            this.items = stringArray;
        }

        public String[] getItems() {
            return items;
        }
    }

    public static class ValueEvent {
        String value = new String();

        public ValueEvent (String str) {
            this.value = str;
        }

        public String getValue() {
            return value;
        }
    }

    public static class TextEvent {
        /**
         * The empty default is replaced by the constructor argument, so a null argument leaves
         * text null.
         */
        String text = new String();

        public TextEvent (String str) {
            this.text = str;
        }

        public String getText() {
            return text;
        }
    }

    public static class TextFlagEvent {
        /**
         * Only the flag has a getter; text is readable only from this package.
         */
        String text = new String();
        boolean flag;

        public TextFlagEvent(boolean bFlag, String str) {
            this.flag = bFlag;
            this.text = str;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public static class EmptyEvent {
        public EmptyEvent() {
        }
    }

    public static class PoseDataEvent {
        /**
         * Holds the command and flag as given; CommandPoster.postSensorData creates this event.
         */
        BaseCommand data;
        boolean flag;

        public PoseDataEvent(BaseCommand command, boolean bFlag) {
            this.data = command;
            this.flag = bFlag;
        }

        public boolean getFlag() {
            return flag;
        }

        public BaseCommand getData() {
            return data;
        }
    }

}
