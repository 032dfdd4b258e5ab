/*
 * Name tests used by the registries and frames. Each treats null and empty as a match and ignores
 * case.
 */
package com.bratania.geodesy;

public final class StringChecks {
    
    public static final boolean isNoneOrEmpty(String s) {
        if(s == null) {
            return true;
        }
        if(s.isEmpty()) {
            return true;
        }
        // Example: system.none matches, but SYSTEM.NONE with a trailing space does not.
        return s.equalsIgnoreCase("SYSTEM.NONE");
    }
    
    
    public static boolean isSystemName(String name) {
        if(name == null) {
            return true;
        }
        if(name.isEmpty()) {
            return true;
        }
        // Only the prefix is checked, so SYSTEM.NONE also counts as a system name.
        return name.toUpperCase().startsWith("SYSTEM.");
    }


    public static boolean isTemporaryName(String name) {
        if(name == null) {
            return true;
        }
        if(name.isEmpty()) {
            return true;
        }
        return name.toUpperCase().startsWith("TEMPORARY.");
    }
    
}
