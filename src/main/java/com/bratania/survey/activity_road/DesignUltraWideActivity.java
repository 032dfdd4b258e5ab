/*
 * Edits the vertical point lists of every left and right road alignment, one alignment at a time
 * as chosen in a dropdown. initViews copies each alignment's vertical points into a ProfileLine
 * kept in sections, and the dropdown id serves as the index into sections. Add and edit open a
 * dialog that builds a ProfilePoint from a station, a value and a curve model, then puts it into
 * the selected line. button4 passes every line to setVerticalValues before leaving, while back
 * clears sections and writes nothing to the manager.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DesignUltraWideActivity extends CommonListActivity
implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener
{
	private GeoDropDownSpinner typeSpinner;
	private View dialogView;
	/**
	 * Holds one line per alignment, left ones first and then right ones, so a line's index equals
	 * its dropdown id.
	 */
	private ArrayList<ProfileLine> sections = new ArrayList<ProfileLine>();
	/**
	 * Read once when the activity is created and used to format every row's station.
	 */
	MileageType mileageType = SystemConfig.getInstance().getMileageType();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		itemLayoutId = R.layout.head_road_ultrawidth;
		layoutId = R.layout.road_ultrawidth_activity_main;
		super.onCreate(savedInstanceState);
		// 从布局文件获取视图
		initViews();
		// 刷新适配器
		refreshAdapter();
	}

	private void initViews()
	{
		// 返回
		Button btnRet = (Button)findViewById(R.id.button_back);
		if (btnRet != null) {
			btnRet.setOnClickListener(this);
		}
		// 添加
		Button btnAdd = (Button)findViewById(R.id.button1);
		if (btnAdd != null) {
			btnAdd.setOnClickListener(this);
		}
		// 编辑
		Button btnEdit = (Button)findViewById(R.id.button2);
		if (btnEdit != null) {
			btnEdit.setOnClickListener(this);
		}
		// 删除
		Button btnDel = (Button)findViewById(R.id.button3);
		if (btnDel != null) {
			btnDel.setOnClickListener(this);
		}
		// 保存
		Button btnSave = (Button)findViewById(R.id.button4);
		if (btnSave != null) {
			btnSave.setOnClickListener(this);
		}
		typeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		// The dropdown is cleared first so that it holds only the alignments added below.
		typeSpinner.clear();
		typeSpinner.setItemSelectListener(this);

		for (int i = 0; i < RoadDataManager.getInstance().getLeftCount(); i++) {
			ProfileLine line = new ProfileLine();
			line.label = RoadDataManager.getInstance().getLeftAlignment(i).name;
			// kind 0 marks a left alignment and 1 a right one. level keeps the alignment's index
			// within its own side.
			line.kind = 0;
			line.level = i;
			line.points.addAll(RoadDataManager.getInstance().getLeftAlignment(i).verticalPoints);
			sections.add(line);
			String name = line.label + "-" + getString(R.string.left);
			typeSpinner.addItem(name, i);
		}
		for (int i = 0; i < RoadDataManager.getInstance().getRightCount(); i++) {
			ProfileLine line = new ProfileLine();
			line.label = RoadDataManager.getInstance().getRightAlignment(i).name;
			line.kind = 1;
			line.level = i;
			line.points.addAll(RoadDataManager.getInstance().getRightAlignment(i).verticalPoints);
			sections.add(line);
			String name = line.label + "-" + getString(R.string.right);
			// Right ids continue after the left ones, matching their place in sections. With 2
			// left and 3 right alignments, right alignment 1 gets id 3, which is sections index 3.
			typeSpinner.addItem(name, RoadDataManager.getInstance().getLeftCount() + i);
		}
		//  选中第一个
		typeSpinner.selectById(0);
	}
	
	@Override
	public void onClick(View v) 
	{
		int nId = v.getId();
		if (nId == R.id.button_back) {
			discardAndFinish();
		}
		else if (nId == R.id.button1) {
			addSection();
		}
		else if (nId == R.id.button2) {
			editSection();
		}
		else if (nId == R.id.button3) {
			showDeleteConfirm();
		}
		else if (nId == R.id.button4) {
			saveAndFinish();
		}
	}
	
	/**
	 * 添加一个剖面
	 */
	private void addSection()
	{
		// A position of -1 tells showSectionDialog to add a point rather than replace one.
		showSectionDialog(- 1);
	}
	
	/**
	 * 编辑一个剖面
	 */
	private void editSection()
	{
		// A negative position means no row is selected, so a toast is shown and no dialog opens.
		if (getSelectedPosition() < 0) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		showSectionDialog(getSelectedPosition());
	}
	
	/**
	 * 显示对话框，添加或编辑一个剖面
	 * @param position	编辑的项目的位置，新增则传<0
	 */
	private void showSectionDialog(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		LayoutInflater layoutInflater = LayoutInflater.from(this);		
		dialogView = layoutInflater.inflate(R.layout.layout_ultra_add, null);

		TextView txtCategory = (TextView)dialogView.findViewById(R.id.textView2);
		txtCategory.setText(R.string.textview_road_cross_section_width);

		EditText edtMileagee = (EditText)dialogView.findViewById(R.id.editText1);
		EditText edtSlope = (EditText)dialogView.findViewById(R.id.editText2);
		// This local Spinner picks the curve model and hides the typeSpinner field. The alignment
		// selector is reached as this.typeSpinner.
		Spinner typeSpinner = (Spinner)dialogView.findViewById(R.id.spinner_type);

		List<String> categoryItems = new ArrayList<String>();// 加载描述类型文档
		categoryItems.add(getString(R.string.string_ultra_model_linear));
		categoryItems.add(getString(R.string.string_ultra_model_Parabola3));
		categoryItems.add(getString(R.string.string_ultra_model_Parabola4));//默认描述类型
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, categoryItems) {};
		typeSpinner.setAdapter(categoryAdapter);
		// Linear, at position 0, is the default for a new point. Positions 0 to 2 follow the same
		// order as getModelName.
		typeSpinner.setSelection(0);

		// 编辑模式下，选中的项
		if (position >= 0) {
			// In edit mode the point at the row position in the selected line fills the fields,
			// with station and value shown in display units.
			ProfilePoint pt = sections.get(this.typeSpinner.getSelectedId()).points.get(position);
			edtMileagee.setText("" + NumberUtils.toDisplayUnit(pt.station));
			edtSlope.setText("" + NumberUtils.toDisplayUnit(pt.elevation));
			typeSpinner.setSelection(pt.curveType);
		}		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.title_road_ultrawide);
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				EditText edtMileage = (EditText)dialogView.findViewById(R.id.editText1);
				EditText edtContent = (EditText)dialogView.findViewById(R.id.editText2);
				Spinner typeSpinner = (Spinner)dialogView.findViewById(R.id.spinner_type);
				String strMileage = edtMileage.getText().toString();
				String strContent = edtContent.getText().toString();
				// If either field is empty, passing false keeps the dialog open so it can be
				// completed, and nothing is changed.
				if (strContent.isEmpty() || strMileage.isEmpty()) {
					setDialogShowing(false, dialog);
					return;
				}
				ProfilePoint pt = new ProfilePoint();
				// Both inputs are parsed from display units back into stored units, the reverse of
				// the conversion used when the fields were filled.
				pt.station = NumberUtils.parseDisplayValue(strMileage);
				pt.elevation = NumberUtils.parseDisplayValue(strContent);
				// The curve model is stored as the spinner position, 0 to 2.
				pt.curveType = typeSpinner.getSelectedItemPosition();
				// 编辑或添加
				if (position >= 0) {
					sections.get(DesignUltraWideActivity.this.typeSpinner.getSelectedId()).replacePoint(position, pt);
				}
				else if (!sections.isEmpty()) {
					sections.get(DesignUltraWideActivity.this.typeSpinner.getSelectedId()).insertPoint(pt);
				}
				refreshAdapter();
				// 允许对话框关闭
				setDialogShowing(true, dialog);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				// Cancel sets the flag back to true so the dialog closes even when an earlier OK
				// with an empty field left it false.
				setDialogShowing(true, dialog);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void saveAndFinish()
	{
		// Each line in sections, edited or not, is handed to setVerticalValues before leaving.
		for (int i = 0; i < sections.size(); i++) {
			ProfileLine line = sections.get(i);
			RoadDataManager.getInstance().setVerticalValues(line);
		}
		finish();
	}
	
	private void discardAndFinish()
	{
		// Clearing sections drops the edits, and setVerticalValues is not called on this path.
		sections.clear();
		finish();
	}
	
	/**
	 * 通过反射设置对话框的 mShowing 标志，为 false 时点击按钮后对话框保持显示
	 */
	protected void setDialogShowing(boolean showing, DialogInterface dialog) 
	{
	    try {
	        // mShowing is looked up on the direct superclass of the dialog's class. If the lookup
	        // or the set fails, the stack trace is printed and the flag is left as it was.
	        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
	        field.set(dialog, showing); 
	    } 
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	} 
	
	@Override
	protected void deleteAllRows()
	{
		// Only the point list of the alignment selected in the dropdown is cleared; the other
		// lines are left as they are.
		ArrayList<ProfilePoint> items = sections.get(typeSpinner.getSelectedId()).points;
		if (items != null) {
			// 清空，重新渲染界面
			items.clear();
		}
		refreshAdapter();
	}	
	
	@Override
	protected void deleteRow(int position) 
	{
		ArrayList<ProfilePoint> items = sections.get(typeSpinner.getSelectedId()).points;
		if (items != null) {
			items.remove(position);
		}
		refreshAdapter();
	}
	
	@Override
	protected ArrayList<TextView> findTextViews(View view) 
	{
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView)view.findViewById(R.id.textView_Index));
		views.add((TextView)view.findViewById(R.id.textView_Mileage));
		views.add((TextView)view.findViewById(R.id.textView_slope));
		views.add((TextView)view.findViewById(R.id.textView_mode));
		return views;
	}
	
	@Override
	protected int getRowCount() 
	{
		// With no alignments the dropdown has no items and sections is empty, so zero rows are
		// reported before any index is read.
		if (typeSpinner == null || typeSpinner.getItemCount() <= 0) {
			return 0;
		}
		int kind = typeSpinner.getSelectedId();
		ArrayList<ProfilePoint> items = sections.get(kind).points;
		if (items == null) {
			return 0;
		}
		return items.size();
	}
	
	@Override
	protected ArrayList<String> getRowData(int position) 
	{
		ArrayList<String> txts = new ArrayList<String>();
		if (typeSpinner == null || typeSpinner.getItemCount() <= 0) {
			return txts;
		}
		ArrayList<ProfilePoint> items = sections.get(typeSpinner.getSelectedId()).points;

		if (items == null) {
			return txts;
		}
		ProfilePoint line = items.get(position);
		// The index column is zero-based here, so the first point shows "0".
		txts.add("" + position);
		txts.add(mileageType.formatMileage(NumberUtils.toDisplayUnit(line.station)));
		// The value is converted to display units and shown with three decimals; for example, 1.5
		// becomes "1.500".
		txts.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(line.elevation)));
		txts.add(getModelName(line.curveType));
		return txts;
	}
	
	private String getModelName(int type)
	{
		// A curve type other than 0, 1 or 2 yields an empty string, so the row shows a blank
		// model.
		String name = "";
		switch(type)
		{
		case 0:
			name = getString(R.string.string_ultra_model_linear);break;
		case 1:
			name = getString(R.string.string_ultra_model_Parabola3);break;	
		case 2:
			name = getString(R.string.string_ultra_model_Parabola4);break;	
		default:
			break;
		}
		return name;
	}
	
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		// Result code 10 is set for both save and discard.
		setResult(10, intent);
		super.finish();
	}

	@Override
	public void onItemSelect(View v, String strTxt, int nId) 
	{
		// Switching alignment re-reads the rows from the newly selected line.
		refreshAdapter();
	}
}
