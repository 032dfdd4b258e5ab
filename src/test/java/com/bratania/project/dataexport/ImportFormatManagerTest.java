package com.bratania.project.dataexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bratania.base.AppHelper;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.format.SqlDatabase;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.project.TestFolders;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Points imported through the import formats: text files by their field order, and another project's database. */
@RunWith(RobolectricTestRunner.class)
public class ImportFormatManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openProject() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestFolders.projectsIn(tmp.getRoot());
        assertTrue(ProjectManager.getInstance().createProject("I", SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
    }

    /**
     * Writes the text as UTF-8 into the project's Input folder, replacing any file of that name,
     * and returns its path for importFile.
     */
    private static String file(String name, String text) throws Exception {
        File file = new File(ProjectManager.getInstance().getInputDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Counts only rows whose DeleteSign is 0, the points the project treats as present.
     */
    private static int points() {
        Cursor c = ProjectDataManager.getInstance().getDatabase().rawQuery("select count(*) from Point where DeleteSign = 0;", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    @Test
    public void filesWithLineFeedEndingsImportEveryLine() throws Exception {
        ImportFormatManager formats = ImportFormatManager.getInstance();
        // Each line is a name, three numbers and a code, and the last line also ends with a
        // newline. Both points must arrive, giving 2.
        assertTrue(formats.importFile(ExportFormatType.FormatType_SURVEY_NEH.getValue(),
                file("neh.txt", "P1,5040000.1,515000.2,110.5,C1\nP2,5040001.1,515001.2,111.5,C2\n"), 2));
        assertEquals(2, points());
        // The COT lines carry eleven comma-separated fields. Two more points bring the total to 4.
        assertTrue(formats.importFile(ExportFormatType.FormatType_COT.getValue(),
                file("cot.csv", "Q1,1,2,3,45.1,9.1,120,0,0,0,0\nQ2,1,2,3,45.2,9.2,121,0,0,0,0\n"), 2));
        assertEquals(4, points());
    }

    @Test
    public void aProjectDatabaseImportsAllItsPointsAndAFailedImportIsReported() throws Exception {
        PointRecord point = new PointRecord();
        point.name = "S1";
        point.pointType = 1;
        PointTable.buildInsertSql(ProjectDataManager.getInstance().getDatabase(), point);
        String path = new File(tmp.getRoot(), "other.db").getPath();
        // Opening the path creates the other database. ensureSchema gives it a Point table before
        // T1 is written, and it is closed before the import reads it.
        SqlDatabase other = SqlDatabase.open(AppHelper.getAppContext(), path);
        PointTable.ensureSchema(other);
        point.name = "T1"; // takes ID 1 there too
        PointTable.buildInsertSql(other, point);
        other.close();

        // S1 in this project and T1 in the other share an ID. A count of 2 shows T1 was added
        // beside S1 rather than replacing it.
        assertTrue(ImportFormatManager.getInstance().importFile(ExportFormatType.FormatType_PD.getValue(), path, 2));
        assertEquals(2, points());
        // A path with no file behind it makes importFile return false instead of throwing.
        assertFalse(ImportFormatManager.getInstance().importFile(ExportFormatType.FormatType_PD.getValue(), path + ".missing", 2));
        assertFalse(ImportFormatManager.getInstance().importFile(ExportFormatType.FormatType_COT.getValue(), tmp.getRoot().getPath(), 2)); // unreadable
    }
}
