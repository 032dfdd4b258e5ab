/*
 * Shows the candidate points held in the shared AreaPointStore, filters them by a search key
 * against name, code or both, and lets the user tick several. Every change to the key text or to
 * either checkbox rebuilds filteredPoints and clears the ticks, because tick positions index into
 * that list. Confirming copies the ticked points into the store's selection and returns result
 * code 2. The calling area screen handles that result under its request code 1.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListMultipleChoiceActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

public class ToolsAreaCalculateAddPointActivity extends CommonListMultipleChoiceActivity implements View.OnClickListener {

    // region private fields

    private ArrayList<FeatureInfo> filteredPoints;

    // endregion private fields

    // region override methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        itemLayoutId = R.layout.data_surveyarea;
        layoutId = R.layout.activity_tools_area_calcilate_add_point;
        super.onCreate(savedInstanceState);

        initViews();
        // The first refreshList creates filteredPoints from the current key and checkbox states.
        refreshList();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // btn_close and btn_Close are different ids. The lowercase one clears the store's
            // candidate points; the uppercase one closes the screen.
            case R.id.btn_close:
                AreaPointStore.getInstance().clearPoints();
                refreshAdapter();
                break;
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_CheckAll:
                selectAll();
                break;
            case R.id.btn_Not_CheckAll:
                clearSelection();
                break;
            case R.id.btn_OK:
                confirmSelection();
                break;
            // Toggling either box changes which fields the key is matched against, so the list is
            // rebuilt.
            case R.id.checkbox_name:
            case R.id.checkbox_code:
                refreshList();
                break;
            default:
                break;
        }
    }

    // endregion override methods

    // region private methods

    private void initViews() {
        Button btnClose = (Button) findViewById(R.id.btn_Close);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        Button btnAll = (Button) findViewById(R.id.btn_CheckAll);
        if (btnAll != null) {
            btnAll.setOnClickListener(this);
        }
        Button btnNotCheckAll = (Button) findViewById(R.id.btn_Not_CheckAll);
        if (btnNotCheckAll != null) {
            btnNotCheckAll.setOnClickListener(this);
        }
        Button btnok = (Button) findViewById(R.id.btn_OK);
        if (btnok != null) {
            btnok.setOnClickListener(this);
        }
        // editName is used without a null check, so the layout must contain edit_key.
        EditText_new editName = (EditText_new) findViewById(R.id.edit_key);
        editName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the key text refilters the list immediately.
                refreshList();
            }
        });
        this.findViewById(R.id.checkbox_name).setOnClickListener(this);
        this.findViewById(R.id.checkbox_code).setOnClickListener(this);
    }

    /**
     * Ticks are cleared first because they are positions in filteredPoints. After a rebuild, a
     * stale position would point at a different point. The list is cleared in place and the
     * adapter refreshed before the new matches are added.
     */
    private void refreshList() {
        clearSelection();
        if (filteredPoints == null) {
            filteredPoints = new ArrayList<FeatureInfo>();
        } else {
            filteredPoints.clear();
            refreshAdapter();
        }
        String key = super.getTextViewText(R.id.edit_key);
        boolean byName = isCheckBoxChecked2(R.id.checkbox_name);
        boolean byCode = isCheckBoxChecked2(R.id.checkbox_code);
        filteredPoints.addAll(filterPoints(key, byName, byCode));

        refreshAdapter();
    }

    /**
     * A missing checkbox counts as unchecked, which widens the match in filterPoints.
     */
    private boolean isCheckBoxChecked2(int id) {
        CheckBox checkbox = (CheckBox) findViewById(id);
        if (checkbox != null) {
            return checkbox.isChecked();
        } else {
            return false;
        }
    }

    /**
     * Matching is a case-sensitive substring test. With both boxes checked, a point matches on
     * name or code. With neither checked, the key is ignored and every candidate is returned. An
     * empty key matches every point in every mode. For example, key "P1" with name only keeps P1
     * and P10 but not p1.
     */
    private ArrayList<FeatureInfo> filterPoints(String key, boolean byName, boolean byCode) {
        ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();
        ArrayList<FeatureInfo> allPoints = AreaPointStore.getInstance().getAllPoints();

        if (byCode && byName) {
            for (FeatureInfo point : allPoints) {
                if (point.name.contains(key) || point.code.contains(key)) {
                    points.add(point);
                }
            }
        } else if (byCode && !byName) {
            for (FeatureInfo point : allPoints) {
                if (point.code.contains(key)) {
                    points.add(point);
                }
            }
        } else if (!byCode && byName) {
            for (FeatureInfo point : allPoints) {
                if (point.name.contains(key)) {
                    points.add(point);
                }
            }
        } else {
            points.addAll(allPoints);
        }
        return points;
    }

    private void confirmSelection() {
        // The store's selection is reset before the empty check, so confirming with nothing ticked
        // also drops any earlier selection while the screen stays open.
        AreaPointStore.getInstance().resetSelected();
        ArrayList<Integer> selectionList = super.getSelectedPositions();
        if (selectionList.size() == 0) {
            showToastWithGravity(R.string.toast_select_point_first, Gravity.CENTER, false);
            return;
        }

        for (int i = 0; i < selectionList.size(); i++) {
            int index = selectionList.get(i);
            // Positions refer to rows of filteredPoints, so the points added are the ones the
            // filtered table shows at confirm time.
            FeatureInfo point = filteredPoints.get(index);
            AreaPointStore.getInstance().addSelected(point);
        }

        Intent intent = new Intent();
        intent.putExtra("mbSuccess", true);
        // The caller only checks that the intent is non-null before reading the store.
        setResult(2, intent);
        this.finish();
    }

    // endregion private methods

    // region override methods

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // Cell order must match getRowData: sequence, name, x, y, h, code.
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
        // filteredPoints stays null until refreshList first runs after super.onCreate, so the row
        // count is 0 until then.
        if (filteredPoints != null) {
            return filteredPoints.size();
        }

        return 0;
    }

    @Override
    protected ArrayList<String> getRowData(int nIndex) {
        ArrayList<String> row = new ArrayList<String>();
        if (filteredPoints == null) {
            return row;
        }
        FeatureInfo p = filteredPoints.get(nIndex);

        // Rows are numbered by their filtered position, not by their place in the store or in the
        // caller's vertex list.
        row.add(nIndex + "");
        row.add(p.name);
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.north)));
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.east)));
        row.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.height)));
        row.add(p.code);

        return row;
    }

    // endregion override methods

}
