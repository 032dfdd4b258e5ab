/*
 * Robolectric tests for a point's photo and sketch. Each test first creates a project in a
 * temporary folder, then opens SketchActivity with the intent that PhotoSketchLauncher starts from
 * a host activity. One test takes a photo, adds a note and an arrow, saves, and loads the saved
 * sketch on a new screen. Two tests recreate the screen and check that items, button state and the
 * model's context follow the new instance. The last one decodes a PNG through the Fresco pipeline.
 */
package com.bratania.photoandsketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Photo and sketch of a point: photo, note and arrow saved to the photos folder and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {
    /**
     * Each test gets its own folder, used for the project path and the PNG file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test: a fresh project, mounted external storage and camera permission,
     * which the photo step needs.
     */
    @Before
    public void newProject() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(tmp.getRoot().getPath());
        assertTrue(pm.createProject("T", 0, "", "", "", ""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Builds the launch parameters for one point, requires launch to succeed and returns the
     * intent started from the given activity; the point name P1 gives the saved files their names.
     */
    private static Intent launch(Activity from) {
        PhotoSketchLauncher.LaunchParams params = PhotoSketchLauncher.LaunchParams.create();
        params.activity = from;
        params.pointName = "P1";
        params.pointCode = "WELL";
        params.pointNorth = 1000;
        params.pointEast = 2000;
        params.pointElev = 30;
        assertTrue(PhotoSketchLauncher.launch(params));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void sketchIsSavedAndLoadedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = launch(host);
        SketchActivity sketch = Robolectric.buildActivity(SketchActivity.class, open).setup().get();

        // a photo from the camera
        sketch.findViewById(R.id.btn_TakePhoto).performClick();
        // Taking a photo must start the image-capture intent for a result.
        Intent camera = shadowOf(sketch).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The first file in the external cache folder is taken as the camera's target; a 40x30
        // JPEG is written into it before RESULT_OK is delivered.
        File shot = new File(sketch.getExternalCacheDir().listFiles()[0].getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(sketch).receiveResult(camera, Activity.RESULT_OK, null);

        // a text note and an arrow
        sketch.findViewById(R.id.btn_AddNote).performClick();
        Intent note = shadowOf(sketch).getNextStartedActivityForResult().intent;
        // The note screen's result brings the text in its TEXT extra.
        shadowOf(sketch).receiveResult(note, Activity.RESULT_OK, new Intent().putExtra("TEXT", "gate"));
        sketch.findViewById(R.id.btn_AddArrow).performClick();
        // OK saves the sketch to the project's photos folder.
        sketch.findViewById(R.id.button_ok).performClick();

        String photos = ProjectManager.getInstance().getPhotosDir() + "/";
        assertTrue(new File(photos + "P1.jpg").exists());
        // Besides P1.jpg and P1.sketch, a second image named o_P1.jpg is expected.
        assertTrue(new File(photos + "o_P1.jpg").exists());
        assertTrue(new File(photos + "P1.sketch").exists());

        // A new screen for the same point loads the saved sketch: three items, with the note at
        // index 1, added after the photo.
        SketchActivity again = Robolectric.buildActivity(SketchActivity.class, launch(host)).setup().get();
        SketchModel model = ((PhotoAndSketchDrawableView) again.findViewById(R.id.myDrawableView)).getSketch();
        assertEquals(3, model.items.size());
        assertTrue(model.findPhoto().getBitmap() != null);
        assertEquals("gate", ((TextElement) model.items.get(1)).text);
    }

    @Test
    public void sketchKeepsItsElementsWhenTheScreenTurns() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<SketchActivity> sketch = Robolectric.buildActivity(SketchActivity.class, launch(host)).setup();
        sketch.get().findViewById(R.id.btn_AddArrow).performClick();
        // recreate destroys and rebuilds the activity; the single arrow must survive it.
        sketch.recreate();
        SketchModel model = ((PhotoAndSketchDrawableView) sketch.get().findViewById(R.id.myDrawableView)).getSketch();
        assertEquals(1, model.items.size());
    }

    @Test
    public void modeButtonIsLitAfterTheScreenTurns() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<SketchActivity> sketch = Robolectric.buildActivity(SketchActivity.class, launch(host)).setup();
        sketch.recreate();
        sketch.get().findViewById(R.id.btn_AddPline).performClick();
        // After recreate, choosing polyline mode must give its button a light gray background.
        assertEquals(Color.LTGRAY, ((ColorDrawable) sketch.get().findViewById(R.id.btn_AddPline).getBackground()).getColor());
        SketchModel model = ((PhotoAndSketchDrawableView) sketch.get().findViewById(R.id.myDrawableView)).getSketch();
        // The model must hold the new activity as its context, not the one recreate destroyed.
        assertSame(sketch.get(), model.getContext());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frescoLoaderReturnsTheDecodedImage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // heap buffers and the Java transcoder: the pipeline's native ones have no library here
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(host)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        File png = tmp.newFile("map.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40x30 bitmap is saved as PNG and loaded back; its width must be 40, and the reference
        // is closed afterwards.
        CloseableReference<CloseableImage> image = ImageLoader.loadFrescoBitmap(host, png);
        assertTrue(image != null);
        assertEquals(40, image.get().getWidth());
        image.close();
    }
}
