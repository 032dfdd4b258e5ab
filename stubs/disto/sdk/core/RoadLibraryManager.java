package disto.sdk.core;

import android.content.Context;

import java.io.InputStream;

import app.error.FormatException;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public class RoadLibraryManager {
    /** A command definition file among the app's assets. */
    public static class FileSource {
        final String name;

        public FileSource(String name) {
            this.name = name;
        }
    }

    private static String commands = "";

    /** Reads the command definitions; a missing or unreadable file is a FormatException. */
    public static void load(Context context, FileSource source) throws FormatException {
        try (InputStream in = context.getAssets().open(source.name)) {
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            commands = new String(buf, 0, Math.max(n, 0), "UTF-8");
        } catch (Exception e) {
            throw new FormatException("cannot read " + source.name, e);
        }
    }
}
