/*
 * Builds a record event from an id, name and point state, or a coordinate event from an xyh
 * coordinate, and posts each new event on EventBus's default instance.
 */
package com.bratania.device.event;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.survey.record.SurveyPointState;

import org.greenrobot.eventbus.EventBus;

public class CoordEventPoster {
    public static void postRecord(int id, String name, SurveyPointState record) {
        CoordEvents.RecordEvent event = new CoordEvents.RecordEvent(id, name, record);
        EventBus.getDefault().post(event);
    }

    public static void postCoord(xyhCoord coord) {
        CoordEvents.CoordEvent event = new CoordEvents.CoordEvent(coord);
        EventBus.getDefault().post(event);
    }
}
