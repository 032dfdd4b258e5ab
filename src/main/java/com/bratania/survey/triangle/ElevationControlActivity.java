/*
 * Lists the elevation-control records held in the shared TriangleStore singleton and lets the user
 * add, edit, delete or activate them. New records come from a type dialog, which either picks an
 * SJW file to copy into the project data directory or opens one of three editor screens. A
 * separate button loads a TIN file into the store. Each of these paths returns through
 * onActivityResult, keyed by request codes 1 to 5, which refreshes the list; the editor screens
 * write to the store themselves. Activating a record hands its index to TriangleStakeoutManager
 * and, unless started from the survey screen, opens MainSurveyActivity in triangle work mode. Both
 * exitActivity and applySelected end in finish, which saves the store.
 */
package com.bratania.survey.triangle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.config.FileUtils;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows are produced from TriangleStore by getRowCount and getRowData, and each method here that
 * changes the store calls refreshAdapter afterwards so the list matches it.
 */
public class ElevationControlActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Builder and dialog for the new-item type chooser; both are replaced each time showTypeDialog
     * runs, and the option listener dismisses whichever dialog is current.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private LinearLayout fileTypeLayout; //数据文件
    private LinearLayout triangleTypeLayout; //测量三角形
    private LinearLayout twoPointTypeLayout; //已有两点
    private LinearLayout onePointTypeLayout; //已有一点
    /**
     * True when launched with the ElevationControlFlag extra set; applySelected then only finishes
     * instead of also opening MainSurveyActivity.
     */
    private boolean fromSurvey = false;
    /**
     * The two layout ids are assigned before super.onCreate so they are already set when the base
     * class's onCreate runs; the buttons are wired before the list is first filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutId = R.layout.elevation_control_title;
        layoutId = R.layout.elevation_control_activity_main;
        super.onCreate(savedInstanceState);
        fromSurvey = getIntent().getBooleanExtra("ElevationControlFlag",false);
        initViews();
        refreshAdapter();
    }

    private void initViews() {
        ((Button)findViewById(R.id.button1)).setOnClickListener(this);
        ((Button)findViewById(R.id.button2)).setOnClickListener(this);
        ((Button)findViewById(R.id.button3)).setOnClickListener(this);
        ((Button)findViewById(R.id.button4)).setOnClickListener(this);
        ((Button)findViewById(R.id.button5)).setOnClickListener(this);
        ((Button)findViewById(R.id.button6)).setOnClickListener(this);
        ((Button)findViewById(R.id.button_back)).setOnClickListener(this);
    }

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add((TextView) view.findViewById(R.id.Sequence_number));
        textViews.add((TextView) view.findViewById(R.id.Type));
        textViews.add((TextView) view.findViewById(R.id.mile));
        return textViews;
    }

    @Override
    protected int getRowCount() {
        return TriangleStore.getInstance().size();
    }

    /**
     * Builds one row as three strings for the three text views from findTextViews: the zero-based
     * index, a label for the record type and the record name. For example the third record, if it
     * has type 2, gives "2", the two-point-area label and its name.
     */
    @Override
    protected ArrayList<String> getRowData(int position) {
        TriangleRecord item = TriangleStore.getInstance().get(position);
        ArrayList<String> data = new ArrayList<>();
        data.add(position + "");
        // Type codes shared with the editor screens: 0 is a data file entry added from an SJW
        // file, 1 a triangle, 2 a two-point area and 3 a one-point area.
        switch (item.type) {
            case 0:
                data.add(getString(R.string.item_elevation_control_triangle_file));
                break;
            case 1:
                data.add(getString(R.string.item_elevation_control_triangle));
                break;
            case 2:
                data.add(getString(R.string.item_elevation_control_two_point_area));
                break;
            case 3:
                data.add(getString(R.string.item_elevation_control_one_point_area));
                break;
        }
        data.add(item.name);
        return data;
    }

    @Override
    protected void deleteAllRows() {
        TriangleStore.getInstance().clear();
        refreshAdapter();
    }

    /**
     * Removes by list index, which equals the store index because getRowData builds rows in store
     * order.
     */
    @Override
    protected void deleteRow(int position) {
        TriangleStore.getInstance().removeAt(position);
        refreshAdapter();
    }

    /**
     * Each toolbar button maps to one action; button6 and the back button both go through
     * exitActivity, so both clear the stakeout selection before closing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button1:      //新建项
                showTypeDialog();
                break;
            case R.id.button2:      //打开文件
                chooseTinFile();
                break;
            case R.id.button3:      //修改项
                editSelectedItem();
                break;
            case R.id.button4:      //删除项
                showDeleteConfirm();
                break;
            case R.id.button5:      //关联项
                applySelected();
                break;
            case R.id.button6:      //退出
                exitActivity();
                break;
            case R.id.button_back:  //退出和返回按钮功能相同
                exitActivity();
                break;
        }
    }

    /**
     * The dialog is kept in a field because the option listener built in createTypeDialog
     * dismisses it after launching the chosen screen.
     */
    private void showTypeDialog() {
        dialog = createTypeDialog().create();
        dialog.show();
    }

    /**
     * Inflates the type-chooser layout and gives its four option rows one shared listener that
     * tells them apart by comparing the clicked view with the layout fields.
     */
    private AlertDialog.Builder createTypeDialog() {
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        View view = factory.inflate(R.layout.elevation_control_type, null);
        dialogBuilder = new AlertDialog.Builder(this);//当前的页面
        dialogBuilder.setView(view);
        /*-----新增项内容界面控件-------*/
        fileTypeLayout = (LinearLayout) view.findViewById(R.id.l1);
        triangleTypeLayout = (LinearLayout) view.findViewById(R.id.l2);
        twoPointTypeLayout = (LinearLayout) view.findViewById(R.id.l3);
        onePointTypeLayout = (LinearLayout) view.findViewById(R.id.l4);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file option opens the file picker limited to *.SJW under the project path
                // with request code 2; the other three open an editor in create mode, with
                // Position -1, using request codes 3, 4 and 5, which onActivityResult treats
                // alike.
                if (v == fileTypeLayout) {
                    Intent intent = new Intent(ElevationControlActivity.this, FileSelectActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add("*.SJW");
                    intent.putExtra("RootPath", ProjectManager.getInstance().getProjectPath());
                    intent.putStringArrayListExtra("FileFormatList", list);
                    startActivityForResult(intent, 2);
                    // Dismissed right after the launch so the chooser is gone when the user comes
                    // back to the list.
                    dialog.dismiss();
                } else if (v == triangleTypeLayout) {
                    Intent intent = new Intent();
                    intent.setClass(ElevationControlActivity.this, ElevationControlTriangleActivity.class);
                    intent.putExtra("EditMode", false);
                    intent.putExtra("Position", -1);
                    startActivityForResult(intent, 3);
                    dialog.dismiss();
                } else if (v == twoPointTypeLayout) {
                    Intent intent = new Intent();
                    intent.setClass(ElevationControlActivity.this, ElevationControlTwoPointAreaActivity.class);
                    intent.putExtra("EditMode", false);
                    intent.putExtra("Position", -1);
                    startActivityForResult(intent, 4);
                    dialog.dismiss();
                } else if (v == onePointTypeLayout) {
                    Intent intent = new Intent();
                    intent.setClass(ElevationControlActivity.this, ElevationControlOnePointAreaActivity.class);
                    intent.putExtra("EditMode", false);
                    intent.putExtra("Position", -1);
                    startActivityForResult(intent, 5);
                    dialog.dismiss();
                }
                dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                        dialoginterface.dismiss();
                        return false;
                    }
                });
            }
        };
        fileTypeLayout.setOnClickListener(listener);
        triangleTypeLayout.setOnClickListener(listener);
        twoPointTypeLayout.setOnClickListener(listener);
        onePointTypeLayout.setOnClickListener(listener);
        return dialogBuilder;
    }
    
    /**
     * Clears the stakeout selection before leaving, unlike applySelected, which sets one; finish
     * then saves the store.
     */
    private void exitActivity() {
        TriangleStakeoutManager.getInstance().reset();
        finish();
    }

    /**
     * Both exitActivity and applySelected end here, so the store is written with saveDefault
     * before the screen closes.
     */
    @Override
    public void finish() {
        TriangleStore.getInstance().saveDefault();
        super.finish();
    }

    /**
     * Activates the selected row. A negative selection only shows a toast; otherwise the row index
     * goes to TriangleStakeoutManager.
     */
    private void applySelected() {
        int selectedPosition = getSelectedPosition();
        if (selectedPosition < 0) {
            showToastById(R.string.toast_not_selected, false);
            return;
        }
        TriangleStakeoutManager.getInstance().select(selectedPosition);
        // When opened from the survey screen, finishing returns to it; otherwise the survey screen
        // is first started in triangle work mode.
        if (!fromSurvey) {
            Intent intent = new Intent(this, MainSurveyActivity.class);
            intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_TRIANGLE.getValue());
            startActivity(intent);
        }
        finish();
    }

    /**
     * Opens the editor that matches the selected record's type, passing EditMode true and its
     * index as Position so that the editor changes that stored record.
     */
    private void editSelectedItem() {
        int selectedPosition = getSelectedPosition();
        if (selectedPosition == -1) {
            showToastById(R.string.toast_not_selected, false);
        } else {
            TriangleRecord item = TriangleStore.getInstance().get(selectedPosition);
            // Type 0 records come from a data file and have no editor screen, so editing them does
            // nothing.
            if (item.type == 0) return;
            Intent intent = new Intent();
            // The request codes match those used when creating each type, so onActivityResult
            // refreshes the list the same way after an edit.
            switch(item.type) {
                case 1:
                    intent.setClass(this, ElevationControlTriangleActivity.class);
                    intent.putExtra("EditMode", true);
                    intent.putExtra("Position", selectedPosition);
                    startActivityForResult(intent, 3);
                    break;
                case 2:
                    intent.setClass(this, ElevationControlTwoPointAreaActivity.class);
                    intent.putExtra("EditMode", true);
                    intent.putExtra("Position", selectedPosition);
                    startActivityForResult(intent, 4);
                    break;
                case 3:
                    intent.setClass(this, ElevationControlOnePointAreaActivity.class);
                    intent.putExtra("EditMode", true);
                    intent.putExtra("Position", selectedPosition);
                    startActivityForResult(intent, 5);
                    break;
            }
        }
    }

    /**
     * Lets the user pick a *.TIN file under the project input directory; request code 1 makes
     * onActivityResult load the chosen file into the store.
     */
    private void chooseTinFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add("*.TIN");
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", list);
        startActivityForResult(intent, 1);
    }

    /**
     * resultCode is not checked; for codes 1 and 2 only a null Intent or a missing path stops
     * processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) return;
            String path = data.getStringExtra("RootPath");//从FileSelectActivity回传的值
            if (path != null) {
                TriangleStore.getInstance().load(path);
                refreshAdapter();
            }
        } else if (requestCode == 2) {
            if (data == null) return;
            String path = data.getStringExtra("RootPath");//从FileSelectActivity回传的值
            if (path != null) {
                File file = new File(path);
                if (!file.exists()) return;
                String copy = ProjectManager.getInstance().getDataDir() + "/" + file.getName();
                // A failed copy is only printed, and the record is still added with the copy path
                // in remark.
                try {
                    FileUtils.copyFile(path, copy);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TriangleRecord item = new TriangleRecord();
                item.type = 0;
                item.name = file.getName();
                item.remark = copy;
                TriangleStore.getInstance().add(item);
                refreshAdapter();
            }
        } else if (requestCode == 3 || requestCode == 4 || requestCode == 5) {
            refreshAdapter();
        }
    }
}
