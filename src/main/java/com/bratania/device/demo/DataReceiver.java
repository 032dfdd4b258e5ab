package com.bratania.device.demo;

/**
 * Interface definition for data receiver. The device instance push data to dataReceiver.onDataReceived()
 * when data reaches.
 *
 */
public abstract class DataReceiver {
	/**
	 * When data reach in the device instance, the function will be invoked
	 * @param count, data count
	 * @param data, array of data
	 */
	public abstract void onDataReceived(int count, byte[] data);
}
