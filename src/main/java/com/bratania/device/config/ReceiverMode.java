/*
 * Maps receiver states to numeric codes (None at 0, the others 600 to 605), and fromCode turns a
 * code back into its constant.
 */
package com.bratania.device.config;

public enum ReceiverMode {
    None(0),
    Initialization(600),
    BasePending(601),
    BaseTransmit(602),
    BaseStop(603),
    RoverSingle(604),
    RoverFix(605);

    private final int code;
    private static final class OrdinalCounter{
        private static int next;
    }
    ReceiverMode(int code)
    {
        this.code = code;
        OrdinalCounter.next = code + 1;
    }

    public static ReceiverMode fromCode(int code)
    {
        ReceiverMode[] enums = ReceiverMode.class.getEnumConstants();
        // The direct index lookup only matches None, because the other codes exceed the array
        // length; the scan below handles the rest, e.g. 602 finds BaseTransmit.
        if(code < enums.length && code >= 0 && enums[code].code == code)
            return enums[code];
        for(ReceiverMode t : enums)
            if(t.code == code)
                return t;

        // An unknown code throws rather than returning null.
        throw new IllegalArgumentException("No enum " + ReceiverMode.class + " with value " + code);
    }
}
