/*
 * Abstract base for click handlers that keeps the owning activity and tells a subclass whether an
 * action comes within 1.2 seconds of the last accepted one.
 */
package com.bratania.cube;

import com.bratania.base.GeoBaseActivity;

public abstract class ClickThrottle {
    protected GeoBaseActivity activity = null;

    public ClickThrottle(final GeoBaseActivity activity) {
        this.activity = activity;
    }

    private long lastActionTime = 0L;

    public boolean isRapidRepeat() {
        final long time = System.currentTimeMillis();
        final long since = time - this.lastActionTime;
        // Only a positive gap under 1200 ms counts as a repeat, and a rejected repeat returns
        // before the time is stored, so it doesn't extend the window; a zero or negative gap
        // (clock moved back) is accepted.
        if (0L < since && since < 1_200L) return true;
        this.lastActionTime = time;
        return false;
    }

    public abstract void onThrottledAction(int buttonId, boolean buttonChecked);
}
