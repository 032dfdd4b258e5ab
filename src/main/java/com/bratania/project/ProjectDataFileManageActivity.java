/*
 * Manages the current project's data files. It lists the names ProjectManager returns from
 * listOtherDataFiles, lets the user select one, and opens, creates or deletes data files through
 * ProjectManager. dataFileNames and the adapter's selected position are the shared state, with -1
 * meaning nothing is selected; open and delete both reject that case first. After a successful
 * create or delete, the current-file label and the list are reloaded from ProjectManager rather
 * than edited locally.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.survey.StringListAdapter;

import java.util.List;

public class ProjectDataFileManageActivity extends GeoBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView listView;
    private StringListAdapter adapter;
    /**
     * Kept in a field because the new-file dialog's OK listener reads it after
     * showNewDataFileDialog has returned; each dialog replaces it.
     */
    private EditText_new nameEditText;

    private List<String> dataFileNames = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datafile_manage);
        initViews();
    }

    private void initViews() {
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_Open)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_New)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_Delete)).setOnClickListener(this);

        // Loaded before the adapter is built, because the adapter is given this list.
        dataFileNames = ProjectManager.getInstance().listOtherDataFiles();

        listView = (ListView) findViewById(R.id.listView_selected);
        adapter = new StringListAdapter(ProjectDataFileManageActivity.this, getDataFileNames(), R.layout.listview1item, R.id.l_text);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //显示正在使用的data文件名
        setTextViewText(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());
    }

    private List<String> getDataFileNames()
    {
        return dataFileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the selected row again clears the selection, and tapping any other row moves the
        // selection there.
        if (adapter.getSelectedPosition() == position)
            adapter.setSelectedPosition(-1);
        else {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_Open:
                openSelectedDataFile();
                break;
            case R.id.btn_New:
                showNewDataFileDialog();
                break;
            case R.id.btn_Delete:
                showDeleteDataFileDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Requires a selection. The chosen name goes to ProjectManager.renameDataFile, and the screen
     * closes without checking a result.
     */
    private void openSelectedDataFile() {
        if (adapter.getSelectedPosition() == -1) {
            showToastById(R.string.toast_select_datafile_name, false);
            return;
        }
        if (dataFileNames  == null)
            return;
        // The adapter shows this same list, so the selected position indexes the name the user
        // tapped.
        String name = dataFileNames.get(adapter.getSelectedPosition());
        ProjectManager.getInstance().renameDataFile(name);
        finish();
    }

    private void showNewDataFileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View layout1 = LayoutInflater.from(this).inflate(R.layout.workmode_set_name, null);

        // The suggested name is cut at the first '.' and then gets "-1": "Base.PD" gives "Base-1"
        // and "a.b.PD" gives "a-1". A name without a dot is used whole.
        String strDataFileName = ProjectManager.getInstance().getDataFileName();
        String strDataFileNameWithoutPd = null;
        //去掉后缀副文件名
        if (strDataFileName.contains(".")) {
            strDataFileNameWithoutPd = strDataFileName.substring(0, strDataFileName.indexOf("."));
        } else {
            strDataFileNameWithoutPd = strDataFileName;
        }
        nameEditText = (EditText_new) layout1.findViewById(R.id.editText1);
        nameEditText.setText(strDataFileNameWithoutPd + "-1");

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_datafile_name);
        builder.setView(layout1);
        builder.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = nameEditText.getText().toString();
                // The name goes to addDataFile as typed. On success the label shows whichever data
                // file ProjectManager now reports as current and the list is rebuilt; on failure
                // only a toast appears.
                if (ProjectManager.getInstance().addDataFile(strName)) {
                    setTextViewText(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());

                    dataFileNames = ProjectManager.getInstance().listOtherDataFiles();

                    adapter.setItems(getDataFileNames());
                }
                else {
                    showToastById(R.string.toast_create_data_file_failed, false);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDeleteDataFileDialog() {
        if (adapter.getSelectedPosition() == -1) {
            showToastById(R.string.toast_select_datafile_name, false);
            return;
        }
        if (dataFileNames  == null)
            return;

        // The prompt names the selected file so the user confirms which one is removed.
        String strMessage = getString(R.string.string_prompt_delete_data_file) + " " + dataFileNames.get(adapter.getSelectedPosition()) + "?";
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(strMessage)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is looked up again from the selection when OK is pressed. A
                        // failed delete leaves the label and list unchanged.
                        if (ProjectManager.getInstance().deleteDataFile(dataFileNames.get(adapter.getSelectedPosition()))) {
                            setTextViewText(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());

                            dataFileNames = ProjectManager.getInstance().listOtherDataFiles();
                            adapter.setItems(getDataFileNames());
                        }
                    }
                }).show();
    }
}
