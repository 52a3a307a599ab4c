/*
 * Registers each screen with ActivityCollector in onCreate and removes it in onDestroy. In
 * onResume it marks the screen as MyActyManager's current activity.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hss01248.dialog.MyActyManager;
import com.lorletro.steel.utils.ActivityCollector;

/**
 * 所有界面的基类：登记到 ActivityCollector，并把前台界面交给对话框使用。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting this on resume rather than on create makes the screen returning to the
        // foreground the current one, not the last screen created.
        MyActyManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getAppManager().removeActivity(this);
    }
}
