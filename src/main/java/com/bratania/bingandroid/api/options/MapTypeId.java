/*
 * Lists map types; getBingId prefixes the constant name with the map API's type namespace, so road
 * becomes a qualified name ending in .road.
 */
package com.bratania.bingandroid.api.options;

public enum MapTypeId {

    aerial, canvasDark, canvasLight, grayscale, mercator, ordnanceSurvey, road, streetside;

    public String getBingId() {
        return "Microsoft.Maps.MapTypeId." + name();
    }

}
