/*
 * Plain holder pairing an Activity with a URL string, with public fields and no behaviour of its
 * own.
 */
package com.bratania.importExport.Pregeo;

import android.app.Activity;

public final class ActivityLink implements Cloneable {
	public Activity activity;
	public String url;
}
