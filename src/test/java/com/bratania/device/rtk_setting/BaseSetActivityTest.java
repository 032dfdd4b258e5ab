/*
 * Drives the base set-up screens against the demo receiver and reads the receiver's echoed replies
 * to see which commands reached it. For the South type, the queued command batch and the saved
 * field values are checked instead. The last test checks that an out-of-range base ID is refused
 * before anything is started.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.ConfigCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseSetActivityTest {

    @Test
    public void okStartsTheBaseOnTheReceiver() {
        DemoReceiver receiver = DemoReceiver.connect();
        // Site ID 12 is typed, then OK queues the commands.
        BaseSetActivity screen = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.edittext1)).setText("12");
        screen.findViewById(R.id.button_OK).performClick();

        // The commands go out only once the started progress screen is opened.
        DemoReceiver.openStarted(screen);
        assertTrue(receiver.waitFor("@GNSS,SET,DEVICE.SYS_MODE,BASE,OK"));
        assertTrue(receiver.waitFor("@GNSS,SET,GPS.BASE.SITE_ID,12,OK"));
    }

    @Test
    public void aRepeatBaseSendsTheEnteredPointAboveTheAntenna() {
        DemoReceiver receiver = DemoReceiver.connect();
        BaseSetActivity screen = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.radioButton2)).performClick(); // repeat base
        screen.findViewById(R.id.button1).performClick();
        // The coordinate screen is started for a result, so it is built from the very intent that
        // was recorded.
        Intent coordIntent = shadowOf(screen).getNextStartedActivity();
        Activity coord = Robolectric.buildActivity(BaseCoordinateSetActivity.class, coordIntent).setup().get();
        ((TextView) coord.findViewById(R.id.editText2)).setText("45.03"); // 45°03'
        ((TextView) coord.findViewById(R.id.editText3)).setText("9.03");
        ((TextView) coord.findViewById(R.id.editText4)).setText("100");
        coord.findViewById(R.id.button4).performClick();
        // Robolectric does not return results by itself, so the coordinate screen's result is
        // handed back to the base screen here.
        shadowOf(screen).receiveResult(coordIntent, shadowOf(coord).getResultCode(), shadowOf(coord).getResultIntent());
        screen.findViewById(R.id.button2).performClick();
        Activity antenna = DemoReceiver.openStarted(screen);
        ((TextView) antenna.findViewById(R.id.edittext1)).setText("1.5");
        antenna.findViewById(R.id.button4).performClick();
        screen.findViewById(R.id.button_OK).performClick();

        DemoReceiver.openStarted(screen);
        // The position goes out as longitude, then latitude, then height, separated by '|'. Each
        // part is awaited on its own.
        assertTrue(receiver.waitFor("@GNSS,SET,GPS.BASE.POSITION,REPEAT,9.05000"));
        assertTrue(receiver.waitFor("|45.05000"));
        assertTrue(receiver.waitFor("|101.5000,OK"));
    }

    @Test
    public void southBaseSendsTheTypedElevationMaskAndBaseId() throws Exception {
        DemoReceiver.connect();
        // Both the RTK type and the command protocol are switched to South, so the South form and
        // its command set are used.
        GpsConfig.getInstance().setRtkType(DeviceType.SouthRTK);
        CommandFactory.getInstance().selectProtocol(DeviceType.SouthRTK);
        SouthBaseSetActivity screen = Robolectric.buildActivity(SouthBaseSetActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.edittext4)).setText("9");
        ((TextView) screen.findViewById(R.id.edittext1)).setText("12");
        ((RadioButton) screen.findViewById(R.id.radioButton2)).performClick(); // known point
        screen.findViewById(R.id.button_OK).performClick();

        // the batch waits in the queue for the progress screen; the South receiver's gnss.base carries both
        StringBuilder batch = new StringBuilder();
        // The batch is read from the queue before any progress screen sends it, so nothing has
        // reached the receiver yet.
        for (Object c : DemoReceiver.queuedCommands())
            batch.append(((ConfigCommand) c).command).append('\n');
        // The elevation mask 9 is written with three decimals, followed by base ID 12.
        assertTrue(batch.toString(), batch.toString().contains("#sic,,set,gnss.base,repeat|rtk|rtcm30|1|9.000|12|"));
        // A second screen is built to show that the typed values were saved and load back.
        screen = Robolectric.buildActivity(SouthBaseSetActivity.class).setup().get();
        assertEquals("9", ((TextView) screen.findViewById(R.id.edittext4)).getText().toString());
        assertEquals("12", ((TextView) screen.findViewById(R.id.edittext1)).getText().toString());
        // the labels name what each field carries
        assertEquals("Elevation mask", labelOf(screen.findViewById(R.id.edittext4)));
        assertEquals(screen.getString(R.string.string_base_id_show), labelOf(screen.findViewById(R.id.edittext1)));
    }

    private static String labelOf(android.view.View field) {
        // Takes the field's label to be the view just before it in the same parent.
        android.view.ViewGroup form = (android.view.ViewGroup) field.getParent();
        return ((TextView) form.getChildAt(form.indexOfChild(field) - 1)).getText().toString();
    }

    @Test
    public void aBaseIdOutOfRangeIsRefused() {
        DemoReceiver.connect();
        BaseSetActivity screen = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1); // CMR: IDs 0-31
        ((TextView) screen.findViewById(R.id.edittext1)).setText("40");
        screen.findViewById(R.id.button_OK).performClick();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(screen.getString(R.string.string_base_id_over_limit)));
        // Refusal means no progress screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
