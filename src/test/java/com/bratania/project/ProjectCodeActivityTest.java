/*
 * Creates project C and makes a code library through the library screen. It adds one code in a
 * dialog and one from a text file, exports the library and checks the file's text, then selects
 * the library and reloads it. dialog() fills the dialogs, and the file pickers are answered with
 * result code 2 and a RootPath extra. The final load() reads the library back, so the asserts
 * check what was stored.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Project › code library: a library created, filled by hand and from a file, exported, chosen and read back. */
@RunWith(RobolectricTestRunner.class)
public class ProjectCodeActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills the newest dialog's first field, and its second when second is not null. It then
     * presses OK and runs the main looper, so work posted by the click is done before returning.
     */
    private static AlertDialog dialog(String first, String second) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(first);
        if (second != null) {
            ((EditText) d.findViewById(R.id.editText2)).setText(second);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void aLibraryIsFilledExportedChosenAndReadBack() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager pm = TestFolders.projectsIn(tmp.getRoot());
        assertTrue(pm.createProject("C", 0, "", "", "", ""));
        ProjectCodeActivity libraries = Robolectric.buildActivity(ProjectCodeActivity.class).setup().get();
        libraries.findViewById(R.id.btn_Create).performClick();
        dialog("Trees", null);
        // Creating a library starts the code editor, and that started intent builds the editor
        // screen.
        ProjectCodeManageActivity codes = Robolectric.buildActivity(ProjectCodeManageActivity.class,
                shadowOf(libraries).getNextStartedActivity()).setup().get();
        codes.findViewById(R.id.btn_Add).performClick();
        dialog("OAK", "Oak tree");
        File more = new File(pm.getInputDir(), "more.txt");
        // An import line is the description then the code, comma-separated and ended by CRLF.
        Files.write(more.toPath(), "Pine tree,PINE\r\n".getBytes());
        codes.findViewById(R.id.btn_Input).performClick();
        shadowOf(codes).receiveResult(shadowOf(codes).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", more.getPath()));
        File out = new File(pm.getExportDir(), "trees.fcl");
        codes.findViewById(R.id.btn_export).performClick();
        shadowOf(codes).receiveResult(shadowOf(codes).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", out.getPath()));
        // The export writes the hand-entered code first, in the same description,code format as
        // the import.
        assertEquals("Oak tree,OAK\r\nPine tree,PINE\r\n", new String(Files.readAllBytes(out.toPath())));
        codes.findViewById(R.id.btn_ok).performClick();

        // The list position comes from getLibraryNames, so the screen's list must be in that
        // order.
        int trees = Arrays.asList(CodeLibraryManager.getInstance().getLibraryNames()).indexOf("Trees");
        shadowOf((ListView) libraries.findViewById(R.id.listView_selected)).performItemClick(trees);
        libraries.findViewById(R.id.btn_OK).performClick();
        CodeLibraryManager.getInstance().load();
        ProjectGroup used = CodeLibraryManager.getInstance().getCurrentLibrary();
        assertEquals("Trees", used.name);
        assertEquals(2, used.items.size());
        // The imported code follows the one added by hand.
        assertEquals("PINE", used.items.get(1).key);
    }
}
