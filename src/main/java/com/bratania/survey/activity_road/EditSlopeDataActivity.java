/*
 * Edits one slope group, an ElementGroup holding a mileage and an ordered list of RoadElement
 * rows, inside one of four group lists that RoadDataManager supplies, picked by the "Type" intent
 * extra. onCreate either takes the group at "Position" and snapshots its elements, or builds a new
 * empty group for the chosen side and cut or fill. The list rows are drawn from current.elements
 * through getRowCount and getRowData, and an AlertDialog adds or replaces single elements.
 * onSaveClick stores the mileage and the group. finish puts the snapshot back unless save cleared
 * it, then sorts the list and returns result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class EditSlopeDataActivity extends CommonListActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Read from the "EditMode" extra. True means current is an existing group taken from items,
     * and false means a new group that is appended only on save.
     */
    private boolean editMode = false;// 操作模式:修改或新建

    /**
     * Used only in edit mode. An index at or past the end of items leaves current null, which
     * closes the screen.
     */
    private int position = -1;// 要修改的项目在列表中的索引
    /**
     * The list that onSaveClick writes into and that finish passes to RoadDataManager.sortGroups
     * on every exit.
     */
    private ArrayList<ElementGroup> items = null;

    /**
     * The group whose elements the list rows and the dialog read and change. In edit mode it is
     * the same object as items.get(position), so element changes act on the stored group at once,
     * which is why savedElements exists.
     */
    private ElementGroup current = null;
    // Elements of the edited group as they were on opening, put back unless the user saves
    private ArrayList<RoadElement> savedElements = null;
    /**
     * Holds the most recently inflated dialog layout. onItemSelected and the OK handler look up
     * their views through this field, so they act on the latest dialog.
     */
    private View dialogView;
    /**
     * Spinner of the latest dialog. Its position, 0 for slope or 1 for platform, becomes the
     * element type.
     */
    private Spinner typeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These layout ids are assigned before the base onCreate call further down, so they are in
        // place when it runs.
        itemLayoutId = R.layout.road_slope_edit_item_head;// 标题
        layoutId = R.layout.road_slope_edit_item_activity;// 页面布局
        Intent intent = this.getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);
        int slopeType = intent.getIntExtra("Type", -1);
        // Type selects one of four group lists: 0 left cut, 1 left fill, 2 right cut, 3 right
        // fill. Any other value leaves items null, and the screen closes below.
        if (slopeType == 0) {
            items = RoadDataManager.getInstance().getLeftCutGroups();
        } else if (slopeType == 1) {
            items = RoadDataManager.getInstance().getLeftFillGroups();
        } else if (slopeType == 2) {
            items = RoadDataManager.getInstance().getRightCutGroups();
        } else if (slopeType == 3) {
            items = RoadDataManager.getInstance().getRightFillGroups();
        } else {
            items = null;
        }
        if (items == null) {
            // Calls the base finish directly, so the overridden finish does not pass a null list
            // to sortGroups.
            super.finish();
            return;
        }
        if (editMode) {
            if (position < items.size()) {
                current = items.get(position);
            }
            if (current == null) {
                super.finish();
                return;
            }
            // Copy of the element list taken before any change. Because current is the stored
            // group itself, finish copies this back over its elements unless onSaveClick has set
            // this field to null.
            savedElements = new ArrayList<RoadElement>(current.elements);
        } else {
            current = new ElementGroup();
            // A new group takes rightSide and cutOrFill from the same type code. Types 2 and 3 are
            // right side, and types 1 and 3 get cutOrFill 1.
            current.rightSide = slopeType == 2 || slopeType == 3;
            current.cutOrFill = slopeType == 1 || slopeType == 3 ? 1 : 0;
        }
        // The base onCreate, initViews and refreshAdapter run only after items and current are
        // set, because the row callbacks and the mileage field read current.
        super.onCreate(savedInstanceState);
        initViews();
        refreshAdapter();
    }

    /**
     * Wires whichever of the five buttons exist in the layout to onClick and sets the title. In
     * edit mode it also fills the mileage field with the stored mileage in display units, while a
     * new group leaves the field as the layout has it.
     */
    private void initViews() {
        Button btnBack = (Button) this.findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        Button button1 = (Button) this.findViewById(R.id.button1);
        if (button1 != null) {
            button1.setOnClickListener(this);
        }
        Button button2 = (Button) this.findViewById(R.id.button2);
        if (button2 != null) {
            button2.setOnClickListener(this);
        }
        Button button3 = (Button) this.findViewById(R.id.button3);
        if (button3 != null) {
            button3.setOnClickListener(this);
        }
        Button button4 = (Button) this.findViewById(R.id.button4);
        if (button4 != null) {
            button4.setOnClickListener(this);
        }
        if (editMode) {
            setTextViewText(R.id.TextView_Title,
                    getString(R.string.title_road_slope_edit));
            setTextViewText(R.id.editText_Mileage, ""
                    + NumberUtils.toDisplayUnit(current.mileage));
        } else {
            setTextViewText(R.id.TextView_Title,
                    getString(R.string.title_road_slope_add));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                onCancelClick();
                break;
            case R.id.button1:// 增加
                onAddClick();
                break;
            case R.id.button2:// 编辑
                onEditClick();
                break;
            case R.id.button3:// 删除
                showDeleteConfirm();
                break;
            case R.id.button4:// 确定
                onSaveClick();
                break;
            default:
                break;
        }
    }

    /**
     * Edit needs a selected row. Its index goes to the dialog as the element to replace.
     */
    private void onEditClick() {
        if (getSelectedPosition() < 0) {
            showToastById(R.string.toast_select_item_edit, false);
            return;
        }
        showElementDialog(getSelectedPosition());
    }

    private void onAddClick() {
        showElementDialog(-1);
    }

    /**
     * 显示添加或编辑边坡元素的对话框，索引小于0时为添加
     */
    private void showElementDialog(final int elementIndex) {
        // A new dialog is built on each call and replaces dialogView and typeSpinner. An
        // elementIndex below zero adds an element, and any other value replaces that element.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.road_slope_edit_item_add, null);
        typeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_type);
        String[] types = new String[]{
                getString(R.string.string_road_slope_element_slope),
                getString(R.string.string_road_slope_element_platform)};
        ArrayAdapter<String> spinadapter = new ArrayAdapter<String>(
                EditSlopeDataActivity.this,
                android.R.layout.simple_spinner_dropdown_item, types) {

        };
        typeSpinner.setAdapter(spinadapter);
        typeSpinner.setSelection(0);
        // onItemSelected relabels the two inputs to match slope (0) or platform (1).
        typeSpinner.setOnItemSelectedListener(this);

        final EditText value1 = (EditText) dialogView
                .findViewById(R.id.editText2);
        final EditText value2 = (EditText) dialogView
                .findViewById(R.id.editText3);
        // Prefill for editing. A slope shows its radius in display units and its direction as
        // stored. A platform shows its length and its direction times 100, so a stored 0.02 shows
        // as 2.
        if (elementIndex >= 0) {
            RoadElement elementtmp = current.elements.get(elementIndex);
            typeSpinner.setSelection(elementtmp.elementType);
            if (elementtmp.elementType == 0) {
                value1.setText("" + NumberUtils.toDisplayUnit(elementtmp.radius));
                value2.setText("" + elementtmp.direction);
            } else {
                value1.setText("" + NumberUtils.toDisplayUnit(elementtmp.length));
                value2.setText("" + elementtmp.direction * 100);
            }
        } else {
            // For a new element that follows a slope, platform (1) is preselected. With an empty
            // list or a last platform, the spinner stays on slope (0).
            if (current.elements.size() > 0) {
                RoadElement pre_value = current.elements
                        .get(current.elements.size() - 1);
                if (pre_value.elementType == 0) {
                    typeSpinner.setSelection(1);
                }
            }
        }

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.string_road_slope_element_slope);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are looked up again through dialogView rather than captured,
                        // which gives the same views because this dialog's view is the latest one.
                        EditText value1 = (EditText) dialogView
                                .findViewById(R.id.editText2);
                        EditText value2 = (EditText) dialogView
                                .findViewById(R.id.editText3);
                        String string1 = value1.getText().toString();
                        String string2 = value2.getText().toString();
                        // If either field is empty, no element is stored and the dialog's mShowing
                        // flag is set false.
                        if (string1.isEmpty() || string2.isEmpty()) {
                            setDialogShowing(false, dialog);
                            return;
                        }
                        // A fresh element is built rather than the old one being edited. A
                        // platform direction is divided by 100, so an input of 2 becomes 0.02,
                        // which is the inverse of the prefill above and of getRowData.
                        RoadElement element = new RoadElement();
                        element.elementType = typeSpinner
                                .getSelectedItemPosition();
                        if (element.elementType == 0) {
                            element.radius = NumberUtils.parseDisplayValue(string1);
                            element.direction = NumberUtils.parseDouble(string2);
                        } else {
                            element.length = NumberUtils.parseDisplayValue(string1);
                            element.direction = NumberUtils.parseDouble(string2) * 0.01;
                        }
                        // Replaces the element at its index when editing, or appends it when
                        // adding, then redraws the rows.
                        if (elementIndex >= 0) {
                            current.elements.set(elementIndex, element);
                        } else {
                            current.elements.add(element);
                        }
                        refreshAdapter();
                        // Sets mShowing back to true, so a false left by an earlier empty-input
                        // press does not remain.
                        setDialogShowing(true, dialog);
                    }
                });
        builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stores nothing and likewise sets mShowing back to true.
                        setDialogShowing(true, dialog);
                    }
                });
        builder.create().show();
    }

    /**
     * Writes the private mShowing field declared on the superclass of the dialog's runtime class
     * by reflection. For the AlertDialog built above, that superclass is Dialog. Any exception is
     * printed and ignored, which leaves the flag unchanged.
     */
    protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveClick() {
        // 获取输入信息
        current.mileage = NumberUtils
                .parseDisplayValue(getTextViewText(R.id.editText_Mileage));
        // The mileage field is parsed into mileage on every save, so whatever the field holds
        // replaces the stored mileage.
        if (editMode) {
            // Edit mode puts current back at its index, which is the same object already there.
            // New mode appends it. Sorting happens later in finish.
            items.set(position, current);
        } else {
            items.add(current);
        }
        // Clearing the snapshot makes finish keep the edited elements instead of restoring them.
        savedElements = null;
        finish();
    }

    /**
     * On cancel, finish restores the snapshot in edit mode. A new group is simply dropped, because
     * it was never added to items.
     */
    private void onCancelClick() {
        finish();
    }

    @Override
    public void finish() {
        // Restores the elements in place, keeping the same list object, for every exit that did
        // not pass through onSaveClick, including the back button and element deletions.
        if (savedElements != null) {
            current.elements.clear();
            current.elements.addAll(savedElements);
            savedElements = null;
        }
        RoadDataManager.getInstance().sortGroups(items);

        // Result code 10 with an empty intent is returned both after save and after cancel.
        this.setResult(10, new Intent());
        super.finish();
    }

    @Override
    protected ArrayList<TextView> findTextViews(View itemView) {
        // The order here matches the column order that getRowData produces: serial number, type,
        // height and slope ratio.
        ArrayList<TextView> ret = new ArrayList<TextView>();
        ret.add((TextView) itemView.findViewById(R.id.serial_Number));
        ret.add((TextView) itemView.findViewById(R.id.textView_Type));
        ret.add((TextView) itemView.findViewById(R.id.textView_Height));
        ret.add((TextView) itemView.findViewById(R.id.textView_SlopeRatio));
        return ret;
    }

    @Override
    protected int getRowCount() {
        return current.elements.size();
    }

    /**
     * Like the other row changes, clearing acts on current directly and is undone by finish unless
     * the group is saved.
     */
    @Override
    protected void deleteAllRows() {
        current.elements.clear();
        refreshAdapter();
    }

    @Override
    protected void deleteRow(int pos) {
        current.elements.remove(pos);
        refreshAdapter();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        // Serial numbers start at 1. Slope rows show the radius in display units and the
        // direction. Platform rows show the length and the direction times 100. Any other type
        // gives only the serial number.
        RoadElement elementtmp = current.elements.get(position);
        ArrayList<String> ret = new ArrayList<String>();
        ret.add(String.valueOf(position + 1));
        if (elementtmp.elementType == 0) {
            ret.add(getString(R.string.string_road_slope_element_slope));
            ret.add(Formats.format(Locale.CHINESE, "%.3f",
                    NumberUtils.toDisplayUnit(elementtmp.radius)));
            ret.add(Formats.format(Locale.CHINESE, "%.3f", elementtmp.direction));
        } else if (elementtmp.elementType == 1) {
            ret.add(getString(R.string.string_road_slope_element_platform));
            ret.add(Formats.format(Locale.CHINESE, "%.3f",
                    NumberUtils.toDisplayUnit(elementtmp.length)));
            ret.add(Formats.format(Locale.CHINESE, "%.3f",
                    elementtmp.direction * 100));
        }
        return ret;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Relabels the dialog's two inputs for the chosen type. OK reads the same two fields
        // either way: radius and direction for a slope, length and direction for a platform.
        switch (position) {
            case 0:
                ((TextView) dialogView.findViewById(R.id.textView2))
                        .setText(R.string.textview_road_slope_elevation);
                ((TextView) dialogView.findViewById(R.id.textView3))
                        .setText(R.string.textview_road_slope_ratio);
                break;
            case 1:
                ((TextView) dialogView.findViewById(R.id.textView2))
                        .setText(R.string.textview_road_cross_section_width);
                ((TextView) dialogView.findViewById(R.id.textView3))
                        .setText(R.string.textview_road_cross_section_slope);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
