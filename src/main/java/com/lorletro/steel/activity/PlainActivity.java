/*
 * Subclasses supply a title string through titleRes and, if needed, a layout through layoutRes.
 * onCreate then inflates that layout and sets the title on its title view.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorletro.steel.R;

/**
 * 只被打开的界面的公共基类：标题栏（返回 + 标题），别无内容。
 */
public abstract class PlainActivity extends BaseActivity {

    /** 标题字符串 */
    protected abstract int titleRes();

    /** 布局，默认只有标题栏 */
    protected int layoutRes() {
        return R.layout.activity_plain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any layout returned by layoutRes must contain a TextView with id title; otherwise the
        // next line's lookup or cast fails.
        setContentView(layoutRes());
        ((TextView) findViewById(R.id.title)).setText(titleRes());
    }

    /**
     * Public and taking a View, so an XML onClick attribute can call it.
     */
    public void back(View view) {
        finish();
    }
}
