/*
 * Recharges the user's balance: on start it loads the bonus tiers, then lets the user pick one of
 * two payment rows and type an amount, and places the payment in two server steps before handing
 * off to a payment SDK. Tapping recharge posts a create-order request tagged id 2.
 * MyStringCallback reads the order number from that reply, stores it in preferences and posts a
 * second request tagged id 1. The reply to that request is routed by the select field either to
 * the Alipay task on a worker thread or to a WeChat payment request. The Alipay result comes back
 * to the UI thread through mHandler, which opens the success screen or closes the page.
 */
package com.lorletro.steel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorletro.steel.R;
import com.lorletro.steel.entity.YouHui;
import com.lorletro.steel.model.OrderCode;
import com.lorletro.steel.model.PayResult;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    @BindView(R.id.amountEdit)
    EditText amountEdit;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_weixin,rl_tip,rl_youhui2;
    private ImageView zhifubao_select,weixin_select;
    /**
     * Payment choice: -1 means none yet, 1 is the Alipay row and 2 the WeChat row; the same value
     * is sent as pay_id and later decides how the id 1 reply is parsed, using whatever it holds
     * when that reply arrives.
     */
    private int select=-1;
    private Context context;
    /**
     * Assigned only in the WeChat branch; the request is sent through the same instance that
     * registered the app id.
     */
    private IWXAPI api;
    /**
     * Tags messages from the Alipay worker thread so handleMessage can tell them apart from any
     * other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView tv_much_youhui,tv_youhui1,tv_youhui2;
    /**
     * Whether the extra-tiers panel is showing; it starts false, so the first tap on
     * tv_much_youhui reveals the panel and the next one hides it.
     */
    private boolean flag =false;

    /**
     * Bonus tiers from the server, replaced as a whole by each config reply: entry 0 fills
     * tv_youhui1 and the rest go into the expandable panel.
     */
    private List<YouHui> lists=new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showLongToastSafe("支付完成");
                        startActivity(new Intent(context, RechargeSuccessfulActivity.class));
                        // Called right after startActivity so the custom slide applies to that
                        // transition and not to the finish that follows.
                        startAnime();
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showLongToastSafe("支付失败");
                        // A failed payment also closes the page, so the user has to reopen it to
                        // try again.
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Injects amountEdit; every other view is looked up by hand in initUI.
        ButterKnife.bind(this);
        // Kept for the anonymous callbacks, which need a Context for intents, preferences and the
        // WeChat API.
        context = this;
        initUI();
    }

    private void initUI() {
        rl_zhifubao = (RelativeLayout)findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout)findViewById(R.id.rl_weixin);
        rl_tip = (RelativeLayout)findViewById(R.id.rl_tip);
        rl_youhui2 = (RelativeLayout)findViewById(R.id.rl_youhui2);
        tv_much_youhui = (TextView)findViewById(R.id.tv_much_youhui);
        tv_youhui1 = (TextView)findViewById(R.id.tv_youhui1);
        tv_youhui2 = (TextView)findViewById(R.id.tv_youhui2);

        zhifubao_select = (ImageView)findViewById(R.id.zhifubao_select);
        weixin_select = (ImageView)findViewById(R.id.weixin_select);
        rl_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only marks the choice and swaps the icons; nothing is sent until recharge is
                // tapped.
                select = 1;
                zhifubao_select.setImageResource(R.mipmap.selected);
                weixin_select.setImageResource(R.mipmap.unselected);
            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 2;
                zhifubao_select.setImageResource(R.mipmap.unselected);
                weixin_select.setImageResource(R.mipmap.selected);
            }
        });
        tv_much_youhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flag==false){
                    rl_youhui2.setVisibility(View.VISIBLE);
                    flag =true;
                }
                else{
                    rl_youhui2.setVisibility(View.GONE);
                    flag = false;
                }

            }
        });

        // Bonus tiers are fetched once per creation, with no retry if the request fails.
        initToOkhttp();
    }

    private void initToOkhttp() {
        // Checks connectivity first, so an offline device gets an immediate toast instead of a
        // request that is bound to fail.
        if(NetworkUtils.isConnected()){
            OkHttpUtils
                    .post()
                    .url("https://api.shop.example/rechargeConfig")
                    .addParams("access_key", "YOUR_ACCESS_KEY")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShortToast("网络请求错误");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.e(response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only status 200 carries an array in msg; for any other status
                                // msg is shown as a toast text.
                                if (object.getInt("status") == 200) {
                                    JSONArray msg = object.getJSONArray("msg");
                                    lists.clear();
                                    lists = GsonUtils.jsonToList(msg.toString(),YouHui.class);
                                    // With exactly one tier only tv_youhui1 is filled, and
                                    // tv_youhui2 keeps whatever text the layout gave it.
                                    if(lists.size()>0){
                                        String temp = "满"+lists.get(0).getFulfil_amount()+"送"+ lists.get(0).getPresent_amount();
                                        tv_youhui1.setText(temp);
                                    }
                                    if(lists.size()>1){
                                        String temp ="";
                                        // One line per tier after the first, e.g. tiers (100,10),
                                        // (200,30), (500,100) give tv_youhui1 "满100送10" and a
                                        // panel string "满200送30\n满500送100\n".
                                        for(int i=1;i<lists.size();i++){
                                            temp +="满"+lists.get(i).getFulfil_amount()+"送"+ lists.get(i).getPresent_amount()+"\n";
                                        }
                                        // Drops the trailing newline from the last line; the
                                        // string is never empty here because the loop runs at
                                        // least once.
                                        tv_youhui2.setText(temp.substring(0,temp.length()-1));
                                    }


                                } else {
                                    ToastUtils.showShortToast(object.get("msg").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            ToastUtils.showShortToast("网络错误");
        }
    }

    /**
     * Checks the payment choice before the amount, then starts the two-step order flow; the amount
     * is sent exactly as typed after trimming, with no numeric check here.
     */
    public void recharge(View view) {
        if(select==-1){
            ToastUtils.showShortToast("请选择一种支付方式");
        }else{
            String num =amountEdit.getText().toString().trim();
            if(TextUtils.isEmpty(num)){
                ToastUtils.showShortToast("请输入金额");
            }else{
                // pay_id carries select (1 or 2), and id 2 marks this reply as the create-order
                // step in MyStringCallback.onResponse.
                OkHttpUtils
                        .post()
                        .url("https://api.shop.example/creatRechargeOrder")
                        .addParams("access_key", "YOUR_ACCESS_KEY")
                        .addParams("access_token", PreferenceUtils.readToaken(context))
                        .addParams("pay_id",""+(select))
                        .addParams("amount",num)
                        .id(2)
                        .build()
                        .execute(new MyStringCallback());
            }
        }
    }

    /**
     * One callback class serves both steps of the order flow; the request id passed to each method
     * tells which step is running.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            // Only the second step (id 1) shows the progress dialog, and onAfter cancels it for
            // the same id so show and cancel stay paired.
            if (id == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.Show();
                    }
                });
            }
        }

        @Override
        public void onAfter(int id) {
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
            // An error in either step only shows a toast; an order already created on the server
            // is left as it is.
            e.printStackTrace();
            ToastUtils.showShortToast("onError:" + e.getMessage());
        }

        @Override
        public void onResponse(final String response, int id) {
            LogUtils.e(response);
            switch (id) {
                // Second step: the body is the payment payload, and its format depends on the
                // method the user chose.
                case 1:{
                    if (select == 1) {
                        Response_Recharge(response);
                    } else if (select == 2) {
                        Response_WEIXIN_PAY(response);
                    }
                    break;
                }
                case 2:{
                    // First step: on status 200, msg holds the new order number.
                    OrderCode orderCode = GsonUtils.parseJSON(response, OrderCode.class);
                    if (orderCode.getStatus() == 200) {
                        // Asks the server to start paying this order; tag id 1 routes its reply to
                        // the SDK handoff.
                        OkHttpUtils
                                .post()
                                .url("https://api.shop.example/recharge")
                                .addParams("access_key", "YOUR_ACCESS_KEY")
                                .addParams("access_token", PreferenceUtils.readToaken(context))
                                .addParams("order_sn", orderCode.getMsg())
                                .id(1)
                                .build()
                                .execute(new MyStringCallback());
                        // Keeps the latest order number in the order_sn preferences file,
                        // overwriting the previous one.
                        SPUtils spUtils = new SPUtils("order_sn");
                        spUtils.putString("order_sn_key", orderCode.getMsg());
                    } else {
                        ToastUtils.showLongToast(getResources().getString(R.string.order_is_err));
                    }
                    break;
                }
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Upload progress is only logged.
            Logger.d("inProgress:" + progress);
        }


        private void Response_WEIXIN_PAY(String response) {
            // A new API object is created each time this runs.
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            try {
                JSONObject json = new JSONObject(response);
                // A body with retcode is treated as an error reply whose text is in retmsg;
                // otherwise all seven payment fields must be present, or getString throws and the
                // catch block shows the exception message.
                if(null != json && !json.has("retcode") ){
                    PayReq req = new PayReq();
                    req.appId		= json.getString("appid");
                    req.partnerId	= json.getString("partnerid");
                    req.prepayId	= json.getString("prepayid");
                    req.nonceStr	= json.getString("noncestr");
                    req.timeStamp	= json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign		= json.getString("sign");
                    req.extData	= "app data"; // optional
                    Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.sendReq(req);
                    // Written only after the request has been sent, recording this activity's name
                    // under key in the pay_from preferences file.
                    SPUtils spUtils = new SPUtils("pay_from");
                    spUtils.putString("key", "RechargeActivity");
                }else{
                    Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                    Toast.makeText(context, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                // JSON errors and SDK exceptions are handled the same way: the message is logged
                // and shown.
                Log.e("PAY_GET", "异常："+e.getMessage());
                Toast.makeText(context, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * The response is the signed order string, passed unchanged to payV2.
         */
        private void Response_Recharge(final String response) {

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    // payV2 blocks until the user leaves the payment UI, so it has to run off the
                    // main thread; true asks the SDK to show its loading indicator.
                    Map<String,String> result = alipay.payV2(response,true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Hands the result map to the UI thread, where handleMessage reads the status.
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    public void back(View view) {
        closeCurrActivity();
    }

    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }

    /**
     * finish comes before the override so the exit uses the left-in and right-out slide, the
     * reverse of startAnime.
     */
    public void closeCurrActivity() {
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }

    /**
     * Forward slide, used right after starting the success screen.
     */
    public void startAnime() {
        overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }
}
