/*
 * Fills the project form for a named project with operator Ann and the RTCM system type, presses
 * OK, and checks the toast, the files written and that the previous project's points are gone. The
 * project is then closed and reopened by name, which must restore the operator and the system
 * type. An unknown name gives DBOpenFailed. Submitting the same name a second time must leave the
 * form open and show the project-exists toast.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A project created on its form, then opened again from its folder. */
@RunWith(RobolectricTestRunner.class)
public class ProjectCreateActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The RootPath extra points the form at the temp folder, so the project folder becomes
     * root/name.
     */
    private ProjectCreateActivity fillForm(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectCreateActivity.class)
                .putExtra("RootPath", tmp.getRoot().getPath());
        ProjectCreateActivity form = Robolectric.buildActivity(ProjectCreateActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et1)).setText(name);
        ((EditText) form.findViewById(R.id.et2)).setText("Ann");
        ((GeoDropDownSpinner) form.findViewById(R.id.spinner_CoordSystemType)).selectById(SystemType.SYSTEM_TYPE_RTCM.getValue());
        form.findViewById(R.id.btn_Ok).performClick();
        return form;
    }

    @Test
    public void createsAProjectAndOpensItAgain() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup(); // the app runs behind its main menu
        TestFolders.projectsIn(tmp.getRoot());
        SurveyPointManager.getInstance().getPoints().add(new SurveyPoint()); // a point of the project open before
        ProjectCreateActivity form = fillForm("Site");
        assertTrue(form.isFinishing());
        assertEquals("The project has been created", ShadowToast.getTextOfLatestToast());
        // Creating a project empties the point list, so the point added above is gone.
        assertNull(SurveyPointManager.getInstance().getLastPoint());
        File dir = new File(tmp.getRoot(), "Site");
        assertTrue(new File(dir, "Site.GSW").exists());
        // The project folder holds a .GSW file and a Data folder with a .PD database of the same
        // name, which already has a Point table.
        assertTrue(new File(dir, "Data/Site.PD").exists());
        assertTrue(ProjectDataManager.getInstance().getDatabase().tableExists("Point"));

        ProjectManager pm = ProjectManager.getInstance();
        // resetProjectState closes the project, so openProject has to read it back from its
        // folder.
        pm.resetProjectState();
        assertFalse(pm.isProjectOpen());
        assertEquals(SqlDatabase.DbStatus.None, pm.openProject("Site"));
        assertTrue(pm.isProjectOpen());
        assertEquals("Ann", pm.getOperator());
        assertEquals(SystemType.SYSTEM_TYPE_RTCM, pm.getCoordinateSystemType());
        assertEquals(SqlDatabase.DbStatus.DBOpenFailed, pm.openProject("Nowhere"));

        // the same name again is refused on the form
        ProjectCreateActivity again = fillForm("Site");
        // A refused name leaves the form open.
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.toast_project_exist), ShadowToast.getTextOfLatestToast());
    }
}
