/*
 * Lets the user export a project data file to a chosen folder, either through a user-defined
 * column layout or one of several fixed output formats, then closes the screen once the file is
 * written. setupViews loads the saved custom definitions from config.ded into the list and fills
 * the data-file and format spinners. A click on Export runs startExport, which picks an extension
 * or first opens a parameter screen whose JSON answer comes back through onActivityResult. Both
 * routes meet in checkOverwriteAndExport, which builds the target path, asks before replacing an
 * existing file, and calls exportFile. exportFile writes on a worker thread and reports through
 * ExportResultHandler, which shows a toast, hides the loading dialog and finishes the activity.
 */
package com.bratania.project.dataexport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LoadingDialog;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.export.DataFileInfo;
import com.bratania.cube.export.ExportFormatFile;
import com.bratania.cube.export.PointExporter;
import com.bratania.cube.v4.R;
import com.bratania.importExport.ExportFormats;
import com.bratania.importExport.DXF.ActivityDXFExportParams;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.DXF.DxfWriter;
import com.bratania.importExport.Pregeo.ActivityPregeoExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.importExport.Pregeo.PregeoExporter;
import com.bratania.importExport.RW5.ActivityRW5ExportParams;
import com.bratania.importExport.RW5.ExportSettings;
import com.bratania.importExport.RW5.GpsFileExporter;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.software.version.VersionUtils;
import com.bratania.survey.record.SelectionFlags;
import com.bratania.share.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * exportFormat is shared by the spinner listener, startExport and the worker thread, so whichever
 * type is selected when the worker runs decides which writer it calls.
 */
public class mcProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Points at the object returned by SelectionFlags.getInstance(), so the filter dialog changes
     * that shared object rather than a copy kept by this screen.
     */
    public SelectionFlags selectionFlags;
    public AlertDialog filterDialog;

    @BindView(R.id.checkboxshareafterexport)
    CheckBox mCheckboxShareAfterExport;

    private TextView exportName;
    private Spinner dataFileSpinner, fileTypeSpinner;
    private CheckBox includeFixedBox, includeFloatBox, includeDgpsBox, includeSingleBox, includeSbasBox,
            includeIrtkBox, includeDeadReckoningBox;
    private AlertDialog.Builder filterDialogBuilder;
    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult; the folder
     * picker uses the literal 10, so any new code must also avoid 10.
     */
    private final int requestImportFormat = 11;
    private final int requestFormatNew = 13;
    private final int requestFormatEdit = 15;
    private final int requestPregeo = 1000;
    private final int requestRw5 = 1001;
    private final int requestDxf = 1002;
    /**
     * Parallel arrays: the spinner shows fileTypeLabels[i], and fileTypeIds[i] holds the numeric
     * ExportFormatType value as text. They are always filtered together so that a spinner position
     * maps to its id.
     */
    private String[] fileTypeLabels = null, fileTypeIds;
    private List<String> dataFileNames = null;
    /**
     * Starts as the custom type, so the spinner first selects the custom entry if it is present.
     */
    private ExportFormatType exportFormat = ExportFormats.formatCustom;
    private ListView formatListView = null;
    /**
     * The custom definitions: this list backs formatAdapter and is changed in place, then written
     * whole to configPath by saveFormatList after every add, edit, import or delete.
     */
    private ArrayList<DataFileInfo> formats = null;
    private String configPath = null;
    private SelectableListAdapter<DataFileInfo> formatAdapter = null;
    private LoadingDialog loadingDialog = null;
    private PointExporter exporter = null;
    /**
     * Filled in startExport from the selected custom definition and read by the worker thread for
     * a custom export.
     */
    private DataFileInfo selectedFormat = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_export);
        ButterKnife.bind(this);

        // Created in onCreate, so the handler is bound to the main thread's looper and its
        // messages run on the UI thread.
        resultHandler = new ExportResultHandler();

        setupViews();
    }

	private void setupViews() {

        exporter = new PointExporter(this);
        selectedFormat = new DataFileInfo();
        // No separator is added here, so the string from getConfigPath must already end in one for
        // config.ded to fall inside that folder.
        configPath = ProjectManager.getInstance().getConfigPath() + "config.ded";

        dataFileSpinner = (Spinner)findViewById(R.id.spinner_datafile);
		fileTypeSpinner = (Spinner)findViewById(R.id.spinner_filetype);

		exportName = (TextView)findViewById(R.id.editText_project_exportname);

        setTextViewText(R.id.route_exportpath, ProjectManager.getInstance().getExportDir());

        formatListView = (ListView)findViewById(R.id.format_define_list);
        
        // If loading throws, the stack trace is printed and formats stays null; the line after it
        // swaps in an empty list so the adapter and later add calls never get null.
        try {
        	ExportFormatFile formatFile = new ExportFormatFile(configPath);
        	formatFile.load();
        	formats = formatFile.getEntries();
        } catch (Exception ex) { ex.printStackTrace(); }
        if(formats == null) formats = new ArrayList<DataFileInfo>();
        
        formatAdapter = new SelectableListAdapter<DataFileInfo>(this, formats);
        formatListView.setAdapter(formatAdapter);

        // A spinner position is also an index into this list; startExport and exportFile both read
        // dataFileNames.get(selected position) to name the file to open.
        dataFileNames = ProjectManager.getInstance().listDataFiles();
        dataFileSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dataFileNames) {});
        
        fileTypeLabels = this.getResources().getStringArray(R.array.project_filetype);
        fileTypeIds = this.getResources().getStringArray(R.array.project_filetype_ids);

        ExportFormatType[] removeFormats = {ExportFormats.formatDolHtml, ExportFormats.formatDolCsv, ExportFormats.formatCubeOnlyPregeoDat,
                ExportFormats.formatCubeOnlyRw5, ExportFormats.formatCubeOnlyNewDxf, ExportFormats.formatCubeOnlyNcnNetcad};
        if (AppHelper.isAuthLevelBelow(4)) {
            // Copied into LinkedLists because the list from Arrays.asList has a fixed size and
            // would throw UnsupportedOperationException on remove.
            List<String> labels = new LinkedList<>(Arrays.asList(fileTypeLabels));
            List<String> ids = new LinkedList<>(Arrays.asList(fileTypeIds));
            // Remove the restricted formats from both lists
            for (int i = 0; i < removeFormats.length; i++) {
                // Looks each restricted type up by its numeric value as text and removes the same
                // index from both lists. For example, with ids ["1","7","9"], a restricted value
                // of 7 removes index 1 from ids and labels alike, so they stay aligned.
                int pos = ids.indexOf(String.valueOf(removeFormats[i].getValue()));
                if (pos >= 0) {
                    ids.remove(pos);
                    labels.remove(pos);
                }
            }
            fileTypeLabels = labels.toArray(new String[0]);
            fileTypeIds = ids.toArray(new String[0]);
        }

        fileTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fileTypeLabels){});
        fileTypeSpinner.setOnItemSelectedListener(fileTypeListener);
        // Finds the current exportFormat among the remaining ids. The custom type is never in the
        // restricted set, so position 0 is used only when the ids array does not contain it at
        // all.
        int pos = Arrays.asList(fileTypeIds).indexOf(String.valueOf(exportFormat.getValue()));
        if (pos < 0) pos = 0;
        // The item-selected listener is attached before this call, so it is in place to set
        // exportFormat and show or hide the custom panels when the spinner reports its selection.
        SpinnerHelper.selectPosition(fileTypeSpinner, pos);

        LinearLayout div = (LinearLayout)findViewById(R.id.linearout_fileexportpath); 
        div.setOnClickListener(this);
		
		Button btn = (Button)findViewById(R.id.btn_exit);
		btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.button_fileliter);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.button_export);
		btn.setOnClickListener(this);
        
        btn = (Button)findViewById(R.id.btn_format_define_import);
        btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_format_define_new);
        btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_format_define_delete);
        btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_format_define_edit);
        btn.setOnClickListener(this);

        setOnClickListenerById(R.id.checkboxshareafterexport, this);

        // The selected row is kept only as the adapter's selected position, which delete, edit and
        // startExport read later.
        formatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				formatAdapter.setSelectedPosition(position);
				formatAdapter.notifyDataSetChanged();
			}
		});
	}
	
	//CreateFilterDialog
	public AlertDialog.Builder createFilterDialog() {

		// A new view is inflated each time, and the checkbox fields are rebound to it, so the OK
		// handler always reads the boxes of the dialog on screen.
		View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.point_filter, null);
		
		includeFixedBox = (CheckBox)view.findViewById(R.id.checkBox1);
		includeFloatBox = (CheckBox)view.findViewById(R.id.checkBox2);
		includeDgpsBox = (CheckBox)view.findViewById(R.id.checkBox3);
		includeSingleBox = (CheckBox)view.findViewById(R.id.checkBox4);
		includeSbasBox = (CheckBox)view.findViewById(R.id.checkBox5);
		includeIrtkBox = (CheckBox)view.findViewById(R.id.checkBox6);
		includeDeadReckoningBox = (CheckBox)view.findViewById(R.id.checkBox7);

		// Each box starts from the shared flags, so reopening the dialog shows the last confirmed
		// choices.
		selectionFlags = SelectionFlags.getInstance();
		includeFixedBox.setChecked(selectionFlags.includeFixed);
		includeFloatBox.setChecked(selectionFlags.includeFloat);
		includeDgpsBox.setChecked((selectionFlags.includeDgps));
		includeSingleBox.setChecked((selectionFlags.includeSingle));
		includeSbasBox.setChecked(selectionFlags.includeSbas);
		includeIrtkBox.setChecked(selectionFlags.includeIrtk);
		includeDeadReckoningBox.setChecked(selectionFlags.includeDeadReckoning);
		
		filterDialogBuilder = new AlertDialog.Builder(this);
		filterDialogBuilder.setTitle(R.string.dialog_title_filter_operation)
		.setView(view);

		// Only OK copies the box states back into the shared flags; Cancel dismisses without
		// touching them.
		filterDialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectionFlags = SelectionFlags.getInstance();
				selectionFlags.includeFixed = includeFixedBox.isChecked();
				selectionFlags.includeFloat = includeFloatBox.isChecked();
				selectionFlags.includeDgps = includeDgpsBox.isChecked();
				selectionFlags.includeSingle = includeSingleBox.isChecked();
				selectionFlags.includeSbas = includeSbasBox.isChecked();
				selectionFlags.includeIrtk = includeIrtkBox.isChecked();
				selectionFlags.includeDeadReckoning = includeDeadReckoningBox.isChecked();
			}
		}).setNegativeButton(R.string.button_cancel, null);

		return filterDialogBuilder;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bundle bundle;
        String responseStr;
        // The folder picker's "ResultPath" is shown in route_exportpath, and
        // checkOverwriteAndExport later reads that text as the target folder. This branch, like
        // the import and format branches below, acts on any reply that carries data, whatever the
        // resultCode.
        if (10 == requestCode) {
            if (null != data) {
                bundle = data.getExtras();
                if (null != bundle) {
                    responseStr = bundle.getString("ResultPath");
                    setTextViewText(R.id.route_exportpath, responseStr);
                }
            }
        } else if (requestCode == requestImportFormat) {
        	if(data != null) {
        		// Entries from the picked .ded file are appended after the current ones without
        		// any duplicate check and then saved. A failure while loading shows the
        		// analysis-error toast.
        		responseStr = data.getStringExtra("RootPath");
        		
        		try {
        			ExportFormatFile formatFile = new ExportFormatFile(responseStr);
                	formatFile.load();
                	formats.addAll(formatFile.getEntries());
                	formatAdapter.notifyDataSetChanged();
                	
                	saveFormatList();
        		} catch (Exception ex) {
        			showToastById(R.string.project_file_export_format_define_analysis_ded_error, false);
        		}
        	}
        } else if (requestCode == requestFormatNew) {
        	if(data != null) {
        		bundle = data.getExtras();
        		if(bundle != null) {
        			DataFileInfo newFormat = (DataFileInfo)bundle.getSerializable(ExportIntentKeys.KEY_RESULT_FORMAT);
        			formats.add(newFormat);
        			formatAdapter.notifyDataSetChanged();
        			
        			saveFormatList();
        		}
        	}
        } else if(requestCode == requestFormatEdit) {
        	if(data != null) {
        		bundle = data.getExtras();
        		if(bundle != null) {
        			DataFileInfo newFormat = (DataFileInfo)bundle.getSerializable(ExportIntentKeys.KEY_RESULT_FORMAT);
        			// The index sent with the edit request comes back with the result; -1, the
        			// default when it is absent, stops with an error toast and changes nothing.
        			int index = data.getIntExtra(ExportIntentKeys.KEY_FORMAT_INDEX, -1);
        			if(index == -1) {
        				Toast.makeText(this, this.getResources().getString(R.string.project_file_export_format_define_edit_define_error), Toast.LENGTH_SHORT).show();
        				return;
        			}
        			// The edited definition replaces the old one at the same index, and that row
        			// becomes the selected one.
        			formatAdapter.setSelectedPosition(index);
        			formats.set(index, newFormat);
        			formatAdapter.notifyDataSetChanged();

        			saveFormatList();
        		}
        	}
        } else if (requestCode == requestPregeo)
        {
            // The parameter screens return their settings as JSON, which is decoded here with a
            // plain Gson instance and sent on with the returned extension, so these three formats
            // reach the export only through this method.
            if (resultCode == RESULT_OK)
            {
                if (null != data)
                {
                    bundle = data.getExtras();
                    if (null != bundle)
                    {
                        String outputExt = bundle.getString("file_extension");
                        PregeoExportParams pregeoParams = new Gson().fromJson(bundle.getString("pregeo_params_json"), PregeoExportParams.class);
                        checkOverwriteAndExport(outputExt, pregeoParams);
                    }
                }
            }
        }  else if (requestCode == requestRw5)
        {
            if (resultCode == RESULT_OK)
            {
                if (null != data)
                {
                    bundle = data.getExtras();
                    if (null != bundle)
                    {
                        String outputExt = bundle.getString("file_extension");
                        ExportSettings rw5Params = new Gson().fromJson(bundle.getString("rw5_params_json"), ExportSettings.class);
                        checkOverwriteAndExport(outputExt, rw5Params);
                    }
                }
            }
        }
        else if (requestCode == requestDxf)
        {
            if (resultCode == RESULT_OK)
            {
                if (null != data)
                {
                    bundle = data.getExtras();
                    if (null != bundle)
                    {
                        String outputExt = bundle.getString("file_extension");
                        DxfExportParams dxfParams = new Gson().fromJson(bundle.getString("dxf_params_json"), DxfExportParams.class);
                        checkOverwriteAndExport(outputExt, dxfParams);
                    }
                }
            }
        }
    }

    AdapterView.OnItemSelectedListener fileTypeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			setVisibilityById(R.id.format_define_linearbox, View.INVISIBLE);
			setVisibilityById(R.id.LinearLayout_Custom, View.GONE);
			
			// Maps the id text to its enum through Integer.valueOf, which throws
			// NumberFormatException if an id in the resource array is not numeric. For example,
			// the id "5" gives ExportFormatType.fromValue(5).
			exportFormat = ExportFormatType.fromValue(Integer.valueOf(fileTypeIds[position]));
			
			// Both custom panels are hidden first and shown again only for the custom type, so
			// every other format hides the definition list.
			if(exportFormat == ExportFormats.formatCustom) {
				setVisibilityById(R.id.LinearLayout_Custom, View.VISIBLE);	
                setVisibilityById(R.id.format_define_linearbox, View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) { }
    	
    };

	@Override
	public void onClick(View v) {
		Bundle bundle;
		int viewId = v.getId();
		// Opens the folder picker at the folder shown now, and its reply comes back under request
		// code 10.
		if (R.id.linearout_fileexportpath == viewId) {
		   Intent intent = new Intent();
		   bundle = new Bundle();
		   bundle.putString("Path", getTextViewText(R.id.route_exportpath));
		   intent.putExtras(bundle);
		   intent.setClass(this, FolderSelectActivity.class);
		   startActivityForResult(intent, 10);
		}
		else if(R.id.button_export == viewId ) {
            startExport();
        }
		else if(viewId == R.id.button_fileliter) {
			filterDialog = this.createFilterDialog().create();
		    filterDialog.show();
		}
		else if(viewId == R.id.btn_format_define_import) {
			Intent intent = new Intent(this, FileSelectActivity.class);
			ArrayList<String> formatList = new ArrayList<String>();
			formatList.add("*.ded");
			intent.putStringArrayListExtra("FileFormatList", formatList);
			intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
			this.startActivityForResult(intent, requestImportFormat);
		}
		else if(viewId == R.id.btn_format_define_new) {
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			this.startActivityForResult(intent, requestFormatNew);
		}
		else if(viewId == R.id.btn_format_define_delete) {
			// Looks up the row at the adapter's selected position and stops if there is none;
			// List.remove(Object) then removes the first element equal to it.
			DataFileInfo currentFormat = (DataFileInfo) formatListView.getItemAtPosition(formatAdapter.getSelectedPosition());
			if(currentFormat == null) return;
			formats.remove(currentFormat);
			formatAdapter.notifyDataSetChanged();
			
			saveFormatList();
		}
		else if(viewId == R.id.btn_format_define_edit) {
			DataFileInfo currentFormat = (DataFileInfo) formatListView.getItemAtPosition(formatAdapter.getSelectedPosition());
			if(currentFormat == null) return;
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			// The definition travels as a Serializable extra, matching how onActivityResult reads
			// it back with getSerializable, and the index is sent so the result can replace the
			// right row.
			intent.putExtra(ExportIntentKeys.KEY_EDIT_FORMAT, currentFormat);
			intent.putExtra(ExportIntentKeys.KEY_FORMAT_INDEX, formatAdapter.getSelectedPosition());
			this.startActivityForResult(intent, requestFormatEdit);
		}
		else if(viewId == R.id.btn_exit) {
			this.finish();
		}
	}
   
    /**
     * Checks that a name was entered, then either settles the file extension and goes on to
     * checkOverwriteAndExport, or, for the three parameter-driven formats, opens a settings screen
     * and returns, with the export resumed later from onActivityResult.
     */
    private void startExport() {
    	String filename = exportName.getText().toString();
    	if(filename == null || filename.isEmpty()) {
    		this.showToastByIdWithFlags(R.string.project_file_export_format_define_filename_error, false, false);
            return;
    	}
    	String ext;
    	if(exportFormat == ExportFormats.formatCustom) {
    		// Custom export needs a selected definition, and its extension field supplies the extension.
    		if(formatAdapter.getSelectedPosition() < 0) {
    			this.showToastByIdWithFlags(R.string.project_file_export_format_define_select_null, false, false);
    			return;
    		}
    		selectedFormat = formats.get(formatAdapter.getSelectedPosition());
    		// Taken as stored in the definition; a missing leading dot is added later, so "txt"
    		// becomes ".txt".
    		ext = selectedFormat.extension;
    	} else if(exportFormat == ExportFormats.formatSurveyNeh
    			|| exportFormat == ExportFormats.formatSurveyEnh
                || exportFormat == ExportFormats.formatSurveyBlh
    			|| exportFormat == ExportFormats.formatCass){
			// Four point formats share the .dat extension and differ only in the writer chosen in
			// exportFile.
			ext = ".dat";
			
		}
		else if(exportFormat == ExportFormats.formatDxf || exportFormat == ExportFormats.formatDxfHeight || exportFormat == ExportFormats.formatDxfHeight2) {
			ext = ".dxf";
		} 
		else if(exportFormat == ExportFormats.formatKml) {
			ext = ".kml";
		}
		else if(exportFormat == ExportFormats.formatGpx) {
			ext = ".gpx";
		} 
		else if(exportFormat == ExportFormats.formatSurveyPointCsv) {
			ext = ".csv";
		}
		else if (exportFormat == ExportFormats.formatSurveyNehMileage) {
			ext = ".txt";
		}
		else if (exportFormat == ExportFormats.formatCubeOnlyPregeoDat)
        {
            // The default parameters are serialized with only @Expose fields, then sent together
            // with the suggested extension and the selected data file name. The result returns
            // under requestPregeo.
            Intent intent = new Intent(getBaseContext(), ActivityPregeoExportParams.class);
            PregeoExportParams parametros = new PregeoExportParams(getBaseContext());
            intent.putExtra("file_extension", ".DAT");
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            intent.putExtra("pregeo_params_json", gsonBuilder.create().toJson(parametros));
            intent.putExtra("dbfile", dataFileNames.get(dataFileSpinner.getSelectedItemPosition()));
            startActivityForResult(intent, requestPregeo);
            return;
		}
		else if (exportFormat == ExportFormats.formatCubeOnlyRw5)
        {
            // Same handoff as the Pregeo branch, with RW5 settings built from the loaded version
            // information and returned under requestRw5.
            Intent intent = new Intent(getBaseContext(), ActivityRW5ExportParams.class);
            ExportSettings parametros = new ExportSettings(VersionUtils.loadVersion(getBaseContext()));
            intent.putExtra("file_extension", ".rw5");
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            intent.putExtra("rw5_params_json", gsonBuilder.create().toJson(parametros));
            intent.putExtra("dbfile", dataFileNames.get(dataFileSpinner.getSelectedItemPosition()));
            startActivityForResult(intent, requestRw5);
            return;
		}
		else if (exportFormat == ExportFormats.formatCubeOnlyNewDxf)
        {
            // Unlike the other two settings screens, this one is given no data file name, only
            // default DXF parameters and the extension.
            Intent intent = new Intent(getBaseContext(), ActivityDXFExportParams.class);
            DxfExportParams params = new DxfExportParams();
            intent.putExtra("file_extension", ".dxf");
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            intent.putExtra("dxf_params_json", gsonBuilder.create().toJson(params));
            startActivityForResult(intent, requestDxf);
            return;
		}
		else if (exportFormat == ExportFormats.formatDolCsv) {
			ext = ".csv";
		}
		else if (exportFormat == ExportFormats.formatDolHtml) {
			ext = ".html";
		}
		else if (exportFormat == ExportFormats.formatCubeOnlyNcnNetcad) {
			ext = ".ncn";
		}
        else
        {
			// Any type not handled above shows the unhandled-format toast and writes nothing.
			this.showToastByIdWithFlags(R.string.project_file_export_unhandled_format, false, false);
            return;
		}

        // Formats that reach this point need no extra parameters, so null is passed through to
        // exportFile.
        checkOverwriteAndExport(ext, null);
    }

    //Asks before overwriting an existing file
    protected void checkOverwriteAndExport(String fileExt, Object exportParams) {
    	// Works with the extension from either source; for example "dat" becomes ".dat", while
    	// ".dat" stays as it is.
    	if(!fileExt.startsWith(".")) fileExt = "." + fileExt;

        String filename;
    	String path;

    	path = getTextViewText(R.id.route_exportpath);    	
    	// Adds a separator only when one is missing; for example, folder "exports" and name
    	// "site1" with ".dat" give "exports/site1.dat" on a system where the separator is "/".
    	if(!path.endsWith(File.separator)) path += File.separator;
    	
    	filename = exportName.getText().toString() + fileExt;
    	final String fullpath = path + filename;
    	File efile = new File(fullpath);
    	// When the file exists, the export starts only from the OK button; Cancel closes the
    	// prompt and nothing is written.
    	if(efile.exists()){
    		AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(this)
    		.setCancelable(true)
    		.setIcon(R.drawable.menu_icon_3_pressed)
    		.setTitle(R.string.dialog_prompt)
    		.setMessage(getString(R.string.prompt_overwriteexistingfile))
    		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialogInterface, int which) {
    				mcProjectFileExportActivity.this.exportFile(fullpath, exportParams);
    				dialogInterface.dismiss();
    			}
    		})
    		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    		dlgbuilder.show();
    	}
    	else this.exportFile(fullpath, exportParams);
    }

    //Export File	
    protected void exportFile(final String path, final Object exportParams) {

        // Writing runs off the UI thread; the data file name and exportFormat are read when the
        // thread runs, not when exportFile was called.
        new Thread(new Runnable() {
    		@Override
    		public void run() {
                // Opens the data file selected in the spinner, which every writer below then reads
                // through the same exporter.
                exporter.openProject(dataFileNames.get(dataFileSpinner.getSelectedItemPosition()));

                boolean result = false;
                int errorMsg = -1;
                switch (exportFormat) {
                    case FormatType_CUSTOM:
                        result = exporter.exportRecords(path, selectedFormat, "UTF-8");
                        break;
                    case FormatType_SURVEY_NEH:
                    case FormatType_SURVEY_ENH:
                        // The same constant is rebuilt from its numeric value, so NEH and ENH
                        // share one call that is told which layout to write.
                        result = exporter.exportPoints(ExportFormatType.fromValue(exportFormat.getValue()), path, "UTF-8");
                        break;
                    case FormatType_SURVEY_BLH:
                        result = exporter.exportGeodetic(path, "UTF-8");
                        break;
                    case FormatType_DXF:
                    case FormatType_DXF_HEIGHT:
                    case FormatType_DXF_HEIGHT2:
                        result = exporter.exportDxf(path, exportFormat, "UTF-8");
                        break;
                    case FormatType_KML:
                        result = exporter.exportKml(path);
                        break;
                    case FormatType_CASS:
                        result = exporter.exportPointCoords(path, "UTF-8");
                        break;
                    case FormatType_SURVEY_POINT_CSV:
                        result = exporter.exportCsv(path);
                        break;
                    case FormatType_GPX:
                        result = exporter.exportGpx(path);
                        break;
                    case FormatType_SURVEY_NEH_MILEAGE:
                        result = exporter.exportStakeoutPoints(path, "UTF-8");
                        break;
                    // This is the only branch that sets errorMsg, by turning each failure code
                    // into a specific message; every other branch leaves it at -1.
                    case FormatType_CubeOnly_PregeoDAT:
                    {
                        PregeoExportParams parametros = (PregeoExportParams) exportParams;
                        PregeoExporter preger = new PregeoExporter(exporter);
                        PregeoExporter.ExportResult resultExport = preger.export(path, parametros);
                        result = resultExport == PregeoExporter.ExportResult.perOk;
                        if (!result) {
                            switch (resultExport) {
                                case perIOError:
                                    errorMsg = R.string.pregeo_export_err_ioerror;
                                    break;
                                case perNoGNSSPoints:
                                    errorMsg = R.string.pregeo_export_err_nognsspoints;
                                    break;
                                case perNoGNSSBases:
                                    errorMsg = R.string.pregeo_export_err_nognssbases;
                                    break;
                                default:
                                    errorMsg = R.string.pregeo_export_err_internal;
                                    break;
                            }
                        }
                    }
                    break;
                    case FormatType_CubeOnly_RW5:
                    {
                        ExportSettings parametros = (ExportSettings) exportParams;
                        // The RW5 and new DXF writers wrap the shared exporter opened above, so
                        // they read the same data file.
                        GpsFileExporter rw5Exporter = new GpsFileExporter(getBaseContext(), exporter);
                        result = rw5Exporter.exportFile(path, parametros);
                    }
                    break;
                    case FormatType_CubeOnly_NEWDXF:
                    {
                        DxfExportParams parametros = (DxfExportParams) exportParams;
                        DxfWriter dxfExporter = new DxfWriter(getBaseContext(), exporter, ProjectDataManager.getInstance());
                        result = dxfExporter.exportToDxf(path, parametros);
                    }
                    break;
                    case FormatType_DOL_CSV:
                        result = exporter.exportCsv(path, "UTF-8");
                        break;
                    case FormatType_DOL_HTML:
                        result = exporter.exportHtml(path, "UTF-8");
                        break;
                    case FormatType_CubeOnly_NCN_NETCAD:
                        result = exporter.exportNamedCoords(path, "UTF-8");
                        break;
                    // Any type not listed in this switch is written as plain NEH points.
                    default:
                        result = exporter.exportPoints(ExportFormatType.FormatType_SURVEY_NEH, path, "UTF-8");
                        break;
                }

                // Message protocol: 99 carries a string resource in arg1 for a specific Pregeo
                // error; otherwise 1 means success and 2 failure. The else branch is also reached
                // when result is false with no specific message, so sharing runs whenever the box
                // is checked and no Pregeo error was set.
                if(!result && errorMsg >= 0) {
                    Message message = new Message();
                    message.what = 99;
                    message.arg1 = errorMsg;
                    resultHandler.sendMessage(message);
                }
                else {
                    if(mCheckboxShareAfterExport != null) {
                        if(mCheckboxShareAfterExport.isChecked()) {
                            shareExportedFile(path, false);
                        }
                    }
                    resultHandler.sendEmptyMessage(!result ? 2 : 1);
                }
    		}
    	}).start();

    	// exportFile is called on the main thread, and the handler's messages are queued to that
    	// thread's looper, so this show always happens before the handler dismisses the dialog,
    	// even if the worker finishes at once.
    	showLoading(true);
    }

    /**
     * The dialog is created lazily and cannot be cancelled; hiding it dismisses it and clears the
     * field, so the next export creates a new one.
     */
    private void showLoading(boolean isDisplay) {
        if(isDisplay) {
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show(R.string.string_exporting_data);
        }
        else {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private ExportResultHandler resultHandler = null;
	/**
	 * Messages 1, 2 and 99 each show a toast, hide the loading dialog and finish the activity; any
	 * other message code does none of these.
	 */
	private class ExportResultHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 1:
    			showToastById(R.string.toast_export_file_succeeded, false);
    			showLoading(false);
                mcProjectFileExportActivity.this.finish(); //Exit
    			break;
    		case 2:
    			showToastById(R.string.toast_export_file_failed, false);
    			showLoading(false);
                mcProjectFileExportActivity.this.finish(); //Exit
    			break;
            case 99:
                showToastById(msg.arg1, true);
                showLoading(false);
                mcProjectFileExportActivity.this.finish(); //Exit
                break;
    		}
    		super.handleMessage(msg);
    	}    	
    }

    /**
     * Fills the share parameters with the application context, the file provider authority, the
     * file path and a subject, and hands them to ShareUtils.shareFiles; exportFile calls it with
     * multiple set to false.
     */
    public void shareExportedFile(String fullpath, boolean multiple) {
		Context context = AppHelper.getAppContext();
		ShareUtils.ShareParams params = new ShareUtils.ShareParams();
        params.context = context;
        params.authority = "com.bratania.cube.v4.provider";
        params.multiple = multiple;
        params.path = fullpath;
        params.subject = getString(R.string.subject_sharingacubeaexpfile);
        ShareUtils.shareFiles(params);
    }

    /**
     * Writes the whole in-memory list over config.ded. An exception is caught and ignored, so if
     * saving fails the list on screen can differ from what is on disk.
     */
    private void saveFormatList() {
    	try {
    		ExportFormatFile formatFile = new ExportFormatFile(configPath);
    		formatFile.setEntries(formats);
    		formatFile.save();
    	} catch(Exception ex) {
    		
    	}
    }

    @Override
    protected void onResume()   {
        super.onResume();

        if (dataFileSpinner != null)
        {
            // Selects the project's current data file each time the screen resumes; indexOf
            // returns -1 when the name is not in the list, and that value is passed to
            // setSelection unchanged.
            int pos = dataFileNames.indexOf(ProjectManager.getInstance().getDataFileName());
            dataFileSpinner.setSelection(pos);
        }
    }
}
