package com.bratania.bingandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that shows the Bing map; setBingKey starts loading the map with that key. */
public class MapView extends WebView {
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBingKey(String key, MapController.MapControllerListener listener) {
		SurveyPoint.getInstance().attach(this);
		controller.initialize(getSettings(), listener, "https://www.bing.com/api/maps/mapcontrol?key=" + key, this);
	}
}
