package com.bratania.survey;

import android.view.View;

/**
 * Callbacks from a selection view: row choice, view clicks, menu entries and item clicks.
 */
public interface SelectionCallback {
	
	public interface ItemClickListener {
		void onItemClick(MenuEntry entry, int position);
	}
	
	public void onRowSelected(int id);
	
	public void onViewClicked(View view, int[] index);
	
	public void onMenuEntrySelected(MenuEntry entry);
	
	public void setItemClickListener(ItemClickListener listener);
}
