/*
 * Shows the project's survey points as a list, newest at the top, and lets the user search,
 * filter, add, edit, import, view and delete them. Loading runs inside a LoadingDialog callback,
 * after which refreshAdapter redraws the list. Three fields are shared state: points holds what is
 * on screen, which may be a name search result; allPoints holds the last full load and feeds
 * stakeout; pointCount mirrors points.size() and drives getRowCount. On confirm, the
 * "PointLibraryFlag" mode picks the action. Modes 0 and -1 load every point into the
 * StakeoutController singleton. Modes 1 and 2 return the chosen point to the caller with result
 * code 10.
 */
package com.bratania.project.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AngleConverter;
import com.bratania.base.LoadingDialog;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.dataimport.mcProjectDataImportActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.SelectionFlags;
import com.bratania.survey.stakeout.StakeoutController;

import java.util.ArrayList;
import java.util.Locale;

public class PointLibraryActivity extends CommonListActivity implements
        View.OnClickListener {

    private ArrayList<SurveyPoint> points = null;// 对应于当前界面的整个文本列表页面所要显示的数据结构
    private int mode = -1;// 模式，0、-1时进行点放样，1、2时返回选中的点
    private String reason = "";// 来源
    private String extraParam = "";// 通过该界面传递的一些额外的参数
    private String searchText = "";// 搜索的关键字
    /**
     * Only a load with an empty search text replaces this list. After a name search it still holds
     * every point, which is what stakeout needs.
     */
    private ArrayList<SurveyPoint> allPoints = new ArrayList<SurveyPoint>();// 所有的点，用于放样
    /**
     * Must be updated every time points changes size, because getRowCount returns this value
     * rather than points.size().
     */
    int pointCount = 0;// 数据数目

    /**
     * 创建activity
     * 
     * @param savedInstanceState 保存的实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so they are already set when the
        // base class's creation step runs.
        itemLayoutId = R.layout.data_view_item;
        layoutId = R.layout.view_data;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no extra given, mode is -1, which means direct stakeout without opening the survey
        // screen.
        mode = intent.getIntExtra("PointLibraryFlag", -1);// 初始化模式
        reason = intent.getStringExtra("Reason");// 初始化来源
        // Reason and extraParam are normalised from null to empty strings, so later
        // equalsIgnoreCase calls and putExtra calls never see null.
        if (null == reason) {
            reason = "";
        }
        extraParam = intent.getStringExtra("ExtraParam");
        if (null == extraParam) {
            extraParam = "";
        }
        initViews();
        loadPoints("");
    }

    /**
     * 加载点数据
     * 
     * @param text 搜索的匹配串
     */
    private void loadPoints(String text) {
        // Stored in a field because the background callback reads it, not the parameter.
        searchText = text;
        LoadingDialog.Callback loadingDialogCallback = new LoadingDialog.Callback() {
            @Override
            public void doInBackground() {
                // An empty search is a full reload and also rebuilds allPoints. A non-empty search
                // replaces only points, so stakeout still gets the full list.
                if (searchText.isEmpty()) {
                    points = SurveyPointManager.getInstance()
                            .loadAllPoints();
                    // 重新加载时替换全部点，避免放样列表重复
                    allPoints.clear();
                    allPoints.addAll(points);
                }
                else {
                    points = SurveyPointManager.getInstance()
                            .loadPointsByName(searchText);
                }
                // The count is set in the background step, and the list is redrawn only in
                // onComplete. Until then the adapter keeps the old rows.
                pointCount = points.size();

            }

            @Override
            public void onComplete() {
                refreshAdapter();
            }

            @Override
            public void onStart() {

            }
        };
        LoadingDialog.show(this, getString(R.string.string_loading_data),
                loadingDialogCallback);
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        setTextViewText(R.id.TextView_headtitle,
                getString(R.string.tool_data_input_cor_lib));
        ((LinearLayout) findViewById(R.id.l_bt))
                .setVisibility(View.VISIBLE);
        bindButtons();
    }

    /**
     * 绑定页面按钮
     */
    private void bindButtons() {
        Button btnL = (Button) findViewById(R.id.btn_l);
        Button btnTL = (Button) findViewById(R.id.btn_tl);
        Button btnCL = (Button) findViewById(R.id.btn_cl);
        Button btnTCL = (Button) findViewById(R.id.btn_tcl);

        Button btnCR = (Button) findViewById(R.id.btn_cr);
        Button btnTCR = (Button) findViewById(R.id.btn_tcr);
        Button btnR = (Button) findViewById(R.id.btn_r);
        // btn_r1 gets a click listener below but no icon or text here.
        Button btnR1 = (Button) findViewById(R.id.btn_r1);
        Button btnTR = (Button) findViewById(R.id.btn_tr);

        // 初始化控件
        Drawable draLugong = getResources().getDrawable(R.drawable.x_ok_black);
        draLugong.setBounds(0, 0, draLugong.getMinimumWidth(),
                draLugong.getMinimumHeight());
        btnL.setCompoundDrawablesWithIntrinsicBounds(null, draLugong, null,
                null);
        btnL.setText(R.string.button_ok);

        Drawable draGuanlian = getResources()
                .getDrawable(R.drawable.x_add_selected);
        draGuanlian.setBounds(0, 0, draGuanlian.getMinimumWidth(),
                draGuanlian.getMinimumHeight());
        btnTL.setCompoundDrawablesWithIntrinsicBounds(null, draGuanlian, null,
                null);
        btnTL.setText(R.string.button_add);

        Drawable draLeidabin = getResources()
                .getDrawable(R.drawable.x_import_selected);
        draLeidabin.setBounds(0, 0, draLeidabin.getMinimumWidth(),
                draLeidabin.getMinimumHeight());
        btnCL.setCompoundDrawablesWithIntrinsicBounds(null, draLeidabin, null,
                null);
        btnCL.setText(R.string.button_import);

        Drawable draConfig = getResources()
                .getDrawable(R.drawable.x_edit_selected);
        draConfig.setBounds(0, 0, draConfig.getMinimumWidth(),
                draConfig.getMinimumHeight());
        btnTCL.setCompoundDrawablesWithIntrinsicBounds(null, draConfig, null,
                null);
        btnTCL.setText(R.string.project_file_export_format_define_edit);

        Drawable draMoreop = getResources().getDrawable(
                R.drawable.x_options_selected);
        draMoreop.setBounds(0, 0, draMoreop.getMinimumWidth(),
                draMoreop.getMinimumHeight());
        btnCR.setCompoundDrawablesWithIntrinsicBounds(null, draMoreop, null,
                null);
        btnCR.setText(R.string.button_option);

        Drawable draRecord = getResources().getDrawable(
                R.drawable.x_detail_selected);
        draRecord.setBounds(0, 0, draRecord.getMinimumWidth(),
                draRecord.getMinimumHeight());
        btnTCR.setCompoundDrawablesWithIntrinsicBounds(null, draRecord, null,
                null);
        btnTCR.setText(R.string.gps_state_detail);

        Drawable draRtnmenu = getResources().getDrawable(R.drawable.close_back);
        draRtnmenu.setBounds(0, 0, draRtnmenu.getMinimumWidth(),
                draRtnmenu.getMinimumHeight());
        btnR.setCompoundDrawablesWithIntrinsicBounds(null, draRtnmenu, null,
                null);
        btnR.setText(R.string.button_close);

        Drawable draPrecordList = getResources().getDrawable(
                R.drawable.x_delete);
        draPrecordList.setBounds(0, 0, draPrecordList.getMinimumWidth(),
                draPrecordList.getMinimumHeight());
        btnTR.setCompoundDrawablesWithIntrinsicBounds(null, draPrecordList,
                null, null);
        btnTR.setText(R.string.button_delete);

        // The search button reads the editText_select field at click time. See the btn_search case
        // in onClick.
        ImageButton searchImgBtn = (ImageButton) findViewById(R.id.btn_search);
        searchImgBtn.setOnClickListener(this);

        btnL.setOnClickListener(this);
        btnCL.setOnClickListener(this);
        btnCR.setOnClickListener(this);
        btnR.setOnClickListener(this);
        btnR1.setOnClickListener(this);
        btnTL.setOnClickListener(this);
        btnTCL.setOnClickListener(this);
        btnTCR.setOnClickListener(this);
        btnTR.setOnClickListener(this);
    }

    /**
     * Holds the most recently created filter dialog; a new one is built on every click of the
     * option button.
     */
    private AlertDialog filterDialog = null;

    /**
     * 创建过滤器
     * 
     * @param filterType 过滤类型
     * @return 对话框
     */
    private AlertDialog.Builder createFilterDialog(final int filterType) {
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        View layout = inflater.inflate(R.layout.point_filter, null);
        final CheckBox checkbox1 = (CheckBox) layout
                .findViewById(R.id.checkBox1);
        final CheckBox checkbox2 = (CheckBox) layout
                .findViewById(R.id.checkBox2);
        final CheckBox checkbox3 = (CheckBox) layout
                .findViewById(R.id.checkBox3);
        final CheckBox checkbox4 = (CheckBox) layout
                .findViewById(R.id.checkBox4);
        final CheckBox checkbox5 = (CheckBox) layout
                .findViewById(R.id.checkBox5);
        final CheckBox checkbox6 = (CheckBox) layout
                .findViewById(R.id.checkBox6);
        final CheckBox checkbox7 = (CheckBox) layout
                .findViewById(R.id.checkBox7);

        // The seven checkboxes are pre-filled from the shared SelectionFlags singleton in a fixed
        // order: fixed, float, DGPS, single, SBAS, IRTK, dead reckoning. Changes are written back
        // in the same order.
        SelectionFlags selectionFlags = SelectionFlags.getInstance();

        checkbox1.setChecked(selectionFlags.includeFixed);
        checkbox2.setChecked(selectionFlags.includeFloat);
        checkbox3.setChecked(selectionFlags.includeDgps);
        checkbox4.setChecked(selectionFlags.includeSingle);
        checkbox5.setChecked(selectionFlags.includeSbas);
        checkbox6.setChecked(selectionFlags.includeIrtk);
        checkbox7.setChecked(selectionFlags.includeDeadReckoning);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_filter_operation)
                .setView(layout);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The flags are written back only when filterType is 1, which is the only
                        // value onClick passes. Any other type would make OK behave like cancel.
                        if (filterType == 1) {
                            SelectionFlags selectionFlags = SelectionFlags
                                    .getInstance();
                            selectionFlags.includeFixed = checkbox1
                                    .isChecked();
                            selectionFlags.includeFloat = checkbox2
                                    .isChecked();
                            selectionFlags.includeDgps = checkbox3.isChecked();
                            selectionFlags.includeSingle = checkbox4
                                    .isChecked();
                            selectionFlags.includeSbas = checkbox5.isChecked();
                            selectionFlags.includeIrtk = checkbox6.isChecked();
                            selectionFlags.includeDeadReckoning = checkbox7
                                    .isChecked();
                            // Reloads with an empty search, so both points and allPoints are
                            // rebuilt after the flags change.
                            loadPoints("");
                        }
                    }
                });

        // Cancel has no listener, so the dialog simply closes and the singleton flags keep their
        // old values.
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder;
    }

    /**
     * 查找文本显示控件，假如有预置的列则在此加文本控件，可以对应到填充的数据
     * 
     * @param layout 显示的布局
     * @return 控件列表
     */
    @Override
    protected ArrayList<TextView> findTextViews(View layout) {
        // The order of views here sets the column order. It must match the nine entries added in
        // getRowData: id, name, N, E, elevation, lat, lon, altitude, code.
        ArrayList<TextView> views = new ArrayList<TextView>();
        TextView tv;
        tv = (TextView) layout.findViewById(R.id.seq_no);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.point_name_temp);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.coor_x);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.coor_y);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.coor_h);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.lat);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.lon);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.alt);
        views.add(tv);

        tv = (TextView) layout.findViewById(R.id.code);
        views.add(tv);

        return views;
    }

    /**
     * 返回行数
     * 
     * @return 行数
     */
    @Override
    protected int getRowCount() {
        return pointCount;
    }

    /**
     * 返回每一行的数据，要与列相对应
     * 
     * @param row 所在的行
     * @return 每一行的数据
     */
    @Override
    protected ArrayList<String> getRowData(int row) {
        // Rows are shown in reverse list order. With 5 points, row 0 maps to index 4 and row 4 to
        // index 0, so the most recently appended point is on top.
        SurveyPoint point = points.get(getRowCount() - row - 1);
        ArrayList<String> data = new ArrayList<String>();

        // 添加数据，'list'的长度即为最终显示的列数
        data.add("" + point.getPointId());
        data.add(point.getName());
        // Northing, easting, elevation and altitude are each converted with
        // NumberUtils.toDisplayUnit and then printed with three decimals.
        data.add(Formats.format(Locale.CHINESE, "%.3f",
                NumberUtils.toDisplayUnit(point.getNorthing())));
        data.add(Formats.format(Locale.CHINESE, "%.3f",
                NumberUtils.toDisplayUnit(point.getEasting())));
        data.add(Formats.format(Locale.CHINESE, "%.3f",
                NumberUtils.toDisplayUnit(point.getElevation())));
        // The lat and lon columns show latitude and longitude, formatted as degrees-minutes-seconds
        // with 6 decimals.
        data.add(AngleConverter.format(point.getLatitude(),
                AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS.getCode(),
                6));
        data.add(AngleConverter.format(point.getLongitude(),
                AngleConverter.AngleFormat.FORMAT_ANGLE_DU_STANDARD_DMS.getCode(),
                6));
        data.add(Formats.format(Locale.CHINESE, "%.3f",
                NumberUtils.toDisplayUnit(point.getAltitude())));
        data.add(point.getCode());

        return data;
    }

    /**
     * 删除指定下标数据，重载该方法，运行相应删除动作
     * 
     * @param index 选中的下标
     */
    @Override
    protected void deleteRow(int index) {
        // Skips the delete when the list is not loaded yet or the index is past the last row.
        if (points != null && getRowCount() > index) {
            SurveyPoint point = points.get(getRowCount() - index - 1);
            // Deletes from storage by both id and name before touching the in-memory lists.
            SurveyPointManager.getInstance().deletePoint(
                    point.getPointId(), point.getName());
            points.remove(point);// 移除对象
            // allPoints may hold a different object for the same point, so the match is made by
            // point id, not by reference.
            int allIndex = indexInAllPoints(point);
            if (allIndex >= 0) {
                allPoints.remove(allIndex);
            }
            pointCount = points.size();
            refreshAdapter();
        }
    }

    /**
     * 删除全部数据，重载该方法，运行相应删除动作
     */
    @Override
    protected void deleteAllRows() {
        // The count comes from SurveyPointManager using the current filter flags, not from the
        // size of the visible list.
        final SelectionFlags selectionFlags = SelectionFlags.getInstance();
        int countPoints = SurveyPointManager.getInstance().countPointsForRecord(
                selectionFlags);
        // The confirmation dialog appears only when more than one point matches. With zero or one
        // point the call does nothing.
        if (countPoints > 1) {
            String string = Formats.format(Locale.CHINESE,
                    getString(R.string.dialog_message_delete_allwithcount),
                    countPoints);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setIcon(R.drawable.menu_icon_3_pressed);
            builder.setTitle(R.string.dialog_prompt);
            builder.setMessage(string);
            builder.setPositiveButton(R.string.button_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // deleteRecordPoints is given the same flags that produced the count
                            // shown in the message.
                            SurveyPointManager.getInstance().deleteRecordPoints(
                                    selectionFlags);
                            // The in-memory lists and count are cleared directly rather than
                            // reloaded, so the view empties right after the storage delete.
                            synchronized (points) {
                                points.clear();
                                pointCount = 0;
                            }
                            allPoints.clear();
                            refreshAdapter();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dlg = builder.create();
            dlg.show();

        }
    }

    /**
     * 处理Activity返回结果
     * 
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the launches in this class: 1 from openAddPoint, 2 from
        // openEditPoint, 4 from the import button.
        if (requestCode == 1) {
            if (null != data) {
                SurveyPoint point = (SurveyPoint) data.getSerializableExtra("PointNode");
                // The new point is appended at the end of the list, which the reversed mapping
                // shows as row 0.
                points.add(point);
                pointCount = points.size();
                allPoints.add(point);
                refreshAdapter();
            }
        }
        else if (requestCode == 2) {
            if (null != data) {
                SurveyPoint point = (SurveyPoint) data.getSerializableExtra("PointNode");
                // The selected row is mapped to a list index the same way as in getRowData. The
                // matching entry in allPoints is found by point id.
                SurveyPoint oldPoint = points.get(getRowCount() - this.getSelectedPosition()
                        - 1);
                // Replaces the entry at the selected row. This relies on the selection being the
                // same one that was used to launch the edit.
                points.set(getRowCount() - this.getSelectedPosition()
                        - 1, point);
                int allIndex = indexInAllPoints(oldPoint);
                if (allIndex >= 0) {
                    allPoints.set(allIndex, point);
                }
                refreshAdapter();
            }
        }
        else if (requestCode == 4) {
            // After an import the list is fully reloaded from storage rather than patched.
            loadPoints("");
        }
    }

    /**
     * 按点id在全部点中查找下标
     * 
     * @param target 要查找的点
     * @return 下标，未找到时为-1
     */
    private int indexInAllPoints(SurveyPoint target) {
        // Linear scan that returns the first index whose point id equals the target's, or -1. For
        // ids [7, 9, 12] and a target id of 12 it returns 2.
        for (int i = 0; i < allPoints.size(); i++) {
            if (allPoints.get(i).getPointId() == target.getPointId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查看点属性
     */
    private void openPointDetail() {
        int selPos = this.getSelectedPosition();
        if (selPos < 0) {
            showToastByIdWithFlags(R.string.toast_select_point_first, false,
                    false);
        }
        else {
            // The same reversed row-to-index mapping as getRowData.
            SurveyPoint point = points.get(getRowCount() - selPos - 1);
            Intent intent = new Intent();
            intent.setClass(this, PointDetailActivity.class);
            intent.putExtra("From", "PointLibraryActivity");
            intent.putExtra("PointID", point.getPointId());
            intent.putExtra("PointName", point.getName());
            this.startActivity(intent);
        }
    }

    /**
     * 打开添加点界面
     */
    private void openAddPoint() {
        String lastname = "";
        // The default name comes from the last list element, which is the top row. It is used only
        // when more than one point exists; otherwise incrementName starts from an empty string.
        if (points.size() > 1) {
            SurveyPoint point = points.get(points.size() - 1);
            if (point != null) {
                lastname = point.getName();
            }
        }
        lastname = NumberUtils.incrementName(lastname, 1);
        Intent intent = new Intent();
        intent.setClass(this, AddPointActivity.class);
        intent.putExtra("EditMode", false); // 编辑模式:添加
        intent.putExtra("PtName", lastname);// 默认点名
        // The new point comes back through onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }

    /**
     * 编辑点属性
     */
    private void openEditPoint() {
        int selPos = this.getSelectedPosition();
        if (selPos == -1) {
            showToastByIdWithFlags(R.string.toast_select_point_first, false,
                    false);
        }
        else {
            SurveyPoint p = points.get(getRowCount() - selPos - 1);
            Intent intent = new Intent();
            intent.setClass(this, AddPointActivity.class);
            intent.putExtra("EditMode", true); // 编辑模式:编辑
            intent.putExtra("PointID", p.getPointId());
            intent.putExtra("PointName", p.getName());
            // The edited point comes back with request code 2 and replaces the selected row's
            // entry.
            this.startActivityForResult(intent, 2);
        }
    }

    private void exitLibrary() {
        // Clears any stakeout setup before leaving. The result code -1 is the value of
        // Activity.RESULT_OK.
        StakeoutController.getInstance().reset();
        setResult(-1);
        finish();
    }

    /**
     * 按钮点击响应事件处理函数
     * 
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_l:// 确认
                confirmSelection();
                break;
            case R.id.btn_tl:// 添加点
                openAddPoint();
                break;
            case R.id.btn_cl:// 导入常用点数据
                intent = new Intent(this,
                        mcProjectDataImportActivity.class);
                // Request code 4 makes onActivityResult reload the whole list when the import
                // screen returns.
                startActivityForResult(intent, 4);
                break;
            case R.id.btn_tcl:// 编辑点属性
                openEditPoint();
                break;
            case R.id.btn_cr:// 过滤设置
                filterDialog = createFilterDialog(1).create();
                filterDialog.show();
                break;
            case R.id.btn_tcr:// 查看点属性
                openPointDetail();
                break;
            case R.id.btn_tr:// 删除点
                showDeleteConfirm();
                break;
            case R.id.btn_r:// 退出
                exitLibrary();
                break;
            // Unlike btn_r, this closes the screen without resetting the StakeoutController and
            // without setting a result.
            case R.id.btn_r1:// 退出
                finish();
                break;
            case R.id.btn_search:// 搜索
                // An empty search field gives a full reload, which also rebuilds allPoints.
                loadPoints(getTextViewText(R.id.editText_select));
                break;
        }
    }

    /**
     * 开始进行点放样
     * 
     * @param context Context类型
     * @param isDirect 为true时不打开测量界面
     * @param points 常用点列表
     * @param pointName 当前被选中的常用点
     * @param pointID 当前被选中的常用点id
     */
    public static void startStakeout(Activity context, boolean isDirect,
            ArrayList<SurveyPoint> points, String pointName, long pointID) {
        // The controller is reset first, then one stake node is added per point in list order,
        // with its index set to the list position.
        StakeoutController stakeoutCtrl = StakeoutController.getInstance();
        stakeoutCtrl.reset();

        int currentindex = -1;
        int sz = points.size();
        for (int i = 0; i < sz; i++) {
            tagStakeNode nd = new tagStakeNode();// 将当前作业中的点
            SurveyPoint p = points.get(i);
            nd.setIndex(i);
            nd.setName(p.getName());
            nd.setCode(p.getCode());
            // Points with coordinateType 1 and a pointType other than 1 have their latitude, longitude
            // and altitude values converted with blhToXyh. All other points use their stored plane
            // values as they are.
            if (p.getPointType() != 1
                    && p.getCoordinateType() == 1) {
                KeyValueStore params = new KeyValueStore();
                xyhCoord locCoord = CoordSystemManager
                        .getInstance()
                        .blhToXyh(p.getLatitude(),
                                p.getLongitude(),
                                p.getAltitude(),
                                params);
                nd.setNorth(locCoord.getDx());
                nd.setEast(locCoord.getDy());
                nd.setHeight(locCoord.getDh());
            }
            else {
                nd.setNorth(p.getNorthing());
                nd.setEast(p.getEasting());
                nd.setHeight(p.getElevation());
            }
            stakeoutCtrl.AddStakeNodeItem(nd);// 添加测量点
            // Records the list position whose id equals pointID. If no point matches, the current
            // index stays -1. For ids [7, 9, 12] and pointID 9, it is 1.
            if (p.getPointId() == pointID) {
                currentindex = i;
            }
        }
        stakeoutCtrl.setCurrentIndex(currentindex);// 设置当前的放样点
        // When isDirect is true, the method only prepares the controller and starts no activity.
        if (!isDirect) {
            Intent intent = new Intent(context, MainSurveyActivity.class);
            intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue());// 点放样模式
            context.startActivity(intent);
        }
    }

    /**
     * 刷新放样，重新执行点放样流程
     * 
     * @param context Context类型
     * @param points 常用点列表
     * @param pointName 当前被选中的常用点
     * @param pointId 当前被选中的常用点id
     */
    private void refreshStakeout(Activity context,
            ArrayList<SurveyPoint> points, String pointName, long pointId) {
        StakeoutController stakeoutCtrl = StakeoutController.getInstance();

        // The current node is read before reset, so its name can be used to reselect it after the
        // node list is rebuilt.
        tagStakeNode curnode = stakeoutCtrl.getCurrentNode();
        stakeoutCtrl.reset();

        int startnodeIndex = -1;
        int totalStakePointCount = points.size();
        for (int i = 0; i < totalStakePointCount; i++) {
            tagStakeNode nd = new tagStakeNode();// 将当前作业中的点
            SurveyPoint p = points.get(i);
            nd.setIndex(i);
            nd.setName(p.getName());
            nd.setCode(p.getCode());
            // Same coordinate rule as in startStakeout: the lat/lon/alt values are converted only
            // when coordinateType is 1 and pointType is not 1.
            if (p.getPointType() != 1
                    && p.getCoordinateType() == 1) {
                KeyValueStore params = new KeyValueStore();
                xyhCoord locCoord = CoordSystemManager
                        .getInstance()
                        .blhToXyh(p.getLatitude(),
                                p.getLongitude(),
                                p.getAltitude(),
                                params);
                nd.setNorth(locCoord.getDx());
                nd.setEast(locCoord.getDy());
                nd.setHeight(locCoord.getDh());
            }
            else {
                nd.setNorth(p.getNorthing());
                nd.setEast(p.getEasting());
                nd.setHeight(p.getElevation());
            }
            stakeoutCtrl.AddStakeNodeItem(nd);// 添加测量点
            if (p.getPointId() == pointId) {
                startnodeIndex = i;
            }
        }
        // 设置新的起始索引
        stakeoutCtrl.setStartNodeIndex(startnodeIndex);
        // Reselects the previous target by name in the rebuilt list. Nothing is reselected when
        // there was no current node.
        if (curnode != null) {
            stakeoutCtrl.selectNodeByName(-1, curnode.getName());
        }

    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // A selected position of -1 means no row is chosen. A toast is shown and the screen stays
        // open.
        if (getSelectedPosition() == -1) {
            showToastById(R.string.toast_not_selected, false);
        }
        else {
            if (mode == 0 || mode == -1) {
                // Uses points.size() rather than getRowCount(); both give the same row while
                // pointCount is kept in step with the list.
                SurveyPoint p = points.get(points.size() - 1
                        - getSelectedPosition());

                if (reason.equalsIgnoreCase("")) {
                    boolean isDirect = (mode == -1);
                    // Stakeout is given allPoints, not the possibly filtered points, so every
                    // point is loaded even after a name search. Only the chosen point's id selects
                    // the current node.
                    startStakeout(this, isDirect, allPoints, p.getName(),
                            p.getPointId());
                    // Mode -1 sets up stakeout without opening the survey screen and returns
                    // RESULT_OK to the caller.
                    if (isDirect) {
                        Intent intent = new Intent();
                        intent.putExtra("ExtraParam", extraParam);
                        setResult(Activity.RESULT_OK);
                    }
                }
                else if (reason
                        .equalsIgnoreCase("choosestkrefpoint")) {
                    refreshStakeout(this, allPoints, p.getName(),
                            p.getPointId());
                    Intent intent = new Intent();
                    intent.putExtra("ExtraParam", extraParam);
                    setResult(Activity.RESULT_OK, intent);
                }

            }
            else if (mode == 1) {
                if (getSelectedPosition() < 0) {
                    return;
                }
                SurveyPoint p = points.get(getRowCount() - getSelectedPosition()
                        - 1);

                // Mode 1 returns result code 10 with the name, the plane N/E/Z values, the stored
                // B/L/H values, the whole point object and its id as a long.
                Intent intent = new Intent();
                intent.putExtra("point_name", p.getName());
                intent.putExtra("point_N", p.getNorthing());
                intent.putExtra("point_E", p.getEasting());
                intent.putExtra("point_Z", p.getElevation());

                intent.putExtra("point_B", p.getLatitude());
                intent.putExtra("point_L", p.getLongitude());
                intent.putExtra("point_H", p.getAltitude());

                intent.putExtra("point_PointNode", p);
                intent.putExtra("point_id", (long) p.getPointId());
                intent.putExtra("ExtraParam", extraParam);
                setResult(10, intent);
            }
            else if (mode == 2) {
                if (getSelectedPosition() < 0) {
                    return;
                }

                // Mode 2 returns B/L/H from GpsCoordinateTable rather than the values stored on
                // the point itself.
                SurveyPoint p = points.get(getRowCount() - getSelectedPosition()
                        - 1);
                BLHCoord coord = new BLHCoord();
                // Mode 2 looks up the coordinate stored under the point's gpsId. If the lookup
                // fails, the method returns without setting a result or finishing, so the screen
                // stays open.
                if (!GpsCoordinateTable.loadCoordinate(
                        ProjectDataManager.getInstance().getDatabase(), p.getGpsId(),
                        coord)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("point_name", p.getName());
                intent.putExtra("point_B", coord.getDLatitude());
                intent.putExtra("point_L", coord.getDLongitude());
                intent.putExtra("point_H", coord.getDAltitude());

                intent.putExtra("point_PointNode", p);
                intent.putExtra("ExtraParam", extraParam);
                setResult(10, intent);
            }
            // Every confirm that passes the mode checks ends here. A mode other than -1, 0, 1 or 2
            // finishes without setting any result.
            finish();
        }
    }

}
