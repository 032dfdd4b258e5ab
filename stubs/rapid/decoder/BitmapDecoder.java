/*
 * Stand-in for the RapidDecoder library (rapid.decoder.BitmapDecoder), which no registry serves.
 * Only the members the app calls: from(path) and decode(). Decoding is handed on to Android's
 * BitmapFactory.
 */
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    private final String path;

    private BitmapDecoder(String path) {
        this.path = path;
    }

    public static BitmapDecoder from(String path) {
        return new BitmapDecoder(path);
    }

    /** The decoded image, or null when the file cannot be read or decoded. */
    public Bitmap decode() {
        return BitmapFactory.decodeFile(path);
    }
}
