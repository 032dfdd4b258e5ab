/*
 * Feeds a grid menu from a list of ConfigHolder entries, showing each entry's label and an icon
 * loaded from a raw resource. It highlights the position last given to setSelectedPosition.
 * getItemType and getItemTitle expose an entry's menuType and label, returning 0 and "" for
 * positions past the end.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.cube.ConfigHolder;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

/**
 * Grid of ConfigHolder items: label is the text, iconId is the raw bitmap for the icon, and menuType
 * is returned as the item type.
 */
public class GridMenuAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * -1 matches no position, so no cell is highlighted until setSelectedPosition is called; the
	 * change shows only when the grid next redraws its cells.
	 */
	private int selectedPosition = -1;
	private Bitmap currentIcon = null;
	private ArrayList<ConfigHolder> items = new ArrayList<ConfigHolder>();

	public GridMenuAdapter(Context ctx, ArrayList<ConfigHolder> item){
		this.context = ctx;
		this.items = item;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= items.size())
			return null;
		return items.get(position);
	}
	
	public int getItemType(int position) {
		if (position >= items.size())
			return 0;
		return items.get(position).menuType;
	}
	
	public String getItemTitle(int position) {
		if (position >= items.size())
			return "";
		return items.get(position).label;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_gridview_item, null);
		}
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.gridview_item_btn);
		TextView tv = (TextView)convertView.findViewById(R.id.tv);
		tv.setText(items.get(position).label);

		currentIcon = null;
		// The icon is decoded again on every getView call. A failed load is logged and leaves
		// currentIcon null, so the cell gets a drawable with no bitmap.
		try {
			currentIcon = AppHelper.loadRawBitmap(context, items.get(position).iconId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv.setImageDrawable(new BitmapDrawable(currentIcon));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The tag holds the cell's position as an Integer for code that handles the view.
		convertView.setTag(Integer.valueOf(position));
		if (selectedPosition == position)
			convertView.setBackgroundColor(Color.rgb(0xfb, 0x70, 0x13));
		else {
			// The colour is cleared before the selector is applied because a recycled cell may
			// still carry the orange highlight.
			convertView.setBackgroundColor(0);
			convertView.setBackgroundResource(R.drawable.x_menu_pressed_selector);
		}
		return convertView;
	}

}
