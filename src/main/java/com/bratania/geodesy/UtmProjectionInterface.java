package com.bratania.geodesy;

/**
 * Interface for Universal Transverse Mercator (UTM) projection object.
 */
public interface UtmProjectionInterface extends Projection2 {
}
