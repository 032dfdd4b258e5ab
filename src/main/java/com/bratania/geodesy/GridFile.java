package com.bratania.geodesy;

/**
 * A geoid grid registered in the geodesy database: its format and up to four file names.
 */
public interface GridFile extends Transformation2 {
    GridFormat getFormat();

    String getField(int index);
}
