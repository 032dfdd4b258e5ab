/*
 * Lists the bridge line records held in the PegRecordStore singleton and lets the user add, edit,
 * delete, import and pick one for road stakeout. The list rows are read straight from the store by
 * getRowCount and getRowData, so every change to the store is followed by refreshAdapter. Add and
 * Edit open EditBridgeLineActivity, which writes to the store itself and returns result 20. Import
 * opens a file picker limited to *.txt files under the project input directory. OK hands the
 * selected index to RoadStakeoutActivity and returns result 30. Every exit goes through finish,
 * which saves the store.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;

import java.util.ArrayList;
import java.util.Locale;

public class BridgeLineLibraryManageActivity extends CommonListActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.itemLayoutId = R.layout.head_bridge_line_library;
        this.layoutId = R.layout.activity_bridge_line_library_manage;
        super.onCreate(savedInstanceState);
        initViews();
        refreshAdapter();
    }

    private void initViews()
    {
        this.setOnClickListenerById(R.id.button_Add, this);
        this.setOnClickListenerById(R.id.button_Edit, this);
        this.setOnClickListenerById(R.id.button_Delete, this);
        this.setOnClickListenerById(R.id.button_OK, this);
        this.setOnClickListenerById(R.id.button_Import, this);
        this.setOnClickListenerById(R.id.button_Close, this);
        this.setOnClickListenerById(R.id.button_back, this);
    }

    @Override
    protected ArrayList<TextView> findTextViews(View convertView) {
        // The order of these views must match the order of the strings from getRowData: index,
        // mileage, angle, note, length.
        ArrayList<TextView> list = new ArrayList<>();
        list.add((TextView) convertView.findViewById(R.id.textView_Index));
        list.add((TextView) convertView.findViewById(R.id.textView_Mileage));
        list.add((TextView) convertView.findViewById(R.id.textView_Angle));
        list.add((TextView) convertView.findViewById(R.id.textView_Describe));
        list.add((TextView) convertView.findViewById(R.id.textView_Length));
        return list;
    }

    @Override
    protected int getRowCount() {
        return PegRecordStore.getInstance().count();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        MileageType type = SystemConfig.getInstance().getMileageType();
        PegRecord peg = PegRecordStore.getInstance().get(position);
        ArrayList<String> list = new ArrayList<>();
        // The shown index is 1-based, so position 0 appears as 1.
        list.add(position + 1 + "");
        list.add(type.formatMileage(peg.mileage));
        list.add(AngleConverter.format(peg.azimuth, 2, 4));
        list.add(peg.note);
        // The length column shows the record's height field with two decimals, so 1000 appears as
        // 1000.00.
        list.add(Formats.format(Locale.CHINESE, "%.2f", peg.height));
        return list;
    }

    @Override
    protected void deleteAllRows() {
        PegRecordStore.getInstance().clear();
        refreshAdapter();
    }

    @Override
    protected void deleteRow(int position) {
        PegRecordStore.getInstance().removeAt(position);
        refreshAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 20 comes from EditBridgeLineActivity after a save, whether it was opened by Add
        // or Edit. The store has already changed, so only the list is redrawn.
        if (resultCode == 20) {
            // ok returned
            refreshAdapter();
            return;
        }

        // Request 3 is the import picker. Result 2 carries the chosen file in "RootPath", and a
        // null path means nothing is loaded.
        if (resultCode == 2 && requestCode == 3) {
            String filePath = data.getStringExtra("RootPath");
            if (filePath == null)
                return;
            PegRecordStore.getInstance().loadFromFile(filePath);
            refreshAdapter();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_Add == view.getId()) {
            Intent intent = new Intent(this, EditBridgeLineActivity.class);
            intent.putExtra("EditMode", false);
            startActivityForResult(intent, 1);
        } else if (R.id.button_Edit == view.getId()) {
            int selectedPos = this.getSelectedPosition();
            // A negative position means no row is selected.
            if (selectedPos < 0) {
                this.showToastById(R.string.toast_select_item_edit, false);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, EditBridgeLineActivity.class);
            intent.putExtra("EditMode", true);
            intent.putExtra("Position", selectedPos);
            startActivityForResult(intent, 2);
        } else if (R.id.button_Delete == view.getId()) {
            this.showDeleteConfirm();
        } else if (R.id.button_OK == view.getId()) {
            int selectedPos = this.getSelectedPosition();
            if (selectedPos < 0) {
                this.showToastById(R.string.toast_no_data_select, false);
                return;
            }

            // The index is passed straight to the stakeout screen, so it must still match the
            // store's order at this moment.
            RoadStakeoutActivity.getInstance().selectBridge(selectedPos);
            setResult(30, new Intent());
            finish();
        } else if (R.id.button_Import == view.getId()) {
            Intent intent = new Intent(this, FileSelectActivity.class);
            ArrayList<String> list = new ArrayList<>();
            list.add("*.txt");
            intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
            intent.putStringArrayListExtra("FileFormatList", list);
            this.startActivityForResult(intent, 3);
        } else if (R.id.button_Close == view.getId()) {
            finish();
        } else if (R.id.button_back == view.getId()) {
            finish();
        }
    }

    /**
     * Close, back and a confirmed OK all go through this finish, so each of them saves the store.
     */
    @Override
    public void finish() {
        // 退出的时候保存桥梁线库
        PegRecordStore.getInstance().saveDefault();
        super.finish();
    }
}
