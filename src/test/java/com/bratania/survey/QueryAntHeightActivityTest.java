/*
 * One Robolectric test that, with a project created and a LandformRecord installed as the point
 * recorder, stores a 1.5 m slant antenna height, switches the length unit to 1 (feet), opens the
 * antenna height prompt and presses OK without editing, then checks that the screen finishes and
 * the stored height and measure type are unchanged.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureType;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The antenna height prompt keeps the stored height and measure type when confirmed unchanged. */
@RunWith(RobolectricTestRunner.class)
public class QueryAntHeightActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void confirmingUnchangedKeepsTheStoredHeightAndType() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().setProjectPath(tmp.getRoot().getPath());
        assertTrue(ProjectManager.getInstance().createProject("T", 0, "", "", "", ""));
        PointRecorder.setInstance(new LandformRecord());   // as the survey screen that opens the prompt does
        AntennaConfig.getInstance().setAntennaHeight(1.5);
        AntennaConfig.getInstance().setMeasureType(MeasureType.Slanting);
        SystemConfig.getInstance().setLengthUnit(1);   // shown in international feet
        // The finally puts the length unit back to 0, so later tests in the same process do not
        // get feet.
        try {
            QueryAntHeightActivity a = Robolectric.buildActivity(QueryAntHeightActivity.class).setup().get();
            a.findViewById(R.id.button_OK).performClick();
            assertTrue(a.isFinishing());
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
        // 1.5 m is about 4.921 ft, so with a tolerance of 1e-9 any drift in the metre to foot and
        // back conversion fails here.
        assertEquals(1.5, AntennaConfig.getInstance().getAntennaHeight(), 1e-9);
        assertEquals(MeasureType.Slanting, AntennaConfig.getInstance().getMeasureType());
    }
}
