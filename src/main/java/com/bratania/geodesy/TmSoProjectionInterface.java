package com.bratania.geodesy;

/**
 * Interface for Transverse Mercator South Orientated (TM SO) projection object.
 */

public interface TmSoProjectionInterface extends Projection2 {
}
