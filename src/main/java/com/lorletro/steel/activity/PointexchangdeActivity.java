/*
 * Posts the QRCODE extra as number to integralExchange, with a progress dialog around the request.
 * On a network error it toasts and closes with no result set, so the caller sees the default
 * result. Otherwise it handles status 200 and then always returns RESULT_OK with an is_packet
 * extra before finishing.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.model.IntegralEve;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换：把 QRCODE 提交到 integralExchange，成功后存下公司名称和图片、通知积分变化，并打开结果界面。
 */
public class PointexchangdeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointexchangde);
        // The exchange starts immediately on creation; this screen has no input of its own.
        exchange(getIntent().getStringExtra("QRCODE"));
    }

    private void exchange(final String code) {
        OkHttpUtils.post()
                .url("https://api.shop.example/integralExchange")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .addParams("number", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        ProgressDialogUtils.Show();
                    }

                    @Override
                    public void onAfter(int id) {
                        ProgressDialogUtils.Cancel();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The default stays false unless a status-200 reply carries is_packet, so
                        // every failure path reports false.
                        String is_packet = "false";
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("status") == 200) {
                                JSONObject msg = obj.getJSONObject("msg");
                                // optString returns an empty string for a missing logo or
                                // company_name, and that empty value is what gets stored.
                                is_packet = msg.optString("is_packet", "false");
                                PreferenceUtils.setCompanyPic(PointexchangdeActivity.this, msg.optString("logo"));
                                PreferenceUtils.setCompanyName(PointexchangdeActivity.this, msg.optString("company_name"));
                                // The event goes out before the result screen opens, so listeners
                                // can refresh the points total.
                                EventBus.getDefault().post(new IntegralEve());
                                Intent intent = new Intent(PointexchangdeActivity.this, GetIntegralResultActivity.class);
                                intent.putExtra("msg", msg.toString());
                                intent.putExtra("number", code);
                                // The result screen starts before this one finishes, so it is
                                // shown on top. It receives the raw msg JSON and the scanned
                                // number.
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after success, a non-200 status and a parse error alike; each
                        // path returns RESULT_OK. Example: status 200 with is_packet "true" gives
                        // "true"; status 400 gives "false".
                        Intent data = new Intent();
                        data.putExtra("is_packet", is_packet);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }

    public void back(View view) {
        finish();
    }
}
