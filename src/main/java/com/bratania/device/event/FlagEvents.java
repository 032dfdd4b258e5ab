/*
 * Two event types, a bare flag and a flag with text; their fields have no getters and are
 * package-private.
 */
package com.bratania.device.event;

public class FlagEvents {

    public static class FlagOnlyEvent {
        boolean flag = false;
        public FlagOnlyEvent(boolean bFlag) {
            this.flag = bFlag;
        }
    }

    public static class FlagTextEvent {
        String text = new String();
        boolean flag;

        public FlagTextEvent(boolean bFlag, String str) {
            this.flag = bFlag;
            this.text = str;
        }
    }
}
