/*
 * Lets the user build or edit a custom point file format. The "ImportFormat" extra decides whether
 * it offers import or export fields. The user adds fields one at a time from those not yet chosen,
 * removes the last one added, and sets name, separator, extension, angle format and header option.
 * Each change to the chosen fields or the separator calls refreshPreview, which rebuilds the
 * preview text and the list of available fields. A DataFileInfo in the intent is loaded for
 * editing, and OK returns a new DataFileInfo with result code 10.
 */
package com.bratania.project.dataexport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.v4.R;
import com.bratania.survey.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *配置文件输出格式选项列表窗口
 */
public class UserCustomFileFormatActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 *配置文件输出格式选项列表控件
	 */
	@BindView(R.id.listView_DataList)
	ListView listView_DataList;
	/**
	 *文件头选项布局
	 */
	@BindView(R.id.linearLayout_FileHeader)
	LinearLayout linearLayout_FileHeader;
	/**
	 *角度格式下拉列表
	 */
	@BindView(R.id.geo_spinner_angle_format)
	GeoDropDownSpinner geo_spinner_angle_format;
	/**
	 *配置文件头列表选择
	 */
	@BindView(R.id.geo_spinner_file_header)
	GeoDropDownSpinner geo_spinner_file_header;
	/**
	 *文件扩展名列表
	 */
	@BindView(R.id.geo_spinner_extension)
	GeoEditDropdownSpinner geo_spinner_extension;
	/**
	 *数据配置文件分隔方式
	 */
	@BindView(R.id.geo_spinner_splitor)
	GeoEditDropdownSpinner geo_spinner_splitor;

	private StringListAdapter adapter;
	private ArrayList<FormatField> allFields = null;
	/**
	 *已经选择好的数据配置文件格式
	 */
	private ArrayList<FormatField> selectedFields = new ArrayList<FormatField>();
	/**
	 * 显示数据配置文件格式
	 */
	private List<String> displayNames = new ArrayList<String>();
	/**
	 * Parallel to displayNames: each visible row holds its index in allFields. For example, if
	 * only allFields[0] is chosen, row 0 shows allFields[1] and displayIndexes[0] is 1.
	 */
	private List<Integer> displayIndexes = new ArrayList<Integer>();
	/**
	 * Only meaningful when editingExisting is true; saveFormat sends it back only in that case.
	 */
	private int editPosition;
	private boolean editingExisting;
	/**
	 * Set from the intent in onCreate before initViews runs, because initViews reads it to pick
	 * the field source.
	 */
	boolean importMode = false;

	private void initViews() {
		// Import mode takes its fields from ImportFormatManager and hides the header option;
		// export mode uses the export field list and shows it.
		if (importMode) {
			allFields = ImportFormatManager.getInstance().getFieldOrder();
			linearLayout_FileHeader.setVisibility(View.GONE);
		} else {
			allFields = ExportFormatManager.getInstance().getFieldList();
			linearLayout_FileHeader.setVisibility(View.VISIBLE);
		}

		adapter = new StringListAdapter(this, displayNames, R.layout.listview1item,
				R.id.l_text);
		listView_DataList.setAdapter(adapter);
		listView_DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection to -1, and Add then does
				// nothing.
				if (adapter.getSelectedPosition() == position) {
					adapter.setSelectedPosition(-1);
				} else {
					adapter.setSelectedPosition(position);
				}
			}
		});
		geo_spinner_angle_format.addItem(getString(R.string.radio_angle_format_dd_mmssss), 0);
		geo_spinner_angle_format.addItem(getString(R.string.radio_angle_format_dd_mm_ssss), 1);
		geo_spinner_angle_format.addItem(getString(R.string.radio_angle_format_dd_mm_ssss_), 2);
		geo_spinner_angle_format.addItem(getString(R.string.radio_angle_format_dd_dddddd), 3);
		// The ids skip 4, so radian is id 5. The id is saved as angleFormat and passed back to
		// selectById when editing, so these ids must stay stable.
		geo_spinner_angle_format.addItem(getString(R.string.radio_angle_format_radian), 5);
		geo_spinner_angle_format.selectById(0);

		geo_spinner_file_header.addItem(getResources().getString(R.string.button_yes));
		geo_spinner_file_header.addItem(getResources().getString(R.string.button_no));
		// Id 0 means yes and id 1 means no; saveFormat turns id 0 into headerIncluded true.
		geo_spinner_file_header.selectById(0);

		geo_spinner_extension.addItem("dat");
		geo_spinner_extension.addItem("csv");
		geo_spinner_extension.addItem("txt");
		geo_spinner_extension.selectById(0);

		geo_spinner_splitor.addItem(",");
		geo_spinner_splitor.addItem("@");
		// "Space" is only a display label; refreshPreview and saveFormat replace it with a single
		// space character.
		geo_spinner_splitor.addItem("Space");
		geo_spinner_splitor.setItemSelectListener(new GeoEditDropdownSpinner.ItemSelectListener() {
			@Override
			public void onItemSelect(View view, String text, int position) {
				refreshPreview();
			}
		});
		geo_spinner_splitor.setTextListener(new GeoEditDropdownSpinner.TextChangeListener() {
			@Override
			public void onTextChange(View v, String text) {
				refreshPreview();
			}
		});
		geo_spinner_splitor.selectById(0);
		selectedFields = new ArrayList<FormatField>();

		setOnClickListenerById(R.id.button_OK, this);
		setOnClickListenerById(R.id.button_Delete, this);
		setOnClickListenerById(R.id.button_Add, this);
		setOnClickListenerById(R.id.button_Back, this);
		editingExisting = false;
		// 编辑已有格式时回填界面
		Intent intent = getIntent();
		final DataFileInfo dataFileInfo = (DataFileInfo) intent.getSerializableExtra(ExportIntentKeys.EXTRA_FORMAT);
		if (dataFileInfo != null) {
			String splitorText = dataFileInfo.separator;
			// The reverse of the save step: a stored single space is shown as the "Space" item.
			if (splitorText.equals(" ")) {
				splitorText = "Space";
			}
			setTextViewText(R.id.editText_Name, dataFileInfo.name);
			// selectByText returns a negative value when no item matches, so a custom separator or
			// extension, such as ";", is typed into the editable field instead of being lost.
			if (geo_spinner_splitor.selectByText(splitorText) < 0) {
				geo_spinner_splitor.setText(splitorText);
			}
			if (geo_spinner_extension.selectByText(dataFileInfo.extension) < 0) {
				geo_spinner_extension.setText(dataFileInfo.extension);
			}
			geo_spinner_angle_format.selectById(dataFileInfo.angleFormat);
			int headerPos = 0;
			if (!dataFileInfo.headerIncluded) {
				headerPos = 1;
			}
			geo_spinner_file_header.selectById(headerPos);
			// Falls back to position 0 if the caller did not send one.
			editPosition = intent.getIntExtra(ExportIntentKeys.EXTRA_EDIT_POSITION, 0);
			editingExisting = true;
			// Replaces the empty list set above with the fields stored in the format being edited.
			selectedFields = dataFileInfo.parsePointCodes();
		}

		refreshPreview();
		// After the list is rebuilt, the first available field is preselected so Add works
		// straight away.
		adapter.setSelectedPosition(0);
	}

	/**
	 * Always joins with commas, whatever separator the user chose; the separator is stored in its
	 * own field. A null list gives an empty string.
	 */
	private String joinFieldCodes() {
		if (selectedFields == null) {
			return "";
		}
		String pointCodes = "";
		for (int i = 0; i < selectedFields.size(); i++) {
			if (i != 0) {
				pointCodes += ",";
			}
			pointCodes += selectedFields.get(i).getValue();
		}
		return pointCodes;
	}

	/**
	 * 刷新格式预览及可选字段列表
	 */
	private void refreshPreview() {
		String splitor = geo_spinner_splitor.getText();
		// Both the "Space" label and empty text become a single space.
		if (splitor.equals("Space") || splitor.isEmpty()) {
			splitor = " ";
		}
		if (splitor.isEmpty()) {
			return;
		}

		DataFileInfo format = new DataFileInfo();
		format.separator = splitor;
		format.pointCodes = joinFieldCodes();

		setTextViewText(R.id.textView_Format_Descr_Display, format.formatCodes());

		displayNames.clear();
		displayIndexes.clear();
		// A field counts as chosen if it is the same object (==) as any entry in selectedFields;
		// only fields not chosen are listed.
		for (int i = 0; i < (allFields.size()); i++) {
			FormatField field = allFields.get(i);
			boolean selected = false;
			for (int j = 0; j < selectedFields.size(); j++) {
				if (selectedFields.get(j) == field) {
					selected = true;
				}
			}
			if (selected == false) {
				displayNames.add(field.toString());
				displayIndexes.add(i);
			}
		}
		// displayNames is the list the adapter was built with. It is cleared and refilled in
		// place, so the adapter must be told the data changed.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_define_format_item);
		ButterKnife.bind(this);
		importMode = getIntent().getBooleanExtra("ImportFormat", false);
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_Add == v.getId()) {
			// The row position refers to the filtered list, so displayIndexes turns it back into
			// an allFields index. For example, with allFields[0] chosen, row 0 adds allFields[1].
			int i = adapter.getSelectedPosition();
			if (i < 0) {
				return;
			}
			FormatField field = allFields.get(displayIndexes.get(i));
			selectedFields.add(field);
			refreshPreview();
		} else if (R.id.button_Delete == v.getId()) {
			if (selectedFields.size() > 0) {
				// Delete removes only the most recently added field, never one chosen from the
				// middle.
				selectedFields.remove(selectedFields.size() - 1);
				refreshPreview();
			}
		} else if (R.id.button_OK == v.getId()) {
			// OK needs at least one field and a non-empty name; otherwise a toast is shown and the
			// screen stays open.
			if (selectedFields.size() > 0) {
				if (getTextViewText(R.id.editText_Name).isEmpty()) {
					showToastWithGravity(R.string.toast_input_name, Gravity.CENTER, false);
					return;
				}
				saveFormat();
				finish();
			} else {
				showToastWithGravity(R.string.project_file_export_format_define_no_fields, Gravity.CENTER, false);
			}
		} else if (R.id.button_Back == v.getId()) {
			finish();
		}
	}

	private void saveFormat() {
		String splitor = geo_spinner_splitor.getText();
		if (splitor.equals("Space") || splitor.isEmpty()) {
			splitor = " ";
		}

		DataFileInfo format = new DataFileInfo();
		format.name = getTextViewText(R.id.editText_Name);
		format.extension = geo_spinner_extension.getText();
		format.separator = splitor;
		format.pointCodes = joinFieldCodes();
		format.angleFormat = geo_spinner_angle_format.getSelectedId();
		format.headerIncluded = geo_spinner_file_header.getSelectedId() == 0;

		// The new format goes under EXTRA_RESULT_FORMAT, and setResult with code 10 returns it to
		// the caller when onClick calls finish.
		Intent intent = new Intent(this, mcProjectFileExportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(ExportIntentKeys.EXTRA_RESULT_FORMAT, format);
		intent.putExtras(bundle);
		// The position is added only in edit mode, so its presence marks an edit of an existing
		// entry.
		if (editingExisting) {
			intent.putExtra(ExportIntentKeys.EXTRA_EDIT_POSITION, editPosition);
		}
		setResult(10, intent);
	}
}
