/*
 * Computes a half-circle curve in the shared CurveStakeoutManager with nodes every 100 m, then
 * opens the node list and exports it through the file picker result. The start point is left at
 * its default, which the QD row shows as (0, 0). The file must hold one CRLF-separated row per
 * node: name or station, north, east, height, station.
 */
package com.bratania.survey.curve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;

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

/** The nodes of the curve being staked out, exported from its node list. */
@RunWith(RobolectricTestRunner.class)
public class CurveStakeoutListActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nodesAreExported() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        // A half circle of radius 100 about (100, 0), from station 1000, nodes every 100 m.
        CurveStakeoutManager curve = CurveStakeoutManager.getInstance();
        // The manager is shared, so clearing it drops nodes left by earlier tests.
        curve.clear();
        CurveParams params = new CurveParams();
        params.curveType = 2;
        params.circleMethod = 2;
        params.mileage = 1000;
        params.refPoint.position.north = 100;
        params.refPoint.position.east = 100;
        params.endPoint.position.north = 200;
        // Integral spacing of 100 gives nodes 1100, 1200 and 1300 between the start QD and the end
        // ZD.
        curve.SetMakeType(eMakeType.MAKE_TYPE_INTEGRAL_SPACE);
        curve.SetMileageInterval(100);
        assertTrue(curve.calculate(params));

        Activity list = Robolectric.buildActivity(CurveStakeoutListActivity.class).setup().get();
        list.findViewById(R.id.button5).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        File file = new File(tmp.getRoot(), "curve.DAT");
        // Code 2 with RootPath set, as the picker returns it, makes the list write its export to
        // curve.DAT.
        shadowOf(list).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", file.getPath()));

        // Station s lies t = (s − 1000) / 100 rad round from the start, at (100 − 100 cos t, 100
        // sin t). For example, t = 1 gives 45.9698, 84.1471, and the end is at 1000 + 100π =
        // 1314.1593.
        assertArrayEquals(new String[] {
                "QD,0.0000,0.0000,0.0000,1000.0000,",
                "1100.000,45.9698,84.1471,0.0000,1100.0000,",
                "1200.000,141.6147,90.9297,0.0000,1200.0000,",
                "1300.000,198.9992,14.1120,0.0000,1300.0000,",
                "ZD,200.0000,0.0000,0.0000,1314.1593,"}, new String(Files.readAllBytes(file.toPath())).split("\r\n"));
    }
}
