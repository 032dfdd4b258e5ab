/*
 * Derives 20-character purchase codes from a 20-character key and a numeric seed, and checks and
 * decodes codes of the dated kind. processCode first mixes the key chars and the seed into 20 long
 * values. It then uses an LcgRandom, reseeded from those values, to pick each output char from the
 * 32-symbol alphabet. The mode argument selects plain, prefixed, dated-encode or dated-decode
 * handling. CodeBuffer carries the seed in and the code text in or out, and ValidityDate carries
 * month, year and week in or out of the dated modes.
 */
package com.bratania.software.register;

import com.bratania.format.LcgRandom;

public class PurchaseCodeCipher {

    /**
     * Both alphabets hold the same 32 symbols, so any value reduced mod 32 indexes them, and
     * indexOfChar returns 0..31 for a member.
     */
    public static final char[] alphabet = "A1%2C3D4E5F6G7H8J9KLMNPR0TUVWXYZ".toCharArray();
    private static final char[] alphabetCopy = "A1%2C3D4E5F6G7H8J9KLMNPR0TUVWXYZ".toCharArray();

    /**
     * Returns the position of ch in the alphabet, or -1 when it is absent; the scan never stops
     * early and keeps the last match, which is the only one because no symbol repeats.
     */
    private static int indexOfChar(char ch) {
        int idx = 0;
        int index = -1;

        for (char c : "A1%2C3D4E5F6G7H8J9KLMNPR0TUVWXYZ".toCharArray()) {
            if (c == ch) {
                index = idx;
            }
            idx++;
        }

        if (index < 0) {
            return -1;
        }
        return index;
    }

    /**
     * Month, year and week of a dated code, written by the decode modes and read by the dated
     * encode mode; zero is the reset value.
     */
    public static final class ValidityDate {
        public short month;
        public short year;
        public short week;

        public ValidityDate() {
            reset();
        }

        public void reset() {
            this.month = 0;
            this.year = 0;
            this.week = 0;
        }
    }

    /**
     * Holds the 20 output chars plus the seed that processCode mixes into every key value; reset
     * replaces the array, so anyone holding the old array keeps its contents.
     */
    public static final class CodeBuffer implements Cloneable {
        public char[] chars;
        public int seed;

        public CodeBuffer() {
            reset();
        }

        public void reset() {
            this.seed = 0;
            this.chars = new char[20];
        }

        public String toText() {
            return new String(this.chars);
        }

        /**
         * A shallow clone followed by a fresh char array, so the copy can be overwritten in place
         * without touching this buffer's chars.
         */
        public CodeBuffer copy() {
            CodeBuffer res;
            try {
                res = (CodeBuffer) this.clone();
                res.chars = this.chars.clone();
                return res;
            } catch (CloneNotSupportedException ee) {
                throw new RuntimeException(ee);
            }
        }

    }

    /**
     * Key of exactly 20 chars; processCode rejects any other length or any char outside the
     * alphabet.
     */
    public static final class CodeChars {
        public char[] chars;

        public CodeChars() {
            chars = new char[20];
        }
    }

    /**
     * Returns true when a code was written, when a decode passed every check, or for an unlisted
     * mode with a valid key, and false on a bad key or a failed check. Modes 0 to 3 write a code
     * into codeBuffer.chars. Modes 0x80000002 and 0x80000003 (0x80000000 | 2 or 3) decode the code
     * already in codeBuffer.chars, rewrite chars 5..18 in place and fill valDate.
     */
    public static boolean processCode(CodeChars keyChars,
                                      int constant,
                                      CodeBuffer codeBuffer,
                                      ValidityDate valDate) {
        boolean validate = false;
        boolean result = false;

        // The seed is saved first so it survives the buffer being cleared below.
        int seed = codeBuffer.seed;

        // Decode modes keep the existing chars because they hold the code to check; every other
        // mode starts from a blank 20-char array.
        if (constant != -2147483646 && constant != -2147483645)
            codeBuffer.reset();
        codeBuffer.seed = seed;

        // A null or wrongly sized key leaves result false, with the buffer already reset for
        // non-decode modes.
        if (keyChars.chars != null && keyChars.chars.length == 20) {
            validate = true;
            for (int i = 0; validate && i < 20; i++)
                if (indexOfChar(keyChars.chars[i]) < 0)
                    validate = false;
            if (validate) {
                long[] keyValues = new long[20];
                int c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15, c16, c17, c18, c19;
                // The c values are the same on every pass; only the shifts change. Char k is
                // paired with char 19-k, so all 20 chars are used once. The seed goes into five of
                // the pairs.
                for (int i = 0; i < 20; i++) {
                    c0 = keyChars.chars[0];
                    c1 = keyChars.chars[19];
                    c2 = keyChars.chars[2];

                    c3 = keyChars.chars[17];
                    c4 = keyChars.chars[4];

                    c5 = keyChars.chars[15];
                    c6 = keyChars.chars[6];

                    c7 = keyChars.chars[13];
                    c8 = keyChars.chars[8];

                    c9 = keyChars.chars[11];
                    c10 = keyChars.chars[10];

                    c11 = keyChars.chars[9];
                    c12 = keyChars.chars[12];

                    c13 = keyChars.chars[7];
                    c14 = keyChars.chars[14];

                    c15 = keyChars.chars[5];
                    c16 = keyChars.chars[16];

                    c17 = keyChars.chars[3];
                    c18 = keyChars.chars[18];

                    c19 = keyChars.chars[1];

                    // For i = 0 all shifts are zero, so keyValues[0] is the sum of all 20 chars
                    // plus 5 * seed. For i = 5, the seeded pairs are doubled (5 % 4 = 1) and the
                    // others are multiplied by four (5 % 3 = 2).
                    keyValues[i] = ((c0 + c1 + seed) << (i % 4)) +
                            ((c2 + c3) << (i % 3)) +
                            ((c4 + c5 + seed) << (i % 4)) +
                            ((c6 + c7) << (i % 3)) +
                            ((c8 + c9 + seed) << (i % 4)) +
                            ((c10 + c11) << (i % 3)) +
                            ((c12 + c13 + seed) << (i % 4)) +
                            ((c14 + c15) << (i % 3)) +
                            ((c16 + c17 + seed) << (i % 4)) +
                            ((c18 + c19) << (i % 3));
                }

                // Each entry i is final once the outer loop reaches it, and it seeds the stream
                // that XORs every later entry. Ascending order is therefore required, and changing
                // the order or the bound (key char times 16) changes every code.
                LcgRandom generator = new LcgRandom();
                for (int i = 0; i < 20; i++) {
                    generator.setSeed(keyValues[i] + i);
                    for (int j = i + 1; j < 20; j++) {
                        keyValues[j] ^= (long) (generator.nextBoundedInt(keyChars.chars[i] << 4) + seed);
                    }
                }

                switch (constant) {
                    // Dated encode writes a four-char prefix for the mode, then chars 4..16 from
                    // the key values, then month, year and week in 17..19. Finally it shifts chars
                    // 5..18 by a stream seeded from chars 4 and 19.
                    case 2:
                    case 3:
                        if (constant == 2) {
                            codeBuffer.chars[0] = "TMDO".charAt(0);
                            codeBuffer.chars[1] = "TMDO".charAt(1);
                            codeBuffer.chars[2] = "TMDO".charAt(2);
                            codeBuffer.chars[3] = "TMDO".charAt(3);
                        }
                        else {
                            codeBuffer.chars[0] = "DLRO".charAt(0);
                            codeBuffer.chars[1] = "DLRO".charAt(1);
                            codeBuffer.chars[2] = "DLRO".charAt(2);
                            codeBuffer.chars[3] = "DLRO".charAt(3);
                        }

                        for (int i = 4; i < 17; i++) {
                            // Since + binds tighter than ^, the seed is (keyValues[i % 5] +
                            // keyValues[i]) ^ i; the decode mode repeats this formula to check
                            // chars 4..16.
                            generator.setSeed(keyValues[i % 5] + keyValues[i] ^ i);
                            codeBuffer.chars[i] = alphabetCopy[generator.nextInt() % 32];
                        }

                        generator.setSeed(keyValues[2] + keyValues[17] ^ 17);
                        // The month is added to the first generated value mod 32; decode subtracts
                        // the same value and accepts only 1..12.
                        codeBuffer.chars[17] = alphabetCopy[(valDate.month + generator.nextInt()) % 32];

                        generator.setSeed(keyValues[2] + keyValues[18] ^ 18);
                        // Years from 2017 are stored as a plain alphabet index, e.g. 2019 gives
                        // index 2, which decode reads back as 2017 + 2. Index wraps mod 32, so
                        // 2049 reads back as 2017. Earlier years get a generated char that decodes
                        // as some year from 2017 on.
                        if (valDate.year < 2017) {
                            codeBuffer.chars[18] = alphabetCopy[generator.nextInt() % 32];
                        } else {
                            codeBuffer.chars[18] = alphabetCopy[(valDate.year - 2017) % 32];
                        }

                        generator.setSeed(keyValues[4] + keyValues[19] ^ 19);
                        codeBuffer.chars[19] = alphabetCopy[(valDate.week + generator.nextInt()) % 32];

                        // Chars 4 and 19 are left out of the shift below, so decode can rebuild
                        // the same seed from the encoded code before undoing the shift.
                        generator.setSeed(codeBuffer.chars[4] * 777 + (long) codeBuffer.chars[19]);

                        for (int i = 5; i < 19; i++) {
                            c0 = indexOfChar(codeBuffer.chars[i]);
                            codeBuffer.chars[i] = alphabetCopy[(c0 + generator.nextInt()) % 32];
                        }

                        result = true;

                        break;

                    // Limited code: a fixed four-char prefix, then 16 chars each seeded by
                    // (keyValues[i % 4] + keyValues[i]) ^ i; no decode mode exists for it, so
                    // callers compare the text.
                    case 1:
                        codeBuffer.chars[0] = "LMTO".charAt(0);
                        codeBuffer.chars[1] = "LMTO".charAt(1);
                        codeBuffer.chars[2] = "LMTO".charAt(2);
                        codeBuffer.chars[3] = "LMTO".charAt(3);

                        for (int i = 4; i < 20; i++) {
                            generator.setSeed(keyValues[i % 4] + keyValues[i] ^ i);
                            codeBuffer.chars[i] = alphabetCopy[generator.nextInt() % 32];
                        }

                        result = true;
                        break;

                    // Retail code: char i comes from a stream seeded by keyValues[i] + i, the same
                    // seeding the second mixing pass uses.
                    case 0:
                        for (int i = 0; i < 20; i++) {
                            generator.setSeed(keyValues[i] + i);
                            codeBuffer.chars[i] = alphabetCopy[generator.nextInt() % 32];
                        }
                        result = true;
                        break;

                    // Falls through so both decode modes share the checks below; each sets
                    // validate from its own prefix.
                    case -2147483645:
                        validate = codeBuffer.chars[0] == "DLRO".charAt(0) &&
                                codeBuffer.chars[1] == "DLRO".charAt(1) &&
                                codeBuffer.chars[2] == "DLRO".charAt(2) &&
                                codeBuffer.chars[3] == "DLRO".charAt(3);
                        /** NO BREAK HERE! **/
                    case -2147483646:
                        if (constant == -2147483646) {
                            validate = codeBuffer.chars[0] == "TMDO".charAt(0) &&
                                    codeBuffer.chars[1] == "TMDO".charAt(1) &&
                                    codeBuffer.chars[2] == "TMDO".charAt(2) &&
                                    codeBuffer.chars[3] == "TMDO".charAt(3);
                        }

                        if (!validate)
                            break;

                        // The final shift is undone first because the checks below compare
                        // unshifted values. In Java, (c0 - r) % 32 can be negative, so 32 is
                        // added; e.g. -3 becomes 29.
                        generator.setSeed(codeBuffer.chars[4] * 777 + (long) codeBuffer.chars[19]);
                        for (int i = 5; i < 19; i++) {
                            c0 = indexOfChar(codeBuffer.chars[i]);
                            if (c0 < 0) {
                                validate = false;
                                break;
                            }
                            c1 = (c0 - generator.nextInt()) % 32;
                            if (c1 < 0)
                                c1 += 32;
                            codeBuffer.chars[i] = alphabetCopy[c1];
                        }

                        if (!validate)
                            break;

                        // Chars 4..16 must equal what dated encode derives from this key and seed;
                        // any mismatch leaves result false.
                        for (int i = 4; i < 17; i++) {
                            generator.setSeed(keyValues[i % 5] + keyValues[i] ^ i);
                            if (codeBuffer.chars[i] != alphabetCopy[generator.nextInt() % 32]) {
                                validate = false;
                                break;
                            }
                        }

                        if (!validate)
                            break;

                        // The month is recovered by subtracting the same first generated value
                        // used in encoding; anything outside 1..12 fails.
                        generator.setSeed(keyValues[2] + keyValues[17] ^ 17);
                        c0 = indexOfChar(codeBuffer.chars[17]);
                        if (c0 < 0) {
                            validate = false;
                            break;
                        }
                        c1 = (c0 - generator.nextInt()) % 32;
                        if (c1 < 0)
                            c1 += 32;
                        if ((c1 < 1) || (c1 > 12)) {
                            validate = false;
                            break;
                        }
                        valDate.month = (short) c1;

                        generator.setSeed(keyValues[2] + keyValues[18] ^ 18);
                        c0 = indexOfChar(codeBuffer.chars[18]);
                        if (c0 < 0) {
                            validate = false;
                            break;
                        }
                        // After the unshift above, the year char is a plain index, so it maps
                        // straight to 2017 + index.
                        valDate.year = (short) (2017 + c0);

                        generator.setSeed(keyValues[4] + keyValues[19] ^ 19);
                        c0 = indexOfChar(codeBuffer.chars[19]);
                        if (c0 < 0) {
                            validate = false;
                            break;
                        }
                        c1 = (c0 - generator.nextInt()) % 32;
                        if (c1 < 0)
                            c1 += 32;
                        // The week must fall in 1..24 once the generated offset is removed.
                        if ((c1 < 1) || (c1 > 24)) {
                            validate = false;
                            break;
                        }

                        valDate.week = (short) c1;

                        result = true;
                        break;

                    // Any other mode still reports true for a valid key, leaving the buffer reset
                    // and unwritten.
                    default:
                        result = true;
                }

            }
        }

        return result;
    }
}
