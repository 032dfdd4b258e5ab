/*
 * Lists the receiver setting files in the project's config directory and lets the user pick one to
 * apply, delete or inspect. onCreate wires the buttons and the list, loadConfigs fills configList,
 * and refreshList binds configList to the ListView. A tap in onItemClick stores the row index, the
 * row view and the file name, and the button handlers read that shared selection. Applying a file
 * loads it, builds commands for its role, puts them in the shared CommandQueue and hands over to
 * CommandSendActivity. Each file action first checks that selectedFile is non-empty.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.net.NtripClient;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RtkWorkModeConfigApplyActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * One map per setting file, with keys "name" and "passwordflag", where "passwordflag" holds
	 * the role label. List order equals row order, so a row position from onItemClick indexes
	 * straight into this list.
	 */
	private ArrayList<HashMap<String, String>> configList = new ArrayList<HashMap<String, String>>();
	/**
	 * An empty string means nothing is selected, and applyConfig, deleteConfig and openDetail all
	 * refuse to act on it.
	 */
	private String selectedFile = "";//新选择的文件名
	private ListView listView;
	
	private View selectedView;//当前选中的列表项
	/**
	 * Set to -1 whenever no row is selected. deleteConfig removes this index from configList.
	 */
	private int selectedPosition = -1;//当前选择的列表位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.workmode_set_input);
        initViews();
        // Later code appends file names directly to this path with no separator, so the lookups
        // rely on the path ending in one.
        String path = ProjectManager.getInstance().getConfigPath();
        loadConfigs(path);
	}
	
	private void initViews() {
		Button button = (Button) findViewById(R.id.button_OK);
	    if (button != null) button.setOnClickListener(this);
	    
	    button = (Button) findViewById(R.id.button_exit);
	    if (button != null) button.setOnClickListener(this);
	    
	    button = (Button) findViewById(R.id.button_delete);
	    if (button != null) button.setOnClickListener(this);
	    
	    button = (Button) findViewById(R.id.button_detail);
	    if (button != null) button.setOnClickListener(this);
	    
	    listView = (ListView) findViewById(R.id.listView_parm);
	    if (listView != null) listView.setOnItemClickListener(this);
	}
	
	private void loadConfigs(String path) {
        GpsConfigManager configManager = new GpsConfigManager();
        File f = new File(path); //遍历配置文件目录下的设置文件
        // If the directory is missing or is a plain file, configList stays empty and no adapter is
        // ever set.
        if (f.exists() && !f.isFile()) {
            String[] files = f.list();
            for (int i = 0; i < files.length; i++) {
            	HashMap<String, String> map = new HashMap<String, String>();
                String fileName = files[i];
                File tmpFile = new File(fileName);
                // The test uses contains, not endsWith, so a name such as "a.settings.bak" also
                // passes.
                if (tmpFile.getName().contains(".set")) {
                    // A single manager is reused for every file, and each load replaces the
                    // settings read on the next line.
                    configManager.loadConfigFile(path + tmpFile.getName());
                    map.put("name", tmpFile.getName()); // 文件名
                    // Any role other than Base or Static is labelled as rover.
                    if (configManager.getSettings().workingMode == ReceiverRole.Base) {
                        map.put("passwordflag", getString(R.string.string_work_mode_base));
                    } else if (configManager.getSettings().workingMode == ReceiverRole.Static) {
                        map.put("passwordflag", getString(R.string.string_work_mode_static));
                    } else {
                        map.put("passwordflag", getString(R.string.string_work_mode_rover));
                    }
                    configList.add(map);
                }
            }
            if (!configList.isEmpty()) {
                refreshList();
            }
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK://应用配置
			applyConfig();
			break;
		case R.id.button_delete://删除配置
			deleteConfig();
			break;
		case R.id.button_detail: //查看配置细节
			openDetail();
			break;
		case R.id.button_exit: //退出
			finish();
			break;
		default:
			break;
		}
	}
	
	private void openDetail() {
		if (selectedFile.equals("")) {
			showToastByIdWithFlags(R.string.toast_select_a_config_file, false, false);
			return;
		}
		Intent intent = new Intent();
        // The detail screen gets the full path and loads the file itself, because a non-empty
        // "filepath" extra switches it away from the live settings.
        intent.putExtra("filepath", ProjectManager.getInstance().getConfigPath() + selectedFile);
        intent.setClass(this, RtkWorkModeConfigDetailActivity.class);
        this.startActivity(intent);
	}
	
	private void deleteConfig() {
		if (selectedFile.equals("")) {
			showToastByIdWithFlags(R.string.toast_select_a_config_file, false, false);
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(R.drawable.menu_icon_3_pressed);
		b.setTitle(R.string.dialog_prompt);
		b.setMessage(R.string.dialog_message_delete_coor_point);
        b.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File f = new File(ProjectManager.getInstance().getConfigPath() + selectedFile);
                if (f.exists()) {
                    f.delete();
                }
                // selectedPosition still matches the row, because the list has not been reordered
                // since the tap. refreshList then clears the selection, so a second delete needs a
                // new tap.
                configList.remove(selectedPosition);
                refreshList();
                dialog.dismiss();
            }
        });
        b.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.create().show();
	}
	
	private void applyConfig() {
		if (selectedFile.equals("")) {
			showToastByIdWithFlags(R.string.toast_select_a_config_file, false, false);
			return;
		}
		GpsConfigManager configManager = new GpsConfigManager();
		configManager.loadConfigFile(ProjectManager.getInstance().getConfigPath() + selectedFile);
		ReceiverSettings settings = configManager.getSettings();
		ArrayList cmds = null;
		if (settings.workingMode == ReceiverRole.Static) {
			cmds = CommandFactory.getInstance().buildStaticModeCommand(settings.staticSettings, settings.options);
		} else if(settings.workingMode == ReceiverRole.Base){
			cmds = CommandFactory.getInstance().buildBaseModeCommand(settings.baseSettings, 
					settings.roverSettings, settings.dataLink, settings.options);
		} else if(settings.workingMode == ReceiverRole.Rover){
			cmds = CommandFactory.getInstance().buildRoverModeCommand(settings.roverSettings, 
					settings.dataLink, settings.options);
			// Only Rover also copies the file's Bluetooth NTRIP settings into the shared
			// NtripConfig, saves it and disconnects NtripClient, so the next connection uses the
			// copied values.
			NtripConfig ntripConfig = configManager.getBluetoothSettings();
			NtripConfig.getInstance().copyFrom(ntripConfig);
			NtripConfig.getInstance().save();
			NtripClient.getInstance().disconnect();
		}
		
		// A role that matches none of the branches leaves cmds null, so the queue is not replaced,
		// but the send screen still opens.
		if (cmds != null) {
			CommandQueue.getInstance().setCommands(cmds);
		}
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		// Finishing here removes this screen from the back stack once the send screen starts.
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectedView != null) {
			// 把上一选中项恢复为初始颜色
			selectedView.setBackgroundColor(0xf0ffff);
			// Tapping the selected row again clears the selection instead of reselecting it.
			if (selectedView == view) {
				// 如果老的选中项和新的选中项是同一项，忽略选择事件，并清空选择
				selectedView = null;
				selectedPosition = -1;
				selectedFile = "";
				return;
			}
		}
		
		selectedPosition = position;
		selectedView = view;
		// 将选中ListItem的背景色设置为浅蓝色
		view.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
		
		// The position indexes configList directly, because the adapter was built from that same
		// list.
		HashMap<String, String> map = configList.get(position);
        selectedFile = map.get("name");
	}
	
	public void refreshList() {
        // The selection is reset because the rebuilt adapter creates fresh row views. This runs
        // after loading and after each delete.
        selectedPosition = -1;
        selectedFile = "";
        SimpleAdapter adapter = new SimpleAdapter(this, configList,
                R.layout.coor_parm_twolist_include, new String[] { "name", "passwordflag" },new int[] {
                R.id.coor_parm_name, R.id.coor_parm_type });
        listView.setAdapter(adapter);
    }
}
