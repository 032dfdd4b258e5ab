/*
 * Exercises FileSelectActivity in export mode and FolderSelectActivity against real files in a
 * JUnit temporary folder. The start intent carries the root path, the name-entry flag and the list
 * of suffix patterns. The pickers report back through the result code and a path extra, which the
 * tests read from the Robolectric shadow after clicking the confirm buttons.
 */
package com.bratania.base.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.cube.v4.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The export mode of the file picker and the folder picker (the import mode runs in the area tool's test). */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {
    /**
     * A fresh folder is created for each test and deleted afterwards, so listings contain only the
     * files that test creates.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportRefusesAnExistingFileAndAddsTheChosenSuffix() throws Exception {
        // An existing a.csv makes the first export name collide.
        tmp.newFile("a.csv");
        Intent start = new Intent().putExtra("RootPath", tmp.getRoot().getPath()).putExtra("InputNameEnable", true)
                .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("*.txt", "*.csv")));
        FileSelectActivity a = Robolectric.buildActivity(FileSelectActivity.class, start).setup().get();
        ((android.widget.Spinner) a.findViewById(R.id.spinner_filetype)).setSelection(1);
        // Spinner index 1 is *.csv, so the names typed here are completed with .csv.
        EditText name = a.findViewById(R.id.editText_name);
        name.setText("a");
        a.findViewById(R.id.btn_lt).performClick();
        // a.csv already exists, so the screen answers with the file-exists toast.
        assertEquals(a.getString(R.string.toast_export_file_exist_error), ShadowToast.getTextOfLatestToast());
        name.setText("b");
        a.findViewById(R.id.btn_lt).performClick();
        // b.csv is new, so the picker returns result code 2 with the full path, suffix included,
        // in the RootPath extra.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(new File(tmp.getRoot(), "b.csv").getPath(), shadowOf(a).getResultIntent().getStringExtra("RootPath"));
    }

    @Test
    public void folderPickerListsFoldersOnlyAndReturnsTheOneOnScreen() throws Exception {
        File sub = tmp.newFolder("sub");
        // A plain file next to the folder checks that files are left out of the folder listing.
        tmp.newFile("x.txt");
        FolderSelectActivity a = Robolectric.buildActivity(FolderSelectActivity.class,
                new Intent().putExtra("Path", tmp.getRoot().getPath())).setup().get();
        ListView list = a.getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!"x.txt".equals(list.getAdapter().getItem(i)));
            if ("sub".equals(list.getAdapter().getItem(i)))
                row = i;
        }
        // Clicking the row moves the picker into sub, and confirming returns the folder now shown
        // rather than the one it started in.
        shadowOf(list).performItemClick(row);
        a.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(sub.getPath(), shadowOf(a).getResultIntent().getStringExtra("ResultPath"));
    }

    @Test
    public void theAllFilesPatternListsEveryFile() throws Exception {
        tmp.newFile("a.csv");
        // A lone *.* pattern must still list a.csv.
        Intent start = new Intent().putExtra("RootPath", tmp.getRoot().getPath())
                .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("*.*")));
        FileSelectActivity a = Robolectric.buildActivity(FileSelectActivity.class, start).setup().get();
        ListView list = a.findViewById(R.id.listview);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed |= "a.csv".equals(list.getAdapter().getItem(i));
        assertTrue(listed);
    }
}
