/*
 * Lets the user pick one of four CSV point layouts and a file, previews up to 100 lines of it, and
 * imports the rows into the point library. The chosen layout id drives the mask offered by the
 * file picker, the field list built for the loader and how each loaded point is stored. Changing
 * the layout clears the chosen file and preview. Import checks the path and format before loading,
 * and the activity finishes only on success.
 */
package com.bratania.project.dataimport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.util.FileHelper;
import com.bratania.cube.v4.R;
import com.bratania.importExport.format.ImportFormat;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointLibrary;
import com.bratania.project.data.PointRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectDataImportActivity extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * Static, so the last chosen layout survives across instances of this activity within the
	 * process and is restored into the spinner; ids 0 to 3 match the spinner items.
	 */
	static int selectedFormatId = 0;
	/**
	 * Empty means no file is chosen, and importData checks this first.
	 */
	private String selectedFilePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_data_import);
		initViews();
	}

	private void initViews(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.btn_Open).setOnClickListener(this);
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_FileFormat);
		spinner.addItem(getString(R.string.dataimport_fmt_csv_gridpts_1_desc),0);
		spinner.addItem(getString(R.string.dataimport_fmt_csv_gridpts_2_desc),1);
		spinner.addItem(getString(R.string.dataimport_fmt_csv_geogpts_1_desc),2);
		spinner.addItem(getString(R.string.dataimport_fmt_csv_geogpts_2_desc),3);
		// Restores the layout kept from an earlier use of the screen.
		spinner.setSelectedId(selectedFormatId);
		spinner.setOnClickListener(this);
		EditText t = (EditText)findViewById(R.id.editTextPreview);
		// A null key listener makes the preview read-only while it still shows text.
		t.setKeyListener(null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_back:
		case R.id.button_cancel:
			finish();
			break;
		case R.id.btn_ok:
		case R.id.button_ok:
			importData();
			break;
		case R.id.spinner_FileFormat:
			GeoDropDownSpinner spinner = (GeoDropDownSpinner)v;
			int id = spinner.getSelectedId();
			// A file picked under another layout's mask may not fit the new one, so the path and
			// preview are cleared, but only when the id actually changes.
			if(id != selectedFormatId){
				selectedFormatId = id;
				selectedFilePath = "";
				setViewText(R.id.textView_FilePath, "");
				TextView textView = (TextView)findViewById(R.id.editTextPreview);
				textView.setText("");
			}
			break;
		case R.id.btn_Open:
			openFileSelector();
			break;
		default:
			break;
		}
	}

	private void openFileSelector(){
		String mask = "";
		switch (selectedFormatId){
		case 0:
			mask = getString(R.string.dataimport_fmt_csv_gridpts_1_mask);
			break;
		case 1:
			mask = getString(R.string.dataimport_fmt_csv_gridpts_2_mask);
			break;
		case 2:
			mask = getString(R.string.dataimport_fmt_csv_geogpts_1_mask);
			break;
		case 3:
			mask = getString(R.string.dataimport_fmt_csv_geogpts_2_mask);
			break;
		default:
			break;
		}
		// The catch-all *.* is always appended. For example, a mask a;b becomes a;b;*.* and splits
		// into [a, b, *.*], while an unknown id yields only [*.*].
		if(!mask.isEmpty())
			mask += ";";
		mask += "*.*";
		String[] arr = mask.split(";");
		ArrayList<String> a=new ArrayList<String>();
		for (String s:arr){
			a.add(s);
		}

		Intent intent = new Intent(ProjectDataImportActivity.this,
				FileSelectActivity.class);
		// The picker starts at the project directory, and request code 1 is matched in
		// onActivityResult.
		intent.putExtra("RootPath", ProjectManager.getInstance().getProjectPath());
		intent.putStringArrayListExtra("FileFormatList", a);
		intent.putExtra("ResultCodeOK", RESULT_OK);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null&&resultCode==RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The picked path comes back under the same RootPath key used to pass the start
				// directory; a missing or empty value is ignored.
				String f = data.getStringExtra("RootPath");
				if (f != null && !f.isEmpty()) {
					selectedFilePath = f;
					setViewText(R.id.textView_FilePath,selectedFilePath);
					updatePreview();
				}
				break;
			}
		}
	}	
	///////////////////////////////////////////////////////////////
	private String readPreview(String fileName, int maxlines){
		File file = new File(fileName);
		// A missing file yields an empty preview rather than an error.
		return file.exists() ? FileHelper.readLines(fileName, "\n", maxlines) : "";
	}
	private void updatePreview(){
		TextView textView = (TextView)findViewById(R.id.editTextPreview);
		try {
			File file = new File(selectedFilePath);
			textView.setText(readPreview(selectedFilePath, 100));
		}
		catch (Exception e) {
			textView.setText("");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the ordered field list for the loader, where each addField call maps the next CSV
	 * column to a field id. Layouts 0 and 1 differ only in the order of ids 10 and 11, and layouts
	 * 2 and 3 each use their own id set. An unknown layout returns null.
	 */
	private ImportFormat buildImportFormat(){
		ImportFormat fmt = new ImportFormat();
		switch (selectedFormatId)
		{
		case 0: // Point fields as: Name,North,East,Height,Code
		case 1: // Point fields as: Name,East,North,Height,Code
			fmt.addField(ImportFormat.FieldType.dtString, 1); // field 1: Name
			if (selectedFormatId == 0) {
				fmt.addField(ImportFormat.FieldType.dtFloat, 10); // read field 2 as North
				fmt.addField(ImportFormat.FieldType.dtFloat, 11); // read field 3 as East
			} else {
				fmt.addField(ImportFormat.FieldType.dtFloat, 11); // read field 2 as East
				fmt.addField(ImportFormat.FieldType.dtFloat, 10); // read field 3 as North
			}
			fmt.addField(ImportFormat.FieldType.dtFloat, 12); // read field 4 as Height
			fmt.addField(ImportFormat.FieldType.dtString, 2); // field 5: Code
			break;
		case 2: // Point fields as: Name,Latitude,Longitude,Height,Code
			fmt.addField(ImportFormat.FieldType.dtString, 1); // field 1: Name
			fmt.addField(ImportFormat.FieldType.dtFloat, 20);
			fmt.addField(ImportFormat.FieldType.dtFloat, 21);
			fmt.addField(ImportFormat.FieldType.dtFloat, 22);
			fmt.addField(ImportFormat.FieldType.dtString, 2); // field 5: Code
			break;
		case 3: // Point fields as: Name,Longitude,Latitude,Height,Code
			fmt.addField(ImportFormat.FieldType.dtString, 1); // field 1: Name
			fmt.addField(ImportFormat.FieldType.dtFloat, 30);
			fmt.addField(ImportFormat.FieldType.dtFloat, 31);
			fmt.addField(ImportFormat.FieldType.dtFloat, 32);
			fmt.addField(ImportFormat.FieldType.dtString, 2); // field 5: Code
			break;
		default:
			fmt = null;
			break;
		}
		return fmt;
	}

	private void importData(){
		// Checks run from cheapest to costliest: no selection, missing file, directory or
		// unreadable path, then format. Each failure shows a message and keeps the activity open.
		if (selectedFilePath.isEmpty())
		{
			showMessageResource(R.string.dataimport_err_nofileselected);
			return;
		}
		File file = new File(selectedFilePath);
		if (!file.exists()) {
			showMessageResource(R.string.dataimport_err_filenotfound);
			return;
		}
		if (file.isDirectory() || !file.canRead()){
			showMessageResource(R.string.dataimport_err_fileaccessdenied);
			return;
		}
		ImportFormat fmt = buildImportFormat();
		if (fmt == null) {
			showMessage("Internal error: unknown file format id");
			return;
		} else if (fmt.getFieldCount() == 0) {
			showMessage("Internal error: field count is zero");
			return;
		}

		CsvPointLoader.LoadArgs args = new CsvPointLoader.LoadArgs();
		args.context = this;
		args.filePath = selectedFilePath;
		args.formatId = selectedFormatId;
		args.option = 0;
		args.format = fmt;
		// saveImportedPoints then reads args.points, so only a loadCSVOk result ever reaches it.
		ImportFormat.LoadResult result = CsvPointLoader.load(args);
		if (result != ImportFormat.LoadResult.loadCSVOk){
			showMessage(getErrorMessage(result));
			return;
		}
		saveImportedPoints(args);
		// The activity closes only after every loaded point has been added.
		finish();
	}

	private void saveImportedPoints(final CsvPointLoader.LoadArgs args){
		// Counts every point, named or not, so a generated name reflects its position: if the
		// first two rows have names and the third is blank, the third becomes CSVPt3.
		int autoNameId = 1;
		for (CsvPointLoader.ImportedPoint p:args.points){
			// points without a name get a generated one
			if (p.name == null || p.name.isEmpty())
				p.name = String.format(Locale.ENGLISH, "CSVPt%d", autoNameId);
			PointRecord pp = new PointRecord();
			pp.setPointType(3);
			pp.setStatus(0);
			pp.setTime(0L);

			// Imported points carry no receiver quality data, so every precision and satellite
			// value is zeroed.
			pp.setHrms(0.0);
			pp.setVrms(0.0);
			pp.setPdop(0.0);
			pp.setHdop(0.0);
			pp.setVdop(0.0);
			pp.setDiffAge(0.0);
			pp.setSatelliteCount(0);

			// Layouts 2 and 3 store geographic values with coordinate type 1. Every other id
			// stores north, east and height with type 0, which matches buildImportFormat.
			switch (args.formatId){
			case 2: // geographic LAT,LON,H
			case 3: // geographic LON,LAT,H
				pp.setCoordinateType(1);
				pp.setLatitude(p.latitude);
				pp.setLongitude(p.longitude);
				pp.setAltitude(p.altitude);
				break;
			default: // cartesian n,e,h
				pp.setCoordinateType(0);
				pp.setNorth(p.north);
				pp.setEast(p.east);
				pp.setHeight(p.height);
				break;
			}
			pp.setDescription("");
			pp.setName(p.name);
			pp.setCode(p.code);

			pp.setRemark("");

			PointLibrary.getInstance().addPoint(pp);
			autoNameId++;
		}
	}

	private String getErrorMessage(ImportFormat.LoadResult errorCode){
		String msg;
		// Only the three known failure codes get a localized message; any other value falls back
		// to the fixed text.
		switch (errorCode){
		case loadCSVAborted:
			msg = getString(R.string.dataimport_err_aborted);
			break;
		case loadCSVIOError:
			msg = getString(R.string.dataimport_err_ioerror);
			break;
		case loadCSVDataError:
			msg = getString(R.string.dataimport_err_dataerror);
			break;
		default:
			msg = "Internal error";
			break;
		}
		return msg;
	}
}
