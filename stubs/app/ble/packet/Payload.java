package app.ble.packet;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class Payload {
    public String text = "";
}
