/*
 * Lists data formats, numbered from 0 in declaration order; CMRPlus is 10 and NONE 11.
 */
package com.bratania.device.config;

public enum DataFormat {
    RTCM3,
    CMR,
    RTCM_RTK,
    RTCM_RTD,
    RTCA,
    NOVATELX,
    RTCM32,
    SBAS,
    ROX,
    sCMRx,
    /**
     * CMR+
     */
    CMRPlus,

    NONE;

    private DataFormat() {
        value = Counter.next++;
    }

    private final int value;

    private static class Counter {
        private static int next = 0;
    }
}
