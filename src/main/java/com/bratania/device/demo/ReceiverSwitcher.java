/*
 * Abstract DeviceChannel subtype that adds no members of its own.
 */
package com.bratania.device.demo;

public abstract class ReceiverSwitcher extends DeviceChannel {
}
