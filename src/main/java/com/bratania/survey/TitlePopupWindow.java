/*
 * Shows a drop-down list of menu entries in a popup and reports the tapped one. Entries are
 * appended to a shared list that the inner adapter reads directly, so the list and the ListView
 * rows stay in the same order. Tapping a row dismisses the popup, moves the highlight to that row
 * and calls the registered ItemClickListener with the entry and its position; selectIndex moves
 * the highlight by entry ID instead.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class TitlePopupWindow extends PopupWindow implements SelectionCallback
{
    /**
     * Subtracted from the screen width when show computes the popup's x position.
     */
    protected final int offset = 10;
    protected int screenWidth ;
    protected int screenHeight;

    private Rect anchorRect = new Rect();
    private final int[] location = new int[2];

    /**
     * Zero means no gravity, so show's x and y are offsets from the screen's top-left corner.
     */
    private int gravity = 0;

    private TitleAdapter adapter = null;
    private ArrayList<MenuEntry> items = new ArrayList<>();
    private Context context;
    private ListView listView;
    private ItemClickListener itemListener;

    public TitlePopupWindow(Context context,int w,int h)
    {
        this.context = context;

        // Focusable and outside-touchable together let a tap outside the popup dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        screenWidth  = ViewUtils.getScreenWidth (this.context);
        screenHeight = ViewUtils.getScreenHeight(this.context);


        setWidth (w);
        setHeight(h);

        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(this.context).inflate(R.layout.title_popup_new, null));

        // Must follow setContentView, because setupListView looks up the list inside the inflated
        // content.
        setupListView();
    }

    private void setupListView ()
    {
        listView = (ListView) getContentView().findViewById(R.id.title_list);
        updateAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick (AdapterView<?> adapterView, View view, int pos, long id)
            {
                dismiss();
                adapter.setSelectedPosition(pos);
                if (itemListener != null)
                    itemListener.onItemClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public void show (final View anchor, int[] offsets)
    {
        if (offsets == null)
        {
            anchor.getLocationOnScreen(location);

            anchorRect.set(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
            showAtLocation(anchor, gravity, screenWidth - offset - getWidth() / 2, anchorRect.bottom);
        }
        else
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsets[1]);
    }

    @Override
    public void addItem (MenuEntry entry)
    {
        // Only appends; the adapter is not notified, and the rows reflect the list when the
        // ListView next queries the adapter.
        if (entry != null)
            items.add(entry);
    }

    @Override
    public void selectIndex (int idx)
    {
        if (adapter != null)
        {
            // Matches on the entry's itemId, not its position; the first match wins and an unknown
            // ID leaves the highlight unchanged.
            for (int i=0; i<items.size(); i++)
            {
                MenuEntry e = items.get(i);
                if (e.itemId == idx)
                {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    private void updateAdapter ()
    {
        if (adapter == null)
        {
            adapter = new TitleAdapter(context);
            listView.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setItemClickListener (ItemClickListener listener)
    {
        itemListener = listener;
    }

    class TitleAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = null;
        private Context context;
        /**
         * Starts at 0, so the first row is highlighted until a selection is made.
         */
        private int selectedPosition = 0;

        public TitleAdapter (Context c)
        {
            context = c;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectedPosition (int pos)
        {
            selectedPosition = pos;

            notifyDataSetChanged();
        }

        public int getCount ()
        {
            return items.size();
        }

        public Object getItem (int pos)
        {
            return items.get(pos);
        }

        public long getItemId (int pos)
        {
            // Position doubles as the row ID, so onItemClick's id equals pos.
            return pos;
        }

        public View getView (int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled, so every branch below sets the icon, background, typeface and
            // colour explicitly to clear what a previous entry left behind.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.newtitlepopuprow, null);

            MenuEntry entry = items.get(position);

            //更新显示的图标
            ImageView iv = (ImageView) convertView.findViewById(R.id.row_icon);
            if (iv != null)
            {
                if (entry.icon != null)
                    iv.setImageDrawable(entry.icon);
                else
                    iv.setImageDrawable(null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text);
            if (tv != null)
                tv.setText(entry.title);

            if (selectedPosition == position ) //item被选中，变成高亮显示
            {
                convertView.setBackgroundColor(AppHelper.accentColor);
                if (tv != null)
                {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(Color.WHITE);
                }
            }
            else
            {
                convertView.setBackgroundColor(Color.WHITE);
                if (tv != null)
                {
                    tv.setTypeface(null, Typeface.NORMAL);
                    tv.setTextColor(Color.BLACK);
                }
            }

            return convertView;
        }
    }
}
