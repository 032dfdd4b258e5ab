/*
 * Walks the two-point tool's distance-from-DISTO button through the Leica DISTO screens under
 * Robolectric, with no device present. The tool's request intent, carrying IntParam 2, is captured
 * and reused to build both the setup screen and the measure screen. The setup screen is checked
 * for its search toggle and for cancelling with the parameter echoed back. The measure screen is
 * checked for failing with an alert and leaving the DistoManager singleton unconnected.
 */
package com.bratania.survey.leicadisto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.v4.R;
import com.bratania.tools.ToolsTwoPointCalculateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The laser meter asked for by the two-point tool: setup (search, exit) and measure, with no DISTO in reach. */
@RunWith(RobolectricTestRunner.class)
public class LeicaDistoSetupActivityTest {

    @Test
    public void twoPointToolAsksForTheSetupAndGetsNoDistance() {
        // The main navigation screen is built first, so the app goes through its start screen
        // before the tool opens.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Wi-Fi and Bluetooth permissions are granted and BLE is reported as available, so the
        // search runs with permissions and hardware present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        ToolsTwoPointCalculateActivity tool = Robolectric.buildActivity(ToolsTwoPointCalculateActivity.class,
                new Intent().putExtra("CalculateMode", 0)).setup().get();
        tool.findViewById(R.id.btn_dst2_fromdisto).performClick();
        // The button starts the setup screen for a result, and its intent is kept to open both
        // DISTO screens.
        Intent request = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertEquals(LeicaDistoSetupActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(2, request.getIntExtra("IntParam", -1));

        Activity setup = Robolectric.buildActivity(LeicaDistoSetupActivity.class, request).setup().get();
        Button search = setup.findViewById(R.id.button_search);
        // A first click turns Search into Stop, and a second click turns it back.
        search.performClick();
        assertEquals(setup.getString(R.string.button_stop), search.getText().toString());
        search.performClick();
        assertEquals(setup.getString(R.string.button_search), search.getText().toString());
        // With nothing found, the connect button stays hidden.
        assertEquals(View.GONE, setup.findViewById(R.id.button_connect).getVisibility());
        setup.findViewById(R.id.button_exit).performClick();
        // Exit cancels but still echoes IntParam 2 in its result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
        assertEquals(2, shadowOf(setup).getResultIntent().getIntExtra("IntParam", -1));

        Activity measure = Robolectric.buildActivity(LeicaDistoMeasureActivity.class, request).setup().get();
        measure.findViewById(R.id.button_measure).performClick();
        // Runs the tasks posted to the main looper, where the failed measurement raises its alert
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(setup.getString(R.string.distomeasure_measurefailed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No connection is left open after the failed attempt.
        assertFalse(DistoManager.getInstance().isConnected());
    }
}
