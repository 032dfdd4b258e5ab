package com.bratania.geodesy;

/**
 * Interface for Transverse Mercator (TM) projection object.
 */
public interface TmProjectionInterface extends Projection2 {
}
