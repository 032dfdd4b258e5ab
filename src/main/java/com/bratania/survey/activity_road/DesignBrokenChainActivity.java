/*
 * Edits the road's list of broken chain items, each a pair of before and after mileages. Items are
 * copied from the RoadDataManager singleton into a local list when the screen opens. The add and
 * edit dialogs and the row delete hooks change only that copy, and the table is built from it
 * through getRowCount and getRowData. Only OK writes the copy back to the manager and
 * recalculates; Close throws the copy away. Both end in the overridden finish, which returns
 * result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.roadlib.tagBrokenChainItem;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignBrokenChainActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Working copy of the manager's broken chain items. Its list index equals the table row index,
	 * and it stays empty until initViews fills it.
	 */
	private ArrayList<tagBrokenChainItem> chainItems;

	/**
	 * Reassigned each time an add or edit dialog is built, so the OK handler reads the fields of
	 * the dialog currently open.
	 */
	protected EditText beforeMileageEdit;
	protected EditText afterMileageEdit;
  
  public DesignBrokenChainActivity() { 
		super();
		this.chainItems = new ArrayList<tagBrokenChainItem>();
	}

  /**
   * Read once when the activity object is constructed; used to format the start and end mileage
   * columns.
   */
  MileageType  mileageFormatter = SystemConfig.getInstance().getMileageType();
  
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are base class fields and are set before super.onCreate runs, so its
		// setup sees them.
		itemLayoutId = R.layout.data_design_brokenchain;
		layoutId = R.layout.activity_road_design_brokenchain;
		super.onCreate(savedInstanceState);
		initViews();
    refreshAdapter();
	}
	

	private void initViews() {
		Button button = null;
		button = (Button)findViewById(R.id.btn_Close);
		if( button != null ){
			button.setOnClickListener(this);
		} 
		button = (Button)findViewById(R.id.btn_Add);
		if( button != null ){
			button.setOnClickListener(this);
		} 
		button = (Button)findViewById(R.id.btn_Edit);
		if( button != null ){
			button.setOnClickListener(this);
		}
		button = (Button)findViewById(R.id.btn_Delete);
		if( button != null ){
			button.setOnClickListener(this);
		}
		button = (Button)findViewById(R.id.btn_OK);
		if( button != null ){
			button.setOnClickListener(this);
		}
 
				   		   
		// Each item is read into a new object through GetBrokenChainItem, and the count is queried
		// on every pass. Later adds and edits go to chainItems; the manager sees them only when
		// saveChain rewrites its list.
		for(int i=0; i< RoadDataManager.getInstance().GetBrokenChainCount(); ++i){
			tagBrokenChainItem chainItem = new tagBrokenChainItem();
			RoadDataManager.getInstance().GetBrokenChainItem(i, chainItem);
			chainItems.add(chainItem);
		}
	}

  public void onClick(View v) {
    switch(v.getId()){
    case R.id.btn_Close:
      discardChanges();
      break;
    case R.id.btn_Edit:
      showEditDialog();
      break;
    case R.id.btn_OK:
      saveChain();
      break;
    case R.id.btn_Delete:
      showDeleteConfirm();
      break;
    case R.id.btn_Add:
      showAddDialog(); 
      break;
    default: 
      break;
    }
  }
  

  /**
   * Replaces the manager's whole list in list order and resets the offset to 0.0 before applying,
   * so the recalculation sees only the edited items.
   */
  private void saveChain() {
    RoadDataManager.getInstance().BrokenChainClear();
    for (int i=0;i<chainItems.size();i++) {
      RoadDataManager.getInstance().AddChainItem(chainItems.get(i));
    }
    RoadDataManager.getInstance().SetOffset(0.0);
    RoadDataManager.getInstance().calculate();
    finish();
  }
  

  /**
   * Clears only the local list, so the manager's items stay as loaded; finish still reports result
   * code 10.
   */
  private void discardChanges() {
    chainItems.clear();
    finish();
  }
	
  /**
   * Add dialog: both mileages must be filled, and a valid entry is appended as the last row.
   */
  private void showAddDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater factory = LayoutInflater.from(this);
    final View textEntryView = factory.inflate(R.layout.broken_chain_add, null);
    beforeMileageEdit = (EditText) textEntryView.findViewById(R.id.editText1);
    afterMileageEdit = (EditText) textEntryView.findViewById(R.id.editText2);
    builder.setIcon(R.drawable.menu_icon_3_pressed);
    builder.setTitle(R.string.dialog_title_road_broken_chain);
    builder.setView(textEntryView);
    builder.setCancelable(false); // 禁止按回退键取消
    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        String before = beforeMileageEdit.getText().toString();
        String after = afterMileageEdit.getText().toString();
        // An empty field keeps the dialog open (mShowing false) and adds nothing; non-empty text
        // gets no further check here.
        if (before.isEmpty() || after.isEmpty()) {
          setDialogShowing(false, dialog);
          return;
        }
        tagBrokenChainItem item = new tagBrokenChainItem();
        // Both values go through parseDisplayValue, matching the toDisplayUnit applied when they
        // are shown.
        item.setAfterMileage(NumberUtils.parseDisplayValue(after) );
        item.setBeforMileage(NumberUtils.parseDisplayValue(before));
        chainItems.add(item);
        refreshAdapter();
        // Setting mShowing back to true lets the dialog close normally after this handler.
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
   * Edit needs a selected row; without one a toast is shown and no dialog opens.
   */
  private void showEditDialog() {
    if(getSelectedPosition() < 0){
      showToastById(R.string.toast_select_item_edit, false);
      return;
    }
    final tagBrokenChainItem item = chainItems.get(getSelectedPosition());
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater factory = LayoutInflater.from(this);
    final View textEntryView = factory.inflate(R.layout.broken_chain_add, null);
    beforeMileageEdit = (EditText) textEntryView.findViewById(R.id.editText1);
    afterMileageEdit = (EditText) textEntryView.findViewById(R.id.editText2);
    // Plain string concatenation prints the double in Java's default form, e.g. 1200.0, not the
    // three-decimal text of the table.
    beforeMileageEdit.setText(""+NumberUtils.toDisplayUnit(item.getBeforMileage()));
    afterMileageEdit.setText(""+NumberUtils.toDisplayUnit(item.getAfterMileage()));
    builder.setIcon(R.drawable.menu_icon_3_pressed);
    builder.setTitle(R.string.dialog_title_road_broken_chain);
    builder.setView(textEntryView);
    builder.setCancelable(false); // 禁止按回退键取消
    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        String before = beforeMileageEdit.getText().toString();
        String after = afterMileageEdit.getText().toString();
        if (before.isEmpty() || after.isEmpty()) {
          setDialogShowing(false, dialog);
          return;
        }
        tagBrokenChainItem item = new tagBrokenChainItem();
        item.setAfterMileage(NumberUtils.parseDisplayValue(after) );
        item.setBeforMileage(NumberUtils.parseDisplayValue(before));
        // The row is replaced by a new item at the selection read when OK is pressed.
        chainItems.set(getSelectedPosition(),item);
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
   * Reflects into the field mShowing declared on the dialog class's superclass. Any exception,
   * such as the field not being found, is only printed, and mShowing keeps its value.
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
   * Column views in the order getRowData fills them: number, type, length, start mileage, end
   * mileage.
   */
  @Override
  protected ArrayList<TextView> findTextViews(View col) {
    ArrayList<TextView> textViews = new ArrayList<TextView>();
    TextView textView = null;
    textView = (TextView)col.findViewById(R.id.line_number);
    textViews.add(textView);
    textView = (TextView)col.findViewById(R.id.Chain_Type);
    textViews.add(textView);
    textView = (TextView)col.findViewById(R.id.Chain_length);
    textViews.add(textView);
    textView = (TextView)col.findViewById(R.id.Start_Mileage);
    textViews.add(textView);
    textView = (TextView)col.findViewById(R.id.End_Mileage);
    textViews.add(textView);
    return textViews;
  }
  @Override
  protected int getRowCount() {
    return chainItems.size();
  }
  @Override
  protected void deleteAllRows() {
    chainItems.clear();
    refreshAdapter();
  }
  @Override
  protected void deleteRow(int rowIndex) {
    chainItems.remove(rowIndex);
    refreshAdapter();
  }
  /**
   * Type and length come from after minus before. For example, before 1000.0 and after 980.0 give
   * len -20.0, so the row gets the long-chain string and a length of 20.0 in display units with
   * three decimals. A len of exactly 0 also counts as long.
   */
  @Override
  protected ArrayList<String> getRowData(int rowIndex) {
    tagBrokenChainItem item = chainItems.get(rowIndex);
    ArrayList<String> rowData = new ArrayList<String>();
    // Row numbers start at 0.
    rowData.add(""+rowIndex);
    double len = item.getAfterMileage() -  item.getBeforMileage();
    if (len > 0) {
      rowData.add(getString(R.string.string_road_broken_chain_type_short));
    }else{
      rowData.add(getString(R.string.string_road_broken_chain_type_long));
    }
    rowData.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(Math.abs((len)))));
    rowData.add(mileageFormatter.formatMileage(NumberUtils.toDisplayUnit(item.getBeforMileage())));
    rowData.add(mileageFormatter.formatMileage(NumberUtils.toDisplayUnit(item.getAfterMileage())));
    return rowData; 
  }
  

  /**
   * Every call to finish, whatever its path, sets result code 10 with an empty intent before the
   * activity closes.
   */
  @Override
  public void finish() {
    Intent broadCastintent = new Intent();
    setResult(10,broadCastintent); 
    super.finish();
  };
  
  
}
