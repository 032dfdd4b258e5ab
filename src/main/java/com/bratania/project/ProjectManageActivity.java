package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LoadingDialog;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase.DbStatus;
import com.bratania.share.ShareUtils;
import com.bratania.zip.ZipArchiver;
import com.bratania.cube.ConfigHolder;
import com.bratania.cube.v4.R;
import com.bratania.project.data.SurveyPointManager;

import java.io.File;
import java.util.ArrayList;

/**
 * @class ProjectManageActivity
 * @brief  Handles the project management activity.
 * It enables the user to manage his projects and choose the coordinate system type
 */
public class ProjectManageActivity extends GeoBaseActivity implements SelectTemplateDialog.OnSingleTemplateSelectListener {

	/**
	 * The current search text (for filtering project names)
	 */
    private static String        searchText = "";

    /**
     * The GridView adapter
     */
	private GridMenuAdapter adapter			 = null;
	/**
	 * The currently selected project
	 */
	private String       selectedProject	 = "";

	@BindView(R.id.project_name)
	TextView project_name;
	@BindView(R.id.route1)
	TextView mProjectRootPath;
	@BindView(R.id.SD_space)
	TextView Sd_space;							// SD card free space info

	@BindView(R.id.grid)
	GridView mGridView;
	@BindView(R.id.editText_select)
	EditText_new mTextSelect;

	/**
	 *  Initializes the activity  
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// inherit
        super.onCreate(savedInstanceState);
        // ButterKnife.bind needs the content view set first, since it looks up the annotated views
        // in it; refreshHeader then relies on those bound fields.
        setContentView(R.layout.project_manage_new1);
		ButterKnife.bind(this);
        // refresh header
        refreshHeader();

    }
    
    /**
     *  Refresh main window header at (Job and Coordinate System)
     */
	private void refreshHeader() {
		
		// Stays null if the system type matches none of the cases below, and is then passed to the
		// title as it is.
		String cs = null;
		
		// select coordinate system (Local or RTCM)
		switch(ProjectManager.getInstance().getCoordinateSystemType()) {

		// project with local coordinate system
		case SYSTEM_TYPE_LOCAL:
			String sz = CoordSystemManager.getInstance().getStrName();
			cs = Formats.format("%s (%s)", getString(R.string.coordinate_sysytem_type_local), sz);
			break;

		// project with RTCM coordinate system
		case SYSTEM_TYPE_RTCM:
			cs = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
			break;
		case SYSTEM_TYPE_NETWORD_ZHD:
			cs = getString(R.string.coordinate_sysytem_type_network);
			break;
		}
		
		// set coordinate system title
		this.setTextViewText(R.id.coor_system, cs);

		project_name.setText(ProjectManager.getInstance().getName());
		String sd_free = NumberUtils.formatSpaceSize(null, null);
		Sd_space.setText(sd_free);
		//set the spinner hidden
		this.setVisibilityById(R.id.imageView_CoordSystem, View.INVISIBLE);

		// restore the last search text
		mTextSelect.setText(searchText);
		// loads all projects in the current folder
		loadProjects(ProjectManager.getInstance().getProjectPath());
	}

    /**
     * Loads projects into the view
     * @param path The path to the projects root folder (as selected by the user)
     */
	private void loadProjects(String path) {
		//search function
		String filter = mTextSelect.getText().toString().toLowerCase();
		// show the root path
		mProjectRootPath.setText(path);

		// get list of projects
		ArrayList<String> projetList = ProjectManager.getInstance().listProjects(path);
		ArrayList<ConfigHolder> projectConfig = new ArrayList<ConfigHolder>();
		// create menu entries	
		for (int i = 0; i < projetList.size(); i++) {
			// filter folders
			String name = projetList.get(i).toLowerCase();
			// filter deleted projects
			if(name.endsWith(".del"))
				continue;
			// Also hides folders that deleteProject renamed with a one-digit suffix. For example,
			// "job.del3" minus its last character is "job.del". The length check skips names too
			// short to hold ".del" plus a digit.
			if(name.length() > 4 && name.substring(0, name.length() - 1).endsWith(".del"))
				continue;

			// Both the name and the filter are lowercased, so matching ignores case; an empty
			// filter keeps every project.
			if (!filter.isEmpty() && !name.contains(filter))
				continue;

			ConfigHolder item = new ConfigHolder();
			// The label keeps the original case, because the click handler reads it back as the
			// project folder name.
			item.label = projetList.get(i);
			item.iconId = R.drawable.x_project_new;
			projectConfig.add(item);
		}

		// create the GridView

		try {
			// create adapter
			adapter = new GridMenuAdapter(this, projectConfig);
		} catch (Exception e) {
			// If the adapter cannot be built, the grid keeps its previous adapter and listeners.
			e.printStackTrace();
			return;
		}
		
		adapter.notifyDataSetChanged();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// check selection
				if (position < 0) {
					// A negative position clears the selection and makes the selector highlight
					// transparent.
					selectedProject = "";
					mGridView.setSelector(new ColorDrawable(0));
				} else {
					selectedProject = adapter.getItemTitle(position);
					adapter.setSelectedPosition(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long press is not consumed, and long clicks do nothing here.
				return false;
			}
		});
	}

    /**
     *  Activity is paused
     */
    @Override
    protected void onPause() {

    	// inherit
        super.onPause();

    }
    
    /**
     *  Destroys activity
     */ 
    @Override
    protected void onDestroy() {
    	
    	// inherit
    	super.onDestroy();
    	
    }

    /**
     *  Activity is resumed
     */
    @Override
    protected void onResume() {
    	
    	// inherit
        super.onResume();
        
    }
    
    /**
     *  Notification that user returned from another activity  
     */ 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// check for the folder selection result
    	if ((10 == requestCode) && (null != data)) {

    		// get data
    		Bundle bundle = data.getExtras();
    		
    		// Request code 10 is the folder picker started by OnProjectPathClick, which returns
    		// the folder under "ResultPath". If there are no extras, the list is left unchanged.
    		if (null != bundle) {

    			// get project path
    			String path = bundle.getString("ResultPath");
    			mProjectRootPath.setText("" + path);
    			
    			// load projects
    			loadProjects(path);
    			
    		}
    		
    	}

    }
    
    /**
     *  Back button clicked  
     */
    @OnClick(R.id.btn_back)
    void OnBtnBackClick() {
    	finish();
    }

	/**
	 *  Select path button clicked
	 */
	@OnClick(R.id.linearout_path)
	void OnProjectPathClick() {

		// pass the current projects path
		Intent intent = new Intent();
		// FolderSelectActivity gets the root shown here under "Path" and answers through
		// onActivityResult with request code 10.
		intent.putExtra("Path", mProjectRootPath.getText().toString());
		intent.setClass(this, FolderSelectActivity.class);
		// start activity
		this.startActivityForResult(intent, 10);
	}

	/**
	 * JobNew button clicked
	 */
	@OnClick(R.id.btn_New)
	void OnBtnNewClick() {

		// open the project creation screen and leave
		Intent intent = new Intent();
		// The new project goes under the root shown here, which may differ from ProjectManager's
		// path after a folder change.
		intent.putExtra("RootPath", mProjectRootPath.getText().toString());
		intent.setClass(this, ProjectCreateActivity.class);
		startActivity(intent);
		// This screen closes, so returning from project creation does not land back here.
		finish();
	}

	/**
	 * JobDelete button clicked
	 */
	@OnClick(R.id.btn_Del)
	void OnBtnDelClick() {

		// Every project action needs a grid selection first; selectedProject stays "" until an
		// item is clicked.
		if(selectedProject.isEmpty()) {
			showToastById(R.string.toast_jobnotselected, false);
			return;
		}
		deleteProject();
	}

	@OnClick(R.id.btn_share)
	void onBtnShareClick() {
		if(selectedProject.isEmpty()) {
			showToastById(R.string.toast_jobnotselected, false);
			return;
		}
		shareProject();
	}

	/**
	 * Handles the coordinate system menu shortcut
	 */
	@OnClick(R.id.linearout_CoordSystem)
	void OnCoordSystemClick() {

		// list of coordinate system types
		ArrayList<String> strs = new ArrayList<String>(); 
		strs.add(getString(R.string.coordinate_sysytem_type_local));
		strs.add(getString(R.string.coordinate_sysytem_type_rtcm1021_1027));

		// Dialog index 1 is the one onTemplateSelected checks for. The list offers only Local at
		// position 0 and RTCM at position 1.
		SelectTemplateDialog dlg = SelectTemplateDialog.newInstance(AppHelper.getResString(R.string.coordinate_sysytem_type), strs, 1);
		dlg.setOnTemplateSelectListener(this);
		dlg.show(this.getSupportFragmentManager(), "Dialog");
	}

    /**
     * Open project button clicked
     */
    @OnClick(R.id.btn_Open)
    void OnBtnOpenClick() {
    	
    	// check selection
    	if(selectedProject.isEmpty()) {
    		showToastById(R.string.toast_jobnotselected, false);
    		return;
    	}
		// The selected project is looked up under the displayed root, not under ProjectManager's
		// current path.
		String path = mProjectRootPath.getText().toString();
		// clear the highlight if the selection is the current project
		if(path.compareToIgnoreCase(ProjectManager.getInstance().getProjectPath()) == 0 &&
				selectedProject.compareToIgnoreCase(ProjectManager.getInstance().getName()) == 0)
			adapter.setSelectedPosition(-1);
		// The path is stored before openProject so that the name is resolved under this root. When
		// the selection is the current project, its grid highlight was dropped just above.
		ProjectManager.getInstance().setProjectPath(path);
    	DbStatus status = ProjectManager.getInstance().openProject(selectedProject);
    	// Any status other than None is an open failure and is reported without loading data.
    	if(status != DbStatus.None) {
    		AppHelper.showProjectError(status);
    	}
    	else {
			// A project whose coordinate-system parameters are encrypted asks for the password
			// first; otherwise the points load right away.
			if (ProjectManager.getInstance().isCoordinateSystemParEncrypt() == true) {
				promptPassword();
			} else {
				loadProjectData();
			}
		}
    }

	/**
	 *  Search button clicked
	 */
	@OnClick(R.id.btn_search)
	void OnBtnSearchClick() {
		// This is a static field, so the next instance of this screen starts with the same filter,
		// which refreshHeader restores.
		searchText = mTextSelect.getText().toString();
		// Reloads from ProjectManager's path, not from a root chosen in the folder picker.
		loadProjects(ProjectManager.getInstance().getProjectPath());
		AppHelper.hideKeyboard(this);
	}
	/**
	 *  Loads project coordinate data 
	 */
	private void loadProjectData() {
		
		// create callback
	    LoadingDialog.Callback load_callback = new LoadingDialog.Callback() {

	        /**
	         * Loading work
	         */
	    	@Override
	    	public void doInBackground() {
	    		
	    		// reload the survey points
	    		SurveyPointManager.getInstance().reloadPoints();
	    	}

	        /**
	         * Called when loading is done
	         */
	    	@Override
	    	public void onComplete() {
	    		
	    		// done, finish activity
	    		finish();
	    	}

	    	// The screen closes only in onComplete, after reloadPoints has returned.
	    	@Override
	    	public void onStart() {
	    		// nothing to do here
	    	}
	    };

	    // show dialog
	    LoadingDialog.show(this, getString(R.string.string_loading_data), load_callback);
		
	}

    /**
     * Shows a dialog to enter a password
     */
    private void promptPassword() {

    	// create content view
    	View view = this.getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
    	final EditText input = (EditText)view.findViewById(R.id.edit_coordinate_password);

    	// create dialog
        new AlertDialog.Builder(this)
        .setTitle(R.string.string_input_password)
        .setView(view)
        
        // OK button
        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			
			// A wrong password only shows a toast. The dialog closes and no data is loaded, so the
			// user stays on this screen.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// check password
				String passwd = input.getText().toString();
				if (ProjectManager.getInstance().removeData(passwd) == true) {
					
					// continue with data loading
					loadProjectData();
					// The limit-date notice comes after loading has started. It is built on the
					// active GeoBaseActivity because this screen finishes once loading completes.
					showCoordLimitDate(CoordSystemManager.getInstance().getLimitDateString());
				}
				else {
					
					// set the message to display
					showToast(getString(R.string.string_password_error), false);
				}
			}
		})

        // Cancel button
        .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			
			// Cancel still loads the project data, only without the password step.
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// continue without password
				loadProjectData();
			}
		})
		
        // show dialog
        .show();
    	
    }

    /**
     * Shows the coordinate system limit date
     * @param limitDate The limit date as a string
     */
    private void showCoordLimitDate(String limitDate) {

    	// get application dialog context
    	GeoBaseActivity context = AppHelper.getActiveGeoActivity();	
    	
    	// set message
		String message = Formats.format("%s:%s", this.getString(R.string.string_coordsystem_par_limit_date), limitDate);
		
    	// create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        
        // create and show dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

	/**
	 * Check if the selected project is the current open project
	 * @return True if it is, false otherwise
	 */
	private boolean isCurrentProject() {
		// Root and name are both compared ignoring case, the same test OnBtnOpenClick uses to
		// detect the current project.
		return (mProjectRootPath.getText().toString().compareToIgnoreCase(ProjectManager.getInstance().getProjectPath()) == 0 &&
				selectedProject.compareToIgnoreCase(ProjectManager.getInstance().getName()) == 0);
	}

    /**
     * Delete the selected project
     */
    private void deleteProject() {
    	

    	// The open project cannot be deleted; its highlight is cleared and nothing is renamed.
    	if(isCurrentProject()==true) {
    		adapter.setSelectedPosition(-1);
    		showToastById(R.string.toast_unable_to_delete_current_project, false);
    		return;
    	}
        // Deleting is a rename to <name>.del, a name that loadProjects hides from the list.
        new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                .setMessage(selectedProject + "\n" + getString(R.string.dialog_message_is_delete_project) + "\n(" + getString(R.string.dialog_message_delete_project_info) + ")")

                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // create the file object of the current project path
                        File file = new File(mProjectRootPath.getText().toString() + "/" + selectedProject);
                        // rename to a .del folder, adding a number suffix if that name is already taken
						boolean ok = false;
						// Up to ten names are tried: name.del, then name.del1 to name.del9. If
						// renaming "job" to job.del and job.del1 fails, it becomes job.del2. The
						// single-digit suffix is what the second filter in loadProjects expects.
						for(int i = 0; i < 10; ++i) {
							String newName = mProjectRootPath.getText().toString() + "/" + selectedProject + ".del";
							if(i > 0)
								newName += String.valueOf(i);
							File files = new File(newName);
							ok = false;
							// Any exception counts as a failed attempt and moves on to the next
							// suffix.
							try { ok = file.renameTo(files); } catch(Exception ex) {}
							if(ok)
								break;
						}
						// After ten failures the folder keeps its own name and still shows in the
						// list.
						if(ok == false)
							showToast("Too many deleted projects have the same name", false);

						// refresh projects
                        loadProjects(mProjectRootPath.getText().toString());
                    }
                })

                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }

    @Override
    public void onTemplateSelected(int dlgIdx, int selIdx, ArrayList<String> strList) {

    	// Only dialog 1, the coordinate system picker, is handled.
    	if(1 == dlgIdx) {
			SystemType sys_type;

			// selIdx is a list position, not a SystemType value. Position 1 means RTCM here, while
			// RTCM's value is 2, so fromValue cannot map it. OnCoordSystemClick never offers
			// position 2.
			if (selIdx == 1) {
				sys_type = SystemType.SYSTEM_TYPE_RTCM;// RTCM Coordinate System
			}
			else if (selIdx == 2) {
				sys_type = SystemType.SYSTEM_TYPE_NETWORD_ZHD;
			}
			else {
				sys_type = SystemType.SYSTEM_TYPE_LOCAL;
			}
			
			ProjectManager.getInstance().setCoordinateSystemType(sys_type);
			
			// The title is rebuilt from the type read back from ProjectManager, the same way
			// refreshHeader builds it.
			String cs = null;
			
			// select coordinate system (Local or RTCM)
			switch(ProjectManager.getInstance().getCoordinateSystemType()) {

			// project with local coordinate system
			case SYSTEM_TYPE_LOCAL:
			{
				String sz = CoordSystemManager.getInstance().getStrName();
				cs = Formats.format("%s (%s)", getString(R.string.coordinate_sysytem_type_local), sz);
			}
			break;

			// project with RTCM coordinate system
			case SYSTEM_TYPE_RTCM:
				cs = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
				break;

			case SYSTEM_TYPE_NETWORD_ZHD:
				cs = getString(R.string.coordinate_sysytem_type_network);
				break;
			}
			
			// set coordinate system title
			this.setTextViewText(R.id.coor_system, cs);

    	}
    }

	/**
	 * Shares the selected project (compresses it and passes it to ShareUtils)
	 */
	public void shareProject() {
		final String rootPath = mProjectRootPath.getText().toString();
		final String projectPath = rootPath + "/" + selectedProject;
		// The archive is named after the project folder; for example, "Job1" gives "Job1.zip".
		ZipArchiver zipArchiver = new ZipArchiver("com.bratania.cube.v4", selectedProject + ".zip");
		zipArchiver.setBasePath(rootPath);
		// A fixed /Contents.id entry is written into the archive next to the project folder.
		zipArchiver.setEntry("/Contents.id", "{64297492-82A4-482b-81D6-1770C15D856A}");
		zipArchiver.addDirectory(projectPath, true);
		// The activity is kept here because inside the callback "this" is the ZipCallback.
		final ProjectManageActivity activity = this;
		zipArchiver.setListener(new ZipArchiver.ZipCallback() {
			@Override
			public boolean onProgress(int i) {
				return true;
			}

			@Override
			public void onComplete(ZipArchiver.ZipResult zipResult, String path) {
				// A null path counts as a failure even when the result is Succeeded.
				if(zipResult != ZipArchiver.ZipResult.Succeeded || path == null)
					showToast("Error: could not create the zip file",false);
				else {
					ShareUtils.ShareParams shareParams = new ShareUtils.ShareParams();
					shareParams.context = activity;
					shareParams.authority = "com.bratania.cube.v4.provider";
					shareParams.multiple = false;
					shareParams.path = path;
					shareParams.subject = getString(R.string.subject_sharingacubeajob);
					ShareUtils.shareFiles(shareParams);
				}
			}
		});
		// LoadingDialog runs the archiver, and sharing starts from onComplete, not here.
		LoadingDialog.show(this, getString(R.string.wait_compressingdata), zipArchiver);
	}
}
