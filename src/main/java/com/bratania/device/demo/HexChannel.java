/*
 * Adds hex-text sending and data fan-out to channels. writeString passes the ASCII bytes through
 * decodeHex, so spaced two-digit hex text is sent as raw bytes, other text is sent unchanged, and
 * malformed hex sends nothing. onDataReceived hands each received block first to the data handler
 * and then to the NMEA logger.
 */
package com.bratania.device.demo;

import com.bratania.device.data.ConnectionType;

import java.io.UnsupportedEncodingException;

public abstract class HexChannel extends DeviceChannel {
    @Override
    public boolean writeString(String txt)
    {
        byte[] data = null;
        try {
            data = decodeHex(txt.getBytes("US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null here means decodeHex rejected text that matched the hex pattern, so write is
        // skipped.
        if(data == null)
            return false;
        return write(data.length, data);
    }
    public abstract ConnectionType getType();
    @Override
    public abstract boolean write(int size, byte[] data);
    public abstract boolean configure(String args);

    // Text such as "AA BB CC DD" becomes the bytes it spells; other input is returned unchanged
    public byte[] decodeHex(byte[] data)
    {
        if(data == null)
            return null;
        int len = data.length;
        // The pattern test needs at least 10 bytes with spaces at offsets 2, 5 and 8; shorter or
        // differently spaced text is returned unchanged.
        if(len < 10 || data[2] != 0x20 || data[5] != 0x20 || data[8] != 0x20)
            return data;
        // Trailing LF, CR and space bytes are trimmed one at a time while at least 8 bytes remain.
        do{
            if(data[len - 1] == 0x0a){
                --len;
                continue;
            }
            else if(data[len - 1] == 0x0d) {
                --len;
                continue;
            }
            else if (data[len - 1] == 0x20){
                --len;
                continue;
            }
            else
                break;
        }while (len >= 8);
        // If fewer than 8 bytes are left after trimming, the text is rejected.
        if(len < 8)
            return null;

        String str = new String(data, 0, len);
        String[] segs = str.split(" ");
        len = segs.length;
        data = new byte[len];
        for(int i = 0; i < len; ++i)
        {
            // Each space-separated token must be exactly two hex digits; a double space yields an
            // empty token and rejects the whole string.
            if(segs[i].length() != 2)
                return null;
            try {
                // Values above 7F wrap through the byte cast, e.g. "FF" becomes -1.
                data[i] = (byte) Integer.parseInt(segs[i], 16);
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        return data;
    }

    public HexChannel getSelf() {
        return this;
    }

    @Override
    protected void onDataReceived(int size, byte[] data)
    {
        // Both calls share one try block, so an exception from the handler skips logging for that
        // block.
        try {
            if (dataHandler != null) {
                dataHandler.onDataReceived(size, data);
            }
            NmeaLogger logger = NmeaLogger.getInstance();
            if (logger != null) {
                logger.appendNmea(size, data);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
