/*
 * Subclasses put named values into the shared options map and call serialize to turn it into
 * brace-wrapped key:value text with unquoted keys, for example {x:3,y:4}. Each value is written
 * according to its runtime type, and nested SerializableItem values are serialized recursively.
 */
package com.bratania.bingandroid.api.options;

import com.bratania.bingandroid.model.SerializableItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

abstract class MapOptionsBase {

    /**
     * Keys come out in HashMap iteration order, not insertion order, and putting an existing key
     * again replaces its value.
     */
    Map<String, Object> options = new HashMap<String, Object>();

    String serialize(Map<String, Object> options) {
        StringBuilder param = new StringBuilder();
        param.append("{");
        Object value;
        for (String key : options.keySet()) {
            value = options.get(key);
            // A length above 1 means at least one pair already follows the opening brace, so a
            // comma must separate the next pair.
            if (param.length() > 1) {
                param.append(",");
            }
            param.append(key);
            param.append(":");

            if (SerializableItem.class.isInstance(value)) {
                SerializableItem si = (SerializableItem) value;
                param.append(si.serialize());
            } else if (String.class.isInstance(value)) {
                param.append("\"");
                param.append(value.toString());
                param.append("\"");
            } else if (value instanceof String[]) {
                param.append(Arrays.toString((String[]) value));
            } else if (Enum.class.isInstance(value)) {
                MapTypeId mti = (MapTypeId) value;
                param.append(mti.getBingId());
            } else {
                param.append(String.valueOf(value));
            }
        }
        param.append("}");

        return param.toString();
    }

}
