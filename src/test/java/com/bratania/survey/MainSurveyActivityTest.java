/*
 * Robolectric tests of the survey map screen on a project created fresh in a temporary folder
 * after the main menu is built. Each test opens MainSurveyActivity in survey mode and lays it out
 * and draws it at 480x800, so the map view has a size before taps and zooms. The tests cover the
 * demo receiver's position in the result field and at the map centre, the zoom buttons' effect on
 * the scale, a tap pick on a DXF layer that opens the element list, and a polyline built from
 * three returned points and stored in the project database. MapViewport, LayerManager and
 * DeviceConnector are singletons, so their state carries over between tests.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.CADEntityListActivity;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.drawing.DrawStyle;
import com.bratania.drawing.LayerManager;
import com.bratania.drawing.SelectedLayer;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.google.gson.Gson;
import com.pellatec.coordconvert.xyhCoord;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The survey map screen, opened from the main menu in survey mode on a new project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainSurveyActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts from the main menu, as the app does, with a new project. */
    @Before
    public void newProject() {
        // The main menu is built before the project is created, keeping the app's start order.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(tmp.getRoot().getPath());
        assertTrue(pm.createProject("T", 0, "", "", "", ""));
    }

    private static MainSurveyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        MainSurveyActivity a = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        // The tap helpers aim at the map's width and height, which stay zero until the screen is
        // laid out.
        draw(a);
        return a;
    }

    /** Lays the screen out at 480x800 and draws it once, as the first frame does. */
    private static void draw(Activity a) {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the same start time, t, with the up 50 ms later at the same spot, so
        // the pair counts as a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheDemoReceiverPosition() throws Exception {
        MainSurveyActivity a = open();
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        assertTrue(DeviceConnector.getInstance().startConnect());
        try {
            // copyFrom marks the data fresh before it converts the position, so wait for the coordinate
            for (int i = 0; i < 300 && GnssLocationInfo.getInstance().getXyhCoord().getDx() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Allows a further 200 ms and one more looper run after the coordinate arrives, before
            // the screen is read.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(GnssLocationInfo.getInstance().isFresh());

            xyhCoord pos = GnssLocationInfo.getInstance().getXyhCoord();
            TextView north = (TextView) a.findViewById(R.id.textView_MessageShow_Result1);
            // The field holds "?" while no value is shown, so a number there means the position
            // reached the screen.
            assertNotEquals("?", north.getText().toString());
            assertEquals(pos.getDx(), Double.parseDouble(north.getText().toString()), 1);
            // follow-me keeps the receiver at the centre of the map
            assertEquals(pos.getDx(), MapViewport.getInstance().getCenter().getDx(), 1);
            assertEquals(pos.getDy(), MapViewport.getInstance().getCenter().getDy(), 1);
        } finally {
            // Stops the demo link even when an assertion fails, so its connection does not carry
            // into later tests.
            DeviceConnector.getInstance().stopConnect();
        }
    }

    @Test
    public void zoomButtonsChangeTheScale() {
        MainSurveyActivity a = open();
        double scale = MapViewport.getInstance().getScaleX();
        a.findViewById(R.id.btnZoomIn).performClick();
        // Zoom in halves getScaleX and zoom out doubles it back, e.g. 2 becomes 1 and then 2
        // again.
        assertEquals(scale / 2, MapViewport.getInstance().getScaleX(), 1e-9);
        a.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(scale, MapViewport.getInstance().getScaleX(), 1e-9);
    }

    @Test
    public void tapOnALayerElementListsItsVertices() throws Exception {
        // Vertices at north 990..1010 and east 1990..2010, so the square's middle is north 1000,
        // east 2000.
        File dxf = tmp.newFile("square.dxf");
        try (FileWriter w = new FileWriter(dxf)) {
            // a closed square around north 1000, east 2000 (group 10 is north, 20 east)
            w.write("0\nSECTION\n2\nENTITIES\n0\nLWPOLYLINE\n8\nA\n70\n1\n"
                    + "10\n990\n20\n1990\n10\n1010\n20\n1990\n10\n1010\n20\n2010\n10\n990\n20\n2010\n"
                    + "0\nENDSEC\n0\nEOF\n");
        }
        DrawStyle style = new DrawStyle();
        style.layerType = SelectedLayer.LayerType.ldtDXF;
        style.path = dxf.getPath();
        // The layer goes straight into LayerManager instead of through the settings screen, and it
        // is not removed afterwards.
        assertTrue(LayerManager.getInstance().addLayer(style));

        MainSurveyActivity a = open();
        xyhCoord c = new xyhCoord();
        c.setDx(1000);
        c.setDy(2000);
        MapViewport.getInstance().setCenter(c);
        // Centred on the square's middle at scale 1, a tap at the map centre lands inside the
        // square.
        MapViewport.getInstance().setScale(1);
        a.findViewById(R.id.btn_choose_cadelementbytap).performClick();
        View map = a.findViewById(R.id.view3d);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectLayersElementActivity.class.getName(), next.getComponent().getClassName());
        SelectLayersElementActivity element = Robolectric.buildActivity(SelectLayersElementActivity.class, next).setup().get();
        // One row per DXF vertex: the closed flag (group 70 = 1) closes the ring without a
        // repeated vertex, so 4 rows.
        assertEquals(4, ((ListView) element.findViewById(R.id.listViewData)).getAdapter().getCount());
    }

    @Test
    public void polylineFromThreePositionsIsStoredAndListed() throws Exception {
        MainSurveyActivity a = open();
        a.findViewById(R.id.btn_acq_pline).performClick();
        for (int i = 0; i < 3; i++) {
            SurveyPoint p = new SurveyPoint();
            p.id = i + 1;
            p.name = "P" + (i + 1);
            p.northing = 1000 + 10 * i;
            // The points are (1000, 2000), (1010, 2005) and (1020, 2020); the squared term keeps
            // them off one straight line.
            p.easting = 2000 + 5 * i * i;
            // Each point goes to the screen as a Gson string in point_json under request code 100
            // and result code 1.
            a.dispatchActivityResult(100, 1, new Intent().putExtra("point_json", new Gson().toJson(p)));
        }

        // read back from the project database
        CadDatabase cube = new CadDatabase(a, ProjectDataManager.getInstance().getDatabase(), null);
        assertEquals(1, cube.getEntityCount());
        CadEntity line = cube.getEntities().getAt(0);
        // 2 is the kind this polyline is stored with.
        assertEquals(2, line.getKind());
        assertEquals(3, line.countVertices());

        CADEntityListActivity list = Robolectric.buildActivity(CADEntityListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listViewData);
        // The entity list screen reads the same project database and shows the one polyline as one
        // row.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
