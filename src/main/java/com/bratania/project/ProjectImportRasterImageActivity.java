/*
 * Imports a raster image into the project's drawing. The user picks a .png, .jpg or .tif file
 * through FileSelectActivity, and the chosen path is shown in a text view. OK then passes that
 * path, with ProjectDataManager's cube, to LayerLookup.importImage. The text view is the only
 * hand-off between picking and importing.
 */
package com.bratania.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.cad.LayerLookup;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;

import java.util.ArrayList;

public class ProjectImportRasterImageActivity extends GeoBaseActivity implements View.OnClickListener{
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_raster_file);
        initViews();
    }

    /**
     * 绑定操作事件
     */
    private void initViews() {
        ((Button) findViewById(R.id.btn_Open)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Open:
                openFileSelector();
                break;
            case R.id.button_OK:
                importRasterFile();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 打开文件选择
     */
    private void openFileSelector() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> format = new ArrayList<String>();
        format.add("*.png");
        format.add("*.jpg");
        format.add("*.tif");

        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", format);
        // Request code 1 is the value onActivityResult checks; the selector starts in the
        // project's input directory.
        startActivityForResult(intent, 1);
    }

    /**
     * 导入栅格文件
     */
    private void importRasterFile() {
        // The path is read back from the label, so nothing is imported until a file has been
        // picked.
        filePath = getTextViewText(R.id.textView_FilePath);
        if (filePath.isEmpty()) {
            showToastById(R.string.toast_select_image_file, false);
            return;
        }

        // A null result means the import failed and only a toast is shown; the activity finishes
        // whether or not the import worked.
        if (LayerLookup.importImage(ProjectDataManager.getInstance().getCube(), filePath) == null) {
            showToastById(R.string.toast_import_raster_failed, false);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        if (requestCode == 1) {
            // The selector returns the chosen path in its "RootPath" extra; a missing extra leaves
            // the shown path unchanged.
            String filePath = data.getStringExtra("RootPath");
            if (filePath == null)
                return;
            setTextViewText(R.id.textView_FilePath, filePath);
        }
    }
}
