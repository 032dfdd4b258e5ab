/*
 * Holds a menu item's title, its icon loaded from the given drawable resource id, and the item id.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuEntry {
	public CharSequence title;
	public Drawable icon;
	public int itemId;
	
	public MenuEntry(Context context, CharSequence strTitle, int nResIcon, int id) {
		itemId = -1;
		title = strTitle;
		icon = context.getResources().getDrawable(nResIcon);
		itemId = id;
	}
}
