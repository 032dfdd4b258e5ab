package com.bratania.bingandroid;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.bratania.bingandroid.api.options.TileSettings;
import com.bratania.bingandroid.api.options.TileSpec;
import com.bratania.bingandroid.bridge.registry.Callback;

import java.util.Locale;

/**
 * Runs the Bing map page inside the MapView: registers the page's listeners, exposes the bridges to
 * its script, loads it and calls its functions.
 */
public class SurveyPoint {
	static final String PAGE_URL = "file:///android_asset/bingmap.html";

	private static SurveyPoint instance = null;

	private final ServiceRegistry registry = new ServiceRegistry();
	private WebView webView = null;

	public static SurveyPoint getInstance() {
		if (instance == null)
			instance = new SurveyPoint();
		return instance;
	}

	void attach(WebView view) {
		webView = view;
	}

	public void register(Callback callback, Class<?> clazz) {
		registry.register(callback, clazz);
	}

	/** Exposes each bridge to the page under its class name and loads the page. */
	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	public void start() {
		if (webView == null)
			return;
		for (Object handler : registry.createHandlers())
			webView.addJavascriptInterface(handler, handler.getClass().getSimpleName());
		webView.loadUrl(PAGE_URL);
	}

	public void loadMap(String url) {
		call("loadMap('" + url.replace("'", "\\'") + "')");
	}

	public void setView(double lat, double lon, int zoomLevel) {
		call(String.format(Locale.US, "setView(%.8f,%.8f,%d)", lat, lon, zoomLevel));
	}

	public void setTileSettings(TileSettings settings) {
		call("setOptions(" + settings.serialize() + ")");
	}

	public void setTileSpec(TileSpec spec) {
		call("setOptions(" + spec.serialize() + ")");
	}

	private void call(String script) {
		if (webView != null)
			webView.loadUrl("javascript:" + script);
	}
}
