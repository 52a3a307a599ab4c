/*
 * Registration screen. The verification button requests an SMS code for a valid mobile number and
 * keeps that number and the returned code. The register button runs the shared login check, then
 * posts the kept number and the typed password-field text to registerOrLogin. On status 200 it
 * returns the number to the caller.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.SmsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号 + 短信验证码，注册成功后把手机号交回登录页。
 */
public class RegisterActivity extends PlainActivity {

    private EditText phone;
    private EditText password;
    //获取验证码的手机号和收到的验证码
    private String phoneStr;
    /**
     * Both stay null until an SMS request succeeds.
     */
    private String verification;

    @Override
    protected int titleRes() {
        return R.string.screen_title_register;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btn_verification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured in a final local so the callback stores the number the code was sent
                // to, even if the field is edited meanwhile.
                final String phoneNow = phone.getText().toString().trim();
                // An invalid number returns before any SMS request, so phoneStr and verification
                // keep their earlier values.
                if (!RegexUtils.isMobileExact(phoneNow)) {
                    ToastUtils.showShortToast(getString(R.string.phone_is_error));
                    return;
                }
                SmsUtils.getSmsCode(phoneNow, new SmsUtils.BaseCallBack() {
                    @Override
                    public void onSuccess(String code) {
                        phoneStr = phoneNow;
                        verification = code;
                        ToastUtils.showShortToast("验证码获取成功");
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showShortToast("网络请求错误");
                    }
                });
            }
        });
        findViewById(R.id.Register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证手机号、验证码，与登录相同
                if (!LoginActivity.RegexPhonePassword(RegisterActivity.this, phone.getText().toString().trim(),
                        password.getText().toString().trim(), phoneStr, verification)) {
                    // register runs only when RegexPhonePassword returns false; the check receives
                    // both the typed values and the kept ones.
                    register();
                }
            }
        });
    }

    //新手机号由 registerOrLogin 注册
    private void register() {
        // The phone sent is phoneStr, the number the code was requested for, not the current field
        // text. If the user edits the number after getting a code, the earlier number is
        // registered.
        OkHttpUtils.post().url("https://api.shop.example/newapi/registerOrLogin")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("phone", phoneStr)
                .addParams("code", password.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast("网络请求错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");
                            // Only 200 and 500 are handled; any other status leaves the screen
                            // open with no message.
                            if (status == 200) {
                                // The caller reads the PHONE extra; the typed code is not
                                // returned.
                                setResult(RESULT_OK, new Intent().putExtra("PHONE", phoneStr));
                                finish();
                            } else if (status == 500) {
                                ToastUtils.showLongToastSafe(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
