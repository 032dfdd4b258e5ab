/*
 * Walks the CAD editing screens as a user would, chaining Robolectric activities by hand. The
 * setup creates a project in a temporary folder holding one entity. Each test opens a screen, uses
 * next to build whatever that screen started for a result, and uses returnTo to hand the finished
 * screen's result back. The edits are then checked either through the layer count or by reloading
 * the entity from the project database.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.LayerManager;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The CAD entity list opens the editor, whose colour, line-type and layer pickers change the stored entity. */
@RunWith(RobolectricTestRunner.class)
public class CADEntityEditActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void projectWithACircle() {
        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Each call removes one pending start, so the empty loop drains them all.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the main menu's own start (project creation) is not part of this test
        }
        // The project lives in the temporary folder, so each test starts from an empty one.
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // This single entity is the one the tests call the circle, and it is the first row in the
        // entity list.
        ProjectDataManager.getInstance().getCube().createEntity(3, 0);
    }

    /** Builds the screen that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Reads and removes the latest start-for-result intent, so each call pairs with one click
        // that opened a screen.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The child is built with that very intent, so its getIntent() is the object returnTo
        // later passes back.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void returnTo(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        // Robolectric matches this intent to the recorded start to find its request code. It then
        // delivers the child's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void anEmptyNewLayerIsDeleted() {
        CADLayersActivity layers = Robolectric.buildActivity(CADLayersActivity.class).setup().get();
        layers.findViewById(R.id.btn_Add).performClick();
        QueryUserForOneValue name = next(layers, QueryUserForOneValue.class);
        ((EditText) name.findViewById(R.id.editText)).setText("Walls");
        name.findViewById(R.id.button_ok).performClick();
        returnTo(layers, name);
        LayerManager styles = ProjectDataManager.getInstance().getCube().getStyles();
        // Two layers: the default one plus Walls.
        assertEquals(2, styles.count());
        layers.findViewById(R.id.btn_Trash).performClick(); // the new layer is selected and holds no entity
        assertEquals(1, styles.count());
    }

    @Test
    public void pickedColourLineTypeAndNewLayerAreStored() throws Exception {
        CADEntityListActivity list = Robolectric.buildActivity(CADEntityListActivity.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.listViewData)).performItemClick(0);
        list.findViewById(R.id.btn_Edit).performClick();
        CADEntityEditActivity edit = next(list, CADEntityEditActivity.class);

        edit.findViewById(R.id.textViewColor).performClick();
        ChooseCADColorActivity colour = next(edit, ChooseCADColorActivity.class);
        // Picks colour id 1 through the click callback, and the stored entity must later carry
        // colour 1.
        colour.onColorClick(null, 1, 1);
        colour.findViewById(R.id.button_ok).performClick();
        returnTo(edit, colour);

        edit.findViewById(R.id.textViewLineType).performClick();
        ChooseCADLineTypeActivity lineType = next(edit, ChooseCADLineTypeActivity.class);
        ListView types = lineType.findViewById(R.id.ltypeList);
        // getView with no recycled view builds row 2, and clicking it picks line type 2.
        types.getAdapter().getView(2, null, types).findViewById(R.id.textViewLineType).performClick();
        lineType.findViewById(R.id.button_ok).performClick();
        returnTo(edit, lineType);

        edit.findViewById(R.id.textViewLayer).performClick();
        CADLayersActivity layers = next(edit, CADLayersActivity.class);
        layers.findViewById(R.id.btn_Info).performClick(); // the circle's layer
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The circle sits on the default layer, named 0, which holds this one entity.
        assertTrue(info, info.startsWith("Name: 0\n") && info.endsWith("\nEntities: 1"));
        layers.findViewById(R.id.btn_Add).performClick();
        QueryUserForOneValue name = next(layers, QueryUserForOneValue.class);
        ((EditText) name.findViewById(R.id.editText)).setText("Walls");
        name.findViewById(R.id.button_ok).performClick();
        returnTo(layers, name);
        // the new layer is selected; hiding and locking it is stored at once
        ListView rows = layers.findViewById(R.id.layerList);
        // The new layer is the last row.
        int walls = rows.getAdapter().getCount() - 1;
        View row = rows.getAdapter().getView(walls, null, rows);
        assertEquals("Walls", ((LayerManager.Layer) row.findViewById(R.id.radioButtonVisible).getTag()).name);
        row.findViewById(R.id.radioButtonVisible).performClick();
        // A fresh row is built for the second click so it is bound to the layer state after the
        // first click changed it.
        rows.getAdapter().getView(walls, null, rows).findViewById(R.id.radioButtonLocked).performClick();
        layers.findViewById(R.id.button_ok).performClick();
        returnTo(edit, layers);

        ((EditText) edit.findViewById(R.id.editText_Name)).setText("Pole");
        edit.findViewById(R.id.button_ok).performClick();

        // A new CadDatabase over the project database reloads the entity, so the checks see what
        // was written rather than the editor's copy.
        CadDatabase stored = new CadDatabase(edit, ProjectDataManager.getInstance().getDatabase(), null);
        CadEntity circle = stored.getEntities().getAt(0);
        assertEquals(1, circle.getColorId());
        assertEquals(2, circle.getLineTypeId());
        assertEquals("Pole", circle.getName());
        LayerManager.Layer layer = circle.getLayer();
        assertEquals("Walls", layer.name);
        // Hidden and locked were set on the layer list screen and had to reach the stored layer.
        assertFalse(layer.visible);
        assertTrue(layer.locked);
    }
}
