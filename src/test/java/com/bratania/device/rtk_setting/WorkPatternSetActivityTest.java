/*
 * Robolectric test of the work-mode menu: creating it queries the RTK status, its grid has five
 * entries, and the third entry starts BaseSetActivity.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkPatternSetActivityTest {

    @Test
    public void theMenuAsksTheReceiverItsStatusAndOpensTheBaseSetup() {
        DemoReceiver receiver = DemoReceiver.connect();
        WorkPatternSetActivity menu = Robolectric.buildActivity(WorkPatternSetActivity.class).setup().get();
        // The status query is awaited right after setup, before any click.
        assertTrue(receiver.waitFor("@GNSS,GET,DEVICE.RTK.STATUS,OK"));

        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals(5, grid.getAdapter().getCount()); // connect, static, base, rover, saved set-ups
        // Position 2 and id 2 pick the third grid entry; the next started activity must then be
        // the base set-up screen.
        grid.performItemClick(grid, 2, 2);
        assertEquals(BaseSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
