/*
 * Shows a list of strings, one row each, with at most one highlighted row. Each row is inflated
 * from the given layout and its text view gets the string in black. The row at selectedPosition
 * gets the selection colour and all other rows are white. setSelectedPosition and setItems both
 * redraw the list.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<String> items;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private int itemLayoutId;
	private int textViewId;
	
	Context context;
	
	/**
	 * 构造函数，创建这个Adapter用。
	 */
	public StringListAdapter(Context context, List<String> items, int itemLayoutId, int textViewId) {
		this.context = context;
		this.items = items;
		this.itemLayoutId = itemLayoutId;
		this.textViewId = textViewId;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() { return items.size(); }
	
	/**
	 * The row id is the position itself.
	 */
	public Object getItem(int position) { return items.get(position); }
	
	public long getItemId(int position) { return position; }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view == null) {
				view = this.inflater.inflate(itemLayoutId, null);
			}
			
			TextView text = (TextView) view.findViewById(textViewId);
			
			text.setText(items.get(position));
			
			text.setTextColor(Color.BLACK);
			
			if (selectedPosition == position) {
				view.setBackgroundColor(view.getResources().getColor(R.color.colorBrataniaBlueSelection));
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	public int getSelectedPosition() {
		// A selection left past the end after setItems shrinks the list reads as -1; for example,
		// selection 5 with 3 items gives -1.
		if (selectedPosition >= getCount()) {
			return -1;
		}
		return selectedPosition;
	}
	
	public void setSelectedPosition(int value) {
		selectedPosition = value;
		notifyDataSetChanged();
	}
	
	public void setItems(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
