/*
 * Shows Bluetooth device entries in a list view, writing each entry's name and address into two
 * text views of the given layout. setSelectedPosition stores one highlighted row and asks the list
 * to redraw, and getView colours that row differently from the rest.
 */
package com.bratania.device.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * The value -1 means no row is selected, since no position equals -1.
     */
    private int selectedPosition = -1;

    Context context;

    ArrayList<BluetoothDeviceEntry> items;

    int layoutId;

    String[] labels;

    int[] textViewIds;

    LayoutInflater inflater;

    /**
     * textViewIds must hold at least two ids, the first for the name and the second for the
     * address. The items list is used directly, so changes made to it show up after the next
     * notifyDataSetChanged.
     */
    public DeviceListAdapter(Context context, ArrayList<BluetoothDeviceEntry> items, int layoutId, String[] labels, int[] textViewIds) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.labels = labels;
        this.textViewIds = textViewIds;

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置当前选择的项目
     *
     * @param position 项目索引
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选择的项目
     *
     * @return 当前选择的项目
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; it is inflated with a
                // null parent.
                convertView = inflater.inflate(this.layoutId, null);
            }

            TextView textView1 = (TextView) convertView.findViewById(this.textViewIds[0]);
            TextView textView2 = (TextView) convertView.findViewById(this.textViewIds[1]);
            BluetoothDeviceEntry entry = this.items.get(position);

            textView1.setText(entry.name);
            textView2.setText(entry.address);

            // Both branches set background and text colours every time, because a recycled view
            // still carries the colours of the row it showed before.
            if (this.selectedPosition == position) {
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.colorBrataniaBlueSelection));
                textView1.setTextColor(Color.BLACK);
                textView2.setTextColor(Color.BLACK);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
                textView1.setTextColor(Color.BLACK);
                textView2.setTextColor(Color.BLACK);
            }
        }
        catch (Exception e) {
            // On an exception the view is returned as far as it got; if inflation itself failed,
            // that can be null.
            e.printStackTrace();
        }

        return convertView;
    }
}
