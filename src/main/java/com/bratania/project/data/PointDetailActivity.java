/*
 * Shows a read-only two-column list of a stored point's attribute names and values, for the point
 * whose id and name arrive in the starting intent. onCreate reads the extras, sets up the header
 * and back button in initViews, and then calls loadDetails. loadDetails uses the "From" extra to
 * pick a loader and a label array, then attaches an adapter. The adapter pairs the values it is
 * given with the activity's label list by row position, so both lists must be in the same order.
 * The inflater field is shared: onCreate sets it and the adapter's constructor replaces it with
 * one built from its own context.
 */
package com.bratania.project.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.data.database.PointDetailLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointDetailActivity extends GeoBaseActivity {
    /**
     * These strings are compared with the "From" extra. PointEditActivity sends the first one as a
     * literal, so renaming either constant breaks the match.
     */
    final private String VIEW_DATA_SOURCE = "ViewDataActivity";
    final private String POINT_LIBRARY_SOURCE = "PointLibraryActivity";

    private LinearLayout titleLayout;
    private ListView listView = null;
    LayoutInflater inflater;
    private List<String> detailLabels;
    private List<String> detailValues;
    int pointId;
    String pointName;
    private String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_detail);
        Intent it = getIntent();
        pointName = it.getStringExtra("PointName");
        // -1 is the fallback when no id is passed. loadDetails treats any id of zero or below as
        // no point and sets no adapter, so the list stays empty.
        pointId = it.getIntExtra("PointID", -1);
        fromSource = it.getStringExtra("From");
        inflater = LayoutInflater.from(this);
        initViews();
        loadDetails();
    }

    protected void initViews() {
        listView = findViewById(R.id.lv_test);
        titleLayout = findViewById(R.id.title);
        Button btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header uses the same l_text and r_text ids as each list row, giving captions for the
        // label column and the value column.
        TextView leftText = titleLayout.findViewById(R.id.l_text);
        TextView rightText = titleLayout.findViewById(R.id.r_text);
        leftText.setText(R.string.string_title);
        rightText.setText(R.string.string_value);
    }

    private void loadDetails() {
        if (pointId <= 0)
            return;
        // The caller decides which set of attributes is shown for the point
        if (fromSource.equals(VIEW_DATA_SOURCE)) {
            // Survey points get the point_detail labels with three extra captions appended, so the
            // loader's values line up only if they end with those three entries in that order.
            detailValues = PointDetailLoader.forSurveyPoint(this, ProjectDataManager.getInstance().getDatabase(), pointId, pointName).loadValues(null);
            String[] strings = getResources().getStringArray(R.array.point_detail);
            detailLabels = new ArrayList<String>(Arrays.asList(strings));
            detailLabels.add(getString(R.string.correct_transform_param));
            detailLabels.add(getString(R.string.string_display_bar_network_transformation));
            detailLabels.add(getString(R.string.string_display_bar_network_delayed));
        } else if (fromSource.equals(POINT_LIBRARY_SOURCE)) {
            // Library points use the shorter point_simple label set with nothing appended.
            detailValues = PointDetailLoader.forLibraryPoint(this, ProjectDataManager.getInstance().getDatabase(), pointId, pointName).loadValues(null);
            String[] strings = getResources().getStringArray(R.array.point_simple);
            detailLabels = new ArrayList<String>(Arrays.asList(strings));
        }
        // The adapter takes its row count from the values, not from the labels.
        listView.setAdapter(new PointDetailAdapter(this, R.layout.doublelistitem, detailValues));
    }

    class PointDetailAdapter extends BaseAdapter {
        List<String> values;
        Context context;
        int layoutId;

        PointDetailAdapter(Context context, int layoutId, List<String> values) {
            this.values = values;
            this.context = context;
            this.layoutId = layoutId;
            // This overwrites the activity's inflater field, and getView then uses that field.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and the recycled convertView passed in is
            // ignored.
            convertView = inflater.inflate(layoutId, null);
            TextView leftText = convertView.findViewById(R.id.l_text);
            TextView rightText = convertView.findViewById(R.id.r_text);
            // Label and value rows are paired by position
            try {
                // If there are more values than labels, get throws here. The exception is printed
                // and the row is returned with the layout's own texts.
                leftText.setText(detailLabels.get(position));
                rightText.setText(values.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
