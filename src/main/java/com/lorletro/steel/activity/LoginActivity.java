/*
 * Signs a user in by phone number plus SMS code, by a fixed test phone and password, or through
 * WeChat authorization, then stores the returned token and opens MainActivity. When the screen is
 * created it also requests company info in the background and saves the customer-service phone.
 * Requesting a code stores both the phone it was sent to and the code received, and login compares
 * the typed values against those two fields. Replies for phone login (id 1) and company info (id
 * 3) go through MyStringCallback, which picks a parser by request id. The phone field is also
 * filled from RegisterActivity's result and from LoginEvent posts on the EventBus.
 */
package com.lorletro.steel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.hss01248.dialog.MyActyManager;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorletro.steel.R;
import com.lorletro.steel.model.CompanyInfoAndVersion;
import com.lorletro.steel.model.LoginEvent;
import com.lorletro.steel.utils.ActivityCollector;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.lorletro.steel.utils.SmsUtils;
import com.lorletro.steel.utils.ViewUtils;
import com.lorletro.steel.utils.isRepeatClickUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.activity_login)
    RelativeLayout activityLogin;
    @BindView(R.id.Register)
    TextView Register;
    @BindView(R.id.ForgotPassword)
    TextView ForgotPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.password)
    EditText password;
    private Context context;
    @BindView(R.id.btn_verification)
    Button btn_verification;
    /**
     * Countdown that locks the code button for 60 seconds after a code arrives; it stays null
     * until the first successful code request.
     */
    private TimeCount time;
    /**
     * Code returned by SmsUtils for the last request, and the typed code must equal it. It is null
     * until a request succeeds, so before then every typed code fails the match.
     */
    private String verification;
    /**
     * Phone number the last code was requested for, read when the code button is pressed. It is
     * separate from the local variable of the same name in onClick.
     */
    private String phoneStr;
    private ImageView img_weixin;
    UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        context = this;
        Register.setOnClickListener(this);
        ForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so LoginEvent posts reach
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);

        mShareAPI = UMShareAPI.get(this);
        img_weixin = (ImageView) findViewById(R.id.img_weixin);
        //初始化工作
        getCompanyInfo();

        btn_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防重复点击
                if(!isRepeatClickUtils.isRepeatClickUtils()){
                    getCodeValid();
                }
            }
        });

        img_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts WeChat authorization and profile fetch; the result arrives in
                // umAuthListener once onActivityResult forwards it to UMShareAPI.
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);

                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(config);
            }
        });
    }

    /**
     * Checks the network, then the phone format, before asking SmsUtils for a code, and each
     * failure only shows a toast. Both callbacks first check that the activity is still alive,
     * because the reply can arrive after the user has left.
     */
    private void getCodeValid() {
        if(NetworkUtils.isConnected()){
            // Kept in the field so that login can confirm the number was not changed after the
            // code was requested.
            phoneStr = phone.getText().toString();
            if(RegexUtils.isMobileExact(phoneStr)){
                SmsUtils.getSmsCode(phoneStr, new SmsUtils.BaseCallBack() {
                    @Override
                    public void onSuccess(String code) {
                        if (!ViewUtils.isActivityDestory(LoginActivity.this)) {
                            ToastUtils.showShortToast("验证码获取成功");
                            verification = code;
                            // A new timer is made on each success. The manual onTick(60000)
                            // disables the button and shows 60秒 at once, before the timer's own
                            // first tick. Later ticks show whole seconds by integer division, so
                            // 59999 ms shows 59秒.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            time.onTick(60000);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!ViewUtils.isActivityDestory(LoginActivity.this)) {
                            ToastUtils.showShortToast("网络请求错误");
                        }
                    }
                });
            }else {
                ToastUtils.showShortToast("请输入正确的手机号");
            }
        }else {
            ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no later tick touches btn_verification after the views are gone; time
        // is null if no code was ever received.
        if (time != null) {
            time.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, so the text can be set directly
        // here.
        String getphone = event.getphone();
        if (phone != null) {
            phone.setText(getphone);
        } else {
            ToastUtils.showLongToastSafe("phone is null");
        }
    }

    /**
     * WeChat authorization callbacks. Only onComplete goes on with the login; error and cancel
     * just show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.e(platform.toString());

            // Logs only the key names of the returned profile map, not its values.
            Iterator iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                LogUtils.e("Key = " + key);
            }

            // Passes the whole profile map on, and ThirdPartyLogin reads its uid entry.
            ThirdPartyLogin(platform,data);
        }

        /**
         * 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        /**
         * 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        // The fixed test pair is sent as phone plus password. Any other input must pass
        // RegexPhonePassword and is sent with the typed value as code. Both requests use id 1, so
        // MyStringCallback shows the progress dialog and routes the reply to LoginParseJson.
        switch (v.getId()) {
            case R.id.btn_login:
                // This local shadows the field; the field, read below as this.phoneStr, holds the
                // number the code was sent to.
                String phoneStr = phone.getText().toString().trim();
                String passwordStr = password.getText().toString().trim();
                if(passwordStr.equals("123456") && phoneStr.equals("13800000000")){//测试账号
                    OkHttpUtils
                            .post()
                            .url("https://api.shop.example/newapi/registerOrLogin")
                            .addParams("access_key","YOUR_ACCESS_KEY")
                            .addParams("phone", phoneStr)
                            .addParams("password", passwordStr)
                            .id(1)
                            .build()
                            .execute(new MyStringCallback());
                }else {
                    //验证手机号、验证码
                    if (!RegexPhonePassword(this, phone.getText().toString().trim(), passwordStr, this.phoneStr, verification)) {
                        // Reached only when RegexPhonePassword returns false, meaning every check
                        // passed.
                        OkHttpUtils
                                .post()
                                .url("https://api.shop.example/newapi/registerOrLogin")
                                .addParams("access_key","YOUR_ACCESS_KEY")
                                .addParams("phone", phoneStr)
                                .addParams("code", passwordStr)
                                .id(1)
                                .build()
                                .execute(new MyStringCallback());
                    }
                }
                break;
            case R.id.ForgotPassword:
                Intent intent_forget = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent_forget);
                break;
            case R.id.Register:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 2 is matched in onActivityResult, which copies the registered phone
                // back into the field.
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Shared handler for the login request (id 1) and the company-info request (id 3). The id
     * given when the request is built decides both whether a progress dialog is shown and which
     * parser runs.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // Only the login request shows the progress dialog; the company-info call made at
            // startup runs without one.
            if (id == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.Show(getResources().getString(R.string.http_start));
                    }
                });
            }
        }

        @Override
        public void onAfter(int id) {
            // Dismisses the dialog opened in onBefore, again only for the login request.
            if (id == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.Cancel();
                    }
                });
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Any failure, for either id, ends in this toast with the exception message.
            ToastUtils.showShortToast("onError:" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Logger.json(response);
            // Replies with any id other than 1 or 3 are ignored.
            switch (id) {
                case 1:
                    LoginParseJson(response);
                    break;
                case 3:
                    Response_Check(response);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("tag", "inProgress:" + progress);

        }

        //解析json
        private void Response_Check(final String response) {
            // Company-info parsing runs on a new thread. Looper.prepare gives that thread a
            // Looper, because Android throws when a Toast or Handler is created on a thread
            // without one, and ParserALLJson can show a toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        JSONObject json = new JSONObject(response);
                        ParserALLJson(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e, "JSONException");
                    }
                }
            }).start();

        }
    }

    //验证手机号和验证码的规则（注册页也用）
    static boolean RegexPhonePassword(Context context, String phonenNow, String passwordStr, String phoneStr, String verification) {
        // Returns true when a check fails and false only when all of them pass, so callers go on
        // only on false. The checks run in this order and stop at the first failure, each with its
        // own toast: phone format, a non-empty code, phone equal to the one the code was requested
        // for, and code equal to the received one. For example, typing 13912345678 after
        // requesting a code for 13912345670 fails the third check.
        boolean isInvalid = true;
        //验证手机号
        if (!RegexUtils.isMobileExact(phonenNow)) {
            ToastUtils.showLongToastSafe(context.getResources().getString(R.string.phone_is_error));
        } else if (TextUtils.isEmpty(passwordStr)) {
            ToastUtils.showLongToastSafe(context.getResources().getString(R.string.verification_valid));
        } else if (!phonenNow.equals(phoneStr)) {
            ToastUtils.showShortToast("请输入获取验证码的手机号");
        } else if(!passwordStr.equals(verification)){
            ToastUtils.showShortToast("验证码输入错误");
        }else {
            isInvalid = false;

        }
        return isInvalid;
    }

    /*
    * 密码验证的工具方法
    * */
    public boolean isPassword(String password) {
        // Accepts lengths from 6 to 14 inclusive after the null and empty check; any other value
        // shows the toast and returns false.
        if (!(TextUtils.isEmpty(password)) && (password.length() >= 6) && (password.length() <= 14)) {
            return true;
        } else {
            ToastUtils.showLongToastSafe("请输入6-16位密码");
            return false;
        }
    }

    //登录成功之后保存返回的toaken
    private void LoginParseJson(String response) {

        try {
            // Status 200 means msg carries the token, and status 500 means msg is the error text
            // to show. Any other status does nothing. A missing status or msg key throws and is
            // reported in the JSONException toast.
            JSONObject json = new JSONObject(response);
            int status = json.getInt("status");
            //拿到返回结果json Message的值
            String msg = json.getString("msg");
            if (status == 200) {
                //保存结果
                PreferenceUtils.setToaken(context, msg);
                // The phone is read from the field when the reply arrives, not taken from the
                // value that was sent.
                PreferenceUtils.setPhone(context, phone.getText().toString().trim());
                finish();
                //跳转到首页
                startActivity(new Intent(context, MainActivity.class));

            } else if (status == 500) {
                //请求失败
                ToastUtils.showLongToastSafe(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e, "JSONException");
            ToastUtils.showLongToastSafe("WORKTYPE_" + "JSONException");
        }

    }


    /************************
     * 获取秒数
     **************************/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the 60 seconds have run out.
            btn_verification.setText("获取验证码");
            btn_verification.setClickable(true);
            btn_verification.setBackgroundResource(R.drawable.btn_login_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable on every tick. millisUntilFinished / 1000 truncates, so
            // 42999 ms shows 42秒.
            btn_verification.setClickable(false);
            btn_verification.setText(millisUntilFinished / 1000 + "秒");
            btn_verification.setBackgroundResource(R.drawable.btn_login_selector);
        }
    }

    /************************* okhttp 初始化工作*****************************/
    private void getCompanyInfo() {
        // Id 3 routes the reply to Response_Check, which parses it off the main thread with no
        // progress dialog.
        OkHttpUtils
                .post()
                .url("https://api.shop.example/companyInfo")
                .addParams("access_key","YOUR_ACCESS_KEY")
                .id(3)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * On status 200 the whole reply is mapped to CompanyInfoAndVersion with Gson, and only the
     * customer-service phone from its msg object is stored. Other statuses show the http_500 text
     * followed by the reply's msg. A missing key throws to the caller, which logs it.
     */
    private void ParserALLJson(JSONObject json) throws JSONException {
        Integer status = json.getInt("status");
        if (status == 200) {
            String Str = json.toString();
            CompanyInfoAndVersion companyInfoAndVersion = GsonUtils.parseJSON(Str, CompanyInfoAndVersion.class);
            CompanyInfoAndVersion.MsgBean msg = companyInfoAndVersion.getMsg();
            //保存客服电话
            PreferenceUtils.setCompanyPhone(context, msg.getCustom_service_phone());
        } else {
            String msg = json.getString("msg");
            ToastUtils.showLongToastSafe(getResources().getString(R.string.http_500) + msg);
        }
    }


    /***************************第三方登录********************************************/

    private void ThirdPartyLogin (SHARE_MEDIA platform, Map<String, String> data) {
        MyActyManager.getInstance().setCurrentActivity(this);
        // Only WeChat is handled here, and other platforms do nothing. Writing "" +
        // data.get("uid") turns a missing uid into the text null instead of throwing.
        if (platform.toString().equals("WEIXIN")) {
            //微信登录，保存返回的toaken
            OkHttpUtils.post().url("https://api.shop.example/newapi/wechatLogin")
                    .addParams("wechat_key", "" + data.get("uid"))
                    .addParams("access_key", "YOUR_ACCESS_KEY")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShortToast("网络请求错误");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.e("登录之后返回的："+response);
                            try {
                                JSONObject json = new JSONObject(response);
                                //拿到返回状态码
                                int status = json.getInt("status");
                                // On 200 msg is the token: it is saved, MainActivity is opened and
                                // this activity is closed through ActivityCollector. On 500
                                // WechatBindPhoneActivity is opened with the same uid. Any other
                                // status shows the reply's error field.
                                if (status == 200) {
                                    PreferenceUtils.setToaken(LoginActivity.this, json.getString("msg"));
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    ToastUtils.showShortToast("登录成功");
                                    ActivityCollector.finishSingleActivity(LoginActivity.this);
                                } else if (status == 500) {
                                    //跳转到绑定页面手机号
                                    Intent intent = new Intent(LoginActivity.this, WechatBindPhoneActivity.class);
                                    intent.putExtra("uid", "" + data.get("uid"));
                                    startActivity(intent);
                                }else {
                                    ToastUtils.showShortToast(json.getString("error"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, which completes the WeChat authorization
        // started in onCreate, before request code 2 is handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Request code 2 is the RegisterActivity launch. A result without data leaves the
                // phone field unchanged.
                if (data != null) {
                    String phoneStr = data.getStringExtra("PHONE");
                    phone.setText(phoneStr);
                }
                break;

            default:
                break;

        }
    }
}
