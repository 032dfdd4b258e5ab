/*
 * Robolectric tests that write a one-square shapefile byte by byte and a closed DXF rectangle as
 * text, hand each path to the layer settings screen's result handler, then open the survey map at
 * 480x800, press zoom all and check that the viewport centre is the middle of the layer's bounds.
 * The shapefile test then taps the map centre to pick the polygon, stakes one of its vertices and
 * saves that vertex as a project point, reading it back from the Point table. Setup builds the
 * main menu, creates a project in the temporary folder, reloads points and empties the shared
 * LayerManager, which teardown empties again.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.drawing.LayerManager;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.setting.SettingLayersConfigActivity;
import com.bratania.survey.stakeout.StakeoutSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** SHP and DXF layers added in the layer settings, framed on the survey map, and a SHP vertex staked and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerElementTest {
    /**
     * Holds both the project and the generated layer files, so each test starts with an empty
     * folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void newProjectWithoutLayers() {
        // The main menu is built before the project is created, keeping the app's start order.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        SurveyPointManager.getInstance().reloadPoints(); // no points left from an earlier test's project
        // LayerManager is a singleton, and other test classes add layers without removing them;
        // without this the layer count checked after adding the square would be above 1.
        removeLayers();
    }

    @After
    public void removeLayers() {
        // Always removes index 0 until the count reaches zero, so the loop only ends because each
        // removal lowers getLayerCount.
        while (LayerManager.getInstance().getLayerCount() > 0) {
            LayerManager.getInstance().removeLayer(0);
        }
    }

    /** A shapefile holding one square polygon, X north 5000..5020, Y east 7000..7020. */
    private File square() throws Exception {
        // Five points for four corners: the ring ends on its first corner, as a closed polygon
        // ring does.
        double[][] pts = {{5000, 7000}, {5020, 7000}, {5020, 7020}, {5000, 7020}, {5000, 7000}};
        // A one-part polygon record holds shape type (4), bounding box (32), part count (4), point
        // count (4) and one part index (4), 48 bytes in all, plus 16 per point: 48 + 16 * 5 = 128.
        int content = 48 + 16 * pts.length;
        // A 100-byte file header plus an 8-byte record header plus the content: 108 + 128 = 236
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(108 + content);
        // The big-endian fields are the file code at 0, the file length in 16-bit words at 24 (236
        // / 2 = 118), the record number at 100 and the content length in words at 104 (128 / 2 =
        // 64).
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (108 + content) / 2).putInt(100, 1).putInt(104, content / 2);
        // The little-endian fields are the version at 28, shape type 5 (polygon) in the file
        // header at 32 and in the record at 108, one part at 144 and five points at 148; the part
        // index at 152 stays 0 from allocate.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5).putInt(108, 5).putInt(144, 1).putInt(148, pts.length);
        // The same box goes in the file header at 36 and in the record at 112, in the order min X,
        // min Y, max X, max Y; the doubles are little-endian because the buffer keeps the order
        // set on the line before.
        for (int box : new int[]{36, 112}) {
            b.putDouble(box, 5000).putDouble(box + 8, 7000).putDouble(box + 16, 5020).putDouble(box + 24, 7020);
        }
        // Points begin at 156 = 108 + 48, X then Y; the last one ends at 156 + 5 * 16 = 236, the
        // buffer's end.
        for (int i = 0; i < pts.length; i++) {
            b.putDouble(156 + 16 * i, pts[i][0]).putDouble(164 + 16 * i, pts[i][1]);
        }
        File f = tmp.newFile("square.shp");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** Opens the survey screen at 480x800 and presses zoom all. */
    private static MainSurveyActivity surveyZoomedToAll() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        View screen = survey.getWindow().getDecorView();
        // Without a measured and laid-out window the map view has zero width and height, and zoom
        // all has no screen size to frame the layer in.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Zoom all runs after the first draw, so it works on the laid-out map.
        survey.findViewById(R.id.btnZoomAll).performClick();
        return survey;
    }

    /** Taps the middle of the map with the element pick on and opens the element screen. */
    private static SelectLayersElementActivity pickElement(MainSurveyActivity survey) {
        View map = survey.findViewById(R.id.view3d);
        // The pick button is pressed only while pick is off, so the second call, made with pick
        // still on, does not press it again.
        if (!survey.getDrawPanelView().getUseSelect()) {
            survey.findViewById(R.id.btn_choose_cadelementbytap).performClick();
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the map centre, which after zoom all lies inside the
        // layer.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // Robolectric only records the element screen's intent, so it is built here from that same
        // intent.
        Intent next = shadowOf(survey).getNextStartedActivityForResult().intent;
        SelectLayersElementActivity element = Robolectric.buildActivity(SelectLayersElementActivity.class, next).setup().get();
        // Row 1 is the polygon's second vertex, north 5020, east 7000, the one staked and saved
        // below.
        shadowOf((ListView) element.findViewById(R.id.listViewData)).performItemClick(1);
        return element;
    }

    @Test
    public void shpVertexIsStakedAndSaved() throws Exception {
        SettingLayersConfigActivity settings = Robolectric.buildActivity(SettingLayersConfigActivity.class).setup().get();
        // Calls the settings result handler directly with request code 0, result code 2 and the
        // file in RootPath.
        settings.onActivityResult(0, 2, new Intent().putExtra("RootPath", square().getPath()));
        assertEquals(1, LayerManager.getInstance().getLayerCount());

        MainSurveyActivity survey = surveyZoomedToAll();
        // The centre is the middle of the box: north (5000 + 5020) / 2 = 5010, east (7000 + 7020)
        // / 2 = 7010; getDx is north and getDy east.
        assertEquals(5010, MapViewport.getInstance().getCenter().getDx(), 1e-6);
        assertEquals(7010, MapViewport.getInstance().getCenter().getDy(), 1e-6);

        SelectLayersElementActivity element = pickElement(survey);
        // One row per stored point, the repeated closing point included, so 5, not 4.
        assertEquals(5, ((ListView) element.findViewById(R.id.listViewData)).getAdapter().getCount());
        element.findViewById(R.id.btn_stakout).performClick();
        // Separately built activities do not pass results to each other, so the element screen's
        // result is fed to the survey screen by hand, under request code 5.
        survey.dispatchActivityResult(5, shadowOf(element).getResultCode(), shadowOf(element).getResultIntent());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, SurveyWorkModeManager.getInstance().getWorkMode());
        // Index 1 matches the row picked in pickElement.
        assertEquals(1, StakeoutSession.getInstance().getCurrentIndex());

        element = pickElement(survey);
        element.findViewById(R.id.btn_save).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the confirm button finishes before the database
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = ProjectDataManager.getInstance().getDatabase().rawQuery("select CODE, North, East from Point", null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("Layers_Element", c.getString(0));
            // North 5020 and east 7000 are the coordinates of row 1, the picked vertex.
            assertEquals(5020, c.getDouble(1), 1e-6);
            assertEquals(7000, c.getDouble(2), 1e-6);
        } finally {
            c.close();
        }
    }

    @Test
    public void zoomAllFramesAClosedDxfPolyline() throws Exception {
        File dxf = tmp.newFile("rect.dxf");
        try (FileWriter w = new FileWriter(dxf)) {
            // group 10 is north, 20 east
            w.write("0\nSECTION\n2\nENTITIES\n0\nLWPOLYLINE\n8\nA\n70\n1\n"
                    + "10\n5000\n20\n7000\n10\n5020\n20\n7000\n10\n5020\n20\n7040\n10\n5000\n20\n7040\n"
                    + "0\nENDSEC\n0\nEOF\n");
        }
        SettingLayersConfigActivity settings = Robolectric.buildActivity(SettingLayersConfigActivity.class).setup().get();
        // Added the same way as the shapefile, by the settings result handler.
        settings.onActivityResult(0, 2, new Intent().putExtra("RootPath", dxf.getPath()));
        MainSurveyActivity survey = surveyZoomedToAll();
        // Bounds north 5000..5020 and east 7000..7040 give centre 5010, 7020.
        assertEquals(5010, MapViewport.getInstance().getCenter().getDx(), 1e-6);
        assertEquals(7020, MapViewport.getInstance().getCenter().getDy(), 1e-6);
        // zoom all alternates between two ways of joining the bounds; both frame the layer
        MapViewport.getInstance().getCenter().setDy(0);
        survey.findViewById(R.id.btnZoomAll).performClick();
        assertEquals(7020, MapViewport.getInstance().getCenter().getDy(), 1e-6);
    }
}
