/*
 * Loads the WEBVIEW_URL extra into a WebView with JavaScript enabled; back closes the screen.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorletro.steel.R;

/**
 * 网页界面：加载 WEBVIEW_URL，链接在本页内打开。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient is what keeps link navigation inside this WebView instead of
        // passing it to the system.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("WEBVIEW_URL"));
    }

    /**
     * Takes a View so an XML onClick attribute can call it.
     */
    public void back(View view) {
        finish();
    }
}
