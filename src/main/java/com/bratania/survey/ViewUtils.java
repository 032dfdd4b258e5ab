/*
 * Each call reads the display metrics afresh from the context's resources and returns the width or
 * height in pixels, with nothing cached between calls.
 */
package com.bratania.survey;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels, for placing pop-up menus. */
public class ViewUtils {
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
