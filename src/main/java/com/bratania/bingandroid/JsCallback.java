/*
 * Receives plain messages and argument lists tagged with a queue id.
 */
package com.bratania.bingandroid;

import java.util.List;

interface JsCallback {
	void onMessage(String msg);
	void onDataReceived(List<Object> args, String queueId);
}
