package com.bratania.survey;

import android.view.View;

/**
 * A selection view of menu entries: entries are added, one is marked selected by its id, and the
 * view is shown at an anchor; item clicks go to the ItemClickListener.
 */
public interface SelectionCallback {
	
	public interface ItemClickListener {
		void onItemClick(MenuEntry entry, int position);
	}
	
	public void addItem(MenuEntry entry);
	
	public void show(View anchor, int[] offsets);
	
	public void selectIndex(int id);
	
	public void setItemClickListener(ItemClickListener listener);
}
