/*
 * Edits the road's left and right cross-section alignment lists. Both sides are copied from the
 * RoadDataManager singleton at start, and the left and right radio buttons choose which copy
 * currentSections refers to. The table, the add/edit dialog and row deletes change only that side.
 * One button copies the current side onto the other, another writes both copies back to the
 * manager and closes. The back and finish buttons clear the copies and close without saving, and
 * every close returns result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignCrossSectionActivity extends CommonListActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Always points at leftSections or rightSections, never a separate list, so the table, dialogs
	 * and deletes act on whichever side it holds. initViews starts it on the left side.
	 */
	private ArrayList<RoadAlignment> currentSections = null;
	private ArrayList<RoadAlignment> leftSections = new ArrayList<RoadAlignment>();
	private ArrayList<RoadAlignment> rightSections = new ArrayList<RoadAlignment>();

	/**
	 * Reassigned by each showSectionDialog call, so the OK handler reads the fields of the dialog
	 * just built.
	 */
	private EditText widthEdit;
	private EditText slopeEdit;
	private EditText heightDiffEdit;
	private GeoEditDropdownSpinner nameSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout ids go into base class fields before super.onCreate so its setup sees them.
		itemLayoutId = R.layout.data_design_cross_section;
		layoutId = R.layout.road_cross_section_activity_main;
		super.onCreate(savedInstanceState);
		initViews();
    refreshAdapter();
	}

	private void initViews() {

		Button button;
		button = (Button) findViewById(R.id.button_back);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button1);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button2);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button3);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button4);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button5);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.button6);
		if (button != null) {
			button.setOnClickListener(this);
		}

		RadioButton radioButton = null;
		radioButton = (RadioButton) findViewById(R.id.RadioButton_Left);
		if (radioButton != null) {
			radioButton.setOnCheckedChangeListener(this);
		}
		radioButton = (RadioButton) findViewById(R.id.RadioButton_Right);
		if (radioButton != null) {
			radioButton.setOnCheckedChangeListener(this);
		}

		// copyAlignment is called once per index, with true for the left side and false for the
		// right.
		for (int i = 0; i < RoadDataManager.getInstance().getLeftCount(); ++i) {
			RoadAlignment sectionItem = RoadDataManager.getInstance().copyAlignment(i, true);
			leftSections.add(sectionItem);
		}
		for (int i = 0; i < RoadDataManager.getInstance().getRightCount(); ++i) {
			RoadAlignment sectionItem = RoadDataManager.getInstance().copyAlignment(i, false);
			rightSections.add(sectionItem);
		}

		currentSections = leftSections;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Back leaves without saving: the local copies are cleared and the manager keeps its
			// alignments.
			clearAndFinish();
			break;
		case R.id.button1:
			showAddDialog();
			break;
		case R.id.button2:
			showEditDialog();
			break;
		case R.id.button3:
			// button3 copies the current side onto the other side; see discardChanges.
			discardChanges();
			break;
		case R.id.button4:
			// button4 is the only path that writes both sides back to the manager.
			saveSections();
			break;
		case R.id.button5:
			showDeleteConfirm();
			break;
		case R.id.button6: //完成输入
			clearAndFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each side in the manager is cleared and refilled in list order with the local items, left
	 * first, then right, before closing.
	 */
	private void saveSections() {

		RoadDataManager.getInstance().clearLeftAlignments();
		for (int i = 0; i < leftSections.size(); ++i) {
			RoadAlignment sectionItem = leftSections.get(i);
			RoadDataManager.getInstance().addLeftAlignment(sectionItem);
		}

		RoadDataManager.getInstance().clearRightAlignments();
		for (int i = 0; i < rightSections.size(); ++i) {
			RoadAlignment sectionItem = rightSections.get(i);
			RoadDataManager.getInstance().addRightAlignment(sectionItem);
		}
		finish();
	}

	// 将当前一侧的横断面复制到另一侧
	private void discardChanges() {
		if (currentSections == null) {
			return;
		}

		// The identity check picks the source side. The other side is cleared and rebuilt with new
		// objects whose name and three default values are copied and whose rightSide matches the
		// target, so the two sides share no items. Copying a 3-item left list leaves right with 3
		// items marked rightSide true.
		if (currentSections == leftSections) {
			rightSections.clear();
			for (int i = 0; i < currentSections.size(); ++i) {
				RoadAlignment origin = currentSections.get(i);
				RoadAlignment item = new RoadAlignment(); 
				item.name =  origin.name;
				item.defaultVertical =  origin.defaultVertical;
				item.defaultHorizontal =  origin.defaultHorizontal;
				item.defaultCrossSlope =  origin.defaultCrossSlope;
				item.rightSide =  true;  
				rightSections.add(item); 
			}
		} else if (currentSections == rightSections) {
			leftSections.clear();
			for (int i = 0; i < currentSections.size(); ++i) {
				RoadAlignment origin = currentSections.get(i);
				RoadAlignment item = new RoadAlignment();
				item.name =  origin.name;
				item.defaultVertical =  origin.defaultVertical;
				item.defaultHorizontal =  origin.defaultHorizontal;
				item.defaultCrossSlope =  origin.defaultCrossSlope;
				item.rightSide =  false;  
				leftSections.add(item); 
			}
		}
	}

	/**
	 * Edit needs a selected row on the current side; otherwise a toast is shown.
	 */
	private void showEditDialog() {
	    if(getSelectedPosition() < 0){
	    	showToastById(R.string.toast_select_item_edit, false);
	      return;
	    }
	    int index = getSelectedPosition();
	    showSectionDialog(index);
	}

	private void showAddDialog() {
		showSectionDialog(-1);
	}

	/**
	 * An index_ of -1 opens an empty add dialog; an index on the current side opens it prefilled,
	 * and OK replaces that item. The seven name choices are added to the freshly inflated spinner
	 * each time.
	 */
	private void showSectionDialog(final int index_) {
		if (currentSections == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.cross_section_item_add, null);
		widthEdit = (EditText) textEntryView.findViewById(R.id.editText2);
		slopeEdit = (EditText) textEntryView.findViewById(R.id.editText3);
		heightDiffEdit = (EditText) textEntryView.findViewById(R.id.editText4);
		nameSpinner = (GeoEditDropdownSpinner) textEntryView.findViewById(R.id.activity_design_cross_section_geoeditspinner_name);
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_1));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_2));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_3));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_4));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_5));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_6));
		nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_7));

		if (index_ >= 0) {
			RoadAlignment sectionItem = currentSections.get(index_);
			// defaultVertical is shown as the width and defaultCrossSlope as the height
			// difference, both in display units. defaultHorizontal is stored as a fraction and
			// shown as a percent, so 0.02 appears as 2.0.
			widthEdit.setText("" + NumberUtils.toDisplayUnit(sectionItem.defaultVertical));
			slopeEdit.setText("" + sectionItem.defaultHorizontal * 100.0);
			heightDiffEdit.setText("" + NumberUtils.toDisplayUnit(sectionItem.defaultCrossSlope));
			nameSpinner.setText(sectionItem.name);
		}

		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.title_road_cross_section);
		builder.setView(textEntryView);
		builder.setCancelable(false); // 禁止按回退键取消
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String width = widthEdit.getText().toString();
				String slope = slopeEdit.getText().toString();
				String height = heightDiffEdit.getText().toString();
				String name = nameSpinner.getText();
				// Name, width and slope are required, and an empty one keeps the dialog open; the
				// height difference may be left empty.
				if (name.isEmpty() || width.isEmpty() || slope.isEmpty()) {
					setDialogShowing(false, dialog);
					return;
				}

				RoadAlignment item = new RoadAlignment();
				item.name =  name;
				// The width is entered in the field held by widthEdit and parsed with
				// parseDisplayValue.
				item.defaultVertical = NumberUtils.parseDisplayValue(width);
				item.defaultCrossSlope = NumberUtils.parseDisplayValue(height);
				// Slope is typed in percent and is not unit-converted: entering 2 stores 0.02.
				item.defaultHorizontal = NumberUtils.parseDouble(slope) / 100.0;
				// The side flag follows the checked right radio button, the same choice that set
				// currentSections.
				item.rightSide = isRadioButtonChecked(R.id.RadioButton_Right);
				// Edits replace the item with a new object; adds append to the end of the current
				// side.
				if (index_ >= 0) {
					currentSections.set(index_, item);
				} else {
					currentSections.add(item);
				}
				refreshAdapter();
				setDialogShowing(true, dialog);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				setDialogShowing(true, dialog);
			}
		});
		builder.create().show();
 
	}

	/**
	 * Clears the working lists without touching the manager, then closes. currentSections is one
	 * of the other two lists, not a third.
	 */
	private void clearAndFinish() {
		currentSections.clear();
		leftSections.clear();
		rightSections.clear();
		finish();
	} 
	
  /**
   * setResult runs before super.finish, with an empty intent.
   */
  @Override
  public void finish() {
    Intent broadCastintent = new Intent();
    setResult(10,broadCastintent); 
    super.finish();
  };
  
  
  
  /**
   * Same reflection on mShowing that the dialogs above rely on: false keeps a dialog open after a
   * button press, true lets it close. Failures are only printed.
   */
  protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
    try { 
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
      field.setAccessible(true); 
      // 通过反射设置mShowing，控制按钮点击后对话框是否关闭
      field.set(dialog, isShowing);  

    } catch (Exception e) { 
      e.printStackTrace();
    }  
  }
  
 

	/**
	 * Column views in the order getRowData fills them: label, name, width, slope, height
	 * difference.
	 */
	@Override
	protected ArrayList<TextView> findTextViews(View col) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		TextView textView = null;
		textView = (TextView) col.findViewById(R.id.line_number);
		textViews.add(textView);
		textView = (TextView) col.findViewById(R.id.Section_Name);
		textViews.add(textView);
		textView = (TextView) col.findViewById(R.id.Section_width);
		textViews.add(textView);
		textView = (TextView) col.findViewById(R.id.Section_Slope);
		textViews.add(textView);
		textView = (TextView) col.findViewById(R.id.Section_HightDiff);
		textViews.add(textView);
		return textViews;
	}

	/**
	 * Returns 0 while no side is selected.
	 */
	@Override
	protected int getRowCount() {
		if (currentSections == null)
			return 0;
		return currentSections.size();
	}

	/**
	 * Out-of-range rows yield an empty list. The label joins the localized side string and the
	 * 0-based index, so the third right item is labelled with the right string and -2. A slope of
	 * 0.025 shows as 2.50.
	 */
	@Override
	protected ArrayList<String> getRowData(int rowIndex) {
		if (currentSections == null || rowIndex >= currentSections.size()) {
			return new ArrayList<String>();
		}

		RoadAlignment item = currentSections.get(rowIndex);
		ArrayList<String> rowData = new ArrayList<String>();

		if (item.rightSide) {
			rowData.add(getString(R.string.right) + "-" + rowIndex);
		} else {
			rowData.add(getString(R.string.left) + "-" + rowIndex);
		}
		rowData.add(item.name);
		rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.defaultVertical)));
		rowData.add(Formats.format(Locale.CHINESE, "%.2f", item.defaultHorizontal * 100.0));
		rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.defaultCrossSlope)));
		return rowData;
	}

	/**
	 * Clears only the side on screen; the other side is kept.
	 */
	@Override
	protected void deleteAllRows() {
		currentSections.clear();
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int rowIndex) {
		// An index past the end is ignored.
		if (currentSections == null || rowIndex >= currentSections.size()) {
			return;
		} else {
			currentSections.remove(rowIndex);
			refreshAdapter();
		}
	}

	/**
	 * Unchecked events are ignored, so only the newly checked button switches currentSections and
	 * refreshes the table.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			return;
		}

		switch (buttonView.getId()) {
		case R.id.RadioButton_Left:
			currentSections = leftSections;
			break;
		case R.id.RadioButton_Right:
			currentSections = rightSections;
			break;
		}
		refreshAdapter();
	}
}
