/*
 * Screen that shows update notes from a bundled HTML asset chosen by the app's auth level, with a
 * close button that finishes the activity.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class UpdInfoActivity extends GeoBaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_updateinfo);
		setupWebView();
	}

	private void setupWebView() {
		findViewById(R.id.btnClose).setOnClickListener(this);
		WebView infoView = (WebView) findViewById(R.id.infoView);
		infoView.getSettings().setJavaScriptEnabled(true);

		infoView.loadUrl("file:///android_asset/"
				+ String.format("updateinfo_v%d_eng.html", AppHelper.getAuthLevel()));
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered, so other ids fall through with no effect.
		switch (v.getId()) {
			case R.id.btnClose:
				finish();
				break;
		}
	}
}
