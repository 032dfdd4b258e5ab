package com.bratania.base;

import java.io.File;

/**
 * Checks a storage folder offered by the file and folder pickers.
 */
public class RoadParams {

    /** True when path names an existing folder; with create set, a missing folder is made first. */
    public static boolean isValidPath(String path, boolean create) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && create) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
