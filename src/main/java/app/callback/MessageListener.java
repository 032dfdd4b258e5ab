/*
 * Callback interface that receives one Message2 per onMessage call.
 */
package app.callback;

import app.error.Message2;

public interface MessageListener {
	public void onMessage(Message2 msg);
}
