/*
 * Shows satellites as a table whose header and rows scroll sideways together. refresh rebuilds
 * satelliteList from GnssLocationInfo as one String map per satellite, keyed by fixed keys and by
 * localized string resources. RowAdapter binds each map into a recycled row view and colours the
 * row by its ID prefix, or grey when the status is 0. Touches on the header or the list are
 * forwarded to the header's HorizontalScrollView. Each new row view registers its own scroll view
 * as a listener on the header, so one horizontal gesture moves every row with it. refresh uses
 * rootView, so it runs only after onCreateView.
 */
package com.bratania.device.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SateTableFragment extends BaseSateFragment {
    /**
     * Created on the first refresh that finds data; it outlives view recreation, so onCreateView
     * attaches it again to the new ListView.
     */
    RowAdapter adapter = null;
    RelativeLayout titleLayout = null;

    /**
     * The adapter holds this same list instance, so refresh empties and refills it in place rather
     * than replacing it; a new list would leave the adapter showing the old one.
     */
    public ArrayList<Map<String, String>> satelliteList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gps_state_sate_table_new, container, false);

        // titleLayout must be set before any getView or touch event, since both look up the header
        // scroll view inside it.
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_2);
        titleLayout.setFocusable(true);
        titleLayout.setClickable(true);
        titleLayout.setBackgroundColor(Color.rgb(200, 200, 200));
        titleLayout.setOnTouchListener(new TouchListener());

        ListView lv = (ListView) rootView.findViewById(R.id.lv_1);
        // The list forwards its touches to the header too, so a swipe over the rows also scrolls
        // the header and, through the header's listeners, every row.
        lv.setOnTouchListener(new TouchListener());
        // On a recreated view the existing adapter is reattached here, because refresh only calls
        // setAdapter when it creates the adapter.
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
        return rootView;
    }

    class RowAdapter extends BaseAdapter {
        Context context;
        int layoutRes;
        LayoutInflater inflater;
        Map<String, String> currentRow;
        private ArrayList<Map<String, String>> rows;

        private RowAdapter(Context ctx, ArrayList<Map<String, String>> listSate,
                int layout) {
            // Kept by reference, so later changes that refresh makes to satelliteList are seen
            // after notifyDataSetChanged.
            this.rows = listSate;
            this.context = ctx;
            this.layoutRes = layout;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            currentRow = rows.get(position);
            ViewHolder holder;
            // A row view is inflated only when no recycled view is offered, so the header listener
            // below is added once per inflated view, not once per position.
            if (convertView == null) {
                // Holds the fragment instance's lock while the new row view is built and its
                // header listener is registered.
                synchronized (SateTableFragment.this) {
                    convertView = inflater.inflate(layoutRes, null);
                    CustomHScrollView scrollView1 = (CustomHScrollView) convertView
                            .findViewById(R.id.horizontalScrollView1);
                    holder = new ViewHolder();
                    holder.scrollView = scrollView1;
                    holder.satelliteNumber = (TextView) convertView
                            .findViewById(R.id.salite_number);
                    holder.l1Text = (TextView) convertView
                            .findViewById(R.id.TextView_L1);
                    holder.l2Text = (TextView) convertView
                            .findViewById(R.id.TextView_L2);
                    holder.l5Text = (TextView) convertView
                            .findViewById(R.id.TextView_L5);
                    holder.azimuthText = (TextView) convertView
                            .findViewById(R.id.TextView_fangweijiao);
                    holder.elevationText = (TextView) convertView
                            .findViewById(R.id.TextView_gaodujiao);
                    // the header scroll view drives the row's scroll view
                    CustomHScrollView headSrcrollView = (CustomHScrollView) titleLayout
                            .findViewById(R.id.horizontalScrollView1);
                    // From now on, each header scroll is copied to this row's scroll view, keeping
                    // its columns aligned with the header titles.
                    headSrcrollView
                            .addScrollListener(new HScrollListener(scrollView1));
                    convertView.setTag(holder);
                }
            } else {
                // Recycled views reuse the holder stored at creation and keep the header listener
                // they already registered.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.satelliteNumber.setText(currentRow.get("Sate_ID"));
            holder.l1Text.setText(currentRow.get("Sate_L1"));
            holder.l2Text.setText(currentRow.get("Sate_L2"));
            holder.l5Text.setText(currentRow.get("Sate_L5"));
            // These keys are string resources, so they must match the same resources refresh uses
            // when filling each row.
            holder.azimuthText.setText(currentRow.get(getString(R.string.title_azimuth)));
            holder.elevationText.setText(currentRow.get(getString(R.string.string_elevation)));
            // The ID prefix picks the row colour: "G05" gives blue, "C12" green, "R03" red and
            // "E01" pink.
            if (currentRow.get("Sate_ID").startsWith("G")) {
                convertView.setBackgroundColor(0xFF00BFFF);
            } else if (currentRow.get("Sate_ID").startsWith("C")) {
                convertView.setBackgroundColor(0xFF90EE90);
            } else if (currentRow.get("Sate_ID").startsWith("R")) {
                convertView.setBackgroundColor(0xFFFF6347);
            } else if (currentRow.get("Sate_ID").startsWith("E")) {
                convertView.setBackgroundColor(0xFFFF82AB); // R:255 G:130 B:171
            }
            // Runs after the prefix colours, so a status of "0" always wins and the row turns grey
            // whatever its constellation.
            if (currentRow.get(getString(R.string.title_state)).equals("0")) {
                convertView.setBackgroundColor(0xFFA9A9A9);
            }

            return convertView;
        }

        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView satelliteNumber;
            TextView l1Text;
            TextView l2Text;
            TextView l5Text;
            TextView azimuthText;
            TextView elevationText;
        }

        class HScrollListener implements CustomHScrollView.OnScrollChangedListener {
            CustomHScrollView scrollView;

            public HScrollListener(CustomHScrollView scrollView) {
                this.scrollView = scrollView;
            }

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // l and t are the header's new scroll offsets; the row scroll view moves smoothly
                // to the same position.
                scrollView.smoothScrollTo(l, t);
            }

        }

    }

    @Override
    public void refresh() {
        // Needs rootView from onCreateView; calling refresh earlier fails on a null view.
        ListView lv = (ListView) rootView.findViewById(R.id.lv_1);
        if (satelliteList == null) {
            satelliteList = new ArrayList<>();
        } else {
            satelliteList.clear();
        }

        GnssSateInfoList ssiList = GnssLocationInfo.getInstance().getSatInfoList();
        // With no data, the table is left empty because the list was just cleared; the adapter is
        // notified only if it already exists, otherwise the ListView gets no adapter yet.
        if (ssiList == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        VectorGnssSateInfo satelliteInfo = ssiList.getSateInfoList();
        for (int i = 0; i < satelliteInfo.size(); i++) {
            Map<String, String> row = new HashMap<>();
            GnssSateInfo ssi = satelliteInfo.get(i);
            switch (ssi.getType()) {
            case SATSYS_GPS:
                // IDs are the prefix plus a two-digit PRN, for example PRN 5 gives "G05"; the
                // default case pads with a space, so PRN 5 gives " 5".
                row.put("Sate_ID", Formats.format(Locale.CHINESE, "G%02d", ssi.getPrn()));
                break;
            case SATSYS_BD:
                row.put("Sate_ID", Formats.format(Locale.CHINESE, "C%02d", ssi.getPrn()));
                break;
            case SATSYS_GLONASS:
                row.put("Sate_ID", Formats.format(Locale.CHINESE, "R%02d", ssi.getPrn()));
                break;
            case SATSYS_GALILEO:
                row.put("Sate_ID", Formats.format(Locale.CHINESE, "E%02d", ssi.getPrn()));
                break;
            default:
                row.put("Sate_ID", Formats.format(Locale.CHINESE, "%2d", ssi.getPrn()));
                break;
            }
            // Signal values below 1 are shown as "N/A", so 0 gives "N/A" while 42.5 gives the
            // value's string form.
            row.put("Sate_L1", ssi.getSnr1() < 1f ? "N/A" : ("" + ssi.getSnr1()));
            row.put("Sate_L2", ssi.getSnr2() < 1f ? "N/A" : ("" + ssi.getSnr2()));
            row.put("Sate_L5", ssi.getSnr3() < 1f ? "N/A" : ("" + ssi.getSnr3()));
            // Status is stored as the string of its integer value; getView greys the row when this
            // is "0".
            row.put(getString(R.string.title_state), "" + ssi.getStatus().swigValue());
            row.put(getString(R.string.title_azimuth), "" + ssi.getAzimuth());
            row.put(getString(R.string.string_elevation), "" + ssi.getElevation());

            satelliteList.add(row);
        }

        if (adapter == null) {
            // The adapter is built over satelliteList itself, so later refreshes only need
            // notifyDataSetChanged.
            adapter = new RowAdapter(rootView.getContext(), satelliteList, R.layout.gps_state_table_item);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // Every forwarded touch goes to the header scroll view, and the header's listeners
            // then move the rows.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) titleLayout
                    .findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(arg1);
            // Returning false leaves the event unconsumed, so the touched view still handles it,
            // for example the ListView still scrolls vertically.
            return false;
        }

    }

}
