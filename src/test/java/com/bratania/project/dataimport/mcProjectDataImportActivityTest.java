/*
 * Drives the point-import screen and the raster-image import screen under Robolectric against a
 * fresh project, then reads the results back from the project database or from a reopened project.
 * Each test writes its input file into the project's input folder and hands its path to the screen
 * as the "RootPath" extra of a faked picker result. It then clicks through the screen, idling the
 * main looper between clicks. Point tests check stored rows through a raw query on the Point
 * table. The raster test checks that a world file's placement survives closing and reopening the
 * project.
 */
package com.bratania.project.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.cad.Image;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.project.ProjectImportRasterImageActivity;
import com.bratania.project.ProjectManager;
import com.bratania.project.TestFolders;
import com.bratania.project.SystemType;
import com.bratania.project.data.ProjectDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points imported from a file picked on the import screen, in the format and separator chosen there; a raster image. */
@RunWith(RobolectricTestRunner.class)
public class mcProjectDataImportActivityTest {
    /**
     * Gives each test a new empty root folder, which JUnit deletes afterwards, so a project from
     * one test never reaches the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** ButterKnife buttons ignore taps until the main looper runs their re-enable; run it before the next test. */
    @After
    public void runPendingTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openProject() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestFolders.projectsIn(tmp.getRoot());
        // Each test starts with project "I" of the local system type; the raster test reopens it
        // by this name.
        assertTrue(ProjectManager.getInstance().createProject("I", SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
    }

    /** Picks the file on the import screen in the given format and separator, and imports it. */
    private mcProjectDataImportActivity importFile(String text, int format, int separator) throws Exception {
        // The name is always pts.txt, which cannot collide between tests because each test has its
        // own temporary root.
        File file = new File(ProjectManager.getInstance().getInputDir(), "pts.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        mcProjectDataImportActivity screen = Robolectric.buildActivity(mcProjectDataImportActivity.class).setup().get();
        ((GeoDropDownSpinner) screen.findViewById(R.id.spinner_FileFormat)).selectById(format);
        ((GeoDropDownSpinner) screen.findViewById(R.id.spinner_FieldSep)).selectById(separator);
        shadowOf(Looper.getMainLooper()).idle(); // the spinners report their choice
        screen.findViewById(R.id.btn_Open).performClick();
        // The Open click starts a file picker; its Intent is taken here so the faked result below
        // can be matched to it.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // Simulates the picker's answer: RESULT_OK with the chosen file's path under "RootPath".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RootPath", file.getPath()));
        shadowOf(Looper.getMainLooper()).idle(); // the buttons ignore a second tap until then
        screen.findViewById(R.id.btn_ok).performClick();
        // Lets the import and its toast finish before the caller checks the screen and the
        // database.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<String> points() {
        // Reads only rows not marked deleted (DeleteSign = 0), in ID order, so row 0 is the first
        // line of the file. Each row is flattened to "name code north east height", with doubles
        // printed by Java, so 13 becomes "13.0".
        Cursor c = ProjectDataManager.getInstance().getDatabase()
                .rawQuery("select NAME, CODE, North, East, Height from Point where DeleteSign = 0 order by ID;", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2) + " " + c.getDouble(3) + " " + c.getDouble(4));
        }
        c.close();
        return rows;
    }

    @Test
    public void importsAGridCsvWithSemicolons() throws Exception {
        // File columns are name, east, north, height, code. P1's 500100.5 lands in East and
        // 4500200.25 in North, which gives the expected row "P1 TREE 4500200.25 500100.5 12.5".
        // The test relies on separator id 1 matching the semicolons.
        mcProjectDataImportActivity screen = importFile("P1;500100.5;4500200.25;12.5;TREE\r\nP2;500101;4500201;13;POLE\r\n",
                CsvImportHelper.gridEnzcdIndex, 1);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.toast_npoints_imported, 2), ShadowToast.getTextOfLatestToast());
        List<String> rows = points();
        assertEquals(2, rows.size());
        assertEquals("P1 TREE 4500200.25 500100.5 12.5", rows.get(0));
    }

    @Test
    public void importsANetcadFile() throws Exception {
        // The lines are separated by whitespace and carry no code. The runs of spaces in K2 still
        // split into four fields, and the empty code leaves two spaces after the name in the
        // expected row.
        importFile("K1 500100.5 4500200.25 12.5\r\nK2   500101   4500201   13\r\n", mcProjectDataImportActivity.netcadFormatId, 0);
        List<String> rows = points();
        assertEquals(2, rows.size());
        assertEquals("K2  4500201.0 500101.0 13.0", rows.get(1));
    }

    @Test
    public void refusesAFileWithABadLine() throws Exception {
        // The word "east" in P2's east column makes the whole file fail, so not even the valid P1
        // is stored.
        mcProjectDataImportActivity screen = importFile("P1,500100.5,4500200.25,12.5,TREE\r\nP2,east,4500201,13,POLE\r\n",
                CsvImportHelper.gridEnzcdIndex, 0);
        assertEquals(screen.getString(R.string.dataimport_err_dataerror), ShadowToast.getTextOfLatestToast());
        assertEquals(0, points().size());
    }

    /** A raster image placed by its world file keeps its place when the project is opened again. */
    @Test
    public void rasterImageKeepsItsWorldFilePlaceAfterReopening() throws Exception {
        File png = new File(ProjectManager.getInstance().getInputDir(), "map.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a blank 10 by 8 pixel PNG; only its size matters for the placement check.
            Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Writes a world file next to the image with the same base name. In the standard six-line
        // order it gives pixel size 2, no rotation, pixel size -2 downwards and upper-left origin
        // 1000, 5000.
        Files.write(new File(png.getParent(), "map.pgw").toPath(), "2\n0\n0\n-2\n1000\n5000\n".getBytes(StandardCharsets.UTF_8));
        ProjectImportRasterImageActivity screen = Robolectric.buildActivity(ProjectImportRasterImageActivity.class).setup().get();
        screen.findViewById(R.id.btn_Open).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("RootPath", png.getPath()));
        screen.findViewById(R.id.button_OK).performClick();

        // Drops the open project so the placement checked below comes from what was stored, not
        // from memory.
        ProjectManager.getInstance().resetProjectState();
        assertEquals(SqlDatabase.DbStatus.None, ProjectManager.getInstance().openProject("I"));
        Image image = (Image) ProjectDataManager.getInstance().getCube().getEntities().getAt(0);
        // Pixel (9, 7) is the last pixel of the 10 by 8 image; the world file maps it to 2·9 +
        // 1000 = 1018 and -2·7 + 5000 = 4986.
        Vector2D corner = (Vector2D) image.getTransform().apply(new Vector2D(9, 7));
        assertEquals(1018, corner.getX(), 1e-6);
        assertEquals(4986, corner.getY(), 1e-6);
    }
}
