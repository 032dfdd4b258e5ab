/*
 * Callback for activity results; returning true claims the result and stops dispatch to later
 * handlers.
 */
package com.bratania.base;

import android.content.Intent;

public interface ActivityResultHandler {
	boolean handleActivityResult( int aRequestCode, int aResultCode, Intent aData );
}
