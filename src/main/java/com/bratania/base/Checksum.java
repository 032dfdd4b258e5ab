package com.bratania.base;

/**
 * XOR checksum of a byte block, as the receiver's binary correction frame carries it.
 */
public class Checksum {
    public static int compute(int length, byte[] data) {
        int xor = 0;
        for (int i = 0; i < length; i++)
            xor ^= data[i] & 0xFF;
        return xor;
    }
}
