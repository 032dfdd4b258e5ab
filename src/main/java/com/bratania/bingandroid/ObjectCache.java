/*
 * Holds PushpinEvent entries keyed by string; it starts out empty.
 */
package com.bratania.bingandroid;

import com.bratania.bingandroid.api.options.PushpinEvent;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
	private Map<String, PushpinEvent> entries = new HashMap<String, PushpinEvent>();
	
	ObjectCache() { }
}
