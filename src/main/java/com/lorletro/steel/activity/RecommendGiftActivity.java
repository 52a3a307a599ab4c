/*
 * Shows a referral page in a WebView and lets the user share a referral link to WeChat chat or
 * Moments through the Umeng share SDK. On creation initShareInfo(0) fetches the page source and
 * the share texts, then loads the source into the WebView. If a share button is tapped before that
 * data has arrived, the same request runs again with type 1 or 2 and shares straight from its
 * reply. isGetShareInfo records whether the share fields are filled, and both share methods read
 * those fields. The shared link is built from the stored phone number, not from the fetched page
 * source.
 */
package com.lorletro.steel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.isInstallTheAppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGiftActivity extends BaseActivity2 {

    private WebView mWebview;
    private TextView tv_share;
    /**
     * Page source from recommend_text: either an address starting with "http" or raw HTML markup.
     */
    private String url;
    private String recommend_text;
    private String share_desc;
    private String share_img;
    private String share_title;
    /**
     * Becomes true once a share-info reply has been parsed; it stays false if the request fails or
     * a field is missing.
     */
    private boolean isGetShareInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_gift);

        mWebview = (WebView)findViewById(R.id.webview);
        tv_share = (TextView) findViewById(R.id.tv_share);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_share();
            }
        });

        initUI();
    }

    private void initUI() {
        WebSettings ws = mWebview.getSettings();
        //设置缓存模式
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持JavaScript 脚本
        ws.setJavaScriptEnabled(true);
        //设置是否支持缩放
        ws.setBuiltInZoomControls(false);
        // 排版适应屏幕
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 自适应屏幕
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        // 是否显示缩放按钮
        ws.setDisplayZoomControls(false);

        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with "http" are loaded in this WebView instead of a browser, and
                // anything else is rendered as HTML markup; returning true tells the WebView the
                // load has been handled here.
                if (url.startsWith("http")) {
                    mWebview.loadUrl(url);
                } else {
                    mWebview.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                }

                return true;
            }
        };
        mWebview.setWebViewClient(wvc);

        // Type 0 only loads the page and shares nothing.
        initShareInfo(0);


    }

    /**
     * shareType 0 loads the page, 1 shares to chat and 2 to Moments; any other nonzero value only
     * marks the data as fetched.
     */
    private void initShareInfo(final int shareType) {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/newapi/getRecommendText")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast("网络请求错误");
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("share"+response);

                        try {
                            JSONObject obj = new JSONObject(response);
                             // Every field is read with getString, so a single missing key throws
                             // and skips both the page load and the share.
                             JSONObject msg = obj.getJSONObject("msg");
                             recommend_text = msg.getString("recommend_text");
                             share_desc = msg.getString("share_desc");
                             share_img = msg.getString("share_img");
                             share_title = msg.getString("share_title");
                            // The page text also serves as the WebView content and goes through
                            // the same http-or-HTML rule as shouldOverrideUrlLoading.
                            url = recommend_text;

                            if (shareType != 0){
                                // Set before sharing so later taps share at once without fetching
                                // again.
                                isGetShareInfo = true;
                                switch (shareType){
                                    case 1:
                                        shareWeiXin();
                                        break;
                                    case 2:
                                        shareCircle();
                                        break;
                                }
                            }else{
                                isGetShareInfo = true;
                                if (url.startsWith("http")) {
                                    mWebview.loadUrl(url);
                                } else {
                                    mWebview.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                                }
                            }
                        } catch (JSONException e) {
                            // After a JSON error isGetShareInfo stays false, so the next share tap
                            // fetches again.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen, with chat, Moments and
     * cancel buttons.
     */
    private void dialog_share() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share_recommend);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.show();

        dialog.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first; if no share info has arrived yet, it is fetched
                // and the share runs from the reply.
                if (isGetShareInfo){
                    shareWeiXin();
                }else{
                    initShareInfo(1);
                }
            }
        });
        dialog.findViewById(R.id.share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isGetShareInfo){
                    shareCircle();
                }else{
                    initShareInfo(2);
                }
            }
        });

        dialog.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shares only when the WeChat package is installed; the link is a fixed path plus the stored
     * phone number, with the fetched title, image and description.
     */
    private void shareWeiXin(){
        if (isInstallTheAppUtils.checkApkExist(RecommendGiftActivity.this, "com.tencent.mm")) {
            UMImage image = new UMImage(RecommendGiftActivity.this, share_img);
            UMWeb web = new UMWeb("https://share.shop.example/web/improvePersonalDataFromRec/" + PreferenceUtils.readPhone(RecommendGiftActivity.this));
            web.setTitle(share_title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(share_desc);//描述
            new ShareAction(RecommendGiftActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)//回调监听器
                    .share();
        } else {
            Toast.makeText(RecommendGiftActivity.this, "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as shareWeiXin except for the target, which is WEIXIN_CIRCLE.
     */
    private void shareCircle(){
        if (isInstallTheAppUtils.checkApkExist(RecommendGiftActivity.this, "com.tencent.mm")) {
            UMImage image = new UMImage(RecommendGiftActivity.this, share_img);//网络图片
            UMWeb web = new UMWeb("https://share.shop.example/web/improvePersonalDataFromRec/" + PreferenceUtils.readPhone(RecommendGiftActivity.this));
            web.setTitle(share_title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(share_desc);//描述
            new ShareAction(RecommendGiftActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener).share();
        } else {
            Toast.makeText(RecommendGiftActivity.this, "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast for each share outcome; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RecommendGiftActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RecommendGiftActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RecommendGiftActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so the share SDK can deliver its callbacks after the
        // user returns from the other app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void back(View view) {
        closeCurrActivity();
    }

    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }

    /**
     * Overrides the base closing so leaving slides left-in and right-out.
     */
    @Override
    public void closeCurrActivity() {
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }

}
