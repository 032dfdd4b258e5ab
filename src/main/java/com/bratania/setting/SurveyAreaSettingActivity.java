/*
 * Lists the points held in the shared SurveyRangeStore singleton and lets the user add, edit,
 * delete or import them. Add and edit open EditLinePointActivity with request codes 1 and 2, and
 * import opens FileSelectActivity with code 3. onActivityResult writes the returned values into
 * the store and refreshes the list. The overridden row methods read and change the store by index
 * for the CommonListActivity base. Whenever the screen closes through finish, the store is saved
 * with saveDefault.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.config.SurveyRangeStore;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SurveyAreaSettingActivity extends CommonListActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so they are already set when the
        // base class's onCreate runs.
        itemLayoutId = R.layout.data_surveyarea;
        layoutId = R.layout.survey_area_setting_layout;
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        Button btn_Close = (Button) findViewById(R.id.btn_Close);
        if (btn_Close != null)
            btn_Close.setOnClickListener(this);

        // The OK button is hidden but still gets a listener; its case in onClick ends in finish,
        // the same as Close.
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setVisibility(View.INVISIBLE);
        if (btn_ok != null)
            btn_ok.setOnClickListener(this);

        Button btn_input = (Button) findViewById(R.id.btn_Input);
        if (btn_input != null)
            btn_input.setOnClickListener(this);

        Button btn_Add = (Button) findViewById(R.id.btn_Add);
        if (btn_Add != null)
            btn_Add.setOnClickListener(this);

        Button btn_Edit = (Button) findViewById(R.id.btn_Edit);
        if (btn_Edit != null)
            btn_Edit.setOnClickListener(this);

        Button btn_Delete = (Button) findViewById(R.id.btn_Delete);
        if (btn_Delete != null)
            btn_Delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
              case R.id.btn_ok:
                  confirmAndClose();
                  break;
              case R.id.btn_Close:
                  finish();
                  break;
              case R.id.btn_Input:
                 importFile();
                  break;
              case R.id.btn_Add:
                  addPoint();
                  break;
              case R.id.btn_Edit:
                  editSelectedPoint();
                  break;
              case R.id.btn_Delete:
                  showDeleteConfirm();
                  break;
          }
    }

    private void editSelectedPoint(){
        int iselected = getSelectedPosition();

        // -1 is treated as no selection; any other value is used directly as the store index.
        if (iselected == -1) {
            showToastById(R.string.toast_select_point_first, false);
        } else {

            Intent intent = new Intent();
            intent.setClass(SurveyAreaSettingActivity.this, EditLinePointActivity.class);

            intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
            // ExistFlag true, together with the current name and N, E and Z values, makes the
            // editor start from this point; the edited values come back under request code 2.
            intent.putExtra("ExistFlag", true);

            FeatureInfo surveyRangeInfo = SurveyRangeStore.getInstance().getItem(iselected);
            intent.putExtra("LineName", surveyRangeInfo.name);
            intent.putExtra("point_N", surveyRangeInfo.position.north);
            intent.putExtra("point_E", surveyRangeInfo.position.east);
            intent.putExtra("point_Z", surveyRangeInfo.position.height);

            startActivityForResult(intent, 2);
        }
    }

    private void addPoint() {
        Intent intent = new Intent();
        intent.setClass(SurveyAreaSettingActivity.this, EditLinePointActivity.class);

        intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
        // ExistFlag false opens the editor with no existing point; its result returns as request
        // code 1 and is appended to the store.
        intent.putExtra("ExistFlag", false);

        startActivityForResult(intent, 1);
    }

    @Override
    public void finish() {
        // Saving here covers Close and OK alike, since both paths end in finish.
        SurveyRangeStore.getInstance().saveDefault();
        super.finish();
    }

    private void confirmAndClose(){
        finish();
    }

    private void importFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);

        ArrayList<String> fileLists = new ArrayList<String>();
        String rootPath = null;
        // The picker is limited to .csv, .dat and .txt files under the project's coordinate
        // directory; the chosen path comes back in the RootPath extra.
        fileLists.add("*.csv");
        fileLists.add("*.dat");
        fileLists.add("*.txt");

        rootPath = ProjectManager.getInstance().getCoordinateDir();
        intent.putExtra("RootPath", rootPath);
        intent.putStringArrayListExtra("FileFormatList", fileLists);

        startActivityForResult(intent, 3);
    }

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // The six views are added in the same order as the six strings from getRowData: index,
        // name, north in coor_x, east in coor_y, height in coor_h, then code.
        ArrayList<TextView> textViews = new ArrayList<TextView>();

        textViews.add((TextView) view.findViewById(R.id.seq_no));
        textViews.add((TextView) view.findViewById(R.id.point_name_temp));
        textViews.add((TextView) view.findViewById(R.id.coor_x));
        textViews.add((TextView) view.findViewById(R.id.coor_y));
        textViews.add((TextView) view.findViewById(R.id.coor_h));
        textViews.add((TextView) view.findViewById(R.id.code));

        return textViews;
    }

    @Override
    protected int getRowCount() {
        return SurveyRangeStore.getInstance().getCount();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        FeatureInfo item = SurveyRangeStore.getInstance().getItem(position);

        ArrayList<String> data = new ArrayList<String>();
        // The sequence column is the zero-based store index, so the first row shows 0.
        data.add(position + "");
        data.add(item.name);
        // Each coordinate goes through NumberUtils.toDisplayUnit and is printed with three
        // decimals, so a converted value of 12.3456 shows as 12.346.
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.position.north)));
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.position.east)));
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.position.height)));
        data.add(item.code);

        return data;
    }

    @Override
    protected void deleteAllRows() {
        SurveyRangeStore.getInstance().clear();
        refreshAdapter();
    }

    @Override
    protected void deleteRow(int position) {
        SurveyRangeStore.getInstance().removeItem(position);
        refreshAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For requests 1 and 2, only a null Intent is rejected; resultCode is not examined.
        if (requestCode == 1) { //添加记录
            if (data == null) {
                return;
            }
            FeatureInfo item = new FeatureInfo();
            // The name is read under the lowercase key linename, and a missing coordinate extra
            // becomes 0.
            item.name = data.getStringExtra("linename");
            item.position.north = data.getDoubleExtra("point_N", 0);
            item.position.east = data.getDoubleExtra("point_E", 0);
            item.position.height = data.getDoubleExtra("point_Z", 0);
            SurveyRangeStore.getInstance().addItem(item);
            
            refreshAdapter();
        } else if (requestCode == 2) { //修改记录
            if (data == null) {
                return;
            }
            // A fresh FeatureInfo replaces the old one, so fields other than name and coordinates
            // are not carried over from the edited item.
            FeatureInfo item = new FeatureInfo();
            item.name = data.getStringExtra("linename");
            item.position.north = data.getDoubleExtra("point_N", 0);
            item.position.east = data.getDoubleExtra("point_E", 0);
            item.position.height = data.getDoubleExtra("point_Z", 0);
            // The replacement goes to whichever row is selected when the result arrives, which is
            // the row opened for editing if the selection has not changed.
            SurveyRangeStore.getInstance().setItem(getSelectedPosition(), item);
            
            refreshAdapter();
        } else if (requestCode == 3) { //导入坐标文件记录
            if (data == null) {
                return;
            }

            // Only resultCode 2 from the file picker triggers a load, and a null path is skipped.
            if (resultCode == 2) {
                String file = data.getStringExtra("RootPath");

                if (file != null) {
                    SurveyRangeStore.getInstance().loadFromFile(file);
                    refreshAdapter();
                }
            }
        }
    }
}
