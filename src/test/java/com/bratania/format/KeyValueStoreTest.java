/*
 * Unit test of KeyValueStore: values come back only under the type they were put with. copyFrom
 * replaces what the target held, and the copy does not follow later changes to the source.
 */
package com.bratania.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bratania.common.format.ValueType;

import org.junit.Test;

/** The typed side results of a coordinate conversion. */
public class KeyValueStoreTest {
    @Test
    public void valuesAreReadBackOnlyUnderTheirType() {
        KeyValueStore store = new KeyValueStore();
        store.putString("nameofgrid", "x2c.grd");
        store.putBoolean("outofgrid", true);
        store.putDouble("gridLatMinDeg", 50.5);
        assertEquals("x2c.grd", store.getValue("nameofgrid", ValueType.eciidtString).value);
        // A boolean key read as a string gives null, not a converted value.
        assertNull(store.getValue("outofgrid", ValueType.eciidtString));
        assertEquals(50.5, (Double) store.getValue("gridLatMinDeg", ValueType.eciidtFloat).value, 0);

        KeyValueStore copy = new KeyValueStore();
        copy.putBoolean("stale", true);
        copy.copyFrom(store);
        // The key the copy held before copyFrom is gone afterwards.
        assertNull(copy.getValue("stale", ValueType.eciidtBoolean));
        store.remove("outofgrid");
        // Removing the key from the source after copying leaves the copy's value in place.
        assertEquals(true, copy.getValue("outofgrid", ValueType.eciidtBoolean).value);
        assertNull(store.getValue("outofgrid", ValueType.eciidtBoolean));
    }
}
