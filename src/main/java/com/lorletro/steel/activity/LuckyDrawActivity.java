/*
 * Shows a raffle web page in a WebView, loaded with the saved access token and the "number" extra
 * from the launching Intent. The page loads only when the device is online; otherwise a toast is
 * shown and the WebView stays empty. A progress bar follows page loading, and both the back key
 * and the back button close the screen with a slide-out animation.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.PreferenceUtils;

public class LuckyDrawActivity extends BaseActivity {

    private WebView webview;
    private ProgressBar bar;
    /**
     * Raffle number from the Intent. If the extra is absent it is null, and the URL then carries
     * the text null.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        number = getIntent().getStringExtra("number");
        webview = (WebView) findViewById(R.id.webview);
        bar  = (ProgressBar) findViewById(R.id.bar);
        initData();
    }

    /**
     * JavaScript is enabled so that the page's scripts run and the javascript: URL issued in
     * onPageFinished executes.
     */
    private void initData() {
        if(NetworkUtils.isConnected()){
            WebSettings ws = webview.getSettings();
            //不使用缓存
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //不需要缩放功能,所以禁用它
            ws.setJavaScriptEnabled(true);
            ws.setBuiltInZoomControls(false);
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            //加载进度显示在进度条上
            webview.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is shown while progress is below 100 and hidden at 100, where it
                    // keeps its space in the layout.
                    if(newProgress<100){
                        bar.setVisibility(View.VISIBLE);
                        bar.setProgress(newProgress);
                    }else{
                        bar.setVisibility(View.INVISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            //设置浏览器开启的样式
            webview.setWebViewClient(new WebViewClient(){
                //在用户点击的时候,会回调
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Strings starting with http, https included, load in this same WebView.
                    // Anything else is treated as an HTML fragment, prefixed with a style that
                    // caps images at the view width, and loaded with no base URL. Returning true
                    // stops the WebView from handling the URL on its own.
                    if(url.startsWith("http")){
                        webview.loadUrl(url);

                    }else{
                        //代表是富文本 需要加载div块
                        String string ="<head><style>img{max-width:100% !important;}</style></head>";
                        webview.loadDataWithBaseURL(null,string+url,"text/html","utf-8", null);
                    }
                    return true;
                }

                //当页面刷新完成调用
                @Override
                public void onPageFinished(WebView view, String url) {
                    // After each page finishes, calls run on a page-level object named jo, passing
                    // the document's full scroll height as a string.
                    webview.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                }
            });
            //进行加载
            webview.loadUrl("https://api.shop.example/raffle?access_token="+ PreferenceUtils.readToaken(this)+ "&access_key=YOUR_ACCESS_KEY&" +
                    "number=" + number);

        }else {
            ToastUtils.showShortToast("网络请求错误");
        }
    }
    public void back(View v){
        closeCurrActivity();
    }
    @Override
    public void onBackPressed(){
        closeCurrActivity();
    }

    /**
     * Calling overridePendingTransition right after finish sets the exit animation: the screen
     * behind comes in from the left and this one slides out to the right.
     */
    public void closeCurrActivity(){
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in,R.anim.anim_activity_right_out);
    }

    /**
     * Runs the opposite direction to closeCurrActivity, sliding in from the right and out to the
     * left.
     */
    private void activityAnime(){
        overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }
}
