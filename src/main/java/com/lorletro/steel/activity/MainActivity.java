/*
 * Home screen: hosts Homefragment in fragment_container and wires the settings and recharge
 * buttons to their screens.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorletro.steel.R;
import com.lorletro.steel.fragment.Homefragment;

/**
 * 首页：承载 Homefragment，另有设置和充值两个入口。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the existing Homefragment, so adding only on
        // first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new Homefragment())
                    .commit();
        }
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.main_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RechargeActivity.class));
            }
        });
    }
}
