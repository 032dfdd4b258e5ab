package com.bratania.cube.cad;

import com.bratania.map.MapViewport;

public final class CoordinateSwapper {
    private MapViewport converter;

    public CoordinateSwapper(MapViewport converter){
        super();
        this.converter = converter;
    }

    /**
     * Callers give northing first, as the vertices hold it in posX, which is the order the
     * viewport takes.
     */
    public void transform(
            double north, double east, float[] toScreen) {
        converter.toScreenFloatPair(north, east, toScreen);
    }

    public void transform(
            double north, double east, double[] toScreen) {
        converter.toScreenDoubles(north, east, toScreen);
    }
}
