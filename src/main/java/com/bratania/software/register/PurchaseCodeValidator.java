/*
 * Classifies an entered activation code against a 20-char key by its prefix. LMTO codes are
 * limited, TMDO and DLRO codes are timed, and anything else is treated as retail. Limited and
 * retail codes are regenerated with PurchaseCodeCipher and compared as text. Timed codes are
 * decoded into a month, year and week whose span decides between valid and expired, and the end
 * moment is returned through expirationDate[0].
 */
package com.bratania.software.register;

import java.util.Calendar;
import java.util.Date;

public final class PurchaseCodeValidator {
    public static enum ValidationResult {
        kcrNotValid,
        kcrValidRetail,
        kcrValidLimited,
        kcrValidTimed,
        kcrExpired
    }


    public static ValidationResult validateCode(int seed,
                                                PurchaseCodeCipher.CodeChars chars,
                                                String enteredPassword,
                                                Date[] expirationDate) {
        boolean decodeOk = false;
        boolean isExpired = false;

        // Input is upper-cased so lower-case entry matches; any length other than 20 returns
        // kcrNotValid.
        String ln = enteredPassword.toUpperCase();
        boolean lengthOk = ln.length() == 20;

        PurchaseCodeCipher.CodeBuffer origBuffer = new PurchaseCodeCipher.CodeBuffer();
        origBuffer.seed = seed;
        int constant;

        if (lengthOk) {
            constant = 0;
            // The three prefixes differ, so at most one of these assignments applies.
            if (ln.startsWith("LMTO")) constant = 1;
            if (ln.startsWith("TMDO")) constant = 2;
            if (ln.startsWith("DLRO")) constant = 3;

            switch (constant) {
                // Retail: generate the code in mode 0 and require an exact text match.
                case 0: {
                    decodeOk = PurchaseCodeCipher.processCode(
                            chars,
                            constant,
                            origBuffer,
                            null);
                    if (decodeOk) {
                        decodeOk = ln.equals(origBuffer.toText());
                    }
                }
                break;

                // Limited: generate the code in mode 1 and require an exact text match.
                case 1: {
                    decodeOk = PurchaseCodeCipher.processCode(
                            chars,
                            constant,
                            origBuffer,
                            null);
                    if (decodeOk) {
                        decodeOk = ln.equals(origBuffer.toText());
                    }
                }
                break;

                case 2:
                case 3: {
                    PurchaseCodeCipher.ValidityDate date = new PurchaseCodeCipher.ValidityDate();
                    // The entered text is loaded into the buffer and decoded on a copy with the
                    // high-bit decode mode, so origBuffer keeps the entered chars.
                    origBuffer.chars = ln.toCharArray();
                    decodeOk = PurchaseCodeCipher.processCode(
                            chars,
                            0x80000000 | constant,
                            origBuffer.copy(),
                            date);
                    if (decodeOk) {
                        Date now = new Date();
                        // The Date constructor takes year - 1900 and a zero-based month, so d is
                        // the first day of the decoded month.
                        Date d = new Date(date.year - 1900, date.month - 1, 1);

                        // validity period has not started yet
                        if (d.compareTo(now) > 0)
                            isExpired = true;
                        else {
                            d = new Date(date.year - 1900, date.month - 1, 1);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(d);
                            // The period ends week * 7 days after the first of the month; e.g.
                            // week 4 ends 28 days later. If that moment has passed, the code is
                            // expired; otherwise it is returned through expirationDate[0].
                            calendar.add(Calendar.DAY_OF_MONTH, date.week * 7);
                            d = calendar.getTime();
                            if (d.before(now)) {
                                decodeOk = false;
                                isExpired = true;
                            } else
                                expirationDate[0] = d;

                        }
                    }
                }
                break;
            }

            switch (constant) {
                case 1:
                    if (decodeOk) {
                        return ValidationResult.kcrValidLimited;
                    }
                    // A limited code that fails against the device key is also tried against a
                    // fixed all-digit key. processCode resets origBuffer but keeps its seed for
                    // this second generation.
                    PurchaseCodeCipher.CodeChars cc = new PurchaseCodeCipher.CodeChars();
                    cc.chars[0] = '0';
                    cc.chars[1] = '0';
                    cc.chars[2] = '0';
                    cc.chars[3] = '0';
                    cc.chars[4] = '0';
                    cc.chars[5] = '0';
                    cc.chars[6] = '0';
                    cc.chars[7] = '0';
                    cc.chars[8] = '0';
                    cc.chars[9] = '0';
                    cc.chars[10] = '0';
                    cc.chars[11] = '0';
                    cc.chars[12] = '0';
                    cc.chars[13] = '0';
                    cc.chars[14] = '0';
                    cc.chars[15] = '0';
                    cc.chars[16] = '2';
                    cc.chars[17] = '0';
                    cc.chars[18] = '1';
                    cc.chars[19] = '7';

                    PurchaseCodeCipher.processCode(
                            cc,
                            1,
                            origBuffer,
                            null);

                    decodeOk = ln.equals(origBuffer.toText());
                    if (decodeOk) {
                        return ValidationResult.kcrValidLimited;
                    }

                    break;
                case 2:
                case 3:
                    if (decodeOk) {
                        return ValidationResult.kcrValidTimed;
                    }
                    // A timed code that decoded but whose period has passed reports kcrExpired
                    // instead of kcrNotValid.
                    if (isExpired) {
                        return ValidationResult.kcrExpired;
                    }
                    break;

                case 0:
                    if (decodeOk) {
                        return ValidationResult.kcrValidRetail;
                    }
                    break;
            }

        }


        return ValidationResult.kcrNotValid;
    }
}
