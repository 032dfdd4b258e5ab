/*
 * Finds named coordinate systems and normalizes names within one context.
 */
package com.bratania.geodesy;

public interface SystemLookup {

    GeodesyContext getContext();

    NamedTransform findSystem(String name);

    String resolveName(String name);

}
