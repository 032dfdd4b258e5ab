/*
 * Keeps one process-wide list of CSV input type names, each identified by its position in the
 * list.
 */
package com.bratania.project.dataimport;

import java.util.ArrayList;

public class CsvInputRegistry extends ArrayList<String> {
    private static CsvInputRegistry instance;

    public static final CsvInputRegistry getInstance() {
        if (instance == null) {
            instance = new CsvInputRegistry();
        }
        return instance;
    }

    public final String getName(int index) {
        // Out-of-range indices, including negative ones, give null instead of throwing.
        return 0 <= index && index < size() ? get(index) : null;
    }

    /**
     * Matching ignores case: "csvin:custom" returns the index already held by "CSVIN:CUSTOM"
     * rather than adding a duplicate.
     */
    public int getOrAddIndex(final String typeName) {
        int index = indexOfIgnoreCase(typeName);
        if (index < 0) {
            add(typeName);
            index = size() - 1;
        }
        return index;
    }

    public int indexOfIgnoreCase(final String key) {
        for (int i = 0, size = size(); i < size; ++i) {
            if (key.equalsIgnoreCase(get(i))) {
                return i;
            }
        }
        return -1;
    }
}
