/*
 * Callback interface that receives one Payload per onPayload call.
 */
package app.callback;

import app.ble.packet.Payload;

public interface PayloadListener {
	public void onPayload(Payload data);
}
