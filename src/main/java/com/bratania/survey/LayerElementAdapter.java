/*
 * Lists the attribute fields of one shapefile feature as name/value rows for a ListView. The
 * constructor resolves the layer index in the given NodeSpan through LayerManager to a ShapeLayer.
 * It then copies each field name, with a trailing colon, and that feature's value into
 * BluetoothDeviceEntry objects, using their name and address fields as label and value. getView
 * puts these into the two TextViews named by the column id array, in black text.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.device.data.BluetoothDeviceEntry;
import com.bratania.drawing.LayerManager;
import com.bratania.drawing.NodeSpan;
import com.bratania.drawing.SelectedLayer;
import com.bratania.drawing.ShapeLayer;

import java.util.ArrayList;

/**
 * 显示Layer数据的ListView的Adapter
 */

public class LayerElementAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<BluetoothDeviceEntry> items;
	private int layoutResId;
	private int[] columnIds;
	private NodeSpan layerData;
	Context context;
	
	/**
	 * 构造函数，创建这个Adapter用。
	 * @param context 上下文.
	 * @param mlayerData 要显示属性的图层和要素.
	 * @param layout 单行显示的内容对应的xml.
	 * @param _columnIds 一行中需要填入数据的组件们.
	 */
	public LayerElementAdapter(Context context, NodeSpan mlayerData, int layout, int[] _columnIds) {
		this.context = context;
		layerData = mlayerData;
		layoutResId = layout;
		columnIds = _columnIds;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<BluetoothDeviceEntry>();
		
		// Items are loaded only here, so showing a different NodeSpan needs a new adapter.
		loadItems(mlayerData);
	}
	
	/**
	 * 加载数据。
	 */
	private void loadItems(NodeSpan mlayerData) {
		items.clear();
		SelectedLayer sLayer = LayerManager.getInstance().getSelectedLayer(mlayerData.layerIndex);
		ShapeLayer shpLayer = LayerManager.getInstance().findShpLayer(sLayer.path);
		String[] attrNames = shpLayer.getFieldNames();
		// A null field-name array leaves items empty, so getCount returns 0 and the list shows
		// nothing.
		if (attrNames == null) {
			// 该索引所指图层未定义属性信息
			return;
		}
		for (int i = 0; i < attrNames.length; i++) {
			BluetoothDeviceEntry entry = new BluetoothDeviceEntry();
			// Example: field 2 named "Area" becomes the label "Area:", and its value is the
			// attribute text of the element at elementIndex in column 2.
			entry.name = attrNames[i] + ":";
			entry.address = shpLayer.getAttributeText(mlayerData.elementIndex, i);
			items.add(entry);
		}
	}	

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row; only getView reads items.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view == null) {
				view = inflater.inflate(layoutResId, null);
			}
			// columnIds[0] is the label view and columnIds[1] the value view; with fewer than two
			// ids the exception is caught below and the row is returned unfilled.
			TextView textName = (TextView)view.findViewById(columnIds[0]);
			TextView textAddress = (TextView)view.findViewById(columnIds[1]);

			BluetoothDeviceEntry entry = items.get(position);
			
			textName.setText(entry.name);
			textAddress.setText(entry.address);
			
			textName.setTextColor(Color.BLACK);
			textAddress.setTextColor(Color.BLACK);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
