/*
 * Converts between bytes and unsigned ints, little-endian ints and IEEE 754 floats, all through
 * static methods that keep no state.
 */
package com.bratania.base;

/**
 * Byte helpers for binary receiver frames. Multi-byte values are little-endian.
 */
public class ByteUtils {
    public static int unsigned(byte b) {
        return b & 0xFF;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /** Up to four bytes, least significant first. */
    public static int toInt(byte[] bytes) {
        int v = 0;
        // Starts at the highest byte used and shifts each earlier byte in below it, so {0x34,
        // 0x12} gives 0x1234. Bytes past the fourth are ignored, and four bytes with the top bit
        // set give a negative int.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--)
            v = (v << 8) | (bytes[i] & 0xFF);
        return v;
    }

    public static float toFloat(byte[] bytes, int offset) {
        int bits = (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
        return Float.intBitsToFloat(bits);
    }

    public static byte[] shortToBytes(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    public static byte[] floatToBytes(float value) {
        int bits = Float.floatToIntBits(value);
        return new byte[] {(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
    }
}
