package app.ble.packet;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class Units {
    /** Metres. */
    public static short defaultUnit() {
        return 0;
    }

    public static short inputUnit() {
        return 0;
    }

    /** Values are kept in the unit they came in. */
    public static MeasuredValue convert(MeasuredValue value) {
        return value;
    }
}
