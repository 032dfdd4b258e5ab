/*
 * Holds the map type option; setMapTypeId stores the enum itself, which serialize writes unquoted
 * through getBingId, while a stored null is written as the text null.
 */
package com.bratania.bingandroid.api.options;

import com.bratania.bingandroid.model.SerializableItem;

public class TileSettings extends MapOptionsBase implements SerializableItem {

    public void setMapTypeId(MapTypeId mapTypeId) {
        options.put("mapTypeId", mapTypeId);
    }

    @Override
    public String serialize() {
        return serialize(options);
    }

}
