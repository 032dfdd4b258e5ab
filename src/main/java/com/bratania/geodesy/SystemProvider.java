/*
 * Gives reference frames their owning context and name normalization.
 */
package com.bratania.geodesy;

public interface SystemProvider {

    GeodesyContext getContext();

    String resolveName(String name);
    
}
