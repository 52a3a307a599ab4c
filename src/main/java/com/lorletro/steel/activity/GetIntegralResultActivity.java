/*
 * Shows the points just earned. onCreate binds the views with ButterKnife and keeps the "msg"
 * intent extra, then initUI parses that extra as JSON to fill the company logo, name, integral and
 * steel_coin fields. The lucky handler forwards the incoming "number" extra to LuckyDrawActivity.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorletro.steel.R;
import com.lorletro.steel.utils.UILUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收获的积分是，钢票数 及抽奖界面
 */
public class GetIntegralResultActivity extends BaseActivity {

    @BindView(R.id.img_company)
    ImageView imgCompany;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_gangbi)
    TextView tvGangbi;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_integral_result);
        ButterKnife.bind(this);
        msg = getIntent().getStringExtra("msg");
        initUI();
    }

    private void initUI() {
        // An empty or absent msg leaves the views as laid out. A missing key stops the fill at
        // that point, so fields set before it keep their new values.
        if (!TextUtils.isEmpty(msg)){
            try {
                JSONObject obj = new JSONObject(msg);
                UILUtils.displayImage("http://shop.example/" + obj.getString("logo"), imgCompany);
                tvCompanyName.setText(obj.getString("company_name"));
                // Appending "" passes a String, because setText would treat a bare int as a string
                // resource id.
                tvIntegral.setText(obj.getInt("integral") + "");
                tvGangbi.setText(obj.getInt("steel_coin") + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void lucky(View view) {
        Intent intent = new Intent(GetIntegralResultActivity.this, LuckyDrawActivity.class);
        intent.putExtra("number", getIntent().getStringExtra("number"));
        startActivity(intent);
        // Called right after startActivity, so the right-in/left-out slide applies to this
        // transition.
        activityAnime();
    }

    private void activityAnime() {
        overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }
}
