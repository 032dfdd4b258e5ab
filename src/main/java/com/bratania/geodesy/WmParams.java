package com.bratania.geodesy;

/**
 * Applicative parameters for WM projection object (none).
 */
public class WmParams implements Cloneable {

    /**
     * Carries no fields; copy still returns a distinct instance.
     */
    public WmParams copy() {
        try {
            return (WmParams)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
