/*
 * Colors each row's text view by the "color" value in that row's data map, then lets SimpleAdapter
 * bind the row. A view is inflated here only when none is recycled, so the base class binds into
 * the same view that was colored.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.List;
import java.util.Map;

public class ColoredSimpleAdapter extends SimpleAdapter {

	protected int layoutResId;
	protected List<? extends Map<String, ?>> items;
	protected Context context;
	
	public ColoredSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.layoutResId = resource;
		this.items = data;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		if(view == null){
			view = LinearLayout.inflate(context, layoutResId, null);
		}
		TextView tv = (TextView)view.findViewById(R.id.r_text);
		// The value must be a String: codes 0 to 3 choose black, red or one of two hex colors, and
		// any other code leaves the text color as it already was.
		String c = (String) items.get(position).get("color");
		if(c.equals("0"))
			tv.setTextColor(Color.BLACK);
		else if(c.equals("1"))
			tv.setTextColor(Color.RED);
		else if(c.equals("2"))
			tv.setTextColor(android.graphics.Color.parseColor("#EE8262"));
		else if(c.equals("3"))
			tv.setTextColor(android.graphics.Color.parseColor("#228B22"));
		// SimpleAdapter reuses a non-null view, so the color set above stays on the row that is
		// returned.
		return super.getView(position, view, parent);
	}
}
