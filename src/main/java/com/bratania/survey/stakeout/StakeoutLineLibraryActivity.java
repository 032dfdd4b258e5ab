/*
 * Lists the polylines of one line library and lets the user add, edit, delete, import and export
 * them, then starts stakeout on the selected line. onCreate picks the library from the
 * LineLibraryFlag extra and keeps it in lineLibrary, which every row and button method then reads
 * or changes. Editing, file selection and stakeout settings run in other activities.
 * onActivityResult tells their replies apart by request code and result code, and writes the
 * results into the library or the stakeout node builders. Every exit passes through finish, which
 * tells the library its data changed.
 */
package com.bratania.survey.stakeout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.ElectricLineStakeout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class StakeoutLineLibraryActivity extends CommonListActivity implements
        AdapterView.OnItemSelectedListener, SelectTemplateDialog.OnSingleTemplateSelectListener{
	/**
	 * 1 is geology, 2 existing line and 3 electric. Any other value, including the default -1 and
	 * 0, uses the StakeoutManager library; only 0 to 3 have a stakeout action.
	 */
	private int lineLibraryFlag = -1;
	/**
	 * True when opened from the survey screen; the stakeout paths then just finish instead of
	 * starting MainSurveyActivity again.
	 */
	private boolean fromSurveyScreen = false;
	
	StakeLineFileManager lineLibrary = null;
	private View optionView;
	private CheckBox startMileCheckBox;
	private View importView;
	private Spinner typeSpinner;
	/**
	 * Start mileage typed in the import dialog. It is read only when a coordinate (.dat) file is
	 * chosen and is passed to importPointFile.
	 */
	private double importMileage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.point_line_filetitle;
		layoutId = R.layout.point_line_activity_main;
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		lineLibraryFlag = getIntent().getIntExtra("LineLibraryFlag", -1);
		fromSurveyScreen = getIntent().getBooleanExtra("LineBooleanFlag",false);
		// The flag chooses both the shared library instance and the header title.
		if(lineLibraryFlag == 1){
			lineLibrary = GeologyLineStakeout.getInstance();
			setTextViewText(R.id.mheader_text_view, getString(R.string.GeologyLine_Stakeout));
		}else if(lineLibraryFlag == 2){
			lineLibrary = ExistingLineStakeout.getInstance();
			setTextViewText(R.id.mheader_text_view, getString(R.string.ExistingLine_Stakeout));
		}else if(lineLibraryFlag == 3){
			lineLibrary = ElectricLineStakeout.getInstance();
			setTextViewText(R.id.mheader_text_view, getString(R.string.string_function_electric_survey));
		}else{
			lineLibrary = StakeoutManager.getInstance();
			setTextViewText(R.id.mheader_text_view, getString(R.string.tool_data_input_line_lib));
		}
	}
	
	@Override
	protected ArrayList<TextView> findTextViews(View rowView)
	{
		// These five views line up, in the same order, with the five values getRowData returns.
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		textViewList.add((TextView) rowView.findViewById(R.id.line_number));
		textViewList.add((TextView) rowView.findViewById(R.id.line_name));
		textViewList.add((TextView) rowView.findViewById(R.id.startmile));
		textViewList.add((TextView) rowView.findViewById(R.id.miles));
		textViewList.add((TextView) rowView.findViewById(R.id.fangwei));
		return textViewList;
	}
	
	@Override
	protected int getRowCount()
	{
		if (lineLibrary == null)
		{
			return 0;
		}
		return lineLibrary.GetPolylineCount();
	}

	@Override
	protected ArrayList<String> getRowData(int position) {
		// Row values are the position, the name, the start mileage formatted by the configured
		// mileage type, the length to three decimals and the azimuth; both distances are converted
		// to display units.
		tagPolylineItem polyline = new tagPolylineItem();
		lineLibrary.GetPolylineItem(position, polyline);
		ArrayList<String> values = new ArrayList<String>();
		values.add(position + "");
		values.add(polyline.getName());
		String tempStr = SystemConfig.getInstance().getMileageType()
				.formatMileage(NumberUtils.toDisplayUnit(polyline.getMileage()));
		values.add(tempStr);
		tempStr = Formats
				.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(polyline.getLength()));
		values.add(tempStr);
		tempStr = AngleConverter.format(polyline.getAzimuth(), 2, 4);
		values.add(tempStr);
		return values;
	}

	@Override
	protected void deleteAllRows()
	{
		lineLibrary.ClearFile();
		refreshAdapter();
	}

	@Override
	protected void deleteRow(int position)
	{
		lineLibrary.DeletePolylineItem(position);
		refreshAdapter();
	}
	
	public AlertDialog.Builder initViews()
	{
		// Builds the options dialog but does not show it; the checkbox starts from the library's
		// current mileage option.
		LayoutInflater inflater = LayoutInflater.from(this);
		optionView = inflater.inflate(R.layout.point_line_option, null);
		startMileCheckBox = (CheckBox) optionView.findViewById(R.id.checkBox_startmile);
		startMileCheckBox.setChecked(lineLibrary.getMileageOption());
		
		// Set up the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_option)
				.setView(optionView)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The option is saved on OK either way, but the list is redrawn only when
						// it is switched on.
						lineLibrary.setMileageOption(startMileCheckBox.isChecked());
						if(startMileCheckBox.isChecked()){
						    refreshAdapter();
						}
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		return builder;
	}
	
	@OnClick
	void OnBtnAddClick()
	{
		// The geology library first asks whether to add a straight line or parallel lines; the
		// choice comes back through onTemplateSelected with id 1.
		if(lineLibraryFlag == 1){
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.string_straight_line));
			items.add(getString(R.string.ParallelLine));
			SelectTemplateDialog dialog = SelectTemplateDialog.newInstance(
					AppHelper.getResString(R.string.string_data_type), items, 1);
			dialog.setOnTemplateSelectListener(this);
			dialog.show(getSupportFragmentManager(), "Dialog");
		}else{
			Intent intent = new Intent();
			intent.setClass(this, EditLineItemActivity.class);
			Bundle bundle = new Bundle();			
			bundle.putBoolean("EditMode", false);
			// In the electric library a new line starts where the last one ends, so the last
			// line's end name and coordinates are sent as the start point.
			if(lineLibraryFlag == 3 && lineLibrary.GetPolylineCount() > 0){
				bundle.putBoolean("StartPoint", true);
				tagPolylineItem polyline = new tagPolylineItem();
				lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount() - 1, polyline);
				bundle.putString("PolylineStartName", polyline.getEndName());
				bundle.putDouble("PolylineStartNorth", polyline.getEndNorth());
				bundle.putDouble("PolylineStartEast", polyline.getEndEast());
				bundle.putDouble("PolylineStartHeight", polyline.getEndHeight());
			}
			intent.putExtras(bundle);
			// Request code 1 marks an add; onActivityResult appends the line that comes back.
			startActivityForResult(intent, 1);
		}
	}
	
	@OnClick
	void OnBtnEditClick()
	{
		int pos = getSelectedPosition();
		// getSelectedPosition returns -1 when no row is selected.
		if(pos == -1){
			Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
		}else{
			tagPolylineItem polyline = new tagPolylineItem();
			lineLibrary.GetPolylineItem(pos, polyline);
			Intent intent = new Intent();
			intent.setClass(this, EditLineItemActivity.class);
			Bundle bundle = new Bundle();
			// Every field of the selected line is sent so the editor can show it. Request code 2
			// makes onActivityResult replace the line at the position that is still selected.
			bundle.putBoolean("EditMode", true);
			bundle.putString("PolylineName", polyline.getName());
			bundle.putDouble("PolylineAzimuth", polyline.getAzimuth());
			bundle.putDouble("PolylineLength", polyline.getLength());
			bundle.putDouble("PolylineMileage", polyline.getMileage());
			bundle.putString("PolylineStartName", polyline.getStartName());
			bundle.putDouble("PolylineStartNorth", polyline.getStartNorth());
			bundle.putDouble("PolylineStartEast", polyline.getStartEast());
			bundle.putDouble("PolylineStartHeight", polyline.getStartHeight());
			bundle.putString("PolylineEndName", polyline.getEndName());
			bundle.putDouble("PolylineEndNorth", polyline.getEndNorth());
			bundle.putDouble("PolylineEndEast", polyline.getEndEast());
			bundle.putDouble("PolylineEndHeight", polyline.getEndHeight());
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		}
	}
	
	@OnClick
	void OnBtnDeleteClick()
	{
		super.showDeleteConfirm();
	}
	
	@OnClick
	void OnBtn4Click()
	{
		AlertDialog.Builder builder = initViews();
		builder.show();
	}
	
	@OnClick
	void OnBtnStakeoutClick()
	{		
		if (getSelectedPosition() == -1)
		{
			showToastById(R.string.toast_stake_line_select_null, false);
		}
		else
		{
			// Tells the library which line is chosen before the mode starts. Flag -1 skips this
			// and also matches no case below, so nothing happens.
			if(lineLibraryFlag>=0)
				lineLibrary.onSelectionChanged(getSelectedPosition());
			switch (lineLibraryFlag)
			{
				// Line stakeout sends the line's mileage range to the settings screen, e.g. start
				// 100 and length 250 give a minimum of 100 and a maximum of 350; the reply returns
				// with request code 0.
				case 0:
				{
					tagPolylineItem polyline = new tagPolylineItem();
					lineLibrary.GetPolylineItem(getSelectedPosition(), polyline);
					Intent intent = new Intent();
					intent.setClass(this, LineStakeoutSettingActivity.class);
					intent.putExtra("StakeMilage", polyline.getMileage());
					intent.putExtra("MinMilage", polyline.getMileage());
					intent.putExtra("MaxMilage", (polyline.getMileage() + polyline.getLength()));
					intent.setClass(this, LineStakeoutSettingActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
				// Geology stakeout works the same way but replies with request code 3, which the
				// import file picker also uses; the result code tells them apart.
				case 1:
				{
					tagPolylineItem polyline = new tagPolylineItem();
					lineLibrary.GetPolylineItem(getSelectedPosition(), polyline);
					Intent intent = new Intent();
					intent.setClass(this, GeologyStakeoutSettingActivity.class);
					intent.putExtra("StakeMilage", polyline.getMileage());
					intent.putExtra("MinMilage", polyline.getMileage());
					intent.putExtra("MaxMilage", (polyline.getMileage() + polyline.getLength()));
					startActivityForResult(intent, 3);
				}
				break;
				// Existing and electric lines need no settings. The survey screen opens in the
				// matching work mode unless it is already underneath, and this screen closes.
				case 2:
				{
					if(!fromSurveyScreen){
						Intent intent = new Intent(this, MainSurveyActivity.class);
						intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue());
						startActivity(intent);
					}
					finish();
				}
				break;
				case 3:
					if(!fromSurveyScreen){
						Intent intent = new Intent(this, MainSurveyActivity.class);
						intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue());
						startActivity(intent);
					}
					finish();
					break;
			}
		}
		
	}
	
	@OnClick
	void OnBtnImportClick()
	{
		// The import dialog's spinner item 0 picks a .SL line library file, and item 1 picks a
		// .dat coordinate file whose lines start at the mileage typed below.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		importView = inflater.inflate(R.layout.line_import_data, null);
		typeSpinner = (Spinner) importView.findViewById(R.id.spinner_type);
		String[] files = { 
			getString(R.string.spinner_item_line_import_library_file),
			getString(R.string.spinner_item_line_import_coordinate_file)};
		// Adapter for the spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, files){
		};
		// Apply the adapter to the spinner
		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(0);
		typeSpinner.setOnItemSelectedListener(this);
		EditText editText = (EditText)importView.findViewById(R.id.editText1);
		tagPolylineItem polyline = new tagPolylineItem();
		// The mileage field is prefilled with the end mileage of the last line (its start mileage
		// plus its length), so imported lines can follow on; e.g. 100 plus 250 shows 350.000.
		lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount() - 1, polyline);
		String tempStr = Formats
				.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(polyline.getMileage() + polyline.getLength()));
		editText.setText(tempStr);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.button_import);
		builder.setView(importView);
		// Not cancelable, so the dialog can be left only through its buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				// Both choices open the file picker on the project input directory with request
				// code 3; only the file filter differs.
				if (typeSpinner.getSelectedItemPosition() == 0){
					Intent intent = new Intent(StakeoutLineLibraryActivity.this,FileSelectActivity.class);
					ArrayList<String> filters = new ArrayList<String>();
					filters.add("*.SL");
					intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
					intent.putStringArrayListExtra("FileFormatList", filters);
					startActivityForResult(intent, 3);
				}else{
					EditText editText = (EditText)importView.findViewById(R.id.editText1);
					// The mileage is read when OK is pressed, not when the spinner changes.
					importMileage = NumberUtils.parseDouble(editText.getText().toString());
					Intent intent = new Intent(StakeoutLineLibraryActivity.this,FileSelectActivity.class);
					ArrayList<String> filters = new ArrayList<String>();
					filters.add("*.dat");
					ProjectManager pro = ProjectManager.getInstance();
					intent.putExtra("RootPath",pro.getInputDir());
					intent.putStringArrayListExtra("FileFormatList", filters);
					startActivityForResult(intent, 3);
				}
				// Passing true lets the dialog close as usual after this click.
				setDialogShowing(true, dialog);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				setDialogShowing(true, dialog);
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	@OnClick
	void OnBtnExportClick()
	{
		Intent intent = new Intent(StakeoutLineLibraryActivity.this, FileSelectActivity.class);
		ArrayList<String> filters = new ArrayList<String>();
		filters.add("*.SL");
		// InputNameEnable lets the picker take a new file name to save to; request code 4 routes
		// the reply to the export branch of onActivityResult.
		intent.putExtra("InputNameEnable", true);
		ProjectManager pro = ProjectManager.getInstance();
		intent.putExtra("RootPath",pro.getExportDir());
		intent.putStringArrayListExtra("FileFormatList", filters);
		startActivityForResult(intent, 4);
	}
	
	@OnClick
	void OnBtnBack1Click()
	{
		OnBtnBack2Click();
	}
	
	@OnClick
	void OnBtnBack2Click()
	{
		// Clears the library's selection on the way out, except for flag -1.
		if(lineLibraryFlag != -1){
			lineLibrary.onSelectionChanged(-1);
		}
		finish();
	}
	
	@Override
	public void finish()
	{
		// Every exit, including those after starting stakeout, comes through here, so the library
		// is always told its data changed and result 0 is set.
		lineLibrary.onDataChanged();
		setResult(0);
		super.finish();
	}
	
	private void importLines(StakeLineFileManager importlib){
		// Appends every line of the loaded file to the open library in file order; the toast and
		// refresh run even when the file held no lines.
		for(int i = 0;i < importlib.GetPolylineCount();i++){
			tagPolylineItem polyline = new tagPolylineItem();
			importlib.GetPolylineItem(i, polyline);
			lineLibrary.AddPolylineItem(polyline);
		}
		
		showToastWithGravity(R.string.toast_input_line_success, Gravity.CENTER, false);
		refreshAdapter();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A reply without data, such as a cancel, changes nothing.
		if(data == null){
			return;
		}

		// Result 10 is the line editor's reply; any number that is missing defaults to 0.
		if (resultCode == 10){
			tagPolylineItem polyline = new tagPolylineItem();
			polyline.setName(data.getStringExtra("PolylineName"));
			polyline.setAzimuth(data.getDoubleExtra("PolylineAzimuth", 0));
			polyline.setLength(data.getDoubleExtra("PolylineLength", 0));
			polyline.setMileage(data.getDoubleExtra("PolylineMileage", 0));
			polyline.setStartName(data.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(data.getDoubleExtra("PolylineStartNorth", 0));
			polyline.setStartEast(data.getDoubleExtra("PolylineStartEast", 0));
			polyline.setStartHeight(data.getDoubleExtra("PolylineStartHeight", 0));
			polyline.setEndName(data.getStringExtra("PolylineEndName"));
			polyline.setEndNorth(data.getDoubleExtra("PolylineEndNorth", 0));
			polyline.setEndEast(data.getDoubleExtra("PolylineEndEast", 0));
			polyline.setEndHeight(data.getDoubleExtra("PolylineEndHeight", 0));
			if (requestCode == 1){
				lineLibrary.AddPolylineItem(polyline);
				// recalcMileage runs after both add and replace so the mileages shown reflect the
				// changed list.
				lineLibrary.recalcMileage(); //重新计算里程
				refreshAdapter();
			}else if (requestCode == 2){
				lineLibrary.SetPolylineItem(getSelectedPosition(), polyline);
				lineLibrary.recalcMileage();
				refreshAdapter();
			}
		}else if (resultCode == 2){
			if (requestCode == 3){
				String fileName = data.getStringExtra("RootPath");
				if (fileName == null)
					return;
				StakeLineFileManager importlib = new StakeLineFileManager();		
				// The name is lowercased, so both .SL and .sl load. The import library takes the
				// StakeoutManager's mileage option, not the option of the open library.
				if(fileName.toLowerCase().endsWith("sl")){
					importlib.setMileageOption(StakeoutManager.getInstance().getMileageOption());
					if (importlib.loadFromFile(fileName)){
						importLines(importlib);
					}
				}else if(fileName.toLowerCase().endsWith("dat")){
					// Point files build lines from coordinates starting at importMileage; nothing
					// is added when loading fails.
					if(importlib.importPointFile(fileName,importMileage)){
						importLines(importlib);
					}
				}
			}else if(requestCode == 4){
				String fileName = data.getStringExtra("RootPath");
				if (fileName == null)
					return;
				if (lineLibrary.saveToFile(fileName)){
					showToastWithGravity(R.string.toast_export_line_success, Gravity.CENTER, false);
				}
			}
		}else if(resultCode == 30){
			if(requestCode == 0){
				StakeoutManager stakeoutManager = StakeoutManager.getInstance();
				boolean stakeMode = data.getBooleanExtra("StakePoint", false);
				double stakeMilage = data.getDoubleExtra("StakeMileage", 0);
				int type = data.getIntExtra("MakeType", 0);
				double interval = data.getDoubleExtra("StakeInterval", 0);
				stakeoutManager.setStakeMode(stakeMode);
				// In point mode the nodes along the line are generated from the type and interval
				// first; then a node at the chosen mileage is inserted among them.
				if(stakeMode){
					stakeoutManager.setMakeType(eMakeType.swigToEnum(type));
					stakeoutManager.setInterval(interval);
					stakeoutManager.generateStakeNodes();
					stakeoutManager.addStakeNodeAtMileage(stakeMilage);
				}
				if(!fromSurveyScreen){
					Intent intent = new Intent(this, MainSurveyActivity.class);
					intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getValue());
					startActivity(intent);
				}
				finish();
			}else if(requestCode == 3){
				double stakeMilage = data.getDoubleExtra("StakeMileage", 0);
				int type = data.getIntExtra("MakeType", 0);
				double interval = data.getDoubleExtra("StakeInterval", 0);
				// The geology node builder is set up in the same order: interval and type, then
				// generation, then the node at the chosen mileage.
				StakeNodeBuilder.getInstance().setStepInterval(interval);
				StakeNodeBuilder.getInstance().setMakeType(eMakeType.swigToEnum(type));
				StakeNodeBuilder.getInstance().generateNodes();
				StakeNodeBuilder.getInstance().insertNodeAtMileage(stakeMilage);
				if(!fromSurveyScreen){
					Intent intent = new Intent(this, MainSurveyActivity.class);
					intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue());
					startActivity(intent);
				}
				finish();
			}
		}else if(resultCode == 20){
			// Result 20 carries the parallel line settings: the spacing and how many lines to add
			// on each side of the selected line.
			if(requestCode == 5){
				tagPolylineItem polyline = new tagPolylineItem();
				lineLibrary.GetPolylineItem(getSelectedPosition(), polyline);
				double interval = data.getDoubleExtra("LineInterval", 0);
				int rightnum = data.getIntExtra("LineRightNum", 0);
				int leftnum = data.getIntExtra("LineLeftNum", 0);				
				GeologyLineStakeout.getInstance().addParallelLines(polyline, interval, rightnum, leftnum);
				refreshAdapter();
			}
		}
	}

	@Override
	public void onTemplateSelected(int anId, int index, ArrayList<String> content)
	{
		// Id 1 is the chooser opened by OnBtnAddClick. Index 0 adds a straight line; index 1 adds
		// parallel lines and needs a selected line.
		if (anId == 1){
			switch (index){
				case 0:
				{
					Intent intent = new Intent();
					intent.setClass(this, EditLineItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("EditMode", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
				break;
				case 1:
				{
					if (getSelectedPosition() < 0){
						Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(this, AddParallelLineActivity.class);
					startActivityForResult(intent, 5);
				}
				break;
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, final View view, int position, long id){
		// Only the coordinate file choice uses the start mileage field, so it is enabled for item
		// 1 and disabled for item 0.
		switch (position){
			case 0:
				((EditText)(importView.findViewById(R.id.editText1))).setEnabled(false);
				break;
			case 1:
				((EditText)(importView.findViewById(R.id.editText1))).setEnabled(true);
				break;
			default:
				break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent){
		// Do nothing.
	}
	
	// Sets the dialog's internal "mShowing" flag, which decides whether a button click closes it
	protected void setDialogShowing(boolean shown, DialogInterface dialog){
		try{
			// The field is looked up on the superclass of the dialog's class; any reflection
			// failure is printed and ignored, and the dialog then keeps its normal behaviour.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, shown);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
