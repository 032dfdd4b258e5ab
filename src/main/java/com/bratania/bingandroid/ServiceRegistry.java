/*
 * Acts as the ServiceLocator for the bridge objects. createHandlers builds a new list of ten
 * bridges, each given this registry, so a lookup by any bridge reads the same map that register
 * fills. Each class holds one callback, and registering again for the same class replaces the
 * earlier one.
 */
package com.bratania.bingandroid;

import com.bratania.bingandroid.bridge.LabelClickBridge;
import com.bratania.bingandroid.bridge.MapClickBridge;
import com.bratania.bingandroid.bridge.MapReadyBridge;
import com.bratania.bingandroid.bridge.PointBridge;
import com.bratania.bingandroid.bridge.PushpinAddedBridge;
import com.bratania.bingandroid.bridge.PushpinClickBridge;
import com.bratania.bingandroid.bridge.PushpinRemoveBridge;
import com.bratania.bingandroid.bridge.ScriptLoadBridge;
import com.bratania.bingandroid.bridge.ViewLimitsBridge;
import com.bratania.bingandroid.bridge.ZoomLevelsBridge;
import com.bratania.bingandroid.bridge.registry.Callback;
import com.bratania.bingandroid.bridge.registry.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Holds callbacks keyed by their class.
 */
class ServiceRegistry implements ServiceLocator {
	private Map<String, Callback> services;

	ServiceRegistry() {
		services = new HashMap<>();
	}

	List<Object> createHandlers() {
		List<Object> handlers = new ArrayList<>();
		handlers.add(new MapClickBridge(this));
		handlers.add(new MapReadyBridge(this));
		handlers.add(new ScriptLoadBridge(this));
		handlers.add(new PushpinAddedBridge(this));
		handlers.add(new PushpinClickBridge(this));
		handlers.add(new PushpinRemoveBridge(this));
		handlers.add(new LabelClickBridge(this));
		handlers.add(new PointBridge(this));
		handlers.add(new ZoomLevelsBridge(this));
		handlers.add(new ViewLimitsBridge(this));
		return handlers;
	}
	
	void register(Callback callback, Class<?> clazz) {
		// A second callback for the same class overwrites the first.
		services.put(keyOf(clazz), callback);
	}

	private String keyOf(Class<?> clazz) {
		// Class.toString gives "interface " or "class " followed by the full name, so the same
		// class always yields the same key.
		return clazz.toString();
	}

	@Override
	public Object getService(Class clazz) {
		// Returns null when no callback was registered for the class.
		return services.get(keyOf(clazz));
	}
}
