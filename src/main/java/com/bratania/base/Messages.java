/*
 * Declares a static message hook that accepts text and has an empty body.
 */
package com.bratania.base;

public final class Messages {
    public static final void showMessage(String text) {
    }
}
