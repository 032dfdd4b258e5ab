/*
 * Shows the stake nodes from ElectricLineStakeout in a horizontally scrollable list whose rows
 * follow the header's scroll. Tapping a node looks up its tower in ElectricLibrary and stores it
 * in selectedTower, and the base list then shows that tower's points through getRowCount and
 * getRowData. The adapter's selected index and selectedTower are changed together, followed by
 * refreshAdapter. The buttons open the line library, open TowerCalculateActivity with the node's
 * coordinates and a derived orientation, remove the node's tower, or load ElectricStakeout with
 * one polyline per tower point before starting stakeout.
 */
package com.bratania.survey.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.format.Formats;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TowerStakeoutLibraryActivity extends CommonListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Attached to both the header and the list, so a touch on either is fed to the header's scroll
     * view. Returning false lets the touched view still handle the event.
     */
    class HeaderTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            HorizontalScrollView scrollView1 = (HorizontalScrollView) headerLayout.findViewById(R.id.horizontalScrollView1);
            scrollView1.onTouchEvent(event);
            return false;
        }
    }

    class TowerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return towers.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Registered on the header's scroll view, one per inflated row. When the header scrolls to
         * (l, t), the row's scroll view moves to the same offset.
         */
        class ScrollSyncListener implements CustomHScrollView.OnScrollChangedListener {
            CustomHScrollView scrollView;

            public ScrollSyncListener(CustomHScrollView view) {
                scrollView = view;
            }

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                scrollView.smoothScrollTo(l, t);
            }
        }

        Context context;

        int layoutId;

        LayoutInflater inflater;

        /**
         * Position of the highlighted node in towers, or -1 when nothing is selected.
         */
        private int selectedIndex = -1;

        private ArrayList<FeatureInfo> towers = new ArrayList<FeatureInfo>();

        /**
         * Receives one holder per newly inflated row. Recycled rows are not added again.
         */
        public List<ViewHolder> holders = new ArrayList<ViewHolder>();

        private TowerListAdapter(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
            inflater = LayoutInflater.from(context);
            reload();
        }

        /**
         * Returns null when nothing is selected or the selection is the last node. For example,
         * with 3 nodes and selectedIndex 2, index 3 is out of range.
         */
        public FeatureInfo getNextItem() {
            if ((selectedIndex >= 0) && (selectedIndex + 1) < towers.size()) {
                return towers.get(selectedIndex + 1);
            } else {
                return null;
            }
        }

        /**
         * Needs selectedIndex of at least 1, so the first node and the no-selection state (-1)
         * both give null.
         */
        public FeatureInfo getPreviousItem() {
            if ((selectedIndex - 1) >= 0 && selectedIndex < towers.size()) {
                return towers.get(selectedIndex - 1);
            } else {
                return null;
            }
        }

        public FeatureInfo getSelectedItem() {
            if ((selectedIndex >= 0) && selectedIndex < towers.size()) {
                return towers.get(selectedIndex);
            } else {
                return null;
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Replaces the node list from ElectricLineStakeout and clears the selection.
         * setSelectedIndex then calls notifyDataSetChanged to redraw the list.
         */
        public void reload() {
            towers = ElectricLineStakeout.getInstance().getStakeNodes();
            setSelectedIndex(-1);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A new row registers its scroll listener on the header once, and the holder is stored
            // as the view's tag. A recycled row reuses that holder, so it gets no second listener.
            if (convertView == null) {
                view = inflater.inflate(layoutId, null);
                // 获取该布局对象的子View的引用
                CustomHScrollView scrollView = (CustomHScrollView) view.findViewById(R.id.horizontalScrollView1);
                holder = new ViewHolder();
                holder.scrollView = scrollView;
                holder.nameView = (TextView) view.findViewById(R.id.textView_Name);
                holder.northView = (TextView) view.findViewById(R.id.textView_North);
                holder.eastView = (TextView) view.findViewById(R.id.textView_East);
                holder.heightView = (TextView) view.findViewById(R.id.textView_Height);
                holder.mileageView = (TextView) view.findViewById(R.id.textView_Mileage);

                // 获取标题的视图，让listView中的各行的横向滚动与标题的滚动同步
                CustomHScrollView headerScrollView = (CustomHScrollView) headerLayout.findViewById(R.id.horizontalScrollView1);
                headerScrollView.addScrollListener(new ScrollSyncListener(scrollView));

                view.setTag(holder);
                holders.add(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            FeatureInfo filePt = towers.get(position);

            holder.nameView.setText(filePt.name);
            holder.northView.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(filePt.position.north)));
            holder.eastView.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(filePt.position.east)));
            holder.heightView.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(filePt.position.height)));
            holder.mileageView.setText(filePt.code);
            // Colour order is selection first, then whether ElectricLibrary already holds a tower
            // for the node, then plain white.
            if (selectedIndex == position) {
                view.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
            } else {
                // Highlight points that already have a tower defined
                if (ElectricLibrary.getInstance().findTower(filePt) != null) {
                    view.setBackgroundColor(Color.parseColor("#FF8A65"));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }

            // Drops a selection that points past the end of the list, for example after reload
            // returns fewer nodes.
            if (selectedIndex >= towers.size()) {
                selectedIndex = -1;
            }
            return view;
        }

    };

    class ViewHolder {
        HorizontalScrollView scrollView;

        TextView nameView;

        TextView northView;

        TextView eastView;

        TextView heightView;

        TextView mileageView;
    }

    /**
     * Tower of the selected node. It is null when no node is selected or the node has no tower,
     * and getRowCount then returns 0.
     */
    private ElectricTower selectedTower = null;

    private TowerListAdapter adapter2;

    private ListView listView2;

    private RelativeLayout headerLayout;

    /**
     * Read from the "TowerBooleanFlag" extra. When true, the stakeout actions only close this
     * screen and do not start MainSurveyActivity.
     */
    private boolean towerFlag = false;

    private static final int CALCULATE_REQUEST_CODE = 1;// 打开计算界面

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // Column order matches the values added in getRowData: name, north, east, height, code.
        ArrayList<TextView> textViews = new ArrayList<TextView>();
        textViews.add((TextView) view.findViewById(R.id.textView_Name));
        textViews.add((TextView) view.findViewById(R.id.textView_North));
        textViews.add((TextView) view.findViewById(R.id.textView_East));
        textViews.add((TextView) view.findViewById(R.id.textView_Height));
        textViews.add((TextView) view.findViewById(R.id.textView_Mileage));
        return textViews;
    }

    @Override
    protected void deleteAllRows() {
    }

    @Override
    protected void deleteRow(int row) {
    }

    @Override
    protected int getRowCount() {
        return selectedTower == null ? 0 : selectedTower.getPointCount();
    }

    @Override
    protected ArrayList<String> getRowData(int row) {
        ArrayList<String> rowData = new ArrayList<String>();
        // Returns an empty list for any row outside 0..getPointCount()-1 or when no tower is
        // selected.
        if (selectedTower == null || row < 0 || row >= selectedTower.getPointCount()) {
            return rowData;
        }

        FeatureInfo linePoint = selectedTower.getPoint(row);
        rowData.add(linePoint.name);
        rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(linePoint.position.north)));
        rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(linePoint.position.east)));
        rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(linePoint.position.height)));
        rowData.add(linePoint.code);
        return rowData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from openLineLibrary. The node list is reloaded on return whatever
        // the result code, which also clears the adapter's selection.
        if (requestCode == 0) {
            adapter2.reload();
        }
        if (requestCode == CALCULATE_REQUEST_CODE) {
            // A result of 1 from the calculator means the tower may have changed, so it is fetched
            // again for the still-selected node.
            if (resultCode == 1) {
                FeatureInfo linePoint = adapter2.getSelectedItem();
                selectedTower = ElectricLibrary.getInstance().findTower(linePoint);
                refreshAdapter();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before calling super.onCreate, so any use of them there sees these values.
        itemLayoutId = R.layout.tower_list_head;
        layoutId = R.layout.activity_tower_library_main;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String EXTRA_FLAG = "TowerBooleanFlag";
        towerFlag = intent.getBooleanExtra(EXTRA_FLAG, false);

        setupViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_Edit:
                openLineLibrary();
                break;
            case R.id.btn_Calculate:
                openCalculator();
                break;
            case R.id.btn_Clear:
                clearSelection();
                break;
            case R.id.btn_PointStakeout:
                startPointStakeout();
                break;
            case R.id.btn_LineStakeout:
                startLineStakeout();
                break;
        }
    }

    private void setupViews() {
        Button button = (Button) findViewById(R.id.button_back);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Edit);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Calculate);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Clear);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_PointStakeout);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_LineStakeout);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_Close);
        if (button != null) {
            button.setOnClickListener(this);
        }
        headerLayout = (RelativeLayout) findViewById(R.id.listHeaderTitle_Electric);
        headerLayout.setFocusable(true);
        headerLayout.setClickable(true);
        headerLayout.setOnTouchListener(new HeaderTouchListener());

        listView2 = (ListView) findViewById(R.id.listViewData_Electric);
        listView2.setOnTouchListener(new HeaderTouchListener());
        listView2.setOnItemClickListener(this);

        adapter2 = new TowerListAdapter(this, R.layout.curve_stakeout_list_head);
        listView2.setAdapter(adapter2);

        initViews();
    }

    /**
     * Opens the line library with LineLibraryFlag set to 3. The node list is reloaded when it
     * returns, through request code 0.
     */
    private void openLineLibrary() {
        Intent intent = new Intent(this, StakeoutLineLibraryActivity.class);
        final String EXTRA_FLAG = "LineLibraryFlag";
        final int LINE_TOWER_LIBRARY = 3;
        intent.putExtra(EXTRA_FLAG, LINE_TOWER_LIBRARY);
        this.startActivityForResult(intent, 0);
    }

    private void openCalculator() {
        FeatureInfo linePoint = adapter2.getSelectedItem();
        if (linePoint == null) {
            showToastById(R.string.string_electric_not_select, false);
            return;
        }
        Intent intent = new Intent(this, TowerCalculateActivity.class);
        intent.putExtra("PointName", linePoint.name);
        intent.putExtra("PointCoordN", linePoint.position.north);
        intent.putExtra("PointCoordE", linePoint.position.east);
        intent.putExtra("PointCoordH", linePoint.position.height);
        intent.putExtra("PointCode", linePoint.code);
        // An existing tower supplies its own radius, offset and EightMode. Without one, the
        // library's default length and width are sent and no EightMode extra is added.
        if (selectedTower != null) {
            intent.putExtra("TowerLength", selectedTower.getRadius());
            intent.putExtra("TowerWidth", selectedTower.getOffset());
            intent.putExtra("EightMode", selectedTower.isFiveToEight() ? 1 : 0);
        } else {
            intent.putExtra("TowerLength", ElectricLibrary.getInstance().getTowerLength());
            intent.putExtra("TowerWidth", ElectricLibrary.getInstance().getTowerWidth());
        }

        double angle = 0;
        FeatureInfo previousPoint = adapter2.getPreviousItem();
        FeatureInfo nextPoint = adapter2.getNextItem();
        if (previousPoint != null) {
            double x1 = linePoint.position.east;
            double y1 = linePoint.position.north;

            double x2 = previousPoint.position.east;
            double y2 = previousPoint.position.north;
            // Azimuth from the selected node to its previous neighbour. Arguments go in north/east
            // order.
            angle = NumberUtils.azimuth(y1, x1, y2, x2);
        }

        double angle2 = 0;
        if (nextPoint != null) {
            double x1 = linePoint.position.east;
            double y1 = linePoint.position.north;

            double x2 = nextPoint.position.east;
            double y2 = nextPoint.position.north;
            angle2 = NumberUtils.azimuth(y1, x1, y2, x2);
        }
        // Tower orientation: derived from the directions to the neighbouring points, kept within 0..360
        double angle3 = 0;
        if (previousPoint == null) {
            angle3 = 180;
            angle3 = angle2 + angle3;
        } else if (nextPoint == null) {
            angle3 = angle;
        } else {
            angle3 = angle + (angle2 - angle) / 2 - 90;
            while (angle3 < 0) {
                angle3 += 360;
            }
            while (angle3 > 360) {
                angle3 -= 360;
            }
        }
        intent.putExtra("TowerAngle", angle3);
        this.startActivityForResult(intent, CALCULATE_REQUEST_CODE);
    }

    private void clearSelection() {
        FeatureInfo linePoint = adapter2.getSelectedItem();
        if (linePoint == null) {
            showToastById(R.string.string_electric_not_select, false);
            return;
        }
        // Removes the tower tied to the selected node but keeps the node selected. The cleared
        // selectedTower empties the point rows.
        ElectricLibrary.getInstance().removeTower(linePoint);
        selectedTower = null;
        refreshAdapter();
    }

    private void buildPolylines() {
        // The previous stakeout content is always cleared, so with no tower selected
        // ElectricStakeout is left empty.
        ElectricStakeout.getInstance().ClearFile();

        if (selectedTower != null) {
            // The tower point becomes the shared start "O" of every polyline. Each tower point
            // adds one segment named "O-<point name>" with mileage 0, running from the tower to
            // that point.
            FeatureInfo startPoint = selectedTower.getTower();
            ElectricStakeout.getInstance().setCurrentPoint(startPoint);
            for (int i = 0; i < selectedTower.getPointCount(); i++) {
                FeatureInfo linePoint = selectedTower.getPoint(i);
                tagPolylineItem item = new tagPolylineItem();
                item.setMileage(0);// 里程
                item.setName(Formats.format("O-%s", linePoint.name)); // 导线名
                item.setStartName("O");// 起点名
                item.setStartNorth(startPoint.position.north);// 起点X
                item.setStartEast(startPoint.position.east);// 起点Y
                item.setStartHeight(startPoint.position.height);// 起点H
                item.setEndName(linePoint.name);// 终点名
                item.setEndNorth(linePoint.position.north);// 终点X
                item.setEndEast(linePoint.position.east);// 终点Y
                item.setEndHeight(linePoint.position.height);// 终点H
                ElectricStakeout.getInstance().AddPolylineItem(item);
            }
        }
    }

    private void startLineStakeout() {
        // Uses the base list's selected position, which is the chosen row among the tower's
        // points, not the node selected in adapter2.
        if (this.getSelectedPosition() < 0) {
            showToastById(R.string.string_tower_not_select, false);
            return;
        }
        // Section mode is switched on before the polylines are built. startPointStakeout builds
        // them first and then switches section mode off.
        ElectricStakeout.getInstance().setSectionMode(true);
        buildPolylines();
        ElectricStakeout.getInstance().onSelectionChanged(this.getSelectedPosition());

        // This screen closes in every case once stakeout starts. MainSurveyActivity is only
        // launched in electric tower mode when towerFlag is false.
        if (towerFlag == false) {
            Intent intent = new Intent(this, MainSurveyActivity.class);
            intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue());
            this.startActivity(intent);
        }
        finish();
    }

    private void startPointStakeout() {
        if (this.getSelectedPosition() < 0) {
            showToastById(R.string.string_tower_not_select, false);
            return;
        }
        buildPolylines();
        ElectricStakeout.getInstance().setSectionMode(false);
        ElectricStakeout.getInstance().onSelectionChanged(this.getSelectedPosition());

        if (towerFlag == false) {
            Intent intent = new Intent(this, MainSurveyActivity.class);
            intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue());
            this.startActivity(intent);
        }
        finish();
    }

    public void initViews() {
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected deselects it and clears the tower's point rows.
        if (adapter2.getSelectedIndex() == position) {
            adapter2.setSelectedIndex(-1);
            selectedTower = null;
            refreshAdapter();
            return;
        }

        adapter2.setSelectedIndex(position);
        FeatureInfo linePoint = adapter2.getSelectedItem();
        // findTower returns null for a node with no tower, and the point list then shows no rows.
        selectedTower = ElectricLibrary.getInstance().findTower(linePoint);
        refreshAdapter();
    }
}
