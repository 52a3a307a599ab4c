/*
 * Lets the user type a point code by hand. onCreate shows the company logo and name saved in
 * PreferenceUtils, and the back icon just finishes. The get button sends the trimmed code to
 * PointexchangdeActivity under the "QRCODE" extra and then finishes this screen; empty input only
 * shows a toast.
 */
package com.lorletro.steel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.ActivityCollector;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.UILUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zxing.activity.MipcaActivityCapture;

public class HandPointexchangdeActivity extends BaseActivity  {

    @BindView(R.id.companyname)
    TextView companyname_tv;
    @BindView(R.id.pic_handinput)
    ImageView pic_handinput;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_layout)
    AutoRelativeLayout titleLayout;
    @BindView(R.id.pointcode)
    EditText pointcode;
    @BindView(R.id.get)
    Button get;
    @BindView(R.id.activity_pointexchangde)
    RelativeLayout activityPointexchangde;
    /**
     * Holds this activity for the preference reads and for the intent built in the click listener.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handpointexchangde);
        ButterKnife.bind(this);
        context = HandPointexchangdeActivity.this;
        String companyPic = PreferenceUtils.getCompanyPic(context);
        // Logo and name are set only when a non-empty value is stored, so otherwise the layout's
        // defaults stay.
        if (!TextUtils.isEmpty(companyPic)) {
            UILUtils.displayImage("http://shop.example/" + companyPic, pic_handinput);
        }
        String companyName = PreferenceUtils.getCompanyName(context);
        if (!TextUtils.isEmpty(companyName)) {
            companyname_tv.setText(companyName);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes whitespace-only input count as empty, so it takes the toast
                // branch.
                String code = pointcode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)){
                    // ActivityCollector is asked to finish MipcaActivityCapture before the
                    // exchange screen starts, and the finish() that follows drops this entry
                    // screen as well.
                    ActivityCollector.getAppManager().finishActivity(MipcaActivityCapture.class);
                    Intent intent = new Intent(context, PointexchangdeActivity.class);
                    intent.putExtra("QRCODE",code);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtils.showLongToastSafe(getResources().getString(R.string.input_is_null));
                }
            }
        });
    }
}
