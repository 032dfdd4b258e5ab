package com.bratania.geodesy;

/**
 * The ellipsoids of a geodesy context, by unique name.
 */
public interface RecordRegistry {
    GeodesyContext getContext();

    String resolveName(String name);

    /** The stored ellipsoid of that name, or null. */
    Ellipsoid find(String name);

    /** The ellipsoid of that name; one not stored gets the parameters its name implies. */
    Ellipsoid getEllipsoid(String name);
}
