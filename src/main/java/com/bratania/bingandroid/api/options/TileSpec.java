/*
 * Builds tile options with chained setters, each storing one or two entries in the options map and
 * returning this; for example, new TileSpec().setZoomRange(3, 10).setShowDashboard(false)
 * serializes the keys minZoom:3, maxZoom:10 and showDashboard:false.
 */
package com.bratania.bingandroid.api.options;

import com.bratania.bingandroid.model.SerializableItem;

public class TileSpec extends MapOptionsBase implements SerializableItem {

    /**
     * Both bounds are stored as given, with no check that minZoom is at most maxZoom.
     */
    public TileSpec setZoomRange(int minZoom, int maxZoom) {
        options.put("minZoom", minZoom);
        options.put("maxZoom", maxZoom);
        return this;
    }

    public TileSpec setShowDashboard(boolean showDashboard) {
        options.put("showDashboard", showDashboard);
        return this;
    }

    public TileSpec setShowLocalMeButton(boolean showLocalMeButton) {
        options.put("showLocalMeButton", showLocalMeButton);
        return this;
    }

    public TileSpec setShowZoomButton(boolean showZoomButton) {
        options.put("showZoomButton", showZoomButton);
        return this;
    }

    @Override
    public String serialize() {
        return serialize(options);
    }

}
