/*
 * Rebuilds the 20-char key that a device's activation code must match, from the device serial and
 * the number read from the purchase code. It then passes the entered activation code to
 * PurchaseCodeValidator with seed 20.
 */
package com.bratania.software.register;

import com.bratania.format.LcgRandom;

import java.util.Date;

public class PurchaseCodeGenerator {
    public static PurchaseCodeValidator.ValidationResult deriveCode(String deviceSN,
                                                                    String pc,
                                                                    String ac,
                                                                    Date[] expirationDate) {
        String[] sadd1 = new String[1];
        long[] pcValue = new long[1];
        int[] dummyInt = new int[1];

        LicenseCodeChecker.decode(pc, sadd1, pcValue, dummyInt, false);

        String ds = deviceSN + String.valueOf(pcValue[0]) + String.valueOf(340);

        int acc = 0;

        // Each char adds 32 times its code and the sum is masked to 31 bits, so the seed is never
        // negative; a one-char string "A" would give 65 * 32 = 2080.
        for (int i = 0; i < ds.length(); i++) {
            acc += ds.charAt(i) * 32;
            acc &= 0x7FFFFFFF;
        }

        int seed = acc;

        LcgRandom generator = new LcgRandom(seed);
        PurchaseCodeCipher.CodeChars chars = new PurchaseCodeCipher.CodeChars();

        for (int i = 0; i < 20; i++) {
            int x = generator.nextInt() % 32;
            chars.chars[i] = PurchaseCodeCipher.alphabet[x];
            // The generator is reseeded from 20 XOR its next value, so each char depends on every
            // earlier draw.
            generator.setSeed(0x14 ^ generator.nextInt());
        }

        return PurchaseCodeValidator.validateCode(20, chars, ac, expirationDate);
    }
}
