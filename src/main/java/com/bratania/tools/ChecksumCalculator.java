package com.bratania.tools;

/**
 * 8-bit sum of the first length bytes, as the receiver's ASCII correction frame carries it.
 */
public class ChecksumCalculator {
    public byte calculate(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length && i < data.length; i++)
            sum += data[i] & 0xFF;
        return (byte) sum;
    }
}
