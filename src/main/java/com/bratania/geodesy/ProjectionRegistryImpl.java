/*
 * Looks up a single ProjectedTransforms row by UID through the context's cache and copies its four
 * columns into a new ProjectionFile, or returns null.
 */
package com.bratania.geodesy;

import android.database.Cursor;

/**
 * Reads projected transformations from the ProjectedTransforms table.
 */
public class ProjectionRegistryImpl extends ProjectHolder implements ProjectionRegistry {

    public ProjectionRegistryImpl(GeodesyContext context) {
        super(context);
    }

    @Override
    public ProjectionFile openProjection(String name) {
        if (StringChecks.isNoneOrEmpty(name)) return null;
        // The order of this column list fixes the indices 0 to 3 read below.
        Cursor cur = getContext().getCache().queryDistinct(true, "ProjectedTransforms",
                new String[]{"UID", "NAME", "TYPE", "PARAMS"}, "UID = ?", new String[]{name},
                null, null, null, "1");
        if (cur == null) return null;
        try {
            if (!cur.moveToFirst()) return null;
            ProjectionFile f = new ProjectionFile();
            f.uid = cur.getString(0);
            f.name = cur.getString(1);
            f.type = cur.getInt(2);
            // PARAMS is split on '|', and the -1 limit keeps trailing empty fields, so "a||" gives
            // three entries.
            f.params = cur.getString(3).split("\\|", -1);
            return f;
        } finally {
            cur.close();
        }
    }
}
