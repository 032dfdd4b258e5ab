/*
 * Manages the control points used to compute coordinate transformation parameters and runs that
 * calculation. points is a snapshot of the CoordinateConvertManager library, rebuilt by
 * reloadPoints after each change and shown through CommonListActivity's row callbacks. Calculate
 * applies the current coordinate system, computes seven-parameter and/or horizontal and vertical
 * parameters by convert mode, then opens a result screen. After a calculation, leaving asks
 * whether to apply the result. Yes asks for a name and saves the calculated system through
 * CoordSystemManager.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.ControlPointData;
import com.bratania.cube.CoordinateConvertManager;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.QueryUserForOneValue;
import com.bratania.cube.config.CoordinateConvertConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 计算参数的Activity
 */
public class TransformParameterActivity extends CommonListActivity implements View.OnClickListener
{
	/**
	 * Snapshot of the library in library order. Row positions equal library indices, which
	 * editSelectedPoint and deleteRow rely on.
	 */
	ArrayList<ControlPointData> points = new ArrayList<ControlPointData>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		itemLayoutId = R.layout.par_transform_item;
		layoutId = R.layout.par_transform;
		super.onCreate(savedInstanceState);
		
		// The list is filled before the buttons are wired; reloadPoints itself refreshes the
		// adapter.
		reloadPoints();
		initViews();
	}
	
	private void initViews()
	{
		((Button)findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_cl)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_cr)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_r)).setOnClickListener(this);
		
		((Button)findViewById(R.id.btn_tl)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_tcl)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_tcr)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_tr)).setOnClickListener(this);
		
		((Button)findViewById(R.id.button_close_back)).setOnClickListener(this);

	}

	/**
	 * Pushes the coordinate system kept by CoordSystemManager into the converter, so each
	 * calculation starts from the current settings.
	 */
	private void applyCoordinateSystem()	{
		ParameterProxy param= CoordSystemManager.getInstance().toParameter();
		CoordinateConvertManager.getInstance().SetCoordinateSystem(param);
	}

	/**
	 * Names the last calculated coordinate system and applies it to CoordSystemManager. The file
	 * store is marked changed before save runs. A null name becomes empty, and any other name is
	 * trimmed.
	 */
	private void saveParameter(String keyName)
	{
		//保存该参数到当前坐标库文件夹中
		CoordinateSystem_Parameter cordParam = CoordinateConvertManager.getInstance().GetCalculateCoordinateSystem();
		if(keyName == null)
		{
			cordParam.setStrName("");
		}
		else
		{
			cordParam.setStrName(keyName.trim());
		}
        CoordSystemManager.getInstance().applyParameter(cordParam);
		CoordSystemManager.getInstance().getFileStore().setChanged(true);
		CoordSystemManager.getInstance().save();
	}
	
	/**
	 * Request 3 imports control points from the coordinate directory. The filter offers .COT and
	 * .loc files, and onActivityResult picks the loader by extension.
	 */
	private void selectRootPathFile()
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add("*.COT");
		fileFormatList.add("*.loc");
		
		intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Request 4 picks a .COT file in the export directory, where a new name may also be typed, and
	 * the control points are written to it.
	 */
	private void selectCotFile()
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add("*.COT");
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		startActivityForResult(intent, 4);
	}

	private void reloadPoints()
	{
		points.clear();
		
		// The library size is read on each pass. A fresh ControlPointData is filled per entry, so
		// the list holds a separate object for each index.
		for(int i=0; i<CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetSize(); i++)
		{
			ControlPointData point = new ControlPointData();
			CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetAt(i, point);
			
			points.add(point);
		}
		refreshAdapter();
	}

	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_tl:
			addPoint();
			break;
		case R.id.btn_tcl:
			editSelectedPoint();
			break;
		case R.id.btn_tcr:
			showDeleteConfirm();
			break;
		case R.id.btn_tr:
			openTransformSettings();
			break;
		case R.id.btn_l:
			calculate();
			break;
		case R.id.btn_cl:
			selectRootPathFile();
			break;
		case R.id.btn_cr:
			selectCotFile();
			break;
		case R.id.btn_r:
			// Both close buttons store the point list as the default before going through onBackPressed, which may
			// ask whether to keep calculated results.
			CoordinateConvertManager.getInstance().resetDefault();
			onBackPressed();
			break;
		case R.id.button_close_back:
			CoordinateConvertManager.getInstance().resetDefault();
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void openTransformSettings()
	{
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterSettingActivity.class);
		startActivity(intent);
	}
	
	private void editSelectedPoint()
	{
		// -1 means no row is selected, and only a toast is shown.
		int position = getSelectedPosition();
		
		if(position == -1)
		{
			showToastById(R.string.toast_select_point_first, false);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, EditParameterPointActivity.class);
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", position);
			// The editor returns result code 10 after saving, which makes onActivityResult reload
			// the list.
			startActivityForResult(intent, 2);
		}
	}
	
	private void addPoint()
	{
		Intent intent = new Intent();
		intent.setClass(this, EditParameterPointActivity.class);
		intent.putExtra("EditMode", false);
		// The editor reads Position only in edit mode, so the value sent with EditMode false is
		// not used.
		intent.putExtra("Position", "-1");
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Set after any calculation so that leaving asks whether to apply the result. It is cleared
	 * only when the user declines.
	 */
	private boolean calculated = false;
	
	private void calculate()
	{
		// The coordinate system is applied before the point count check, so it runs even when the
		// calculation is refused.
		applyCoordinateSystem();

		// At least one control point is required; an empty library gives a toast and nothing is
		// computed.
		if(CoordinateConvertManager.getInstance().ControlCoordinateLibrary_GetSize() >= 1)
		{
			if(CoordinateConvertConfig.getInstance().getNConvertMode() == 0)  //当前的布尔莎参数已使用时先询问
			{
				if(CoordSystemManager.getInstance().getSevenPar().getBUse())
				{
					// Both dialog buttons still calculate; they differ only in the alreadyUsed
					// flag passed on.
					showSevenParameterDialog();
				}
				else
				{
					if(calculateAndShow(false))
					{
						calculated = true;
					}
				}
			}
			else
			{
				// Convert modes other than 0 calculate directly without asking.
				if(calculateAndShow(false))
				{
					calculated = true;
				}
			}
		}
		else
		{
			showToastById(R.string.toast_control_point_empty, false);
		}
	}

	private void showSevenParameterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_seven_parameter_already_used);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK passes true, so the horizontal and vertical calculation treats the existing
				// seven parameters as already in use.
				if (calculateAndShow(true)) {
					calculated = true;
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (calculateAndShow(false)) { //取消后仍然计算
					calculated = true;
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Feeds the config into the converter first. Mode 1 or 2 computes seven parameters, and on
	 * success sets them as the current system and forces alreadyUsed to true. Any mode but 2 then
	 * computes horizontal and vertical parameters. For example, mode 1 with a successful
	 * seven-parameter fit passes true; mode 0 passes the caller's flag; mode 2 skips this step.
	 * Precision always runs, and since the method always returns true, calculated is set on every
	 * call.
	 */
	private boolean calculateAndShow(boolean alreadyUsed) {
		ConvertPointStore store = CoordinateConvertManager.getInstance();
		store.SetConvertCalculatePar( CoordinateConvertConfig.getInstance());
		int mode = CoordinateConvertConfig.getInstance().getNConvertMode();
		if (mode == 1 || mode == 2) {
			if(store.Calculate_SevernPar())
			{
				store.SetCoordinateSystem(store.GetCalculateCoordinateSystem());
				alreadyUsed = true;
			}
		}

		if(mode != 2) {  //计算水平和垂直参数
			store.Calculate_HAndVPar(alreadyUsed);
		}
		// Precision runs after the parameters, and the list is reloaded because its rows show the
		// residuals this produces.
		store.Calculate_Precision();
		reloadPoints();
		showResult();
		return true;
	}
	
	private void showResult()
	{
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterResultActivity.class);
		// Request 5: any return from the result screen reloads the list.
		startActivityForResult(intent, 5);
	}
	
	@Override
	public void onBackPressed() 
	{		
		if(calculated == true)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);

			builder.setMessage(R.string.dialog_message_apply_calculated_parameter);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					String defName = ProjectManager.getInstance().getName();
					// Request 100 asks for a name of 1 to 32 characters, defaulting to the project
					// name.
					Intent intent = new Intent(getBaseContext(), QueryUserForOneValue.class);
					intent.putExtra("TITLE", getString(R.string.localization_name));//标题
					intent.putExtra("MESSAGE", getString(R.string.localization_entername));//消息
					intent.putExtra("MINLEN", 1);//最小长度
					intent.putExtra("MAXLEN", 32);//最大长度		
					intent.putExtra("DEFVAL",defName);//默认值		
					startActivityForResult(intent, 100);

				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					calculated = false;
					// Declining clears calculated and closes without saving the parameters.
					finish();
				}
			});
			builder.create().show();
		}	
		else
		{
			finish();
		}
	}
	
	@Override
	protected void deleteAllRows()
	{
		CoordinateConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
		reloadPoints();
	}
	
	@Override
	protected void deleteRow(int position)
	{
		// The entry is removed from the library by index, and the snapshot is rebuilt so row
		// positions match library indices again.
		CoordinateConvertManager.getInstance().ControlCoordinateLibrary_RemoveAt(position);
		reloadPoints();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// These reloads run before the null-data check, so returns without an intent still refresh
		// the list.
		if(requestCode == 5)
		{
			reloadPoints();
		}
		else if(requestCode == 1 && resultCode == 10)
		{
			reloadPoints();
		}
		else if(requestCode == 2 && resultCode == 10)
		{
			reloadPoints();
		}
		if(data == null)
		{
			return;
		}
		
		// The file selector reports a chosen file with result code 2 and puts the path in
		// "RootPath".
		if(resultCode == 2)
		{
			if(requestCode == 3)
			{
				String path = data.getStringExtra("RootPath");
				if(path != null)
				{
					// The extension is matched with a case-sensitive contains anywhere in the
					// path. .COT loads through loadFromCsv, .loc through loadFromXml, and any
					// other path is ignored.
					if(path.contains(".COT"))
					{
						CoordinateConvertManager.getInstance().loadFromCsv(path);
						reloadPoints();
					}
					else if(path.contains(".loc"))
					{
						CoordinateConvertManager.getInstance().loadFromXml(path);
						reloadPoints();
					}
				}
			}
			else if(requestCode == 4)
			{
				String path = data.getStringExtra("RootPath");
				if(path != null)
				{
					CoordinateConvertManager.getInstance().saveToFile(path);
				}
			}
		}
		else if(resultCode == -1 || resultCode == 0)
		{
			if(requestCode == 100)
			{
				if (resultCode == -1) 
				{
					String result = data.getStringExtra("VALUE");
					// A missing or blank name falls back to "localization".
					if(result == null || result.trim().isEmpty())
					{
						result = "localization";
					}
						saveParameter(result);
						// Calls finish directly, so the apply dialog in onBackPressed is not shown
						// again.
						finish();
				}
			}
		}
	}

	@Override
	protected ArrayList<TextView> findTextViews(View item_view) 
	{
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		// The order of these views must match the order of the strings built in getRowData,
		// position for position.
		textViews.add((TextView)item_view.findViewById(R.id.seq_no));
		textViews.add((TextView)item_view.findViewById(R.id.point_name));
		textViews.add((TextView)item_view.findViewById(R.id.coor_x));
		textViews.add((TextView)item_view.findViewById(R.id.coor_y));
		textViews.add((TextView)item_view.findViewById(R.id.coor_h));
		textViews.add((TextView)item_view.findViewById(R.id.lat));
		textViews.add((TextView)item_view.findViewById(R.id.lon));
		textViews.add((TextView)item_view.findViewById(R.id.alt));
		textViews.add((TextView)item_view.findViewById(R.id.hdop));
		textViews.add((TextView)item_view.findViewById(R.id.vdop));
		textViews.add((TextView)item_view.findViewById(R.id.useh));
		textViews.add((TextView)item_view.findViewById(R.id.usev));
		
		return textViews;
	}

	@Override
	protected int getRowCount() 
	{
		return points.size();
	}

	@Override
	protected ArrayList<String> getRowData(int position)
	{
		ControlPointData point = points.get(position);

		ArrayList<String> strings = new ArrayList<String>();
		// The sequence column shows the zero-based position, which equals the library index.
		strings.add(position + "");
		strings.add(point.getStrKnownName());
		strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnownx())));
		strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnowny())));
		strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDKnownh())));
		strings.add(AngleConverter.format(point.getDSourceB(), 0, 6));
		strings.add(AngleConverter.format(point.getDSourceL(), 0, 6));
		strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDSourceH())));
		
		// A plane residual is marked over limit only when the point is used for plane fitting and
		// its absolute value exceeds DLimitH. With limit 0.05 and residual -0.07, 0.07 > 0.05, so
		// the over-limit text is prefixed. Unused points are never marked. The result goes into
		// the hdop column.
		if (point.getBUsePlane() && Math.abs(point.getDResidualPlane()) > CoordinateConvertConfig.getInstance().getDLimitH()) {
			strings.add("<" + getString(R.string.string_over_limit_info) + "> " + Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDResidualPlane())));
		}
		else {
			strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDResidualPlane())));
		}

		// The same rule applies to the height residual against DLimitV, and the result goes into
		// the vdop column.
		if (point.getBUseHeight() && Math.abs(point.getDResidualHeight()) > CoordinateConvertConfig.getInstance().getDLimitV()) {
			strings.add("<" + getString(R.string.string_over_limit_info) + "> " + Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDResidualHeight())));
		}
		else {
			strings.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(point.getDResidualHeight())));
		}
		strings.add(point.getBUsePlane() ? "Y" : "N");
		strings.add(point.getBUseHeight() ? "Y" : "N");
		return strings;
	}
}
