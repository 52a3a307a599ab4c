/*
 * Post-recharge screen: on creation it requests the user's current balance and publishes it on the
 * default EventBus as a BalanceEve, so subscribers elsewhere can update. The refresh event is
 * posted as soon as the request has started, and the balance follows later when the reply arrives.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.model.BalanceEve;
import com.lorletro.steel.model.MyfragmentRefreshEve;
import com.lorletro.steel.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSuccessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_successful);
        // Only starts the request; the balance is published later from the callback.
        initData();
        //通知我的界面刷新
        EventBus.getDefault().post(new MyfragmentRefreshEve(true));
    }

    private void initData() {
        OkHttpUtils
                .post()
                .url("https://api.shop.example/viewMyBalance")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows a toast and publishes no balance event.
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only status 200 publishes the balance; any other status is ignored
                            // without a message.
                            if(object.getInt("status")==200){
                                JSONObject msg = object.getJSONObject("msg");
                                // The balance is passed on as the string the server sent, with no
                                // parsing here.
                                String balance =msg.getString("balance");
                               EventBus.getDefault().post(new BalanceEve(balance));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void back(View view) {
        closeCurrActivity();
    }

    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }

    /**
     * finish comes before the override so the exit slides left-in and right-out.
     */
    public void closeCurrActivity() {
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }
}
