/*
 * Lets the user build an ordered list of polygon vertices, then reports the figure's area and
 * perimeter. Candidate points live in the shared AreaPointStore singleton. Startup copies the
 * survey point library into it, and a file import adds parsed rows to it. The picker screen
 * (request code 1) chooses among those candidates, and its result handler copies the points the
 * store reports into the local list. Edits (code 2), file picks (code 3) and new points (code 4)
 * come back through onActivityResult as intent extras. List order is the vertex order given to
 * MeasureTrack, and onDestroy empties the store, so the next launch starts from the library again.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.map.MeasureTrack;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the polygon vertices in table order, keeping x, y and h in each FeatureInfo's position field.
 * Points reach this list only through the picker, the edit screen or a new-point screen.
 */
public class ToolsAreaCalculateActivity extends CommonListActivity implements View.OnClickListener {

    // region private fields

    private ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();

    // endregion private fields

    // region override methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        itemLayoutId = R.layout.data_surveyarea;
        layoutId = R.layout.activity_tools_area_calcilate;
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Cells are returned in the same order getRowData fills them: sequence, name, x, y, h, code.
     * The two lists must change together or columns show the wrong values.
     */
    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        ArrayList<TextView> ask = new ArrayList<TextView>();
        ask.add((TextView) view.findViewById(R.id.seq_no));
        ask.add((TextView) view.findViewById(R.id.point_name_temp));
        ask.add((TextView) view.findViewById(R.id.coor_x));
        ask.add((TextView) view.findViewById(R.id.coor_y));
        ask.add((TextView) view.findViewById(R.id.coor_h));
        ask.add((TextView) view.findViewById(R.id.code));
        return ask;
    }

    @Override
    protected int getRowCount() {
        return points.size();
    }

    /**
     * Builds one row from points[nIndex]: the index as the sequence number, the name, then north,
     * east and height passed through NumberUtils.toDisplayUnit and printed to three decimals, then
     * the code. North goes in the x column and east in the y column.
     */
    @Override
    protected ArrayList<String> getRowData(int nIndex) {

        ArrayList<String> row = new ArrayList<String>();
        if (nIndex > points.size()) {
            return row;
        }

        FeatureInfo p = points.get(nIndex);

        row.add(nIndex + "");
        row.add(p.name);
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.north)));
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.east)));
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.height)));
        row.add(p.code);

        return row;
    }

    /**
     * Only the local vertex list is emptied. The candidates in AreaPointStore stay, so the picker
     * still offers them.
     */
    @Override
    protected void deleteAllRows() {
        points.clear();
        refreshAdapter();
    }

    @Override
    protected void deleteRow(int nIndex) {
        points.remove(nIndex);
        refreshAdapter();
    }

    /**
     * The store is a singleton that outlives this screen, so its candidates and selection are
     * dropped here. The next onCreate refills it from the survey point library.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AreaPointStore.getInstance().clearPoints();
        AreaPointStore.getInstance().resetSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the picker. A null intent means it finished without setting a result, so
        // nothing is added. Otherwise every point the store reports through getCount and getPoint
        // is appended after the existing rows. There is no check for points already in the list,
        // so repeated picks accumulate.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }

            for (int i = 0; i < AreaPointStore.getInstance().getCount(); i++) {
                FeatureInfo point = AreaPointStore.getInstance().getPoint(i);
                points.add(point);
            }
            refreshAdapter();
        } else if (requestCode == 2) {
            if (data == null)
                return;
            // A fresh FeatureInfo replaces the row, so the old code is not carried over. Missing
            // extras become 0.
            FeatureInfo point = new FeatureInfo();
            point.name = data.getStringExtra("linename");
            point.position.north = data.getDoubleExtra("point_N", 0);
            point.position.east = data.getDoubleExtra("point_E", 0);
            point.position.height = data.getDoubleExtra("point_Z", 0);
            // The edited point replaces whichever row is selected when the result arrives, not
            // necessarily the row that was sent.
            points.set(getSelectedPosition(), point);
            refreshAdapter();
        } else if (requestCode == 3) {
            if (data == null)
                return;
            // Code 3 is the file chooser. Only its result code 2 carries a path, under the same
            // RootPath key importFile used to pass the starting folder.
            if (resultCode == 2) {
                String pRootPath = data.getStringExtra("RootPath");
                if (pRootPath != null) {
                    loadPointsFromFile(pRootPath);
                    refreshAdapter();
                }
            }
        } else if (requestCode == 4) {
            if (data == null)
                return;
            FeatureInfo point = new FeatureInfo();
            point.name = data.getStringExtra("linename");
            point.position.north = data.getDoubleExtra("point_N", 0);
            point.position.east = data.getDoubleExtra("point_E", 0);
            point.position.height = data.getDoubleExtra("point_Z", 0);
            // A new point from the edit screen becomes the last vertex, with no code set.
            points.add(point);
            refreshAdapter();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Close:
                this.finish();
                break;
            case R.id.btn_Select:
                openAddPointPicker();
                break;
            case R.id.btn_Edit:
                editPoint();
                break;
            case R.id.btn_Delete:
                showDeleteConfirm();
                break;
            case R.id.btn_Calculate:
                calculateArea();
                break;
            case R.id.btn_Up:
                moveUp();
                break;
            case R.id.btn_Down:
                moveDown();
                break;
            case R.id.btn_Add:
                startAddPoint();
                break;
            case R.id.btn_Import:
                importFile();
                break;
            default:
                break;
        }
    }

    // endregion override methods

    // region public methods

    public boolean loadPointsFromFile(String filePath) {
        filePath.trim();
        if (filePath.isEmpty())
            return false;

        // The vertex list is cleared before the existence check, so a missing file still empties
        // the table and returns false.
        points.clear();
        File file = new File(filePath);
        if (!file.exists())
            return false;

        // The whole file is read into memory in 1024-byte chunks before any parsing.
        FileInputStream instream;
        try {
            instream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = instream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            instream.close();
            out.close();

            // The bytes are decoded with the platform default charset and split only on CRLF
            // pairs, so each record must end with \r\n to be read as its own line.
            String[] lines = new String(out.toByteArray()).split("\r\n");
            for (int i = 0; i < lines.length; i++) {

                // Expected layout: name,x,y,h[,code]. For example, "P1,100.0,200.0,5.0,TREE" gives
                // name P1, x 100, y 200, h 5 and code TREE. Lines with fewer than four fields are
                // skipped.
                String[] s = (lines[i]).split(",");
                if (s == null || s.length < 4) {
                    continue;
                }

                FeatureInfo po = new FeatureInfo();
                po.name = s[0];
                po.position.north = NumberUtils.parseDisplayValue(s[1]);
                po.position.east = NumberUtils.parseDisplayValue(s[2]);
                po.position.height = NumberUtils.parseDisplayValue(s[3]);

                if (s.length > 4) {
                    po.code = s[4];
                }
                // Parsed points go to the shared store, not the vertex list. The picker opened
                // below lets the user choose which of them become vertices.
                AreaPointStore.getInstance().addPoint(po);
            }

            openAddPointPicker();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a read error. The method still returns true, and the picker is not
        // opened.
        return true;
    }

    // endregion public methods

    // region private methods

    private void startAddPoint() {
        // ExistFlag false opens the edit screen for a new point. Its result returns under request
        // code 4 and is appended.
        Intent intent = new Intent();
        intent.setClass(this, EditLinePointActivity.class);
        intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
        intent.putExtra("ExistFlag", false);
        this.startActivityForResult(intent, 4);
    }

    /**
     * The chooser starts in the project's coordinate folder and lists csv, dat and txt files. Its
     * result returns as request code 3.
     */
    private void importFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);

        // 过滤文件
        ArrayList<String> arFilesFileter = new ArrayList<String>();
        arFilesFileter.add("*.csv");
        arFilesFileter.add("*.dat");
        arFilesFileter.add("*.txt");

        intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
        intent.putStringArrayListExtra("FileFormatList", arFilesFileter);

        startActivityForResult(intent, 3);
    }

    /**
     * Swaps the selected vertex with the next one, wrapping from the last row to the first, and
     * moves the selection with it. With three points and row 2 selected, index 3 wraps to 0, rows
     * 0 and 2 swap, and row 0 becomes selected. A single point is left alone.
     */
    private void moveDown() {
        int selectedPosition = getSelectedPosition();
        if (selectedPosition == -1) {
            showToastWithGravity(R.string.toast_select_point_first, Gravity.CENTER, false);
            return;
        }
        // Any other out-of-range selection is ignored without a message.
        if (selectedPosition < 0 || selectedPosition >= points.size()) {
            return;
        }
        if (points.size() > 1) {
            FeatureInfo oldOne = points.get(selectedPosition);
            int index = selectedPosition + 1;
            if (index >= points.size())
                index = 0;
            FeatureInfo newOne = points.get(index);

            points.set(selectedPosition, newOne);
            points.set(index, oldOne);

            setSelectedPosition(index);
            refreshAdapter();
        }
    }

    /**
     * Mirror of moveDown: swaps with the previous vertex, wrapping from row 0 to the last row.
     * With three points, selecting row 0 swaps it with row 2 and selects row 2.
     */
    private void moveUp() {
        int selectedPosition = getSelectedPosition();
        if (selectedPosition == -1) {
            showToastWithGravity(R.string.toast_select_point_first, Gravity.CENTER, false);
            return;
        }
        if (selectedPosition < 0 || selectedPosition >= points.size()) {
            return;
        }
        if (points.size() > 1) {
            FeatureInfo oldOne = points.get(selectedPosition);
            int index = selectedPosition - 1;
            if (index < 0)
                index = points.size() - 1;
            FeatureInfo newOne = points.get(index);

            points.set(selectedPosition, newOne);
            points.set(index, oldOne);

            setSelectedPosition(index);
            refreshAdapter();
        }
    }

    /**
     * Feeds every vertex, in table order, into a MeasureTrack, so moveUp and moveDown change the
     * shape that is measured. Fewer than three points cannot enclose an area, so the user gets a
     * message and nothing is computed.
     */
    private void calculateArea() {

        if (points.size() < 3) {
            showToastWithGravity(R.string.toast_calculate_area_point_must_more_than_three, Gravity.CENTER, false);
            return;
        }

        MeasureTrack track = new MeasureTrack();

        xyhCoord coord;
        for (int i = 0; i < points.size(); i++) {
            coord = new xyhCoord();
            // Dx takes north and Dy takes east, matching the x and y table columns.
            coord.setDx(points.get(i).position.north);
            coord.setDy(points.get(i).position.east);
            coord.setDh(points.get(i).position.height);
            track.addCoord(coord);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_result);

        double length = NumberUtils.toDisplayUnit(track.getLength());

        double area = NumberUtils.toDisplayUnit(NumberUtils.toDisplayUnit(track.getArea()));
        // 单位 平米
        String unit1 = "m^2";
        // 单位 亩
        String unit2 = "亩";
        // 单位 米
        String unit3 = "m";

        String sArea = getResources().getString(R.string.textview_area);
        String sPerimeter = getResources().getString(R.string.textview_perimeter);

        // Only the unit labels depend on this setting: 0 means metres and any other value means
        // feet. The numbers themselves come from toDisplayUnit above.
        if (SystemConfig.getInstance().getLengthUnit() == 0) {
            unit1 = "m^2";
            unit3 = "m";
        } else {
            unit1 = "ft^2";
            unit3 = "ft";
        }

        String message;
        // The default language gets an extra area line in mu, placed between the area line and the
        // perimeter line.
        if (AppHelper.isDefaultLanguage()) {
            // 面积换算为亩
            double nm = track.getArea() * 0.0015;
            message = Formats.format(Locale.CHINESE, "\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n", sArea, area, unit1, sArea, nm, unit2, sPerimeter, length, unit3);
        } else {
            message = Formats.format(Locale.CHINESE, "\r\n%s%.3f %s\r\n%s%.3f %s\r\n", sArea, area, unit1, sPerimeter, length, unit3);
        }
        builder.setMessage(message);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the selected vertex's name and coordinates to the edit screen with ExistFlag true. The
     * result returns under request code 2.
     */
    private void editPoint() {
        int position = getSelectedPosition();
        if (position == -1) {
            showToastWithGravity(R.string.toast_select_point_first, Gravity.CENTER, false);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, EditLinePointActivity.class);
        intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
        intent.putExtra("ExistFlag", true);

        FeatureInfo point = points.get(position);

        intent.putExtra("LineName", point.name);
        intent.putExtra("point_N", point.position.north);
        intent.putExtra("point_E", point.position.east);
        intent.putExtra("point_Z", point.position.height);

        this.startActivityForResult(intent, 2);
    }

    /**
     * Request code 1: on return, onActivityResult appends the picked points to the vertex list.
     */
    private void openAddPointPicker() {
        Intent intent = new Intent();
        intent.setClass(this, ToolsAreaCalculateAddPointActivity.class);
        this.startActivityForResult(intent, 1);
    }

    /**
     * bind views and controls between views and events.
     */
    private void initViews() {
        // Each button is wired only if the layout contains it, so a missing id is skipped rather
        // than failing.
        Button btnClose = (Button) findViewById(R.id.btn_Close);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        Button btnSelect = (Button) findViewById(R.id.btn_Select);
        if (btnSelect != null) {
            btnSelect.setOnClickListener(this);
        }
        Button btnEdit = (Button) findViewById(R.id.btn_Edit);
        if (btnEdit != null) {
            btnEdit.setOnClickListener(this);
        }
        Button btnDelete = (Button) findViewById(R.id.btn_Delete);
        if (btnDelete != null) {
            btnDelete.setOnClickListener(this);
        }
        Button btnF3 = (Button) findViewById(R.id.btn_Calculate);
        if (btnF3 != null) {
            btnF3.setOnClickListener(this);
        }
        Button btnA = (Button) findViewById(R.id.btn_Up);
        if (btnA != null) {
            btnA.setOnClickListener(this);
        }
        Button btnB = (Button) findViewById(R.id.btn_Down);
        if (btnB != null) {
            btnB.setOnClickListener(this);
        }
        Button btnAdd = (Button) findViewById(R.id.btn_Add);
        if (btnAdd != null) {
            btnAdd.setOnClickListener(this);
        }
        Button btnImport = (Button) findViewById(R.id.btn_Import);
        if (btnImport != null) {
            btnImport.setOnClickListener(this);
        }
        // 把点库中的点加入候选列表
        ArrayList<SurveyPoint> list = SurveyPointManager.getInstance().getPoints();
        // This runs on every onCreate and adds points without a duplicate check, relying on
        // onDestroy to clear the store. Each library point is copied into a new FeatureInfo that
        // includes its code.
        for (int i = 0; i < list.size(); i++) {
            SurveyPoint point = list.get(i);
            FeatureInfo info = new FeatureInfo();
            info.name = point.getName();
            info.position.north = point.getNorthing();
            info.position.east = point.getEasting();
            info.position.height = point.getElevation();
            info.code = point.getCode();
            AreaPointStore.getInstance().addPoint(info);
        }
    }

    // endregion private methods
}
