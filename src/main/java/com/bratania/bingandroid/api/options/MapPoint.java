/*
 * Holds an integer x/y pair in the options map, serialized through the base class as an object
 * text such as {x:3,y:4}.
 */
package com.bratania.bingandroid.api.options;

import com.bratania.bingandroid.model.SerializableItem;

public class MapPoint extends MapOptionsBase implements SerializableItem {

    public MapPoint(int x, int y) {
        options.put("x", x);
        options.put("y", y);
    }

    @Override
    public String serialize() {
        return serialize(options);
    }

}
