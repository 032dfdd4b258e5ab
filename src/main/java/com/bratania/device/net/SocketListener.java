/*
 * Receives connection state changes and received byte chunks from SocketClient.
 */
package com.bratania.device.net;

public abstract class SocketListener 
{
	public abstract void onStateChanged(NetworkState state);
	
	public abstract void onData(int size,byte[] data);
}
