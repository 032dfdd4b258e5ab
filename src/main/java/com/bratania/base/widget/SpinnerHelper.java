/*
 * Static helpers that select a Spinner entry by position, exact text, text prefix or adapter id,
 * read back the selected text, and bind a string list or array to a Spinner. Every selector goes
 * through selectPosition, which sets the position without animation and confirms that the Spinner
 * reports it. The text helpers cast adapter items to String, so they need an adapter of strings.
 */
package com.bratania.base.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

public final class SpinnerHelper {
	
	public static boolean selectPosition(Spinner sp, int position) {
		sp.setSelection(position, false);
		// False when the Spinner did not take the position, for example because it is outside the
		// adapter.
		return sp.getSelectedItemPosition() == position;
	}
	
	/**
	 * Returns the selected item id for the first exact match, which for an ArrayAdapter is its
	 * position. It returns -1 when nothing matches or the selection does not stick; the search
	 * ends at the first match either way.
	 */
	public static int selectItem(Spinner sp, String item) {
		SpinnerAdapter adapter = sp.getAdapter();
		for (int i = 0, n = adapter.getCount(); i < n; i++) {
	       if (((String)adapter.getItem(i)).compareTo(item) == 0) {
	    	   if (selectPosition(sp, i))
					return (int) sp.getSelectedItemId();
	    	   break;
	       }
	    }
	    return -1;
	}

	public static int selectItemByPrefix(Spinner sp, String fullItem,
			int start) {
		// fullItem must be at least start characters long. With "08 - North" and start 2, only
		// entries starting with "08" match.
		String item = fullItem.substring(0, start);
		SpinnerAdapter adapter = sp.getAdapter();
		for (int i = 0, n = adapter.getCount(); i < n; i++) {
	       String current = (String)adapter.getItem(i);
	       // Entries shorter than the prefix cannot match and are skipped.
	       if (current.length() < start) continue;
	       current = current.substring(0, start);
	       if (current.compareTo(item) == 0) {
	    	   if (selectPosition(sp, i))
					return (int) sp.getSelectedItemId();
	    	   break;
	       }
	    }
	    return -1;
	}

	public static boolean selectItemById(Spinner sp, int id) {
		boolean success = false;
		SpinnerAdapter adapter = sp.getAdapter();
		for (int i = 0, n = adapter.getCount(); i < n; i++) {
	       // Compares against the adapter's own item ids and returns false when no item has this
	       // id.
	       if (adapter.getItemId(i) == id) {
	    	   success = selectPosition(sp, i);
	    	   break;
	       }
	    }
		return success;
	}
	
	public static String getSelectedText(Spinner sp) {
		Object item = sp.getSelectedItem();
		// An empty string stands for no selection.
		if (item == null) return "";
		return (String)item;
	}
	
	public static Spinner setupSpinner(Activity parent, int parentId, 
			int spinnerId, ArrayList<String> data, AdapterView.OnItemSelectedListener listener) {
		View parentView = parent.findViewById(parentId);
		// Either a missing container or a missing spinner gives null and leaves nothing bound.
		if (parentView == null) return null;
		
		Spinner spinner = (Spinner)parentView.findViewById(spinnerId);
		if (spinner == null) return null;
		
		// The dropdown item layout serves for both the closed spinner and its list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent,
                android.R.layout.simple_spinner_dropdown_item, data);
        spinner.setAdapter(adapter);
        if (listener != null) spinner.setOnItemSelectedListener(listener);
        
        return spinner;
	}

	public static Spinner setupSpinner(Activity parent, int parentId,
			int spinnerId, String[] data, AdapterView.OnItemSelectedListener listener) {
		View parentView = parent.findViewById(parentId);
		if (parentView == null) return null;
		
		Spinner spinner = (Spinner)parentView.findViewById(spinnerId);
		if (spinner == null) return null;
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent,
                android.R.layout.simple_spinner_dropdown_item, data);
        spinner.setAdapter(adapter);
        if (listener != null) spinner.setOnItemSelectedListener(listener);
        
        return spinner;
	}
	
}
