package com.bratania.cube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * The launcher: hands over to the main menu at once. configureLibrary prepares the libraries the
 * app's screens use before the main menu runs.
 */
public class SplashActivity extends Activity {

    /** Image loading goes through the Fresco image pipeline, which must be set up once. */
    public static void configureLibrary(Activity activity) {
        if (!ImagePipelineFactory.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(activity.getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainNavigationActivity.class));
        finish();
    }
}
