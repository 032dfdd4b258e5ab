package com.bratania.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The angle formats of the entry screens and exports, written and read back. */
public class AngleConverterTest {

    @Test
    public void formatsAndParsesEachFormat() {
        assertEquals("30.300000", AngleConverter.format(30.5, 0, 2));
        assertEquals(30.5, AngleConverter.parse("30.3000", 0), 1e-9);
        assertEquals("-30.300000", AngleConverter.format(-30.5, 0, 2));
        assertEquals("30:30:45.0", AngleConverter.format(30.5125, 1, 1));
        assertEquals(30.5125, AngleConverter.parse("30:30:45.0", 1), 1e-9);
        String dms = AngleConverter.format(30.5125, 2, 1);
        assertEquals("30\u00b030\u203245.0\u2033", dms);
        assertEquals(30.5125, AngleConverter.parse(dms, 2), 1e-9);
        assertEquals(1.5, AngleConverter.parse("5400", 4), 1e-9);
    }
}
