package com.bratania.geodesy;

/**
 * Interface for Web Mercator (WM) projection object.
 */
public interface WmProjectionInterface extends Projection2 {
}
