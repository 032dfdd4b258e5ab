package com.bratania.geo.datum;

/**
 * Common base of the datum grids (GridTransform).
 */
public abstract class GridBase {
}
