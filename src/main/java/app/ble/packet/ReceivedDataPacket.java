/*
 * Holds one value received with a packet id, keeping a separate slot for each kind (string, short,
 * int, float, image, bytes). Each constructor fills one slot and the id, leaving the other slots
 * at their defaults. The getters throw GeneralException when their slot still holds its default.
 * So a caller must ask for the kind the constructor filled.
 */
package app.ble.packet;

import disto.protocol.DistoProtocol;
import app.error.GeneralException;
import disto.sdk.core.log.Logger;

public class ReceivedDataPacket {

    /**
     * Simple class name, used as the prefix of each log location string.
     */
    private final String className = ReceivedDataPacket.class.getSimpleName();

    public int packetId;
    String  tag;

    // -9999 marks a value that was not received
    String stringData = "";
    /**
     * The getters treat -9999 as "not received", so a real value of -9999 is reported the same as
     * a missing one.
     */
    short  shortData  = -9999;
    int    intData    = -9999;
    float  floatData  = -9999;

    ReceivedImage  image    = null;
    byte    byteData[]      = null;

    public ReceivedDataPacket(){

    }
    ReceivedDataPacket(int packetId, String data) {

        String loc = className + ".ReceivedDataPacket (int,String)";
        // On null data the id becomes -1 and the string stays empty, so a later getString throws.
        if (data != null) {
            Logger.log(DistoProtocol.LogLevel.debug, loc, "ID: " + packetId + " Data: " + data);
            this.packetId = packetId;
            this.stringData = data;
            setTag(data);
        } else {
            Logger.log(DistoProtocol.LogLevel.codeerror, loc, "Data Received NULL");
            this.packetId = -1;
            this.stringData = "";
        }
    }

    ReceivedDataPacket(int packetId, int data) {

        String loc = className + ".ReceivedDataPacket (int,int)";

            Logger.log(DistoProtocol.LogLevel.debug, loc, "ID: " + packetId + " Data: " + data);
            this.packetId = packetId;
            this.intData = data;
            // The tag gets the decimal text of the value, e.g. 42 becomes "42".
            setTag(String.valueOf(data));
    }

    ReceivedDataPacket(int packetId, byte[] data_byte) {

        String loc = className + ".ReceivedDataPacket (String)";
        // Stores the array reference as given, with no debug log and no tag.
        if (data_byte!=null) {
            this.packetId = packetId;
            this.byteData = data_byte;
        }
        else {
            Logger.log(DistoProtocol.LogLevel.codeerror, loc, "Data Received NULL");
            this.packetId = -1;
            stringData = "";
        }
    }

    ReceivedDataPacket(int packetId, float data) {
        String loc = className + ".ReceivedDataPacket (int,float)";
        Logger.log(DistoProtocol.LogLevel.debug, loc, "ID: " + packetId + " Data: " + data);
        this.packetId = packetId;
        this.floatData = data;
    }

    public ReceivedImage getImage() throws GeneralException {
        if (this.image == null) {
            throw new GeneralException("Received Image is null. check the receivedData is correct(Logs) or check you are really expecting an Image. ");
        } else {
            return this.image;
        }
    }
    public String getString() throws GeneralException {
        // An empty string counts as missing, so a packet built from "" throws here too.
        if (stringData.equals("")) {
            throw new GeneralException("receivedString is empty. check the receivedData is correct(Logs) or check you are really expecting an Image. ");
        } else {
            return this.stringData;
        }
    }

    public short getShort2() throws GeneralException {
        if (shortData==-9999) {
            throw new GeneralException("receivedString is empty. check the receivedData is correct(Logs) or check you are really expecting an Image. ");
        } else {
            return this.shortData;
        }
    }

    public int getInt() throws GeneralException {
        if (intData==-9999) {
            throw new GeneralException("receivedString is empty. check the receivedData is correct(Logs) or check you are really expecting an Image. ");
        } else {
            return this.intData;
        }
    }

    public float getFloat2() throws GeneralException {
        // The int -9999 widens exactly to -9999.0f, so the default compares equal.
        if (floatData==-9999) {
            throw new GeneralException("receivedString is empty. check the receivedData is correct(Logs) or check you are really expecting an Image. ");
        } else {
            return this.floatData;
        }
    }

    /**
     * The string and int constructors call this as well, each passing the received value as text.
     */
    public void setTag(String tag){
        this.tag = tag;
    }
}
