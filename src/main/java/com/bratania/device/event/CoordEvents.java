/*
 * Two event types posted on the event bus: one carries an xyh coordinate, the other a point
 * record's id, name and state, each readable only through getters.
 */
package com.bratania.device.event;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.survey.record.SurveyPointState;

public class CoordEvents {

    public static class CoordEvent {
        private xyhCoord coord;

        public CoordEvent(xyhCoord xyhCoord) {
            this.coord = xyhCoord;
        }

        public xyhCoord getCoord() {
            return coord;
        }
    }

    public static class RecordEvent {
        private int id;
        private String name;
        private SurveyPointState record;

        /**
         * Stores the state object itself, so a subscriber sees any later change made to it.
         */
        public RecordEvent(int n, String s, SurveyPointState state) {
            this.id = n;
            this.name = s;
            this.record = state;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public SurveyPointState getRecord() {
            return record;
        }

    }
}
