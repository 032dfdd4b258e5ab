/*
 * Drives the road design hub end to end under Robolectric. A project is created in a temporary
 * folder, and the road of RoadDataManagerTest, with a flat profile at 100, is saved into it and
 * loaded into the shared RoadDataManager instance that the hub and its editors work on. edit()
 * opens each editor from a hub section, the editor is filled through dialog(), and its result is
 * handed back to the hub before the next one opens. The shared road is then checked, the hub's OK
 * button saves it, and a fresh manager reads the same file back.
 */
package com.bratania.survey.activity_road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bratania.base.AppHelper;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.pellatec.roadlib.tagVtcSectionItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The road design hub: its editors change the road being designed, and saving writes it. */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignActivityTest {
    /**
     * This is the project root for the test and is removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the editor that hub started for the tapped section, lets it work, hands its result back. */
    private static void edit(Activity hub, int section, java.util.function.Consumer<Activity> work) {
        // The click must start an activity for result. The started intent names the editor class,
        // which is built with that same intent so it sees the hub's extras. After work runs, the
        // editor's result code and intent are fed back to hub. The slope test nests calls by
        // passing the slope editor as hub.
        hub.findViewById(section).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        Activity editor;
        try {
            editor = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            // If the component class cannot be loaded, the test fails.
            throw new AssertionError(e);
        }
        work.accept(editor);
        shadowOf(hub).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Fills the latest dialog's EditTexts pairwise from ids and values, sets the name spinner to
     * Lane when the dialog has one, and confirms. It then idles the main looper so that work
     * posted by the confirm has run before the caller continues.
     */
    private static void dialog(int[] ids, String[] values) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        GeoEditDropdownSpinner name = dialog.findViewById(R.id.activity_design_cross_section_geoeditspinner_name);
        if (name != null) {
            name.setText("Lane");
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorsChangeTheRoadAndSavingWritesIt() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        RoadDataManager road = RoadDataManager.getInstance();
        // The manager is a singleton shared with the hub, so earlier state is cleared first.
        road.reset();
        RoadDataManager design = RoadDataManagerTest.road();
        tagVtcSectionItem level = new tagVtcSectionItem();
        level.setMileage(0);
        level.setElevation(100);
        design.AddVtcSectionItem(level);
        // The same item is reused with only the mileage changed, giving height 100 at both ends.
        level.setMileage(260);
        design.AddVtcSectionItem(level);
        // The "@/" prefix names a path under the project folder, and the hub later saves back to
        // this same file.
        assertTrue(design.saveXml("@/Data/H.rec"));
        assertTrue(road.loadXml("@/Data/H.rec"));

        Activity hub = Robolectric.buildActivity(RoadDesignActivity.class).setup().get();
        edit(hub, R.id.Layout_BrokenChain, chain -> {
            chain.findViewById(R.id.btn_Add).performClick();
            // Station 50 becomes 40, which isDoubleMileage(45) checks later.
            dialog(new int[] {R.id.editText1, R.id.editText2}, new String[] {"50", "40"});
            chain.findViewById(R.id.btn_OK).performClick();
        });
        edit(hub, R.id.Layout_Cross_Section, section -> {
            // This adds one right-hand row, read back later as getRightCount() equal to 1.
            section.findViewById(R.id.RadioButton_Right).performClick();
            section.findViewById(R.id.button1).performClick();
            dialog(new int[] {R.id.editText2, R.id.editText3, R.id.editText4}, new String[] {"3.75", "2", "0"});
            section.findViewById(R.id.button4).performClick();
        });
        // Leaving the slope editor by Back keeps the alignment, sections and the added cut slope.
        edit(hub, R.id.Layout_Slope_Data, slope -> {
            edit(slope, R.id.button1, group -> {
                ((EditText) group.findViewById(R.id.editText_Mileage)).setText("100");
                group.findViewById(R.id.button1).performClick();
                dialog(new int[] {R.id.editText2, R.id.editText3}, new String[] {"6", "1"});
                group.findViewById(R.id.button4).performClick();
            });
            // Edit, then Back without a change, leaves the one group.
            ((android.widget.ListView) slope.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
            edit(slope, R.id.button2, group -> group.findViewById(R.id.btn_back).performClick());
            // Edit, add an element, then Back discards the added element.
            edit(slope, R.id.button2, group -> {
                group.findViewById(R.id.button1).performClick();
                dialog(new int[] {R.id.editText2, R.id.editText3}, new String[] {"4", "1"});
                group.findViewById(R.id.btn_back).performClick();
            });
            slope.findViewById(R.id.btn_back).performClick();
        });
        // A single element means both Back exits left the group as the first editor saved it.
        assertEquals(1, road.getLeftCutGroups().get(0).elements.size());

        // There are still the four elements from RoadDataManagerTest.road(), so the section and
        // slope editors left the alignment alone.
        assertEquals(4, road.GetElementCount());
        assertEquals(1, road.getGroupCount());
        assertTrue(road.isDoubleMileage(45));
        assertEquals(100.06, road.calculateDesignHeight(100, 0, 3, new double[2]), 1e-9);
        ((EditText) hub.findViewById(R.id.editText_Name)).setText("H");
        hub.findViewById(R.id.btn_OK).performClick();

        RoadDataManager reopened = new RoadDataManager();
        assertTrue(reopened.loadXml("@/Data/H.rec"));
        assertEquals(1, reopened.GetBrokenChainCount());
        assertEquals(1, reopened.getRightCount());
        assertEquals(4, reopened.GetElementCount());
        assertEquals(1, reopened.getGroupCount());
    }
}
