/*
 * Lets the user choose how many points to deduct from an order. onCreate keeps the "amount" extra
 * and wires the views, then fetches the balance, the per-order cap and the conversion ratio from
 * integralDiscount. The confirm click checks the input against the cap, then the balance, then the
 * order amount. On success it returns integral and deduction_money with RESULT_OK and finishes.
 * The back button and the system back key both close with a slide animation.
 */
package com.lorletro.steel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDeductionActivity extends BaseActivity {

    private TextView tv_integral;
    private EditText et_integral;
    private TextView tv_confirm;
    /**
     * Points balance as text. It stays null until a status-200 response arrives, and the confirm
     * click does nothing until then.
     */
    private String current_integral;
    private int max_integral;
    /**
     * Points per unit of money; the deduction is integral divided by bili.
     */
    private int bili;
    /**
     * Order amount as a string, parsed as a double only when confirm is pressed.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_deduction);
        amount = getIntent().getStringExtra("amount");
        initUI();
        initData();
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url("https://api.example/integralDiscount")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        ToastUtils.showShortToast("网络请求错误");
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int status = responseObj.getInt("status");
                            // Any other status leaves balance, cap and ratio unset, so confirm
                            // keeps returning early.
                            if(status == 200){
                                JSONObject msgObj = responseObj.getJSONObject("msg");
                                JSONArray conversionArr = msgObj.getJSONArray("proportion");
                                current_integral = msgObj.getString("integral");
                                tv_integral.setText(current_integral);
                                // Only the first entry of proportion supplies the cap and the
                                // ratio.
                                max_integral = conversionArr.getJSONObject(0).getInt("deduction_max_integral");
                                bili = conversionArr.getJSONObject(0).getInt("proportion");
                                // With a cap of 500 the hint reads 最多可抵扣500积分.
                                SpannableString s = new SpannableString("最多可抵扣" + max_integral + "积分");
                                et_integral.setHint(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id)
                    {
                        // The progress dialog shown here is cancelled in onAfter.
                        ProgressDialogUtils.Show();
                    }
                    @Override
                    public void onAfter(int id)
                    {
                        ProgressDialogUtils.Cancel();
                    }
                });
    }

    private void initUI() {

        tv_integral = (TextView) findViewById(R.id.tv_integral);
        et_integral = (EditText) findViewById(R.id.et_integral);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        et_integral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is 16sp while the field is empty and the hint shows, and 30sp once
                // anything is typed.
                if(s.length() == 0){
                    et_integral.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                }else{
                    et_integral.setTextSize(TypedValue.COMPLEX_UNIT_SP,30f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = et_integral.getText().toString().trim();
                // nothing entered yet, or the current integral not loaded
                if (TextUtils.isEmpty(input) || current_integral == null) {
                    return;
                }
                // Input is digits only; a number past int range is past any per order cap.
                int integral;
                try {
                    integral = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast("超过了本订单抵扣的积分数");
                    return;
                }
                // Checks run cap first, then balance, then money. With cap 500, balance 300 and
                // input 400, the cap passes and the balance check fails with 积分不足.
                if(integral > max_integral){
                    ToastUtils.showShortToast("超过了本订单抵扣的积分数");
                }else{
                    // The balance is parsed as a double, so a decimal balance string still
                    // compares.
                    double current = Double.parseDouble(current_integral);
                    if(integral > current){
                        ToastUtils.showShortToast("积分不足");
                    }else {
                        double amount1 = Double.parseDouble(amount);
                        // Casting first avoids integer division: 250 points at bili 100 give 2.5,
                        // not 2.
                        double deduction_money = (double) integral / bili;
                        // With an amount of 2.00, that 2.5 exceeds the payable sum and is refused.
                        if (deduction_money > amount1) {
                            ToastUtils.showShortToast("积分抵扣金额不能超过实付金额");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("integral", integral + "");
                            intent.putExtra("deduction_money", deduction_money + "");
                            // Both values are returned as strings.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    public void back(View v){
        closeCurrActivity();
    }

    /**
     * Overrides the system back key without calling super, so it finishes through the same
     * animated path as the back button.
     */
    public void onBackPressed(){
        closeCurrActivity();
    }

    public void closeCurrActivity() {
        finish();
        // Called after finish, this sets the exit animation. Left in and right out mirror the
        // right-in/left-out pair used when opening screens here.
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }
}
