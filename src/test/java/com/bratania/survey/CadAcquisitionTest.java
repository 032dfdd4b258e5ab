/*
 * Exercises CAD acquisition on the survey screen. Each test starts from a new project with no
 * survey points and no map layers, and the screen is laid out at 480×800. collect feeds a point as
 * if it came back from the survey tools, and answer presses a button on the dialog that a tool
 * switch opens. One test discards an unfinished circle and closes a three-vertex polyline, then
 * checks the zoom-all centre and the entity read back from the project database. The drawing tests
 * centre the map on north 1000, east 2000 at scale 0.2 and check for non-white pixels where the
 * entity should be drawn.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.v4.R;
import com.bratania.drawing.LayerManager;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.google.gson.Gson;
import com.pellatec.coordconvert.xyhCoord;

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

/** CAD entities acquired on the survey screen: closing, discarding, framing and drawing them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CadAcquisitionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainSurveyActivity survey;
    /**
     * Counter for the id and name of each collected point: P1, P2 and so on, restarting at 1 for
     * every test.
     */
    private int pointId = 1;

    @Before
    public void surveyScreen() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        SurveyPointManager.getInstance().reloadPoints(); // no points left from an earlier test's project
        while (LayerManager.getInstance().getLayerCount() > 0) {
            LayerManager.getInstance().removeLayer(0); // nor map layers, which zoom all would frame too
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        // Layout at 480×800 gives the map real dimensions, which drawMap uses for its bitmap size.
        View screen = survey.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** A point returned by the survey tools (request 100), as the acquisition takes it. */
    private void collect(double north, double east) {
        SurveyPoint p = new SurveyPoint();
        p.id = pointId;
        p.name = "P" + pointId++;
        p.northing = north;
        p.easting = east;
        // Sends the point as Gson JSON under "point_json" with request code 100 and result code 1,
        // the form the acquisition reads.
        survey.dispatchActivityResult(100, 1, new Intent().putExtra("point_json", new Gson().toJson(p)));
    }

    /**
     * Asserts the latest dialog is showing before pressing the button, so the test fails if no
     * dialog opened. It then idles the main looper so the button's posted work runs first.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unfinishedCircleIsDiscardedAndAClosedPolylineKeptAndFramed() throws Exception {
        // Only two points are collected for a three-point circle, so switching tools next asks
        // what to do with it.
        survey.findViewById(R.id.btn_acq_circle3p).performClick();
        collect(1000, 2200);
        collect(1010, 2210);
        survey.findViewById(R.id.btn_acq_pline).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // discard the two-point circle

        collect(1000, 2000);
        // This zoom all happens while the polyline is still open; only the one after closing is
        // checked.
        survey.findViewById(R.id.btnZoomAll).performClick();
        collect(1100, 2000);
        collect(1100, 2100);
        // Switching tools with the polyline open brings up the dialog answered on the next line.
        survey.findViewById(R.id.btn_acq_circle3p).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // close the polyline

        // the whole drawing is framed again: north 1000..1100, east 2000..2100
        survey.findViewById(R.id.btnZoomAll).performClick();
        // North 1000..1100 gives centre 1050 and east 2000..2100 gives 2050. Had the discarded
        // circle points (east 2200, 2210) been kept, the east extent would run to 2210 and the
        // centre would be 2105.
        assertEquals(1050, MapViewport.getInstance().getCenter().getDx(), 1e-6);
        assertEquals(2050, MapViewport.getInstance().getCenter().getDy(), 1e-6);

        // A new CadDatabase over the project database checks what was written, not the live
        // screen's objects.
        CadDatabase stored = new CadDatabase(survey, ProjectDataManager.getInstance().getDatabase(), null);
        // Only the polyline is stored, because the two-point circle was discarded.
        assertEquals(1, stored.getEntityCount());
        CadEntity line = stored.getEntities().getAt(0);
        // The three collected points stay as three vertices, and closing sets the closed flag
        // instead of adding a fourth.
        assertEquals(3, line.countVertices());
        assertTrue(line.isClosed());
    }

    @Test
    public void acquiredLineIsDrawnWhereItWasMeasured() {
        survey.findViewById(R.id.btn_acq_pline).performClick();
        collect(1000, 1980); // a line running east along north 1000
        collect(1000, 2020);
        Bitmap shown = drawMap();
        boolean lineThere = false;
        // At scale 0.2, 50 px right of centre is 10 m east, which is east 2010, inside the line's
        // 1980..2020. Five rows around the centre row allow for line width and rounding.
        for (int y = shown.getHeight() / 2 - 2; y <= shown.getHeight() / 2 + 2; y++) {
            lineThere |= shown.getPixel(shown.getWidth() / 2 + 50, y) != Color.WHITE;
        }
        assertTrue(lineThere);
    }

    @Test
    public void arcEndingOnItsStartIsDrawnAsAFullCircle() {
        // Three-point arc acquisition, fed a start, a middle point and an end equal to the start.
        survey.findViewById(R.id.btn_acq_arc3p).performClick();
        collect(980, 2000);
        collect(1020, 2000);
        collect(980, 2000); // back at the start: a circle of radius 20 m around north 1000, east 2000
        Bitmap shown = drawMap();
        boolean circleThere = false;
        // A 20 m radius at scale 0.2 is 100 px, so columns 98..102 px right of centre cover the
        // circle's east side.
        for (int x = shown.getWidth() / 2 + 98; x <= shown.getWidth() / 2 + 102; x++) {
            circleThere |= shown.getPixel(x, shown.getHeight() / 2) != Color.WHITE; // its east side
        }
        assertTrue(circleThere);
    }

    /** Draws the map centred on north 1000, east 2000 at scale 0.2. */
    private Bitmap drawMap() {
        // The centre and scale are set right before drawing, so the pixel offsets in the tests
        // follow from them.
        xyhCoord centre = new xyhCoord();
        centre.setDx(1000);
        centre.setDy(2000);
        MapViewport.getInstance().setCenter(centre);
        MapViewport.getInstance().setScale(0.2);
        View map = survey.findViewById(R.id.view3d);
        // The bitmap matches the map's laid-out size, so its centre pixel is the map centre.
        Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shown));
        return shown;
    }
}
