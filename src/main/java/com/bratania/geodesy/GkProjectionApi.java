package com.bratania.geodesy;

/**
 * Projections with a skewed (oblique) axis.
 */
public interface GkProjectionApi extends Projection2 {
}
