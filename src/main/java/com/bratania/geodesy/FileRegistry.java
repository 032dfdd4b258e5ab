package com.bratania.geodesy;

/**
 * The geoid grids of a geodesy context, by unique name.
 */
public interface FileRegistry {
    /** The stored grid of that name, or null. */
    GridFile openFile(String name);
}
