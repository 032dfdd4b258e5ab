package com.bratania.cube.cad;

import com.bratania.map.MapViewport;

public final class CoordinateSwapper {
    private MapViewport converter;

    public CoordinateSwapper(MapViewport converter){
        super();
        this.converter = converter;
    }

    /**
     * Callers give easting first, but the viewport takes northing first, so both overloads swap
     * the pair here.
     */
    public void transform(
            double east, double north, float[] toSconnn) {
        converter.toScreenFloatPair(north, east, toSconnn);
    }

    public void transform(
            double east, double north, double[] toScreen) {
        converter.toScreenDoubles(north, east, toScreen);
    }
}
