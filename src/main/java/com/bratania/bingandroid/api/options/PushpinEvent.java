/*
 * Serializes its inherited options map, which is package-visible; while the map is empty the
 * result is {}.
 */
package com.bratania.bingandroid.api.options;

import com.bratania.bingandroid.model.SerializableItem;

public class PushpinEvent extends MapOptionsBase implements SerializableItem {

    @Override
    public String serialize() {
        return serialize(options);
    }

}
