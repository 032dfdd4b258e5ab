package disto.sdk.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.FormatException;
import disto.protocol.DistoProtocol;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class RoadLibraryManager {
    /** A command definition file among the app's assets. */
    public static class FileSource {
        final String name;

        public FileSource(String name) {
            this.name = name;
        }
    }

    private static final Map<DistoProtocol.DistoCommand, String> commands = new EnumMap<>(DistoProtocol.DistoCommand.class);

    /**
     * Reads {"commands":[{"name":"Distance","value":"g"},...]}: each name must be a DistoCommand
     * and each value non-empty, else FormatException.
     */
    public static void load(Context context, FileSource source) throws IOException, JSONException, FormatException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(source.name)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                text.write(buf, 0, n);
        }
        JSONArray list = new JSONObject(text.toString("UTF-8")).getJSONArray("commands");
        commands.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            String value = c.optString("value");
            try {
                if (value.isEmpty())
                    throw new IllegalArgumentException();
                commands.put(DistoProtocol.DistoCommand.valueOf(c.getString("name")), value);
            } catch (IllegalArgumentException e) {
                throw new FormatException("bad command entry " + c);
            }
        }
    }
}
