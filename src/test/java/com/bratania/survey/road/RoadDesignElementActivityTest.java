/*
 * Tests the road element editor screen against the shared `RoadDataManager` instance, which
 * `straightRoad` resets and fills with a start point and a 120 m line. The export test types an
 * interval of 50 and an offset of 2 into the export dialog and confirms it. It then answers the
 * file picker the editor starts with a path in the temporary folder and checks the node rows
 * written there. The delete test removes the selected row and checks that Edit then starts no
 * screen.
 */
package com.bratania.survey.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.activity_road.RoadDataManager;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The element editor exports the road's nodes at the interval and offset typed in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignElementActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** In a new project: start (1000, 500) heading north, 120 m straight from station 0. */
    private RoadDataManager straightRoad() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // The editor screen reads this shared instance, so `reset` drops elements left by earlier
        // tests before the two below are added.
        RoadDataManager road = RoadDataManager.getInstance();
        road.reset();
        tagElementItem item = new tagElementItem();
        item.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
        item.setNorth(1000);
        item.setEast(500);
        road.AddElementItem(item);
        // The same item object is filled in again, now as a 120 m line.
        item.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
        item.setLength(120);
        road.AddElementItem(item);
        return road;
    }

    @Test
    public void nodesAreExportedAtTheOffset() throws Exception {
        RoadDataManager road = straightRoad();
        // Only the export test sets the design type; the delete test leaves it unset.
        road.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);

        Activity editor = Robolectric.buildActivity(RoadDesignElementActivity.class).setup().get();
        // Button5 opens the export dialog, which is then fetched as the latest dialog shown.
        editor.findViewById(R.id.button5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("50");
        ((EditText) dialog.findViewById(R.id.editText2)).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the editor finish its response to the
        // dialog before its started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        File file = new File(tmp.getRoot(), "road.dat");
        // The picker is answered with result code 2 and a `RootPath` extra, and the editor writes
        // its export to that file.
        shadowOf(editor).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", file.getPath()));

        // Nodes 2 m right of the centre line, which runs north.
        String[] lines = new String(Files.readAllBytes(file.toPath())).split("\r\n");
        // With interval 50 on a 120 m road the nodes fall at stations 0, 50, 100 and the end at
        // 120, giving four rows; `split` drops the empty piece after a trailing CRLF.
        assertEquals(4, lines.length);
        // Station 50 on a line heading north lies at north 1000 + 50 = 1050; an offset of +2 goes
        // right, to the east, giving east 500 + 2 = 502.
        assertEquals("50.000,1050.0000,502.0000,0.0000,50.0000,2.0000,0.0000000000", lines[1]);
        // The end node is labelled with text instead of a station; its north is 1000 + 120 = 1120
        // with the same +2 east offset.
        assertEquals("ZD,1120.0000,502.0000,0.0000,120.0000,2.0000,0.0000000000", lines[3]);
    }

    @Test
    public void deletingTheOnlyElementClearsTheSelection() {
        RoadDataManager road = straightRoad();

        Activity editor = Robolectric.buildActivity(RoadDesignElementActivity.class).setup().get();
        ((ListView) editor.findViewById(R.id.listView3)).performItemClick(null, 0, 0);
        // Button3 deletes the selected row after the confirm dialog; idling then runs anything the
        // delete posted.
        editor.findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The road had two elements, the start point and the line, so one is left.
        assertEquals(1, road.GetElementCount());
        // Button2 is Edit.
        editor.findViewById(R.id.button2).performClick();

        // No row is left to edit, so the editor is not opened.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }
}
