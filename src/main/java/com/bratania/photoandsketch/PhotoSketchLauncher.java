/*
 * Opens the sketch editor for a surveyed point. launch returns false when the auth level is below
 * 4 or the photos folder cannot be created. Otherwise it packs the point data into SketchParams
 * and starts SketchActivity with them as JSON.
 */
package com.bratania.photoandsketch;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import java.io.File;

public class PhotoSketchLauncher
{
    /**
     * Filled in by the caller. activity is used for resources, toasts and starting the editor, so
     * it must be set.
     */
    public static final class LaunchParams
    {
        public Activity activity;
        
        public String pointName;
        public String pointCode;
        
        public double pointNorth;
        public double pointEast;
        public double pointElev;
        
        public static LaunchParams create() {
            return new LaunchParams();
        }
    };

    
    public static final boolean launch(LaunchParams params)
    {
        // This refusal shows no toast, unlike the folder failure below.
        if(AppHelper.isAuthLevelBelow(4))
            return false;
        
        String photosFolder = ProjectManager.getInstance().getPhotosDir() + "/";
        File fp = new File(photosFolder);
        if(!fp.exists()) {
            if(!fp.mkdirs()) {
                Toast.makeText(params.activity, R.string.toast_photos_folder_create_failed, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        
        SketchParams sketchParams = new SketchParams();
        sketchParams.title       = params.activity.getResources().getString(R.string.btn_photoandsketch);
        sketchParams.filePrefix  = "skp-";
        // getAbsolutePath drops the trailing slash, so one is added back when the folder is stored
        // in the parameters.
        sketchParams.folder      = fp.getAbsolutePath() + "/";
        // The file base name is normalized, while the point name stays as given.
        sketchParams.baseName    = SketchFiles.normalizeName(params.pointName);
        sketchParams.pointName   = params.pointName;
        sketchParams.pointEast   = params.pointEast;
        sketchParams.pointNorth  = params.pointNorth;
        sketchParams.pointElev   = params.pointElev;
        sketchParams.pointCode   = params.pointCode;
        sketchParams.appMarker   = "acme-survey";
        
        Intent intent = new Intent(params.activity.getBaseContext(), SketchActivity.class);
        // SketchActivity receives every parameter only through this JSON string, under the
        // photosketch_params key.
        intent.putExtra("photosketch_params", sketchParams.toJson());
        params.activity.startActivity(intent, null);
        
        return true;
    }
}
