/*
 * Shows a licence text from the app's assets in a WebView with JavaScript enabled, then finishes
 * with RESULT_OK on accept or RESULT_CANCELED on decline so the caller can act on the choice.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class EULAActivity extends GeoBaseActivity {

    @BindView(R.id.eulaView)
    WebView wvEULA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula);

        // bind must follow setContentView, since it looks up wvEULA in the inflated layout before
        // the settings call uses it.
        ButterKnife.bind(this); //bind views
        WebSettings websettings = wvEULA.getSettings();
        websettings.setJavaScriptEnabled(true);
        wvEULA.loadUrl("file:///android_asset/eula_eng.html");
    }

    @OnClick(R.id.btnDeclineEula)
    void OnBtnDeclineEULAClicked() {
        setResult(RESULT_CANCELED);
        finish(); //return without EULA accepted
    }

    @OnClick(R.id.btnAcceptEula)
    void OnBtnAcceptEULAClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
