/*
 * List adapter that shows each item's toString() text in a row inflated from a layout and
 * highlights the row at the selected position.
 */
package com.bratania.project.dataexport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class SelectableListAdapter<T> extends BaseAdapter
{
	private ArrayList<T> items;
	private LayoutInflater inflater;
	private boolean useCustomLayout;
	private Context context;
	private int customLayoutRes = -1;
	/**
	 * -1 means no row is highlighted. The value is not bounds-checked, so a position past the end
	 * highlights nothing.
	 */
	private int selectedPosition;
	
	public SelectableListAdapter(Context context, ArrayList<T> items)
	{
		this.items = items;
		this.useCustomLayout = false;
		inflater = LayoutInflater.from(context);
		this.context = context;
		selectedPosition = -1;
	}
	
	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	
	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		// Redraws the rows so the old row loses the highlight and the new one gains it.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		if (items != null) {
			return items.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns null for an empty or absent list, and getView then shows empty text.
		if (items != null && items.size() > 0)
			return items.get(position);
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		if (items != null) {
			return position;
		}
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when one is passed in, and inflates a new one only otherwise.
		if (convertView == null) {			
			if (useCustomLayout == true) {
				convertView = inflater.inflate(customLayoutRes, null);
			} else {
				convertView = inflater.inflate(R.layout.x_listview_item_style, null);
			}
		}
		// The layout must contain a TextView with id list_item; without it, getView throws
		// ExceptionInInitializerError.
		TextView listViewItem = (TextView) convertView.findViewById(R.id.list_item);
		if(listViewItem == null) {
			throw new ExceptionInInitializerError("ListItem can't be initialized");
		}
		Object data = getItem(position);
		if (data != null) {
			listViewItem.setText(data.toString());
		} else {
			listViewItem.setText("");
		}
	    // The background is set on every call because a recycled row may still carry the highlight
	    // from another position.
	    if (position == selectedPosition) convertView.setBackgroundColor(context.getResources().getColor(R.color.highlight));
	    else convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
	    return convertView;
	}
}
