/*
 * Tests the point-picking path from the survey map. The fixture creates a project with two points,
 * at (1000, 2000) and (1500, 2500). It lays out the survey screen at 480×800 and centres the map
 * on the first point at scale 0.1. tapNearA turns screen picking on, taps 10 px right of the map
 * centre, and returns the intent for ActOnPtList that the tap starts. choose presses a button on
 * that list and passes its result back to the survey screen. Together these show that only the
 * nearby point is listed, that it is added to and then removed from the open polyline, and that
 * the list survives a rotation.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.v4.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Points picked by a tap on the survey map, listed by ActOnPtList and added to / removed from the open CAD entity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActOnPtListTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainSurveyActivity survey;
    /**
     * The map view, found after layout, so that its width and height are real when the tap
     * position is computed.
     */
    private View map;

    @Before
    public void surveyScreenOverTwoPoints() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // Reloading after the project is created leaves the point manager holding that project's
        // points, before the two below are added.
        SurveyPointManager.getInstance().reloadPoints();
        point("A", 1000, 2000);
        // FAR is 500 from A on each axis, so a tap near A should list only A.
        point("FAR", 1500, 2500);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        View v = survey.getWindow().getDecorView();
        // Measuring, laying out and drawing give every view a real size; without this the map's
        // width and height would be 0 and the tap would land at the origin.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        map = survey.findViewById(R.id.view3d);
        xyhCoord centre = new xyhCoord();
        centre.setDx(1000);
        centre.setDy(2000);
        // The viewport is set after the first draw, so the tap below is read at this centre and
        // scale.
        MapViewport.getInstance().setCenter(centre);
        MapViewport.getInstance().setScale(0.1);
    }

    /**
     * Adds a named point with the two values given, through the same manager the survey screen
     * reads.
     */
    private static void point(String name, double north, double east) {
        com.bratania.project.data.SurveyPoint p = new com.bratania.project.data.SurveyPoint();
        p.setName(name);
        p.setEasting(north);
        p.setNorthing(east);
        SurveyPointManager.getInstance().addPoint(p);
    }

    /** Taps 1 m east of point A with screen picking on, and opens the action list that starts. */
    private ActOnPtList pickNearA() {
        return Robolectric.buildActivity(ActOnPtList.class, tapNearA()).setup().get();
    }

    private Intent tapNearA() {
        // btn_selptfromcad turns screen picking on, so the following tap picks a point instead of
        // doing something else.
        survey.findViewById(R.id.btn_selptfromcad).performClick();
        long t = SystemClock.uptimeMillis();
        // 10 px right of centre at scale 0.1 is the 1 m from point A that the javadoc above gives.
        float x = map.getWidth() / 2f + 10, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms later at the same spot make a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list is started for a result, so the test takes it from the started-for-result
        // record.
        Intent next = shadowOf(survey).getNextStartedActivityForResult().intent;
        assertEquals(ActOnPtList.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Robolectric does not deliver one activity's result to another by itself, so the list's
     * result code and intent are passed to the survey screen under request code 10002.
     */
    private void choose(ActOnPtList list, int button) {
        list.findViewById(button).performClick();
        survey.dispatchActivityResult(10002, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void pickedPointIsListedAndBecomesAVertexOfTheOpenPolyline() {
        // Starts polyline acquisition; S1 below, sent as request 100 with result 1, becomes its
        // first vertex.
        survey.findViewById(R.id.btn_acq_pline).performClick();
        SurveyPoint first = new SurveyPoint();
        first.id = 99;
        first.name = "S1";
        first.northing = 990;
        first.easting = 1990;
        survey.dispatchActivityResult(100, 1, new Intent().putExtra("point_json", new Gson().toJson(first)));

        ActOnPtList list = pickNearA();
        ListView rows = list.findViewById(R.id.listViewData);
        // Only A is listed; FAR, 500 away on each axis, is not.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("A", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // Coordinates are shown with three decimals, so 1000 appears as "1000.000".
        assertEquals("1000.000", ((TextView) row.findViewById(R.id.item_northing)).getText().toString());
        assertEquals("2000.000", ((TextView) row.findViewById(R.id.item_easting)).getText().toString());

        choose(list, R.id.btn_addpttoopenentity);
        // The open entity is read from the current session, where acquisition keeps it.
        CadEntity line = ProjectDataManager.getInstance().getCurrentSession().entityRef.get();
        // S1 plus the picked point A gives two vertices.
        assertEquals(2, line.countVertices());

        // A second pick near A opens a new list, and its delete button removes A again, leaving S1
        // alone.
        choose(pickNearA(), R.id.btn_delptfromopenentity);
        assertEquals(1, line.countVertices());
    }

    @Test
    public void pickedPointIsStillListedAfterTheScreenIsRotated() {
        // The controller is kept so the configuration change can be applied to this list.
        ActivityController<ActOnPtList> list = Robolectric.buildActivity(ActOnPtList.class, tapNearA()).setup();
        Configuration landscape = new Configuration(list.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is driven through the controller; list.get() below gives the
        // activity as it stands afterwards.
        list.configurationChange(landscape);

        ListView rows = list.get().findViewById(R.id.listViewData);
        assertEquals(1, rows.getAdapter().getCount());
    }
}
