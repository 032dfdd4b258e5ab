package com.bratania.survey.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

@SuppressLint("SetJavaScriptEnabled")
public class ControlPointReportActivity extends GeoBaseActivity{
    WebView webView; 
    String filePath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");

        webView = (WebView)findViewById(R.id.webView1); 
    
        WebSettings settings = webView.getSettings(); 
        // Lets scripts inside the report run.
        settings.setJavaScriptEnabled(true); 
        //Show the selected html file. 
        String url = "file://" + this.filePath;
        webView.loadUrl(url); 
    }
}
