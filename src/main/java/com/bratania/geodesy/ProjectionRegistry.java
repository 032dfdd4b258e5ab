package com.bratania.geodesy;

/**
 * The projected transformations of a geodesy context, by unique name.
 */
public interface ProjectionRegistry {
    /** The stored projected transformation of that name, or null. */
    ProjectionFile openProjection(String name);
}
