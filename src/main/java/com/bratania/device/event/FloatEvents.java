/*
 * Three event types: a flag, an altitude as float, and an empty clear signal. Subscribers tell
 * them apart by class, and the first two expose getters.
 */
package com.bratania.device.event;

public class FloatEvents {
    public static class FlagEvent {
        boolean flag;

        public FlagEvent(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public static class AltitudeEvent {
        float altitude;

        public AltitudeEvent(float alti) {
            this.altitude = alti;
        }

        public float getAltitude() {
            return altitude;
        }
    }

    public static class ClearEvent {

    }
}
