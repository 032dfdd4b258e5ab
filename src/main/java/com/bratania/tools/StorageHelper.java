/*
 * Lists the storage roots as StorageEntry objects. getEntries builds the list and findEntry
 * searches it. The device's primary external storage always comes first and is marked not
 * removable. Each folder under /storage follows it, marked removable.
 */
package com.bratania.tools;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes mounted under /storage: the device's own storage, SD cards and USB drives.
 */
public class StorageHelper {

    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_SD = 1;
    public static final int TYPE_USB = 2;

    public static class StorageEntry {
        public String path;
        public int type;
        public boolean removable;
    }

    public static List<StorageEntry> getEntries() {
        List<StorageEntry> entries = new ArrayList<StorageEntry>();
        // removable keeps its default of false here, so findEntry(entries, TYPE_INTERNAL, false)
        // returns this entry.
        StorageEntry internal = new StorageEntry();
        internal.path = Environment.getExternalStorageDirectory().getPath();
        internal.type = TYPE_INTERNAL;
        entries.add(internal);
        // listFiles returns null when /storage is missing or cannot be read; the list then holds
        // only the internal entry.
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                String name = volume.getName();
                // These names are skipped so that the primary storage is not listed a second time.
                if (!volume.isDirectory() || name.equals("emulated") || name.equals("self")) {
                    continue;
                }
                StorageEntry entry = new StorageEntry();
                entry.path = volume.getPath();
                // A name that contains "usb" in any case gives USB; every other folder counts as
                // SD.
                entry.type = name.toLowerCase().contains("usb") ? TYPE_USB : TYPE_SD;
                entry.removable = true;
                entries.add(entry);
            }
        }
        return entries;
    }

    /** The first entry of the type given whose removable flag matches, or null. */
    public static StorageEntry findEntry(List<StorageEntry> entries, int type, boolean removable) {
        for (StorageEntry entry : entries) {
            if (entry.type == type && entry.removable == removable) {
                return entry;
            }
        }
        return null;
    }
}
