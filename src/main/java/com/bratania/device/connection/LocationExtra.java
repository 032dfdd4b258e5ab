/*
 * Declares an empty class with no members; GnssLocationInfo holds one such field.
 */
package com.bratania.device.connection;

public class LocationExtra {
}
