/*
 * Restores a data file from an .RTK backup. The user picks the backup and names a target data
 * file, confirmImport decides whether that data file is new or already exists, and importRtkFile
 * replays the backup into the project database as SQL statements. rtkFilePath and
 * dataFileNameWithExt are fields so the overwrite dialog's callback can still use them after
 * confirmImport returns. Once importRtkFile gets past its path checks the activity finishes,
 * including after read errors.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProjectImportRtkFileActivity extends GeoBaseActivity implements View.OnClickListener {
    private String rtkFilePath;
    private String dataFileNameWithExt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_rtk_file);
        initViews();
    }

    private void initViews() {
        ((Button) findViewById(R.id.btn_Open_RTKFile)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to pick a file, go back, or confirm; any other id does nothing.
        int id = v.getId();
        if (id != R.id.btn_Open_RTKFile) {
            if (id != R.id.btn_back) {
                if (id == R.id.button_OK) {
                    confirmImport();
                }
            } else {
                finish();
            }
        } else {
            openFileSelector();
        }
    }

    private void openFileSelector() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> format = new ArrayList<>();
        format.add("*.RTK");
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", format);
        startActivityForResult(intent, 1);
    }

    private void confirmImport() {
        // Both inputs are required, the name first; each missing one gets its own toast.
        String datafileName = getTextViewText(R.id.editText_DatafileName);
        if (datafileName.isEmpty()) {
            showToastById(R.string.toast_input_datafile_name, false);
            return;
        }

        rtkFilePath = getTextViewText(R.id.textView_RTK_File_Path);
        if (rtkFilePath.isEmpty()) {
            showToastById(R.string.toast_select_backup_file, false);
            return;
        }

        // Existing files are matched ignoring case, so "job" becomes "job.PD" and clashes with
        // "JOB.pd".
        dataFileNameWithExt = datafileName + ".PD";

        boolean bAddNew = true;

        List<String> dataFileNames = ProjectManager.getInstance().listDataFiles();
        if (dataFileNames != null) {
            for (int i = 0; i < dataFileNames.size(); i++) {
                if (dataFileNames.get(i).equalsIgnoreCase(dataFileNameWithExt)) {
                    bAddNew = false;
                }
            }
        }

        if (bAddNew) {
            // A new data file is created from the bare name without the extension, and then the
            // backup is replayed.
            ProjectManager.getInstance().addDataFile(datafileName);

            //恢复数据文件
            importRtkFile(rtkFilePath);
        } else {
            showOverwriteDialog();
        }
    }

    private void showOverwriteDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.dialog_message_datafile_exists)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an existing file, renameDataFile receives the name with its .PD
                        // extension before replaying. Cancel changes nothing and leaves the screen
                        // open.
                        ProjectManager.getInstance().renameDataFile(dataFileNameWithExt);
                        importRtkFile(rtkFilePath);
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void importRtkFile(String filePath) {
        FileInputStream stream;
        InputStreamReader reader;
        BufferedReader buffer;
        filePath.trim();
        if (filePath.isEmpty())
            return;

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        try {
            stream = new FileInputStream(filePath);
            reader = new InputStreamReader(stream);
            buffer = new BufferedReader(reader);

            // A record ends on a line containing ';'. Lines without one are held and prefixed to
            // the next line, with no separator, so "A", "B", "C;" imports "ABC;".
            String sRaw = "";
            while (true) {
                String sLine = buffer.readLine();
                if (sLine == null)
                    break;
                // If the file ends while text is still pending in sRaw, that text is never
                // executed.
                String sRecord = sRaw + sLine;
                if (sRecord.contains(";")) {
                    //导入到当前数据文件中
                    try {
                        // Each record runs on the database ProjectDataManager currently holds. A
                        // statement that throws is skipped, and reading continues with the next
                        // record.
                        ProjectDataManager.getInstance().getDatabase().execSql(sRecord);
                    } catch (Exception e) {
                    }
                    sRaw = "";
                } else {
                    sRaw = sRecord;
                }
            }
            stream.close();
            // Points are reloaded only after the whole file has been read, so the in-memory list
            // includes every imported record.
            SurveyPointManager.getInstance().reloadPoints();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        if (requestCode == 1) {
            // The picked path arrives in the selector's "RootPath" extra and is shown so that
            // confirmImport can read it.
            String filePath = data.getStringExtra("RootPath");
            if (filePath == null)
                return;
            setTextViewText(R.id.textView_RTK_File_Path, filePath);
        }
    }
}
