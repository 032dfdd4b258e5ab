package com.bratania.software.register;

import java.nio.charset.StandardCharsets;

/**
 * The checksum of a purchase code (LicenseCodeChecker keeps its low 12 bits): CRC-16/CCITT
 * (polynomial 0x1021, start 0xFFFF) over the ASCII characters.
 */
public final class RoadLibraryManager {

    public static int calculateChecksum(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
